/*
 * Shows coupon details in a ViewPager whose pages come from mCoupons through the inner
 * CouponPagerAdapter and are filled by bindPage. The save and use buttons send requests through
 * the GBCouponingApiManager singleton, with the activity as listener. onSuccessResponse swaps the
 * returned coupon into mCoupons and calls notifyDataSetChanged, which rebuilds every page because
 * getItemPosition answers POSITION_NONE. Failures only show a toast. The static start methods pack
 * the coupons into the Intent, and onCreate reads them back.
 */
package com.obvizo.v2.core.couponing.details.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A coupon's details, in a pager over the coupons of the list it was opened from (one coupon when
 * opened from a link): picture, title, subtitle, validity, description. A coupon not used yet can
 * be saved (or forgotten) and used, once, after a confirmation; a used one shows its code and the
 * day it was used.
 */
public class CouponingDetailsActivity extends GBNavbarActivity implements GBCouponingApiManager.OnCouponingApiResponseListener {

	/**
	 * Extra keys are prefixed with the class name, so they are unlikely to clash with other extras
	 * on the same Intent.
	 */
	public static final String EXTRA_COUPON_ID = CouponingDetailsActivity.class.getName() + ".EXTRA_COUPON_ID";
	public static final String EXTRA_COUPONS = CouponingDetailsActivity.class.getName() + ".EXTRA_COUPONS";
	public static final String EXTRA_CONTENT_URL = CouponingDetailsActivity.class.getName() + ".EXTRA_CONTENT_URL";
	public static final String EXTRA_CATEGORIES = CouponingDetailsActivity.class.getName() + ".EXTRA_CATEGORIES";
	public static final String EXTRA_SORT = CouponingDetailsActivity.class.getName() + ".EXTRA_SORT";

	/**
	 * The coupons behind the pager, one page per entry; entries are replaced in place when a save
	 * or use answer comes back.
	 */
	private ArrayList<GBCoupon> mCoupons;
	private ViewPager mPager;
	private CouponPagerAdapter mAdapter;

	// ////////////////////////////////////////
	// LIFECYCLE
	// ////////////////////////////////////////

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list arrives as a Serializable extra, hence the unchecked cast. A missing extra
		// gives an empty pager instead of a null list.
		mCoupons = (ArrayList<GBCoupon>) getIntent().getSerializableExtra(EXTRA_COUPONS);
		if (mCoupons == null) {
			mCoupons = new ArrayList<>();
		}

		getLayoutInflater().inflate(R.layout.couponing_details_activity, mContent, true);
		mPager = (ViewPager) findViewById(R.id.vpCouponingDetails);
		// Top padding of the navbar's height makes page content start below the navbar.
		mPager.setPadding(0, mNavBar.getNavBarHeight(), 0, 0);
		mAdapter = new CouponPagerAdapter();
		// The adapter must be set before setCurrentItem below; without an adapter, or with no
		// items, ViewPager ignores setCurrentItem.
		mPager.setAdapter(mAdapter);

		String couponId = getIntent().getStringExtra(EXTRA_COUPON_ID);
		// Ids are compared as strings because the extra is a String. Every match moves the pager,
		// so with duplicate ids the last match wins, and an id not in the list leaves the first
		// page shown.
		for (int i = 0; i < mCoupons.size(); i++) {
			if (String.valueOf(mCoupons.get(i).getId()).equals(couponId)) {
				mPager.setCurrentItem(i, false);
			}
		}

