/*
 * Shows a places section as a horizontally scrolled container that holds the pager of lists and,
 * to its right, the map fragment, which is one device width wide. Which one shows depends on the
 * container's scroll: 0 shows the list and mDeviceWidth shows the map. The scroll is set from the
 * display settings at start and later by the animated toggle. Each list page reports its places
 * through mMapsListListener. The located places are cached per page in mItemsBySubsection and sent
 * to the map when their page is current. onPageSelected sends the cached places of the newly
 * selected page.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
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
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A places section: the lists of its subsections in a pager, beside the map of the places of the
 * page shown (MapListFragment, with the section's GeoJSON/KML overlays). With
 * sections/<sid>/displaylist a floating button slides between list and map, the list showing first
 * with displaylistfirst; without it only the map shows.
 */
public class MapsListPagerFragment extends SimpleNavbarPagerFragment {

	/**
	 * Length of the list/map slide, in milliseconds.
	 */
	private static final int SLIDE_DURATION = 300;

	private SettingsConstants.TemplateType mTemplateType;
	private MapListFragment mMapListFragment;
	private LinearLayout mFragmentContainer;
	private ImageView mMapButton;
	private int mDeviceWidth;
	/**
	 * True while a slide runs, so further toggle taps are ignored until it ends.
	 */
	private boolean mLockButtonState;
	/**
	 * Located places by page index. They are kept so that a page that loaded while hidden can show
	 * on the map once it is selected.
	 */
	private SparseArray<List<GBItem>> mItemsBySubsection = new SparseArray<List<GBItem>>();

	public MapsListPagerFragment() {
		super();
	}

	public MapsListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
		super(sectionId, subsectionIndex);
		mTemplateType = templateType;
	}

	/**
	 * A page's located places (coordinates other than 0,0) go on the map when that page shows; the
	 * others wait for onPageSelected. Places without coordinates stay in the list only.
	 */
	private MapsListPagerAdapter.MapsListListener mMapsListListener = new MapsListPagerAdapter.MapsListListener() {
		@Override
		public void refreshMapPlaces(ArrayList<GBItem> items, int subsectionIndex) {
			// -1 (no subsections) is stored under index 0, which is the only page in that case.
			int index = subsectionIndex == -1 ? 0 : subsectionIndex;
			ArrayList<GBItem> located = new ArrayList<GBItem>(items.size());
			for (GBItem item : items) {
				// Non-GBMaps items and places at exactly 0,0 are kept out of the map but still
				// appear in the list.
				if (item instanceof GBMaps && (((GBMaps) item).getLatitude() != 0 || ((GBMaps) item).getLongitude() != 0)) {
					located.add(item);
				}
			}
			mItemsBySubsection.put(index, located);
			// The map is refreshed only for the page on screen. With -1 there is a single page, so
			// it always refreshes. Before onCreateView creates the map fragment, the places are
			// only cached.
			if (mMapListFragment != null && (subsectionIndex == -1 || getPager().getCurrentItem() == subsectionIndex)) {
				mMapListFragment.refreshMapPoints(mItemsBySubsection.get(index), subsectionIndex);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		// The places layout is inflated into the base fragment's content view.
		inflater.inflate(R.layout.event_list_pager_fragment, getContentView(), true);

		// The pager is set before the adapter and initPagerBehaviour, both of which reach it
		// through getPager.
		setPager((ViewPager) layout.findViewById(R.id.multicat_pager));
		mFragmentContainer = (LinearLayout) layout.findViewById(R.id.horizontal_scroll_content);
		mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

		getPager().setAdapter(new MapsListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener));
		initPagerBehaviour();

		FrameLayout mapLayout = (FrameLayout) layout.findViewById(R.id.map_container);
		// The map is exactly one device width, which matches the scroll offset used to show it.
		mapLayout.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		mMapListFragment = new MapListFragment(mSectionId);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// The tag includes this fragment's hashCode, so each pager fragment's map gets its own
		// tag.
		transaction.add(mapLayout.getId(), mMapListFragment, "map" + hashCode());
		transaction.commit();

		mMapButton = (ImageView) layout.findViewById(R.id.map_button);
		if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
			customizeMapButton(mMapButton);
			mMapButton.setVisibility(View.VISIBLE);
			mMapButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleMapAndList();
				}
			});
			if (!Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)) {
				// Starting on the map: the container is scrolled one width to the right and the
				// button is selected, so it shows the list icon.
				mFragmentContainer.scrollTo(mDeviceWidth, 0);
				mMapButton.setSelected(true);
			}
		} else {
			// Without the list option the container stays on the map, and the button is neither
			// styled nor wired here.
			mFragmentContainer.scrollTo(mDeviceWidth, 0);
		}
		return layout;
	}

	@Override
	protected void initPagerBehaviour() {
		super.initPagerBehaviour();
		getPager().setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// After the base selection handling, the map gets the cached places of this page.
				// These are null when the page has not reported yet.
				setSelection(position);
				if (mMapListFragment != null) {
					mMapListFragment.refreshMapPoints(mItemsBySubsection.get(position), position);
				}
			}
		});
	}

	/**
	 * Slides between the list (scroll 0) and the map (scroll of one screen width).
	 */
	private void toggleMapAndList() {
		if (mLockButtonState) {
			return;
		}
		// A scroll of 0 means the list shows, so the slide goes to the map. Any other offset
		// slides back to the list.
		final boolean toMap = mFragmentContainer.getScrollX() == 0;
		Animation anim = new ScrollAnim(mFragmentContainer.getScrollX(), toMap ? mDeviceWidth : 0);
		anim.setDuration(SLIDE_DURATION);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLockButtonState = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// The lock is set before the slide starts and released only in onAnimationEnd.
		mLockButtonState = true;
		// The icon switches at the start of the slide, not at its end.
		mMapButton.setSelected(toMap);
		mFragmentContainer.startAnimation(anim);
	}

	private class ScrollAnim extends Animation {
		private final int mInitialX;
		private final int mTargetedX;

		ScrollAnim(int initialX, int targetedX) {
			mInitialX = initialX;
			mTargetedX = targetedX;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The container itself is scrolled, not transformed, so it stays at the target when
			// the animation ends. For example, going from 0 to 1080 at an eased time of 0.5
			// scrolls to 540.
			mFragmentContainer.scrollTo((int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime), 0);
		}
	}

	/**
	 * Round button of the section's colours: the map icon, the list icon while the map shows.
	 */
	private void customizeMapButton(ImageView button) {
		GBSettingsGradient gradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
		// An enabled gradient gives a gradient oval; otherwise a plain oval is filled with the
		// section's button colour.
		if (gradient.isEnabled()) {
			button.setBackground(gradient.generateOvalDrawable());
		} else {
			ShapeDrawable background = new ShapeDrawable(new OvalShape());
			background.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
			button.setBackground(background);
		}
		int iconColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);
		// The selected state (map showing) gets the list icon. The empty state set matches any
		// state, so it is added last as the fallback, because the first matching state wins.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(
				UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon)), iconColor)));
		states.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(
				UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon)), iconColor)));
		button.setImageDrawable(states);
	}

	/**
	 * The map fragment of this section, for tests and the places of the page shown.
	 */
	public MapListFragment getMapListFragment() {
		return mMapListFragment;
	}
}
