/*
 * Provides a base screen with a navbar, a background and category controls for one section and
 * subsection, and leaves the content area to subclasses through getContentView. The section id and
 * subsection index travel in the fragment arguments, are saved with the instance state under the
 * same keys, and are reloaded in onCreate before onCreateView uses them. onCreateView builds the
 * navbar and adds back, menu and home buttons, all hidden. It then makes at most one of them
 * visible, based on flags, the hosting activity and the browsing settings. The showXButton methods
 * act on the buttons once they exist and otherwise only store a flag. The category template chosen
 * in onCreateView decides how much height is reserved under the navbar.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.common.views.categories.CategorieIconCircleBand;
import com.obvizo.v2.core.common.views.categories.CircleBand;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.search.views.SearchFilter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

public abstract class SimpleNavbarFragment extends Fragment {

    private static final String TAG = SimpleNavbarFragment.class.getSimpleName();

    protected String mSectionId;
    protected String mSortingName;
    private CommonNavbarButton mBackButton;
    protected CommonNavbarButton mMenuButton;
    protected CommonNavbarButton mHomeButton;

    /**
     * Set by the show methods before onCreateView to choose the initial button; onCreateView reads
     * mShowBackButton and mShowMenuButton.
     */
    protected boolean mShowBackButton;
    protected boolean mShowMenuButton;
    protected boolean mShowHomeButton;

    public CommonNavbar mNavbar;

    protected View mRootView;
    private ViewGroup mContent;
    protected ViewGroup mAdView;

    protected int mSubsectionIndex;

    public ImageView mFirstCell;

    public CircleBand mCircleBand;
    public ViewPagerIndicatorDots mViewPagerIndicatorDots;
    public SearchFilter mSearchFilter;
    public CategorieIconCircleBand mCategorieIconCircleBand;
    public CategorieDropdown mCategorieDropdown;
    public SortingTab mSortingTab;
    public CategoryTemplate mCategoryTemplate;

    /**
     * When true at onCreateView, the left button is built as a close button that keeps the same
     * back behaviour.
     */
    protected boolean mUseCloseButton = false;

    protected boolean mIsIconCircleShown = false;
    protected boolean mProfileIconAlreadySet = false;
    /**
     * When false, onCreateView forces CategoryTemplate.NONE whatever the settings say, so no
     * category height is reserved.
     */
    protected boolean mLocalCategoryEnabled = true;

    public SimpleNavbarFragment() {
        super();
        recoverBundle(getArguments());
        // Starts at 0; onCreate later replaces it from the arguments or the saved state.
        mSubsectionIndex = 0;
    }

    public SimpleNavbarFragment(String sectionId, int subsectionIndex) {
        super();
        final Bundle b = createOrGetBundle();
        b.putString("sectionId", sectionId);
        b.putInt("subsection_index", subsectionIndex);
        setArguments(b);
        // A negative index is stored as 0 in the field, so -1 gives 0, while the bundle keeps the
        // value as given.
        if (subsectionIndex >= 0) {
            mSubsectionIndex = subsectionIndex;
        } else {
            mSubsectionIndex = 0;
        }
    }

    protected void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("sectionId");
            // A missing index reads as -1.
            mSubsectionIndex = bundle.getInt("subsection_index", -1);
        }
    }

    public Bundle createOrGetBundle() {
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        }
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored state is read with the same keys as the arguments. onSaveInstanceState writes
        // the arguments, which subclasses read too, and the current section and index.
        if (savedInstanceState != null){
           recoverBundle(savedInstanceState);
        }
        else{
            recoverBundle(getArguments());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The arguments go in first, so the two keys written next override their argument values
        // with the current fields, while any other argument keys are kept.
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
        outState.putString("sectionId", mSectionId);
        outState.putInt("subsection_index", mSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.simple_navbar_fragment, null, false);
        // The navbar must exist before the buttons are added and before computeUnderNavbarHeight
        // reads its height; subclasses choose the collapsed flag passed here by overriding
        // isNavbarCollapsed.
        mNavbar = NavbarUtils.generateNavbar(getActivity(), mSectionId, mSubsectionIndex, isNavbarCollapsed(), true, (ViewGroup) mRootView.findViewById(R.id.navbar_container));
        mFirstCell = new ImageView(getActivity());
        if (mUseCloseButton) {
            mBackButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
        } else {
            mBackButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
        }
        // All three buttons are added as left buttons and hidden; the checks below decide which
        // one, if any, becomes visible.
        mNavbar.addLeftButton(mBackButton, onBackClickListener);
        mBackButton.setVisibility(View.GONE);
        mMenuButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mMenuButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(getContext());
            }
        });
        mMenuButton.setVisibility(View.GONE);
        // Built with createMenuButton, but its click finishes the activity instead of toggling the
        // menu.
        mHomeButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mHomeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mHomeButton.setVisibility(View.GONE);
        // For section fragment, display menu or home button
        if (mShowBackButton) {
            showBackButton(true);
        } else if (getActivity() instanceof HomeRootActivity) {
            // Example: a navigation depth of 2 with the section's back-button-menu setting off
            // shows back; a depth of 1, or the setting on, shows home.
            if ((GBApplication.getNavigationDepth() > 1) && (!Settings.getGbsettingsSectionsUsebackbuttonmenu(mSectionId))) {
                showBackButton(true);
                // Remembered so that a later showCloseButton gives the replacement button the same
                // visibility.
                mShowBackButton = true;
            } else {
                showHomeButton(true);
            }
        } else if ((BrowsingMenuControllerHelper.hasBrowsingModeMenuButton()) ||
                ((Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE)) ||
                (mShowMenuButton) ||
                ((Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE))) {
            showMenuButton(true);
        }
        mCircleBand = (CircleBand) mRootView.findViewById(R.id.circleband);
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) mRootView.findViewById(R.id.viewpager_indicator_dots);
        mCategorieIconCircleBand = (CategorieIconCircleBand) mRootView.findViewById(R.id.categorie_iconcircleband);
        mCategorieDropdown = (CategorieDropdown) mRootView.findViewById(R.id.categorie_dropdown);
        mSearchFilter = (SearchFilter) mRootView.findViewById(R.id.search_filter);
        ImageView backgroundImg = (ImageView) mRootView.findViewById(R.id.main_background);
        // Both the image and the gradient or plain colour behind it come from the section
        // settings.
        backgroundImg.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        backgroundImg.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        mContent = (ViewGroup) mRootView.findViewById(R.id.main_content);
        mAdView = (ViewGroup) mRootView.findViewById(R.id.ad_view);
        // Reset each time the view is rebuilt.
        mProfileIconAlreadySet = false;
        // Needs the local flag, subsections enabled and more than one subsection; subsections
        // enabled with a count of 1 gives NONE.
        if (mLocalCategoryEnabled && (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)) && (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)) {
            mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        } else {
            mCategoryTemplate = CategoryTemplate.NONE;
        }
        // Runs last because it reads mCategoryTemplate, set just above, and the height of the
        // generated navbar.
        computeUnderNavbarHeight();
        return mRootView;
    }

    public ViewGroup getContentView() {
        return mContent;
    }

    /**
     * Before onCreateView the button is null, so only the flag is stored for onCreateView to
     * apply; afterwards the visibility changes directly and the flag is left unchanged.
     */
    public void showBackButton(boolean show) {
        if (mBackButton != null) {
            mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mShowBackButton = show;
        }
        // The navbar is notified only when a button is shown, never when one is hidden.
        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    public void showMenuButton(boolean show) {
        if (mMenuButton != null) {
            mMenuButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mShowMenuButton = show;
        }
        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    public void showHomeButton(boolean show) {
        if (mHomeButton != null) {
            mHomeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mShowHomeButton = show;
        }
        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    /**
     * Called before onCreateView, this only sets the flag that makes onCreateView build a close
     * button instead of a back button. Called after it, this puts a close button in the navbar.
     */
    public void showCloseButton(boolean show) {
        mUseCloseButton = show;
        // With show false, an existing close button stays in place and only the flag changes.
        if (mBackButton != null && show) {
            mBackButton.setVisibility(View.GONE);
            mBackButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
            // The old button stays hidden in the navbar; the new one uses the same back handler
            // and takes the remembered back-button visibility.
            mNavbar.addLeftButton(mBackButton, onBackClickListener);
            showBackButton(mShowBackButton);
        }
    }

    protected void expandIconCircle() {
        mIsIconCircleShown = true;
        mCategorieIconCircleBand.setVisibility(View.VISIBLE);
        // The arrow turns half a turn around its centre over 300 ms, and setFillAfter keeps it at
        // -180 after the animation ends.
        RotateAnimation rotate = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        mNavbar.getCircleBandArrow().startAnimation(rotate);
        // The vertical scale goes from 0 to 1 with the pivot at the top-left corner, so the band
        // grows downward from its top edge.
        ScaleAnimation scale = new ScaleAnimation(1, 1, 0, 1, 0, 0);
        scale.setDuration(300);
        mCategorieIconCircleBand.startAnimation(scale);
    }

    protected void collapseIconCircle() {
        mIsIconCircleShown = false;
        // Reverses the arrow from -180 back to 0 and shrinks the band toward its top edge.
        RotateAnimation rotate = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        mNavbar.getCircleBandArrow().startAnimation(rotate);
        ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 0, 0, 0);
        scale.setDuration(300);
        mCategorieIconCircleBand.startAnimation(scale);
        mCategorieIconCircleBand.setVisibility(View.GONE);
    }


    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GBLog.d(TAG, "Back button clicked in fragment!");
            // The checks run in order and the first match wins: these two activities close, a
            // RootActivity pops its fragments, and any other activity closes.
            if ((getActivity() instanceof HomeRootActivity) || (getActivity() instanceof DetailSwipeActivity)) {
                getActivity().finish();
            } else if (getActivity() instanceof RootActivity) {
                ((RootActivity) getActivity()).popFragments();
            } else {
                getActivity().finish();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }


    protected int mUnderNavbarHeight;
    protected int mCircleHeight;

    protected void computeUnderNavbarHeight() {
        if (mCategoryTemplate == CategoryTemplate.CIRCLEBAND) {
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circleband_height);
        } else if (mCategoryTemplate == CategoryTemplate.PAGER) {
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
        } else if (mCategoryTemplate == CategoryTemplate.DROPDOWN) {
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        } else {
            mCircleHeight = 0;
        }

        // Room for the sorting tab when more than one sorting target is available
        if (Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1) {
            mCircleHeight += getResources().getDimensionPixelOffset(R.dimen.sorting_tab_height);
        }
        // Unlike the SimpleMulticatListFragment version, this reads the generated navbar's height,
        // so mNavbar must already be set, as onCreateView ensures.
        mUnderNavbarHeight = mNavbar.getNavBarHeight() + mCircleHeight;
    }

    /**
     * Does nothing when the navbar has not been built yet or the view is null.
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

    /**
     * Passed as the scroll animation threshold; it is 0 unless a subclass overrides it.
     */
    protected int getTemplateNavbarAnimationThreshold() {
        return 0;
    }

    /**
     * Passed to NavbarUtils.generateNavbar in onCreateView; subclasses override it to change that
     * flag.
     */
    protected boolean isNavbarCollapsed() {
        return false;
    }
}