		mNavBar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), false);
		mNavBar.addLeftButton(CommonNavbarButton.createBackButton(getBaseContext(), mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The transition is overridden after super.onBackPressed, so the lateral back animation
		// replaces the default one for the finishing activity.
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}

	// ////////////////////////////////////////
	// ACTIONS
	// ////////////////////////////////////////

	private void toggleSaved(GBCoupon coupon) {
		// Sends the opposite of the coupon's current saved flag. The coupon in mCoupons stays as
		// it was until onSuccessResponse stores the server's copy.
		GBCouponingApiManager.getInstance(this).saveCoupon(mSectionId, String.valueOf(coupon.getId()), !coupon.isSaved(), this);
	}

	private void askUse(final GBCoupon coupon) {
		// Using a coupon needs a confirmation. Only the positive button sends the redeem request;
		// the negative button has a null listener and just closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.couponing_use_confirmation))
				.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GBCouponingApiManager.getInstance(CouponingDetailsActivity.this).redeemCoupon(mSectionId, String.valueOf(coupon.getId()),
								CouponingDetailsActivity.this);
					}
				})
				.setNegativeButton(Languages.getNo(), null)
				.show();
	}

	@Override
	public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean isFromCache) {
		// Only answers carrying a GBCoupon update the pager. Any other response object, including
		// null, is ignored without a toast.
		if (!(response.getResponseObject() instanceof GBCoupon)) {
			return;
		}
		GBCoupon updated = (GBCoupon) response.getResponseObject();
		// Every entry with the returned id is replaced by the server's copy. A coupon not found in
		// the list changes nothing, but the pages are still rebuilt.
		for (int i = 0; i < mCoupons.size(); i++) {
			if (mCoupons.get(i).getId() == updated.getId()) {
				mCoupons.set(i, updated);
			}
		}
		mAdapter.notifyDataSetChanged();
		// The save toast reads isSaved on the returned coupon, not the value that was requested.
		if (requestType == GBCouponingApiManager.RequestType.DO_SAVE_COUPON) {
			Toast.makeText(this, getString(updated.isSaved() ? R.string.couponing_saved : R.string.couponing_unsaved), Toast.LENGTH_SHORT).show();
		} else if (requestType == GBCouponingApiManager.RequestType.DO_REDEEM_COUPON) {
			Toast.makeText(this, getString(R.string.couponing_used), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
		// The server's text is used when it is valid; with no response or no valid text, the
		// generic message is used. HTTP 410 overrides both with the come-back-later message.
		String message = response != null && Utils.isStringValid(response.getErrorMessage()) ? response.getErrorMessage()
				: Languages.getSomethingWrongHappened();
		if (response != null && response.getHttpResponseCode() == HttpURLConnection.HTTP_GONE) {
			message = Languages.getComeBackLater();
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	// ////////////////////////////////////////
	// PAGES
	// ////////////////////////////////////////

	private class CouponPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reads mCoupons live, so a replaced entry shows once notifyDataSetChanged runs.
			return mCoupons.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key that instantiateItem returns, so an identity
			// comparison matches it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false and added by hand, so the same view can be returned
			// as the key and later removed in destroyItem.
			View page = LayoutInflater.from(container.getContext()).inflate(R.layout.couponing_details_page, container, false);
			bindPage(page, mCoupons.get(position));
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** Pages are rebuilt after a change, so a saved or used coupon shows its new state. */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private void bindPage(View page, final GBCoupon coupon) {
		page.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
		GBTextView title = (GBTextView) page.findViewById(R.id.tvCouponingDetailsTitle);
		GBTextView subtitle = (GBTextView) page.findViewById(R.id.tvCouponingDetailsSubtitle);
		GBTextView validity = (GBTextView) page.findViewById(R.id.tvCouponingDetailsValidity);
		GBTextView description = (GBTextView) page.findViewById(R.id.tvCouponingDetailsDescription);
		GBTextView state = (GBTextView) page.findViewById(R.id.tvCouponingDetailsState);
		ImageView image = (ImageView) page.findViewById(R.id.ivCouponingDetailsImage);
		GBButton save = (GBButton) page.findViewById(R.id.btnCouponingDetailsSave);
		GBButton use = (GBButton) page.findViewById(R.id.btnCouponingDetailsUse);

		title.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
		subtitle.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));
		validity.setGBSettingsFont(Settings.getGbsettingsSectionsInfosfont(mSectionId));
		description.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));
		state.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));

		title.setText(coupon.getTitle());
		subtitle.setText(coupon.getSubtitle());
		// A missing or invalid valid-until value clears the line instead of showing the formatted
		// text with nothing in it.
		validity.setText(Utils.isStringValid(coupon.getValidUntil()) ? getString(R.string.couponing_valid_until, coupon.getValidUntil()) : "");
		description.setText(coupon.getDescription());
		// The section's default thumbnail bitmap goes to loadItemImage together with the coupon's
		// image URL.
		DataManager.instance().loadItemImage(coupon.getImageUrl(), image,
				DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

		// The buttons swap the section colours: they are filled with the title font colour and
		// their text uses the list background colour, the same colour the page is painted with.
		int buttonColor = Settings.getGbsettingsSectionsTitlefont(mSectionId).getColor();
		int buttonTextColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		save.styleButton(buttonColor, null, buttonTextColor);
		use.styleButton(buttonColor, null, buttonTextColor);

		if (coupon.isRedeemed()) {
			// Keeps the part before the first 'T' when that 'T' is past position 0, so "abcTdef"
			// shows "abc". A 'T' at index 0, or no 'T', keeps the whole string.
			String day = coupon.getRedeemedOn().indexOf('T') > 0 ? coupon.getRedeemedOn().substring(0, coupon.getRedeemedOn().indexOf('T'))
					: coupon.getRedeemedOn();
			// The code follows on a second line only when it is valid. A used coupon gets no
			// buttons, so it cannot be saved or used again from this page.
			state.setText(getString(R.string.couponing_used_on, day) + (Utils.isStringValid(coupon.getCode()) ? "\n" + coupon.getCode() : ""));
			state.setVisibility(View.VISIBLE);
			save.setVisibility(View.GONE);
			use.setVisibility(View.GONE);
		} else {
			state.setVisibility(View.GONE);
			save.setVisibility(View.VISIBLE);
			use.setVisibility(View.VISIBLE);
			// The label names the next action: couponing_unsave for a saved coupon and
			// couponing_save otherwise.
			save.setText(getString(coupon.isSaved() ? R.string.couponing_unsave : R.string.couponing_save));
			use.setText(getString(R.string.couponing_use));
			// The listeners capture this page's coupon. After an update the pages are rebuilt by
			// bindPage, so the new listeners capture the replaced coupon.
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSaved(coupon);
				}
			});
			use.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					askUse(coupon);
				}
			});
		}
	}

	// ////////////////////////////////////////
	// START
	// ////////////////////////////////////////

	/**
	 * Opens the coupon couponId among the coupons of a list. The list's content URL, categories and
	 * sort travel with them.
	 */
	public static void startActivityFromList(Context context, String sectionId, String couponId, String contentUrl, List<String> listCategories,
			String sort, List<GBCoupon> coupons) {
		Intent intent = new Intent(context, CouponingDetailsActivity.class);
		// The section id goes under the plain "sectionId" key, unlike the class-prefixed extras;
		// the other couponing start methods use the same key.
		intent.putExtra("sectionId", sectionId);
		intent.putExtra(EXTRA_COUPON_ID, couponId);
		// The coupons are copied into an ArrayList so they can go in as a Serializable extra. A
		// null list becomes an empty one.
		intent.putExtra(EXTRA_COUPONS, coupons != null ? new ArrayList<>(coupons) : new ArrayList<GBCoupon>());
		intent.putExtra(EXTRA_CONTENT_URL, contentUrl);
		intent.putExtra(EXTRA_CATEGORIES, listCategories != null ? new ArrayList<>(listCategories) : null);
		intent.putExtra(EXTRA_SORT, sort);
		start(context, intent);
	}

	/** Opens one coupon, e.g. from a link; nothing opens for a null coupon. */
	public static void startActivityFromLink(Context context, String sectionId, GBCoupon coupon) {
		if (coupon == null) {
			return;
		}
		ArrayList<GBCoupon> coupons = new ArrayList<>();
		coupons.add(coupon);
		Intent intent = new Intent(context, CouponingDetailsActivity.class);
		intent.putExtra("sectionId", sectionId);
		// The id is written in its string form, which is the form onCreate compares against.
		intent.putExtra(EXTRA_COUPON_ID, String.valueOf(coupon.getId()));
		intent.putExtra(EXTRA_COUPONS, coupons);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. The
		// forward animation is applied only for an Activity, since overridePendingTransition
		// belongs to Activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
					R.anim.activity_forward_exit_lateral_animation);
		}
	}
}
