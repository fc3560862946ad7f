/*
 * Shows the signed-in user's gifts for one section in a scrolling list, under a collapsed navbar
 * that has only a back button. The section id travels through the arguments bundle: `newInstance`
 * stores it and `onCreate` reads it back. `onCreateView` builds the views once. Each `onResume`
 * asks `LoyaltyManager` for the reward list, with this fragment as listener. The success callback
 * filters the result into the adapter and shows the root view. The failure callback shows a toast
 * or swaps in the gone-fishing adapter. `mApiRequestFinished` is shared between the callbacks and
 * `onCreateView`, so a view built after a response is not hidden.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.adapters.GoneFishingRecyclerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftsListFragment extends SimpleNavbarFragment implements GBLoyaltyApiListener {
    private static final String TAG = LoyaltyGiftsListFragment.class.getSimpleName();

    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private GBRecyclerView mRecyclerView;
    private ViewGroup mFrameBackground;
    private ViewGroup mEmptyContainer;
    private GoneFishingRecyclerAdapter mGoneFishingAdapter;
    private String mSectionId;
    private LoyaltyGiftsListRecyclerAdapter mRecyclerAdapter;

    private List<GBGiftDetail> mListGifts;

    /**
     * Set by either callback and never reset. While false, `onCreateView` keeps the root invisible
     * until a response arrives.
     */
    private boolean mApiRequestFinished = false;

    /**
     * The only place the "sectionId" argument is written. Without it, `getArguments()` in
     * `onCreate` returns null and the call on it throws.
     */
    public static LoyaltyGiftsListFragment newInstance(String sectionId) {
        LoyaltyGiftsListFragment fragment = new LoyaltyGiftsListFragment();
        Bundle args = new Bundle();
        args.putString("sectionId",sectionId);
        fragment.setArguments(args);
        return fragment;   
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId",null);
        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;

        // Created up front so that `onRequestFailed` can switch to it without building anything.
        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the list is requested again each time the fragment comes back
        // to the foreground. Results arrive through the listener methods below.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, true, true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hierarchy is built only on the first call and kept in fields. Later calls, such as
        // after returning from the back stack, reuse `mParentView` unchanged.
        if (mParentView == null) {
            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // With `attachToRoot` true, `inflate` returns the root it attached to, so `mRootView`
            // is `getContentView()` itself. The lookups below search that container.
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_gifts_list_fragment, getContentView(), true);

            mFrameBackground = (ViewGroup) mRootView.findViewById(R.id.frameLoyaltyGiftsListFragmentBackground);
            mRecyclerView = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyGiftsRecyclerView);
            // Top padding equal to the navbar height keeps the first row from starting under the
            // navbar.
            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            mFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
            mFrameBackground.setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));

            //empty list
            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            final ImageView emptyIcon = (ImageView) mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            emptyIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId),
                    PorterDuff.Mode.MULTIPLY);
            GBTextView tv = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont tvFont = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            tvFont.setSize(0);
            tv.setGBSettingsFont(tvFont);
            tv.setText(Languages.getNothingToRedeem());
            tvFont =  Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            tvFont.setSize(0);
            tv = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            tv.setGBSettingsFont(tvFont);
            tv.setText(Languages.getNoGiftsComeBackLater());

            // An existing adapter, and the data it already holds, is kept.
            if (mRecyclerAdapter == null)
                mRecyclerAdapter = new LoyaltyGiftsListRecyclerAdapter(getActivity(), mSectionId);

            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // `INVISIBLE` keeps the layout in place but hides it until a callback sets it visible.
            if(!mApiRequestFinished) {
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.removeRightButtons();
            mNavbar.setTitle(Languages.getMyGifts(), false);

            attachNavbarToScroll(mRecyclerView);
        }
        return mParentView;
    }

    @Override
    public void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel result, boolean resultFromCache) {

        //empty
    }

    @Override
    public void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> result, boolean resultFromCache) {

        // Other request types skip this block but still mark the request finished and refresh the
        // empty view.
        if(requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            if(result!=null) {
                // Only `GBGiftDetail` items are kept. For example, [giftA, otherModel, giftB]
                // becomes [giftA, giftB].
                List<GBGiftDetail>listGifts = new ArrayList<>();
                for(GBBaseModel item:result){
                    if(item instanceof GBGiftDetail){
                        listGifts.add((GBGiftDetail)item);
                    }
                }
                // Once any list has arrived, `mListGifts` is non-null, which suppresses the
                // failure toast later.
                mListGifts = listGifts;
                mRecyclerAdapter.addListData(listGifts, true);
            }
            // The response can come before `onCreateView`. In that case the flag set below keeps
            // the new view visible.
            if (mRootView != null) {
                mRootView.setVisibility(View.VISIBLE);
            }
        }

        mApiRequestFinished = true;

        updateEmptyListInfo();
    }

    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType requestType, String message) {

        if(requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            // The toast appears only if no list has loaded during this fragment's lifetime.
            if(mListGifts==null) {
                Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }

        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }

        mApiRequestFinished = true;

        // When the addon is deactivated, the gone-fishing adapter replaces the gifts adapter and
        // the empty placeholder is hidden instead of recomputed.
        if (LoyaltyManager.instance().isAddonDeactivated() && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            updateEmptyListInfo();
        }
    }

    /**
     * Shows the placeholder when there is no adapter or it holds zero items. Does nothing before
     * the views exist.
     */
    public void updateEmptyListInfo() {
        if(mEmptyContainer!=null) {
            if (mRecyclerAdapter != null &&  mRecyclerAdapter.getGBItemsCount() > 0) {
                mEmptyContainer.setVisibility(View.GONE);
            } else {
                mEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
