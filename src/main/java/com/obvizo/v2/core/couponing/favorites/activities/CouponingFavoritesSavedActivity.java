/*
 * Lists the user's saved coupons in a recycler backed by CouponingListCouponsRecyclerAdapter with
 * classic rows. Every onResume asks GBCouponingApiManager for the saved coupons, and
 * onSuccessResponse replaces both mCoupons and the adapter's rows. The empty view shows when no
 * coupon comes back, and HTTP 410 swaps everything for the gone-fishing cell. A row tap opens the
 * details activity with the whole mCoupons list, so the user can page through all the saved
 * coupons there.
 */
package com.obvizo.v2.core.couponing.favorites.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The coupons the user saved and has not used yet, in classic rows; a tap opens their details.
 * Reloaded on each return, so a coupon forgotten or used in its details leaves the list. Add-on
 * off (HTTP 410): the gone-fishing cell.
 */
public class CouponingFavoritesSavedActivity extends GBNavbarActivity implements GBCouponingApiManager.OnCouponingApiResponseListener {

	private GBRecyclerView mRecyclerView;
	private CouponingListCouponsRecyclerAdapter mAdapter;
	private CouponingListEmptyView mEmptyView;
	private GoneFishingCell mGoneFishingCell;
	/**
	 * Final and kept in step with the adapter; it is the list handed to the details screen, which
	 * copies it into the Intent.
	 */
	private final List<GBCoupon> mCoupons = new ArrayList<>();

	// ////////////////////////////////////////
	// LIFECYCLE
	// ////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The historical list layout is reused, so the list, empty view and gone-fishing ids below
		// must exist in it.
		getLayoutInflater().inflate(R.layout.couponing_historical_list_layout, mContent, true);
		mRecyclerView = (GBRecyclerView) findViewById(R.id.list);
		mEmptyView = (CouponingListEmptyView) findViewById(R.id.viewCouponingListTemplateEmptyView);
		mGoneFishingCell = (GoneFishingCell) findViewById(R.id.viewGoneFishingCell);

		mAdapter = new CouponingListCouponsRecyclerAdapter(this, mSectionId, CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_CLASSIC);
		mAdapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener() {
			@Override
			public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
				// The indicator's data is the GBCoupon it was built from, so the cast holds for
				// rows made by CouponingListCouponsRecyclerAdapter.
				GBCoupon coupon = (GBCoupon) indicator.getObjectData();
				// Null content URL, categories and sort are passed; startActivityFromList stores
				// the null categories as a null extra.
				CouponingDetailsActivity.startActivityFromList(CouponingFavoritesSavedActivity.this, mSectionId, String.valueOf(coupon.getId()), null,
						null, null, mCoupons);
			}
		});
		mRecyclerView.setGBAdapter(mAdapter);
		// The top padding adds the navbar height to the section's top margin, so the first row
		// starts below the navbar.
		mRecyclerView.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
				Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavBar.getNavBarHeight(),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

		mEmptyView.setupUI(Settings.getGbsettingsSectionsTitlefont(mSectionId), Settings.getGbsettingsSectionsSubtitlefont(mSectionId),
				Settings.getGbsettingsSectionsInfosfont(mSectionId).getColor(), Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
		// The empty-state texts are set once here; the response callbacks only toggle visibility.
		mEmptyView.setTitleText(getString(R.string.couponing_no_saved_coupon));
		mEmptyView.setSubtTitleText(Languages.getComeBackLater());

		mNavBar.setTitle(Languages.getSavedCoupons(), false);
		mNavBar.addLeftButton(CommonNavbarButton.createBackButton(getBaseContext(), mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is made in onResume rather than onCreate, so the list reloads after
		// returning from details, where a coupon may have been unsaved or used.
		GBCouponingApiManager.getInstance(this).getUserSavedCoupons(mSectionId, this);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}

	// ////////////////////////////////////////
	// COUPONING API
	// ////////////////////////////////////////

	@Override
	public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean isFromCache) {
		// Each answer replaces the whole list, whether it comes from cache or not. A null coupon
		// list gives an empty list and shows the empty view.
		mCoupons.clear();
		if (response.getResponseListObjects() != null) {
			mCoupons.addAll(response.getResponseListObjects());
		}
		// The adapter gets a copy, so clearing mCoupons on the next answer does not touch the list
		// it was given.
		mAdapter.addListData(new ArrayList<>(mCoupons), true);
		mEmptyView.setVisibility(mCoupons.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
		// HTTP 410 hides the list and the empty view and shows the gone-fishing cell. Any other
		// failure keeps the last coupons and only updates the empty view.
		if (response != null && response.getHttpResponseCode() == HttpURLConnection.HTTP_GONE) {
			mGoneFishingCell.initUI(this, 0, 0, mSectionId);
			mGoneFishingCell.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(mCoupons.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	// ////////////////////////////////////////
	// START
	// ////////////////////////////////////////

	public static void startActivity(Context context, String sectionId) {
		Intent intent = new Intent(context, CouponingFavoritesSavedActivity.class);
		intent.putExtra("sectionId", sectionId);
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, and the forward
		// animation needs an Activity.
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
