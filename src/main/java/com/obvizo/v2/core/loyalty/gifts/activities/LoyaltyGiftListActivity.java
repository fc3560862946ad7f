/*
 * Lists the loyalty gifts of a section in one of two templates, taken from a forced-template extra
 * or else from the section's settings. The LIST template hides the navbar and hosts a
 * LoyaltyGiftsListFragment. The MINIMAL template inflates a ViewPager with indicator dots and
 * requests the user reward list from LoyaltyManager. Through the GBLoyaltyApiListener callbacks it
 * then feeds the gift details to the pager adapter, or swaps in an empty-state layout. Each gift
 * page can ask for a refresh, which resends the same request and rebuilds the list through the
 * same callback. A failure while the loyalty add-on is deactivated replaces the content with a
 * gone-fishing cell.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListMinimalPagerAdapter;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftsListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftListActivity extends GBNavbarActivity implements LoyaltyManager.GBLoyaltyApiListener {

	private final static String TAG = "LoyaltyGiftListActivity";

	/**
	 * EXTRA_GIFTID_OPENED carries a pager position, as put by
	 * LoyaltyGiftDetailActivity.startActivityFromList, not a gift id. EXTRA_GIFT_OPENED_TYPE
	 * reuses the fragment's own key, so one value serves both.
	 */
	public final static String EXTRA_FORCE_TEMPLATE = LoyaltyGiftListActivity.class.getSimpleName() + ".EXTRA_FORCE_TEMPLATE";
	public final static String EXTRA_GIFTID_OPENED = LoyaltyGiftListActivity.class.getSimpleName() + ".EXTRA_GIFTID_OPENED";
	public final static String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftDetailsFragment.EXTRA_GIFT_OPENED_TYPE;

	// local variables

	private String mSectionId;

	private SettingsConstants.LoyaltyRewardsTemplate mExtraForceTemplate;
	/**
	 * Pager position to show when the list first arrives. -1 means none, and the field is set back
	 * to -1 after use.
	 */
	private int mExtraGiftIdOpened;
	private LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType mExtraGiftDetailOpenedType;

	/**
	 * Makes setupUI inflate views and send the reward request at most once per instance.
	 */
	private boolean mAlreadySetup = false;

	private ViewPagerIndicatorDots mViewPagerIndicatorDots;
	private ViewPager mViewPager;
	private LoyaltyGiftsListMinimalPagerAdapter mMinimalPagerAdapter;

	private ViewGroup mViewPagerContainer;
	private ViewGroup mEmptyContent;

	/**
	 * Stays null until the first successful list response. onRequestFailed relies on this to tell
	 * whether a list was ever shown.
	 */
	private List<GBGiftDetail> listUpdated;

	private int mDotOnColor;
	private int mDotOffColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		mSectionId = extras.getString("sectionId");
		mExtraForceTemplate = (SettingsConstants.LoyaltyRewardsTemplate) extras.getSerializable(EXTRA_FORCE_TEMPLATE);

		// Check if templating has been forced

		if (mExtraForceTemplate == null) {
			// With no forced template, as with startActivity(context, sectionId), the section's
			// configured rewards template chooses the layout.
			mExtraForceTemplate = Settings.getGbsettingsSectionsRewardsTemplate(mSectionId);
		}

		// Retrieves extras from intent

		mExtraGiftIdOpened = extras.getInt(EXTRA_GIFTID_OPENED, -1);
		mExtraGiftDetailOpenedType = (LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType) extras.getSerializable(EXTRA_GIFT_OPENED_TYPE);

		// If no opened type was given, derive it from the template

		if (mExtraGiftDetailOpenedType == null) {

			// Only MINIMAL and LIST derive a type; any other template leaves it null. So under
			// MINIMAL the opened type is always set before setupUI switches on it.
			switch (mExtraForceTemplate) {

			case MINIMAL:

				mExtraGiftDetailOpenedType = LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_MINIMAL_DETAILS;

				break;

			case LIST:

				mExtraGiftDetailOpenedType = LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;

				break;

			default:
				break;
			}
		}

		// Attached to mContent. It must come before setupUI, whose findViewById calls look for
		// views in this layout.
		getLayoutInflater().inflate(R.layout.loyalty_gifts_list_activity, mContent, true);

		// Common Navbar

		mNavBar.setTitle(Languages.getMyGifts(), false);

		// Now back button

		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);

		mNavBar.addLeftButton(backButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The background colour and opacity from settings apply only to the minimal template.
		if (mExtraForceTemplate == SettingsConstants.LoyaltyRewardsTemplate.MINIMAL) {

			findViewById(R.id.frameLoyaltyGiftsListBackground).setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
			findViewById(R.id.frameLoyaltyGiftsListBackground).setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));

		}

		setupUI(mExtraForceTemplate);

	}

	private void setupUI(SettingsConstants.LoyaltyRewardsTemplate templatingMode) {

		if (!mAlreadySetup) {

			mAlreadySetup = true;

			switch (templatingMode) {

			case MINIMAL:

				// The pager layout goes inside the list container, and the lookups below can only
				// find its views after this inflate.
				ViewGroup dummyContainer = (ViewGroup) findViewById(R.id.frameLoyaltyGiftsListContainer);
				LayoutInflater.from(getBaseContext()).inflate(R.layout.loyalty_gifts_list_minimal_pager, dummyContainer , true);

				// We first need to get the ViewPagerIndicator

				mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);

				// and now get the viewpager set up

				mViewPager = (ViewPager) findViewById(R.id.viewpager);

				mViewPagerContainer = (ViewGroup) findViewById(R.id.frameLoyaltyMinimalListContainer);
				mEmptyContent = (ViewGroup) findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);

				((ImageView) findViewById(R.id.ivLoyaltyGiftsEmptyListIcon)).setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);

				GBSettingsFont fontLoyaltyCounterTextColor = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
				// This same font object is then set on both empty-state texts.
				fontLoyaltyCounterTextColor.setSize(0);
				((GBTextView) findViewById(R.id.tvLoyaltyGiftsEmptyListText)).setGBSettingsFont(fontLoyaltyCounterTextColor);
				((GBTextView) findViewById(R.id.tvLoyaltyGiftsEmptyListSubText)).setGBSettingsFont(fontLoyaltyCounterTextColor);

				((TextView) findViewById(R.id.tvLoyaltyGiftsEmptyListText)).setText(Languages.getNothingToRedeem());
				((TextView) findViewById(R.id.tvLoyaltyGiftsEmptyListSubText)).setText(Languages.getNoRedeemedForTheMoment());

				// We creates the adapter with our fragments (dynamically set)

				if (mMinimalPagerAdapter == null) {
					mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter(getSupportFragmentManager());
				}

				mViewPager.setAdapter(mMinimalPagerAdapter);

				// Dot colours depend on how gift details open. Classic details use the section's
				// detail-pager colours; minimal details use its pager colours. They must be set
				// here because setViewPager below takes them as arguments.
				switch (mExtraGiftDetailOpenedType) {

				case GIFT_LIST_CLASSIC_DETAILS:

					mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionsRewardsDetailPagerBackgroundColor(mSectionId));
					mDotOnColor = Settings.getGbsettingsSectionsRewardsDetailPagerOncolor(mSectionId);
					mDotOffColor = Settings.getGbsettingsSectionsRewardsDetailPagerOffcolor(mSectionId);

					break;

				case GIFT_MINIMAL_DETAILS:

					mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionsRewardsPagerBackgroundColor(mSectionId));
					mDotOnColor = Settings.getGbsettingsSectionsRewardsPagerOncolor(mSectionId);
					mDotOffColor = Settings.getGbsettingsSectionsRewardsPagerOffcolor(mSectionId);

					break;

				default:
					break;
				}

				// we are now getting the gift list

				LoyaltyManager.instance().getUserRewardList(getBaseContext(), this, true, true, true);

				mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));

				mViewPagerIndicatorDots.setViewPager(mViewPager, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT, mDotOnColor, mDotOffColor);

				break;

			case LIST:

				mNavBar.setVisibility(View.GONE);
				// Skipped if the container already holds the fragment, for example after
				// recreation, so the list is never added twice. In this template the pager fields
				// stay null.
				if (getSupportFragmentManager().findFragmentById(R.id.frameLoyaltyGiftsListContainer) == null) {
					getSupportFragmentManager().beginTransaction()
					.add(R.id.frameLoyaltyGiftsListContainer, LoyaltyGiftsListFragment.newInstance(mSectionId)).commit();
				}

				break;

			default:
				break;
			}

		}

	}

	private void displayMinimalTemplatePager(boolean showPager) {

		// Both views are null under the LIST template, where they are never looked up, so this
		// call does nothing there.
		if (mViewPagerContainer != null && mEmptyContent != null) {

			if (showPager) {

				mViewPagerContainer.setVisibility(View.VISIBLE);
				mEmptyContent.setVisibility(View.GONE);

			} else {

				mViewPagerContainer.setVisibility(View.GONE);
				mEmptyContent.setVisibility(View.VISIBLE);

			}
		} 
	}

	@Override
	public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType gbLoyaltyApiRequestType, GBBaseModel theObject, boolean isLoadMore) {

	}

	@Override
	public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType gbLoyaltyApiRequestType, List<GBBaseModel> theList, boolean isLoadMore) {

		// Other request types are ignored. The refresh listener below sends this same request
		// type, so each refresh lands here and replaces listUpdated with a new list.
		if (gbLoyaltyApiRequestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {

			// Once the list received, we initialize our fragments with their data

			if (mMinimalPagerAdapter == null) {
				mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter(getSupportFragmentManager());
			}

			listUpdated = new ArrayList<GBGiftDetail>();

			// We filter out non-GBGiftDetail objects

			if (theList != null) {

				for (GBBaseModel gbBaseModel : theList) {

					// Models of other types are dropped. A null list becomes an empty list and so
					// shows the empty state.
					if (gbBaseModel instanceof GBGiftDetail) {
						listUpdated.add((GBGiftDetail) gbBaseModel);
					}

				}

			}

			mMinimalPagerAdapter.setListGiftsData(mSectionId, listUpdated, mExtraGiftDetailOpenedType, new LoyaltyGiftDetailsFragment.OnGiftDetailListener() {

				@Override
				public void onRefreshList() {

					// Refresh the gift list
					LoyaltyManager.instance().getUserRewardList(getBaseContext(), LoyaltyGiftListActivity.this, true, true, true);

				}
			});

			// Opened from the gift list at a position: the pager starts at that gift, once.
			if (mExtraGiftIdOpened >= 0) {
				mViewPager.setCurrentItem(mExtraGiftIdOpened, false);
				mExtraGiftIdOpened = -1;
			}

			// and display the right UI

			if (listUpdated == null || listUpdated.isEmpty()) {
				displayMinimalTemplatePager(false);
			} else {
				displayMinimalTemplatePager(true);
			}

		}

	}

	@Override
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType gbLoyaltyApiRequestType, String reason) {

		// Only display the error if no list has been received yet

		if (gbLoyaltyApiRequestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {

			// Once any list has arrived, a failed refresh keeps the shown pages and shows no
			// toast.
			if (null == listUpdated) {
				Toast.makeText(getBaseContext(), reason, Toast.LENGTH_SHORT).show();
				displayMinimalTemplatePager(false);
			}

		}

		// Checked for every failed request type, not only the gift list.
		if (LoyaltyManager.instance().isAddonDeactivated()) {
			processGoneFishingLayout((GoneFishingCell) findViewById(R.id.viewGoneFishingCell), findViewById(R.id.frameLoyaltyGiftsListContainer));
		}

	}

	protected void processGoneFishingLayout(GoneFishingCell cell,View layoutToHide){

		// Checks deactivation again and does nothing if either view is missing from the layout.
		if(LoyaltyManager.instance().isAddonDeactivated() && cell!=null && layoutToHide!=null){

			cell.initUI(getBaseContext(),0, 0, mSectionId);
			cell.setVisibility(View.VISIBLE);
			layoutToHide.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);


	}

	@Override
	public void finish() {
		super.finish();

		// Called after super.finish so this backward animation replaces the default one for the
		// close.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);

	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	public static void startActivity(Context context) {
		// Uses the loyalty card punch section as the gift section.
		startActivity(context, Settings.getLoyaltyCardPunchSectionId());
	}

	/**
	 * Launches the LoyaltyGiftListActivity,
	 *  using the section's rewards template.
	 * 
	 * @param context
	 * @param sectionId
	 */
	public static void startActivity(Context context, String sectionId) {

		// No template or position extra is set, so onCreate falls back to the section's template
		// and opens no particular page.
		Intent intent = new Intent(context, LoyaltyGiftListActivity.class);
		intent.putExtra("sectionId", sectionId);

		context.startActivity(intent);

		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
					R.anim.activity_forward_exit_lateral_animation);
		}
	}

}
