/*
 * Hosts a ViewPager of event list pages beside an optional map, both inside one horizontal
 * container. Scrolling that container by one screen width swaps list and map. The pager adapter
 * reports each page's located events through a listener. They are cached per page index and pushed
 * to the map fragment for the visible page, and again whenever the selected page changes. The
 * floating map button starts the scroll animation, flips its selected icon and locks itself until
 * the animation ends. The map is created only when the section's settings enable it, so every map
 * call first checks the map fragment for null.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager for browsing event lists, with an optional map
 * that can be toggled next to the list.
 */
public class EventListPagerFragment extends SimpleNavbarPagerFragment {

    private EventListPagerAdapter adapter;
    private ImageView mFloatingMapButton;
    private LinearLayout mFragmentContainer;
    private EventMapListFragment mMapListFragment;
    private int mDeviceWidth;
    /**
     * True from a button tap until the scroll animation ends, so taps during the 300 ms slide are
     * ignored and cannot start a second, conflicting animation.
     */
    private boolean mLockButtonState;
    /**
     * Set in onCreateView from the section's subsection count; with a single subsection the
     * animation listener leaves the category controller alone.
     */
    private boolean mHasSeveralCategories;
    private SettingsConstants.TemplateType mTemplateType;
    /**
     * Latest event list per page index, filled by the adapter listener and read back by
     * refreshMarkersOnMap when a page is selected; an index that was never reported gives null.
     */
    private SparseArray<List<GBEvent>> mMapsListItemsBySubsection = new SparseArray<List<GBEvent>>();

    public EventListPagerFragment() {
        // used by fragment manager
    }
    
    /**
     * The section id and color go to the base class; the template type is kept for the adapter
     * created in onCreateView.
     */
    public EventListPagerFragment(String sectionId, int color, SettingsConstants.TemplateType templateType) {
        super(sectionId, color);
        mTemplateType = templateType;
    }
    
