package com.obvizo.v2.core.photos.detail.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable photos of a section (extras items_ids, selectedItem, sectionIndex). A tap on a photo
 * hides the navbar and the text and turns the background black; a second tap brings them back.
 */
public class PhotoDetailActivity extends DetailSwipeActivity implements AdsManagerListener {

	// ===========================================================
	// Fields
	// ===========================================================

	private List<GBPhoto> mPhotos;
	private int mSelectedIndex;

	private ImageView mBackground;
	private Drawable mBackgroundDrawable;
	private Drawable mBackgroundColorDrawable;

	private AdsBannerManager bannerManager;
	private ViewGroup mAdView;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();
		mSelectedIndex = args.getInt("selectedItem");
		ArrayList<String> ids = args.getStringArrayList("items_ids");
		mPhotos = new ArrayList<GBPhoto>();
		List<?> cached = ids != null ? DataManager.instance().getItemsFromCacheForDetails(ids) : null;
		if (cached != null) {
			for (Object item : cached) {
				if (item instanceof GBPhoto) {
					mPhotos.add((GBPhoto) item);
				}
			}
		}

		getLayoutInflater().inflate(R.layout.photo_detail_activity, mRootContainer, true);

		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		addBackButtonToNavbar();
		mNavbar.addRightButton(CommonNavbarButton.createShareButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPhotos.isEmpty()) {
					GBPhoto photo = mPhotos.get(mPager.getCurrentItem());
					IntentUtils.share(PhotoDetailActivity.this, photo.getTitle(), photo.getUrl(), photo.getId(), mSectionId);
				}
			}
		});

		mBackground = (ImageView) findViewById(R.id.main_background);
		mBackgroundDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
		mBackgroundColorDrawable = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		restoreBackground();

		mAdView = (ViewGroup) findViewById(R.id.ad_view);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mSelectedIndex = position;
				// The page shown follows the bars as they are (hidden or shown).
				refreshUI();
				trackCurrentPhoto();
			}
		});
		trackCurrentPhoto();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerManager == null) {
			bannerManager = new AdsBannerManager(this, this, true, mSectionId);
		} else {
			bannerManager.refreshBanner(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (bannerManager != null) {
			bannerManager.stopBanner();
		}
	}

	@Override
	protected int nbFragments() {
		return mPhotos.size();
	}

	@Override
	protected Fragment newFragment(int position) {
		if (position < 0 || position >= mPhotos.size()) {
			return null;
		}
		return new PhotoDetailFragment(mSectionId, mPhotos.get(position));
	}

	@Override
	public void onAdExists(GBNativeAd nativeAd) {
		// Native ads are for lists only
	}

	@Override
	public void onAdExists(View banner) {
		mAdView.removeAllViews();
		mAdView.addView(banner);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public CommonNavbar getDetailPhotoNavbar() {
		return mNavbar;
	}

	/**
	 * The ad banner slides with the navbar.
	 */
	public void animAdBanner(Animation animation) {
		if (mAdView != null && mAdView.getVisibility() == View.VISIBLE) {
			mAdView.startAnimation(animation);
		}
	}

	/**
	 * The pages beside the current one follow the bars; the current one sets the background.
	 */
	public void refreshUI() {
		int current = mPager.getCurrentItem();
		PhotoDetailFragment previous = getPage(current - 1);
		if (previous != null) {
			previous.refreshUI();
		}
		PhotoDetailFragment next = getPage(current + 1);
		if (next != null) {
			next.refreshUI();
		}
		PhotoDetailFragment page = getPage(current);
		if (page != null) {
			page.checkBackground();
		}
	}

	public void setBackgroundColor() {
		mBackground.setImageDrawable(null);
		mBackground.setBackgroundColor(Color.BLACK);
	}

	public void restoreBackground() {
		mBackground.setImageDrawable(mBackgroundDrawable);
		mBackground.setBackground(mBackgroundColorDrawable);
	}

	private PhotoDetailFragment getPage(int position) {
		if (mFragList == null) {
			return null;
		}
		WeakReference<Fragment> ref = mFragList.get(position);
		if (ref != null && ref.get() instanceof PhotoDetailFragment) {
			return (PhotoDetailFragment) ref.get();
		}
		return null;
	}

	private void trackCurrentPhoto() {
		if (mPhotos.isEmpty()) {
			return;
		}
		GBPhoto photo = mPhotos.get(mPager.getCurrentItem());
		StatsManager.getInstance().trackPageView("PhotoDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(photo, photo.getUrlPhoto(), mSectionId);
	}
}
