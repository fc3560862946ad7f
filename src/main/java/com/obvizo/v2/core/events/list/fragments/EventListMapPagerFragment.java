/*
 * Places the event list pager and a map fragment side by side in one horizontal container and
 * switches views by scrolling it: scroll X 0 shows the list, and scroll X equal to the screen
 * width shows the map. List pages report their events through mMapsListListener, which caches them
 * per subsection and pushes them to the map only for the page on screen; page changes redraw the
 * map from that cache. The map button, active only when settings display a list, swaps its icon
 * and animates the scroll, hiding category controls while the map shows.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventListMapPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/** A fragment that hosts an {@link android.support.v4.view.ViewPager} of event lists
 * next to an {@link EventMapListFragment}, with a button switching between list and map
 */
public class EventListMapPagerFragment extends SimpleNavbarPagerFragment  {

    private final static String TAG = EventListMapPagerFragment.class.getSimpleName();

    private SettingsConstants.TemplateType mTemplateType;
    private EventMapListFragment mEventMapListFragment;
    /**
     * Keyed by subsection index, with -1 stored under 0. Entries are the pages' own lists, so they
     * reflect later changes the pages make to them.
     */
    private SparseArray<List<GBEvent>> mMapsListItemsBySubsection = new SparseArray<>();
    private LinearLayout mFragmentContainer;
    private ImageButton mMapButton;
    /**
     * Screen width in pixels. The map container gets exactly this width, so scrolling the
     * container by it brings the map fully into view.
     */
    private int mDeviceWidth;
    private MapsListListener mMapsListListener = new MapsListListener() {
        @Override
        public void refreshMapPlaces(ArrayList<GBEvent> items, int subsection) {
            // define the subsection index of the items
            int subsectionIndex = subsection == -1 ? 0 : subsection;
            // A subsection of -1 is cached under key 0 and always forwarded, with -1 passed on
            // unchanged. Any other subsection reaches the map only when the pager currently shows
            // it, so off-screen pages just fill the cache.
            mMapsListItemsBySubsection.put(subsectionIndex, items);
            if(subsection == -1 || getPager().getCurrentItem() == subsection)
                mEventMapListFragment.refreshEventPoints(items, subsection);
        }
    };
	
    public EventListMapPagerFragment(){
        super();
    }

    public EventListMapPagerFragment(String title, int sectionId, SettingsConstants.TemplateType templateType){
        super(title, sectionId);
        mTemplateType = templateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");
    	
        // Create root view
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.event_list_map_pager_fragment, getContentView(), true);
        
        mFragmentContainer = (LinearLayout) rootView.findViewById(R.id.horizontal_scroll_content);
        FrameLayout mMapContainer = (FrameLayout) rootView.findViewById(R.id.map_container);
        mMapButton = (ImageButton) rootView.findViewById(R.id.map_button);
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;
        
        // Apply pager adapter
        this.setPager((ViewPager)rootView.findViewById(R.id.multicat_pager));
        EventListMapPagerAdapter pagerAdapter = new EventListMapPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        getPager().setAdapter(pagerAdapter);      
        
        mMapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth,LinearLayout.LayoutParams.MATCH_PARENT));
        mEventMapListFragment = new EventMapListFragment(mSectionId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(mMapContainer.getId(),mEventMapListFragment,"map"+this.hashCode());
        transaction.commit();
        
        // When displaylist is false no click listener is set, so the button does nothing and the
        // view stays on the map.
        if(Settings.getGbsettingsSectionsDisplaylist(mSectionId)){
        	// When the list is displayed but not first, start on the map and show the list icon
        	// on the toggle button.
        	mMapButton.setImageResource(R.drawable.byajaccio_map_icon);        	
        	if(!Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)){
        		scrollToMapWithoutAnim();
        		mMapButton.setImageResource(R.drawable.byajaccio_list_icon);
        	}
        	mMapButton.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						// toggleButtonBackground reads the scroll position before toggleMapAndList
						// starts animating it, so both act on the same current view.
						toggleButtonBackground();
						toggleMapAndList();
					}
				});
        	
        } else{
        	scrollToMapWithoutAnim();
        }

        initPagerBehaviour();

        return rootView;
    }

    /***
     * Toggle mMapButton background either on map view or list view
     */
    private void toggleButtonBackground() {

    	// A nonzero scroll means the map is showing and a tap returns to the list, so the map icon
    	// is set; at scroll 0 the list icon is set.
    	int imageResource = (mFragmentContainer.getScrollX() != 0) ? R.drawable.byajaccio_map_icon : R.drawable.byajaccio_list_icon;
    	mMapButton.setImageResource(imageResource);
    }


    /** Initializes the pager and refreshes the map markers when a page is selected */
    @Override
    protected void initPagerBehaviour(){
        super.initPagerBehaviour();

        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {

                setSelection(pos);
				
                // The page index doubles as the subsection key. A page that has not reported yet
                // gives null from the SparseArray, and that null is passed on as is.
                refreshMarkersOnMap(pos);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
 
            }
 
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });

    }
    
	private void toggleMapAndList() {

		Animation anim;
		// From the map (nonzero scroll), this animates back to 0, and category controls reappear
		// only after the animation ends and only with more than one subsection. From the list, it
		// animates to mDeviceWidth and hides them at once.
		if (mFragmentContainer.getScrollX() != 0) {
			anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
			if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						showOrHideCategorie(true);
					}
				});
			}
		} else {
			anim = new ScrollAnim(0, mDeviceWidth);
			if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
				showOrHideCategorie(false);
			}
		}

		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setStartOffset(0);

		mFragmentContainer.startAnimation(anim);

	}

	private void showOrHideCategorie(boolean isVisible) {

		// Only the control matching mCategoryTemplate changes; other templates leave everything
		// untouched.
		switch (mCategoryTemplate) {
		case CIRCLEBAND:

			mCircleBand.setVisibility(isVisible ? View.VISIBLE : View.GONE);

			break;

		case PAGER:

			mViewPagerIndicatorDots.setVisibility(isVisible ? View.VISIBLE : View.GONE);

			break;

		case DROPDOWN:

			mCategorieDropdown.setVisibility(isVisible ? View.VISIBLE : View.GONE);

			break;

		default:

			break;
		}

	}

	/**
	 * Animates the container's horizontal scroll rather than filling the Transformation. Each
	 * frame scrolls to initial + (target - initial) * interpolatedTime, so going from 1080 to 0 at
	 * 0.5 gives 540.
	 */
	private class ScrollAnim extends Animation {

		private int mInitialX;
		private int mTargetedX;

		public ScrollAnim(int initialX, int targetedX) {
			mInitialX = initialX;
			mTargetedX = targetedX;

		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			int x = (int) (mInitialX + (mTargetedX - mInitialX)
					* interpolatedTime);
			mFragmentContainer.scrollTo(x, 0);

		}

	}
    
	/**
	 * Jumps straight to the map position and hides the category controls 1200 ms later through a
	 * Handler on the calling thread's looper. Unlike toggleMapAndList, this hiding does not check
	 * the subsection count.
	 */
	private void scrollToMapWithoutAnim() {
		mFragmentContainer.scrollTo(mDeviceWidth, 0);
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showOrHideCategorie(false);
				
			}
		},1200);

		
	}
	private void refreshMarkersOnMap(int pos) {
		

	    mEventMapListFragment.refreshEventPoints(mMapsListItemsBySubsection.get(pos), pos);
	
	}

    /**
     * Lets each list page hand its events and subsection index to this fragment. An index of -1 is
     * cached as subsection 0.
     */
    public interface MapsListListener {
        void refreshMapPlaces(ArrayList<GBEvent> items, int subsectionIndex);
    }
}
