/*
 * Shows a section's users as a paged list with a map panel beside it, both inside one container
 * that a floating button scrolls sideways to switch between them. The pages are sorting tabs when
 * the section enables more than one sorting target, and subsections otherwise. The pager adapter
 * reports each page's items through mUsersListMapListListener, which caches them under a
 * sorting-and-subsection key and pushes them to the map fragment when that page is on screen. When
 * the selected page changes, the markers are reloaded from that cache. onCreateView builds the
 * sorting bar first, because the page listener and the first-selection logic read mSortingsTargets
 * and mSortingTab.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click listener for the floating menu's items and the sorting listener passed to
 * the sorting tab bar, so menu clicks arrive in onItemClick and tab changes arrive in
 * notifyChangeSorting.
 */
public class UsersListPagerFragment extends SimpleNavbarPagerFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, RootActivity.SortingChangeListener {

    private static final String TAG = UsersListPagerFragment.class.getSimpleName();
    private int mDeviceWidth;
    private LinearLayout mFragmentContainer;
    private SettingsConstants.TemplateType mTemplateType;
    private UsersListMapFragment mUsersListMapFragment;
    private FloatingButtonContainerView mFloatingButtonContainer;
    private UsersListPagerAdapter mPagerAdapter;
    /**
     * Filled by the adapter listener for every page that reports items, and read by
     * refreshMarkersOnMap; keys come only from getItemsKey.
     */
    private Map<String, List<GBItem>> mUsersListItemsByKey = new HashMap<>();

    /**
     * Holds the last sorting index received through notifyChangeSorting.
     */
    protected int mTabIndex;
    /**
     * Loaded in initializeSortingBar; more than one entry puts the fragment in sorting mode, where
     * pager positions are sorting indexes instead of subsections.
     */
    protected List<String> mSortingsTargets;

    public UsersListPagerFragment() {
    }

    /**
     * The template type is kept only to be handed to the pager adapter in onCreateView.
     */
    public UsersListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        super(sectionId, subsectionIndex);
        mTemplateType = templateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        GBLog.i(TAG, "onCreateView");

        // The parent builds the root, the navbar and the content view, and sets the mNavbar and
        // mRootView fields that are used further down.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Attaches to the content view (attachToRoot is true), which is why the views below are
        // looked up from rootView.
        inflater.inflate(R.layout.users_list_pager_fragment, getContentView(), true);

        // Must run before the pager is set up and before doFirstSelection, since both depend on
        // mSortingsTargets and on mSortingTab when there are several sortings.
        initializeSortingBar();

        mFragmentContainer = (LinearLayout) rootView.findViewById(R.id.horizontal_scroll_content);
        FrameLayout mapContainer = (FrameLayout) rootView.findViewById(R.id.map_container);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mapContainer.getLayoutParams();
        // Pushes the map panel down by the navbar height so that the map starts below the navbar.
        lp.topMargin = mNavbar.getNavBarHeight();
        mapContainer.setLayoutParams(lp);

        mFloatingButtonContainer = (FloatingButtonContainerView) rootView.findViewById(R.id.floating_buttons_container);
        setupFloatingButtons(mFloatingButtonContainer);

