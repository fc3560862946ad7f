/*
 * Provides a shared base for section list screens that load items for one section and subsection.
 * Construction stores the section id and subsection index in the fragment arguments, and onCreate
 * reads them back into fields and derives the category template from the section settings.
 * onCreateView inflates the common layout, finds its progress bar and empty-content image, and
 * then sizes the area under the navbar from that template. Swipe-to-refresh asks DataManager to
 * reload the section's items, and load-more asks for mNextPage with the current sorting; both pass
 * this fragment as the listener.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public abstract class SimpleMulticatListFragment extends Fragment implements SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener {
    protected String mSectionId = null;
    protected int mSubsectionIndex = -1;
    /**
     * Stays NONE unless the section has subsections enabled and more than one of them;
     * computeUnderNavbarHeight reads it.
     */
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
    protected String mSortingName;
    protected CommonNavbar mNavbar;

    public SimpleMulticatListFragment() {
        super();
        recoverBundle(getArguments());
    }

    public SimpleMulticatListFragment(String sectionId, int subsectionIndex) {
        super();
        Bundle b = createOrGetBundle();
        b.putString("sectionId", sectionId);
        b.putInt("subsection_index", subsectionIndex);
        mCategoryTemplate = (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1) ? Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) : SettingsConstants.CategoryTemplate.NONE;
        setArguments(b);
    }

    protected void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("sectionId");
            // A missing index reads as -1, the same value the field starts with.
            mSubsectionIndex = bundle.getInt("subsection_index", -1);
            // Example: subsections enabled but a count of 1 gives NONE, so no category bar height
            // is reserved later.
            mCategoryTemplate = (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) ? Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId) : SettingsConstants.CategoryTemplate.NONE;
        }
    }

    /**
     * Returns the existing arguments so values already in them are kept, or a new Bundle that the
     * caller must pass to setArguments itself.
     */
    public Bundle createOrGetBundle() {
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        }
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The system re-creates fragments through the no-argument constructor and attaches the
        // arguments afterwards, so the fields are reloaded here.
        recoverBundle(getArguments());
        // A new empty list each time onCreate runs; getmItemsList returns null before that.
        mItemsList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no parent layout params are applied to the root view.
        mRootView = inflater.inflate(R.layout.root_multicat_fragment, null, false);
        mContentView = (ViewGroup) mRootView.findViewById(R.id.multicat_page_root);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.root_list_progressbar);
        mNoContentImage = (ImageView) mRootView.findViewById(R.id.no_content_image);
        mNoContentImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsNocontentimageImageurl()));
        // Needs mCategoryTemplate and mSectionId, which onCreate has already restored.
        computeUnderNavbarHeight();
        return mRootView;
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // Refresh passes no page or sorting, unlike onLoadMore.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    @Override
    public void onLoadMore() {
        // Continues from mNextPage with the current mSortingName; mNextPage is null until
        // something assigns it.
        DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
    }

    private ViewGroup mContentView;
    protected View mRootView;
    protected ImageView mNoContentImage;

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }

    ArrayList<GBItem> mItemsList;

    protected ViewGroup getContentView() {
        return mContentView;
    }


    protected String mNextPage;

    protected ProgressBar mProgressBar;

    /**
     * Navbar height plus mCircleHeight, in pixels, set by computeUnderNavbarHeight.
     */
    protected int mUnderNavbarHeight;


    protected void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the content does not
        // shift.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Passed to NavbarScrollHelper as its animation threshold; subclasses override it to change
     * that value.
     */
    protected int getTemplateNavbarAnimationThreshold() {
        return 0;
    }

    /**
     * Height of the category control plus the sorting tab, if there is one.
     */
    protected int mCircleHeight = 0;

    /**
     * Example: a PAGER template with two enabled sorting targets gives mCircleHeight =
     * category_pager_height + sorting_tab_height, and mUnderNavbarHeight adds the section's navbar
     * height on top. With NONE and one target, both extras are 0.
     */
    protected void computeUnderNavbarHeight() {
        if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circleband_height);
        } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
        } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        } else {
            mCircleHeight = 0;
        }
        // Room for the sorting tab when more than one sorting target is available
        if (Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1) {
            mCircleHeight += getResources().getDimensionPixelOffset(R.dimen.sorting_tab_height);
        }
        // Uses the section's configured navbar height, so no navbar view has to exist yet.
        mUnderNavbarHeight = NavbarUtils.getNavbarHeight(mSectionId) + mCircleHeight;
    }

    public void setNavbar(CommonNavbar navbar) {
        mNavbar = navbar;
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Changes only the field and not the arguments, so a later onCreate reloads the argument
     * value.
     */
    public void setSectionId(String sectionId) {
        this.mSectionId = sectionId;
    }

    public void setSubsectionIndex(int subsectionIndex) {
        this.mSubsectionIndex = subsectionIndex;
    }

    /**
     * Does nothing when no navbar was given through setNavbar or the view is null.
     */
    protected void attachNavbarToScroll(RecyclerView recycler) {
        if (mNavbar != null && recycler != null) {
            new NavbarScrollHelper.Builder(mNavbar)
                    .setRecycler(recycler)
                    .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                    .build();
        }
    }

    protected void attachNavbarToScroll(ListView listview) {
        if (mNavbar != null && listview != null) {
            new NavbarScrollHelper.Builder(mNavbar)
                    .setListview(listview)
                    .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                    .build();
        }
    }
}
