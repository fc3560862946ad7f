/*
 * Shows the user's redeemed gifts for one section, in descending order of their redeemed-on value,
 * under a collapsed navbar with a back button. The section id arrives through the arguments bundle
 * written by `newInstance`. `onCreateView` builds the views once. Each `onResume` requests the
 * user reward list from `LoyaltyManager`, passing a different second flag than the gifts list
 * does. On success, only gifts with a non-empty redeemed-on value are kept, sorted with
 * `COMPARATOR_GIFTS_REDEEM_DATE` and handed to the adapter. Both callbacks use `mRootView` and
 * `mRecyclerAdapter` directly, so they expect `onCreateView` to have run first.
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
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyHistoricalGiftsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoyaltyHistoricalListGiftsFragment extends SimpleNavbarFragment implements GBLoyaltyApiListener {
    private static final String TAG = LoyaltyHistoricalListGiftsFragment.class.getSimpleName();

    //Sort the gift redeemed descending
    private static final Comparator<GBGiftDetail> COMPARATOR_GIFTS_REDEEM_DATE =  new Comparator<GBGiftDetail>() {
        @Override
        public int compare(GBGiftDetail g1, GBGiftDetail g2) {
            if (g1.getRedeemedOn() == null) {
                return 1;
            }
            if (g2.getRedeemedOn() == null) {
                return -1;
            }
            return g2.getRedeemedOn().compareTo(g1.getRedeemedOn());
        }
    };

    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private GBRecyclerView mRecyclerView;
    private ViewGroup mEmptyContainer;
    private LoyaltyHistoricalGiftsRecyclerAdapter mRecyclerAdapter;
    private GoneFishingRecyclerAdapter mGoneFishingAdapter;
    private String mSectionId;


    /**
     * While false, `onCreateView` hides the root. Only the reward-list callbacks set it to true.
     */
    private boolean mApiRequestFinished = false;

    public static LoyaltyHistoricalListGiftsFragment newInstance(String sectionId) {
        LoyaltyHistoricalListGiftsFragment fragment = new LoyaltyHistoricalListGiftsFragment();
        Bundle args = new Bundle();
        args.putString("sectionId",sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No default is given here. A missing key yields null, which the adapters receive as the
        // section id.
        mSectionId = getArguments().getString("sectionId");
        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;

        // Built early so that `onRequestFailed` can swap it in at once.
        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called on every resume, so the history refreshes each time the fragment becomes active
        // again.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only once and kept in fields. Later calls return the same `mParentView`.
        if (mParentView == null) {
            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_historical_list_gifts_fragment, getContentView(), true);

            mRecyclerView = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyHistoricalGiftsRecyclerView);
            UiUtils.reinitRecyclerView(mRecyclerView);
            // Padding by the navbar height keeps the first row clear of the navbar.
            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            //empty list
            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            final ImageView emptyIcon = (ImageView) mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            emptyIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId),
                    PorterDuff.Mode.MULTIPLY);
            GBTextView tv = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont tvFont = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            // One font object serves both empty-state texts below.
            tvFont.setSize(0);

            tv.setGBSettingsFont(tvFont);
            tv.setText(Languages.getNoGiftsRedeemed());
            tv = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            tv.setGBSettingsFont(tvFont);
            tv.setText(Languages.getNoRedeemedForTheMoment());

            if (mRecyclerAdapter == null)
                mRecyclerAdapter = new LoyaltyHistoricalGiftsRecyclerAdapter(getActivity(), mSectionId);

            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // The root stays invisible until a response arrives, unless one came before this view
            // was built.
            if(!mApiRequestFinished) {
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.setTitle(Languages.getHistorical(), false);
            mNavbar.removeRightButtons();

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

        if(requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            // A null result still yields an empty list, which is passed to the adapter.
            List<GBGiftDetail> listRedeemedGift = new ArrayList<>();
            if(result != null) {
                for(GBBaseModel item:result) {
                    if(item instanceof GBGiftDetail) {
                        GBGiftDetail gift = (GBGiftDetail) item;
                        // Only gifts with a non-null, non-empty redeemed-on value are kept. For
                        // example, values [null, "", x] keep just the gift with x.
                        if(gift.getRedeemedOn() != null && !gift.getRedeemedOn().isEmpty()) {
                            listRedeemedGift.add(gift);
                        }
                    }
                }
            }

            //Sort the list of gift redeemed descending
            Collections.sort(listRedeemedGift, COMPARATOR_GIFTS_REDEEM_DATE);
            mRecyclerAdapter.addListData(listRedeemedGift, true);
            mRootView.setVisibility(View.VISIBLE);

            // Unlike the gifts list, the flag is set only for `GET_USERREWARD_LIST` responses.
            mApiRequestFinished = true;
            updateEmptyListInfo();
        }
    }

    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType requestType, String message) {

        if(requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            // The toast appears only when the adapter is still empty, so a failed refresh over
            // loaded data stays silent.
            if(mRecyclerAdapter.getItemCount() == 0) {
                Toast.makeText(getContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }

        mRootView.setVisibility(View.VISIBLE);
        mApiRequestFinished = true;

        // With the addon deactivated, the gone-fishing adapter replaces the history and the
        // placeholder is hidden. Otherwise the placeholder follows the item count.
        if (LoyaltyManager.instance().isAddonDeactivated() && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setGBAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            updateEmptyListInfo();
        }
    }

    /**
     * The placeholder shows when there is no adapter or it has zero items. Nothing happens before
     * the views exist.
     */
    public void updateEmptyListInfo() {
        if(mEmptyContainer!=null) {
            if (mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0) {
                mEmptyContainer.setVisibility(View.GONE);
            } else {
                mEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always true, so this screen uses the collapsed navbar.
     */
    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