    /**
     * Map management
     */
    private EventListPagerAdapter.MapsListListener mMapsListListener = new EventListPagerAdapter.MapsListListener() {
        @Override
        public void refreshMapPlaces(ArrayList<GBEvent> list, int subsectionIndex) {
            // An index of -1 is cached under page 0, and such a list is always pushed to the map
            // whatever page is current.
            int index = subsectionIndex == -1 ? 0 : subsectionIndex;
            mMapsListItemsBySubsection.put(index, list);
            // A list for a page that is not shown, or for a section without map, is only cached here.
            // onPageSelected later pushes it to the map through refreshMarkersOnMap.
            if (mMapListFragment != null && (subsectionIndex == -1 || getPager().getCurrentItem() == subsectionIndex)) {
                mMapListFragment.refreshEventPoints(list, subsectionIndex);
            }
        }

    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        // -- set the layout that corresponds to this fragment
        inflater.inflate(R.layout.event_list_pager_fragment, getContentView(), true);
        
        // retrieve fragment layout elements
        setPager((ViewPager) layout.findViewById(R.id.multicat_pager));
        // The container holds list and map side by side; its horizontal scroll offset, 0 or the
        // device width, decides which one is on screen.
        mFragmentContainer = (LinearLayout) layout.findViewById(R.id.horizontal_scroll_content);
        // Screen width in pixels, used both as the map container's width and as the scroll
        // distance of the toggle; for example 1080 on a 1080-pixel-wide screen.
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        // Instantiate a FragmentPagerAdapter to manage the different
        // fragments
        adapter = new EventListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        getPager().setAdapter(adapter);

        // initialize the listener for page changes in the viewpager
        initPagerBehaviour();
        
        // Initialize map view if need to be displayed
        mHasSeveralCategories = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1;
        // Map container, map fragment and button are set up only when the section enables the map;
        // otherwise mMapListFragment and mFloatingMapButton stay null.
        if (Settings.getGbsettingsSectionsMapenabled(mSectionId, false)) {
            initMapContainer((FrameLayout) layout.findViewById(R.id.map_container));
            // set up the map button needed to toggle from map to list
            mFloatingMapButton = (ImageView) layout.findViewById(R.id.map_button);
            customizeMapFloatingButton(mFloatingMapButton);
            mFloatingMapButton.setVisibility(View.VISIBLE);
            mFloatingMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mLockButtonState) {
                        Animation anim;
                        boolean scrollingToMap = false;
                        // Offset 0 means the list is visible, so the slide goes to the device
                        // width to reveal the map. Any other offset slides back to 0, starting
                        // from wherever the container currently is.
                        if (mFragmentContainer.getScrollX() == 0) {
                            anim = new ScrollAnim(0, mDeviceWidth);
                            scrollingToMap = true;
                        } else {
                            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
                        }
                        anim.setDuration(300);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.setStartOffset(0);
                        anim.setAnimationListener(new MapButtonAnimationListener(scrollingToMap));
                        mFragmentContainer.startAnimation(anim);
                        // While the map is in view the button is selected and shows the list icon,
                        // because customizeMapFloatingButton binds the icons to state_selected.
                        mFloatingMapButton.setSelected(!mFloatingMapButton.isSelected());
                        // Cleared again in MapButtonAnimationListener.onAnimationEnd.
                        mLockButtonState = true;
                    }
                }
            });
            
        }
        // return the resulting view which is the fragment view
        return layout;
    }
    
    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();

        // Listen to any page changed in the ViewPager
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing to do
            }

            @Override
            public void onPageSelected(int position) {
                // set the new selected page as selected in the category controller
                setSelection(position);
                // refresh the pin on the map
                if (mMapListFragment != null) {
                    // Replays the cached list for the newly selected page, or clears the map if
                    // nothing was cached for it.
                    refreshMarkersOnMap(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // nothing to do
            }

        });
    }

    /**
     * Hides the category controller as soon as the slide to the map starts, and shows it only once
     * the slide back to the list has finished, so it never sits over the map. In both directions
     * it releases the button lock at the end.
     */
    private class MapButtonAnimationListener implements Animation.AnimationListener {

        boolean scrollingToMap;

        public MapButtonAnimationListener(boolean scrollingToMap) {
            this.scrollingToMap = scrollingToMap;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (scrollingToMap && mHasSeveralCategories) {
                // hide categories controller
                showOrHideCategorie(false);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!scrollingToMap && mHasSeveralCategories) {
                // show categories controller
                showOrHideCategorie(true);
            }

            mLockButtonState = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Acts on the view that matches the current category template; any template not listed in the
     * switch is left unchanged.
     */
    private void showOrHideCategorie(boolean visibility) {
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case DROPDOWN:
                mCategorieDropdown.setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * The map frame gets the full screen width, so a scroll of exactly mDeviceWidth lines it up
     * with the screen, and a top margin of the navbar height keeps it below the navbar. The
     * fragment is added through the child fragment manager under a tag unique to this pager
     * instance. Its GoogleMap is ready only after its own onResume, so refreshes that come earlier
     * only log.
     */
    private void initMapContainer(FrameLayout mapLayout) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = mNavbar.getNavBarHeight();
        mapLayout.setLayoutParams(layoutParams);
        mMapListFragment = new EventMapListFragment(mSectionId);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        ft.add(mapLayout.getId(), mMapListFragment, "map" + hashCode());
        ft.commit();
    }

    /**
     * Animates the container's scroll offset rather than a view transform. For example, from 0 to
     * 1080 at interpolated time 0.5 it scrolls to 540, and the decelerate interpolator makes that
     * midpoint arrive early in the 300 ms.
     */
    private class ScrollAnim extends Animation {
        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            mInitialX = initialX;
            mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend between the start and target offsets, truncated to whole pixels.
            int currentScrollPosition = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(currentScrollPosition, 0);
        }

    }
    
    /**
     * The background is an oval: drawn from the section's gradient when it is enabled, or else
     * filled with the section's single background color.
     */
    private void customizeMapFloatingButton(ImageView floatingMapButton) {
        GBSettingsGradient g = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        if (g.isEnabled()) {
            floatingMapButton.setBackground(g.generateOvalDrawable());
        } else {
            int mapButtonBackgroundPickedColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
            ShapeDrawable buttonBackgroundDrawable = new ShapeDrawable();
            buttonBackgroundDrawable.setShape(new OvalShape());
            buttonBackgroundDrawable.getPaint().setColor(mapButtonBackgroundPickedColor);
            floatingMapButton.setBackground(buttonBackgroundDrawable);
        }
        int mapButtonIconColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);
        // Both icons are tinted with the same section color. The selected state must be added
        // before the empty state set, because StateListDrawable uses the first matching entry and
        // an empty set matches every state.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(UiUtils
                .drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon)), mapButtonIconColor)));
        states.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils
                .createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon)),
                        mapButtonIconColor)));

        floatingMapButton.setImageDrawable(states);
    }
    
    /**
     * SparseArray.get returns null for a page with no cached list, and refreshEventPoints then
     * clears the map and logs that there are no places.
     */
    private void refreshMarkersOnMap(int subsectionIndex) {
        mMapListFragment.refreshEventPoints(mMapsListItemsBySubsection.get(subsectionIndex), subsectionIndex);
    }
}