        // Width in pixels, used both as the map panel width and as the scroll distance in
        // toggleMapAndList.
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        setPager((ViewPager) rootView.findViewById(R.id.multicat_pager));
        // The listener field is assigned when the fragment is constructed, so the adapter receives
        // a non-null listener here.
        mPagerAdapter = new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener);
        getPager().setAdapter(mPagerAdapter);

        // Reuses the same params object. Making the map exactly one screen wide matches the
        // distance that toggleMapAndList scrolls.
        lp.width = mDeviceWidth;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mapContainer.setLayoutParams(lp);

        mUsersListMapFragment = new UsersListMapFragment(mSectionId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Adding hashCode to the tag keeps the map fragment's tag distinct per instance of this
        // fragment.
        transaction.add(mapContainer.getId(), mUsersListMapFragment, "map" + hashCode());
        transaction.commit();

        // The page listener must be in place before doFirstSelection moves the pager, so that the
        // first page change updates the selection and the markers.
        initPagerBehaviour();

        doFirstSelection();

        return rootView;
    }

    /**
     * Collects up to two actions, search (id 1) and the map/list toggle (id 0). With none, the
     * container is hidden. With two, the main button opens a menu and item clicks arrive in
     * onItemClick. With one, the main button performs that action itself.
     */
    private void setupFloatingButtons(FloatingButtonContainerView view) {
        GBSettingsGradient floatinButtonBackgroundColorGradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> listSecondaryButtons = new ArrayList<>();

        int uiTemplateBackgroundColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
        int uiTemplateTextColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);

        if (Settings.getGbsettingsSectionsSearchenabled(mSectionId)) {
            VectorDrawableCompat searchIcon = DataManager.getVectorDrawableFromResource(R.drawable.search_advanced);

            // Secondary buttons take the icon colour before the background colour; the main button
            // below takes them in the opposite order.
            FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParameters = new FloatingButtonView.FloatingButtonUIParameters(1, uiTemplateTextColor, uiTemplateBackgroundColor, searchIcon);
            FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters buttonUIParameters = new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(floatingButtonUIParameters);
            listSecondaryButtons.add(buttonUIParameters);
        }

        if (Settings.getGbsettingsSectionsMapenabled(mSectionId)) {

            StateListDrawable mapIcon = new StateListDrawable();
            BitmapDrawable mapListSelectedDrawable = new BitmapDrawable(getResources(),
                    UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable
                                    .maps_list_icon)),
                            uiTemplateBackgroundColor
                    )
            );
            BitmapDrawable mapListDrawable = new BitmapDrawable(getResources(),
                    UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable
                                    .user_pager_map_icon)),
                            uiTemplateBackgroundColor
                    )
            );
            // The state with no flags matches every state, so it has to be added after the
            // selected state or the selected icon would never show; onFloatingButtonClick flips
            // the selected flag on each toggle.
            mapIcon.addState(new int[]{android.R.attr.state_selected}, mapListSelectedDrawable);
            mapIcon.addState(new int[]{}, mapListDrawable);
            FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParameters = new FloatingButtonView.FloatingButtonUIParameters
                    (0, uiTemplateTextColor, uiTemplateBackgroundColor, mapIcon);
            FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters buttonUIParameters = new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(floatingButtonUIParameters);
            listSecondaryButtons.add(buttonUIParameters);
        }

        if (listSecondaryButtons.isEmpty()) {
            view.setVisibility(View.GONE);
        } else if (listSecondaryButtons.size() > 1) {
            view.setVisibility(View.VISIBLE);

            // The main menu button uses the generic menu icon plus the section's gradient; its
            // secondary entries are added through the editor and applied by cleanAndCommit.
            FloatingButtonView.FloatingButtonUIParameters uiParameters = new FloatingButtonView.FloatingButtonUIParameters(0, uiTemplateBackgroundColor, uiTemplateTextColor, DataManager.getVectorDrawableFromResource(R.drawable.ic_menu_material_android), floatinButtonBackgroundColorGradient);
            view.initUI(mSectionId, uiParameters);
            view.setOnMenuClickListener(this);

            FloatingButtonContainerView.FloatingSecondaryEditor editor = view.getFloatingSecondaryEditor();

            for (FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params : listSecondaryButtons) {
                editor.addSecondaryFloatingButton(params);
            }

            editor.cleanAndCommit();
        } else {

            view.setVisibility(View.VISIBLE);

            // A single action is promoted to the main button, keeping its unique id and icon so
            // that the click handler below can dispatch on the id.
            FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters secondaryUIParameter = listSecondaryButtons.get(0);
            FloatingButtonView.FloatingButtonUIParameters uiParameters = new FloatingButtonView.FloatingButtonUIParameters(secondaryUIParameter.mFloatingButtonUIParams.mUniqueId, uiTemplateBackgroundColor, uiTemplateTextColor, secondaryUIParameter.mFloatingButtonUIParams.mIcon, floatinButtonBackgroundColorGradient);
            view.initUI(mSectionId, uiParameters);

            view.setOnMainFloatingButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFloatingButtonClick(v, uiParameters.mUniqueId);
                }
            });
        }
    }

    /**
     * Id 0 switches between map and list and flips the button's selected state, which swaps the
     * icon; id 1 opens the search screen with this section's id. Unknown ids do nothing, but the
     * menu is closed in every case.
     */
    private void onFloatingButtonClick(View v, int uniqueId) {
        switch (uniqueId) {
            case 0:
                toggleMapAndList();
                v.setSelected(!v.isSelected());
                break;
            case 1:
                getActivity().startActivity(new Intent(getContext(), UsersSearchActivity.class).putExtra("sectionId", mSectionId));
                getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                break;
            default:
                break;
        }
        mFloatingButtonContainer.closeMenu();
    }

    @Override
    public void onItemClick(View v, GBRecyclerViewIndicator item, int position) {
        // The indicator stores the id as a string; Integer.valueOf throws NumberFormatException if
        // it is not numeric.
        onFloatingButtonClick(v, Integer.valueOf(item.getUIParamsId()));
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        // setOnPageChangeListener holds a single listener, so this replaces any listener set
        // through the same method by the parent.
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selection is updated before the refresh so that, in sorting mode, mSortingName
                // already names the new page when refreshMarkersOnMap builds its key.
                setSelection(position);
                refreshMarkersOnMap();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * A non-zero scroll means the map is showing. Going back to the list animates to 0 and
     * restores the category and sorting bars only when the animation ends. Going to the map hides
     * them at once, for example animating from 0 to 1080 on a 1080-pixel-wide screen.
     */
    private void toggleMapAndList() {

        Animation anim;
        if (mFragmentContainer.getScrollX() != 0) {
            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
            // The bars are only touched when a category control or a sorting bar exists, meaning
            // several subsections or several sorting targets.
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrHideCategorie(true);
                        showOrHideSorting(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        } else {
            anim = new ScrollAnim(0, mDeviceWidth);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                showOrHideCategorie(false);
                showOrHideSorting(false);
            }
        }

        // A 300 ms decelerating slide that starts immediately.
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0);

        mFragmentContainer.startAnimation(anim);
    }

    /**
     * Toggles whichever category control the parent's template uses; other templates leave
     * everything unchanged.
     */
    private void showOrHideCategorie(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;

        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.setVisibility(visibility);
                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(visibility);
                break;
            case DROPDOWN:
                mCategorieDropdown.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    private void showOrHideSorting(boolean show) {
        // mSortingTab exists only when more than one sorting target is enabled.
        if (null != mSortingTab) {
            mSortingTab.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Drives scrollTo instead of a view transform, so the scroll position stays after the
     * animation ends and the next toggle can read it through getScrollX.
     */
    private class ScrollAnim extends Animation {

        private int mInitialX;
        private int mTargetedX;


        public ScrollAnim(int initialX, int targetedX) {
            this.mInitialX = initialX;
            this.mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation between the two offsets, for example from 1080 to 0 at
            // interpolatedTime 0.5 gives 540.
            int currentX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(currentX, 0);
        }
    }


    /*
        LIST / MAP methods
     */

    private UsersListPagerAdapter.UsersListMapListener mUsersListMapListListener = new UsersListPagerAdapter.UsersListMapListener() {

        // Every page's list is cached, even when the page is off screen, so a later page switch
        // can show it without waiting. A subsection index of -1 is always pushed to the map and is
        // stored under subsection 0.
        @Override
        public void refreshMapPoints(ArrayList<GBItem> items, int subsectionIndex, String sortingName) {

            mUsersListItemsByKey.put(getItemsKey(subsectionIndex, sortingName), items);

            if (subsectionIndex == -1 || isPageCurrentlyDisplayed(subsectionIndex, sortingName)) {
                mUsersListMapFragment.refreshMapPoints(items);
            }

        }

        // In sorting mode the page must match both the current subsection and the current sorting
        // name, and isStringValid guards against a missing name; otherwise only the subsection is
        // compared.
        private boolean isPageCurrentlyDisplayed(int subsectionIndex, String sortingName) {
            boolean result = false;
            int sortingTargetsSize = mSortingsTargets.size();
            if (sortingTargetsSize > 1) {
                if (
                        mSubsectionIndex == subsectionIndex
                                && Utils.isStringValid(mSortingName)
                                && mSortingName.contentEquals(sortingName)) {
                    result = true;
                }
            } else {
                if (mSubsectionIndex == subsectionIndex) {
                    result = true;
                }
            }

            return result;
        }
    };

    private void refreshMarkersOnMap() {

        // The value is null if the page has not reported items yet, and it is passed to the map
        // fragment as is.
        List<GBItem> listForSortingTarget = mUsersListItemsByKey.get(getItemsKey(mSubsectionIndex, mSortingName));

        mUsersListMapFragment.refreshMapPoints(listForSortingTarget);

    }

    private String getItemsKey(int subsectionIndex, String sortingName) {
        // Joins the sorting name and the subsection, with null read as "" and -1 read as 0, for
        // example ("popular", 2) gives "popular2" and (null, -1) gives "0".
        String key = (sortingName == null ? "" : sortingName) + (subsectionIndex == -1 ? 0 : subsectionIndex);
        return key;
    }

    /*
        SORTING METHODS
     */

    private void initializeSortingBar() {

        // Only when this list has more than one entry is a tab bar built; otherwise mSortingTab is
        // left untouched.
        mSortingsTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);

        if (mSortingsTargets.size() > 1) {
            SettingsConstants.TabTemplate sortingTabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

            mSortingTab = null;
            // BLOCK and CAPSULE map to their own views, and any other template falls back to the
            // material style.
            switch (sortingTabTemplate) {
                case BLOCK:
                    mSortingTab = new SortingTabBlock(getActivity());
                    break;
                case CAPSULE:
                    mSortingTab = new SortingTabCapsule(getActivity());
                    break;
                default:
                    mSortingTab = new SortingTabMaterial(getActivity());
                    break;
            }

            // Passing this makes tab taps arrive in notifyChangeSorting.
            mSortingTab.initUI(getActivity(), mSectionId, this);

            addSortingBarToLayout(mSortingTab);
        }
    }

    private void addSortingBarToLayout(View sortingView) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // With several subsections the bar goes under the category control of the current
        // template; otherwise it goes under the navbar's parent view.
        if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            switch (mCategoryTemplate) {
                case CIRCLEBAND:
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.circleband);
                    break;
                case PAGER:
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.viewpager_indicator_dots);
                    break;
                case DROPDOWN:
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.categorie_dropdown);
                    break;
                default:
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.navbar_container);
                    break;

            }
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, ((View) mNavbar.getParent()).getId());
        }
        // Depends on mRootView having been set by the parent's onCreateView.
        ViewGroup rootView = (ViewGroup) mRootView.findViewById(R.id.snf_root);
        rootView.addView(sortingView, layoutParams);
    }

    @Override
    public void setSelection(int position) {
        // With several sortings the position names a sorting tab (positions outside the list are
        // ignored); otherwise it is a subsection handled by the parent.
        if (position < 0 || (mSortingsTargets.size() > 1 && mSortingsTargets.size() <= position)) return;
        if (mSortingsTargets.size() > 1) {
            // mSortingTab is non-null here because it is built whenever there is more than one
            // sorting target.
            mSortingName = mSortingsTargets.get(position);
            mSortingTab.setSelection(position);
        } else {
            super.setSelection(position);
        }
    }

    /**
     * Calls the parent's setSelection directly, because in sorting mode the override would read
     * the subsection index as a sorting index. A non-zero default sorting moves the pager, and
     * onPageSelected then updates the name and the tab. With default 0 the pager is already on
     * page 0, so no page change fires and only the tab is highlighted.
     */
    private void doFirstSelection() {
        if (mSubsectionIndex > 0) {
            super.setSelection(mSubsectionIndex);
        }

        if (mSortingsTargets.size() > 1) {
            int defaultIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            if (defaultIndex != 0) {
                getPager().setCurrentItem(defaultIndex, true);
            } else {
                mSortingTab.setSelection(defaultIndex);
            }
        }
    }

    /**
     * Called by the sorting tab bar. The name and index are set before the pager moves, and
     * onPageSelected then runs setSelection for the same position.
     */
    @Override
    public void notifyChangeSorting(int sortingIndex) {

        mSortingName = mSortingsTargets.get(sortingIndex);

        mTabIndex = sortingIndex;

        getPager().setCurrentItem(sortingIndex, true);

        // Analytics
        StatsManager.getInstance().trackEvent("Sorting", "Did Appear", Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, mSortingsTargets.get(sortingIndex)));
    }

    /**
     * In sorting mode the pages stay sorting tabs: the pager returns to the default sorting and
     * the adapter is rebuilt for the new subsection. Without sortings, the pager page is the
     * subsection itself.
     */
    @Override
    public void notifyChangeSubsection(int subsectionIndex) {

        mSubsectionIndex = subsectionIndex;

        if (mSortingsTargets.size() > 1) {
            int defaultIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            getPager().setCurrentItem(defaultIndex, true);
            mSortingName = mSortingsTargets.get(defaultIndex);

            mPagerAdapter.refreshPagerWithTabs(mSubsectionIndex);
            mPagerAdapter.notifyDataSetChanged();
        } else {

            getPager().setCurrentItem(subsectionIndex, true);

            // Analytics
            StatsManager.getInstance().trackEvent("Category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex));
        }
    }
}
