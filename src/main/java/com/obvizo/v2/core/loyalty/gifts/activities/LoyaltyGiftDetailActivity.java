/*
 * Shows one loyalty gift by hosting a LoyaltyGiftDetailsFragment built from the launch intent's
 * extras, under a navbar with a title and a back button. The static helpers build those intents;
 * startActivityFromList instead opens LoyaltyGiftListActivity in its minimal pager template at a
 * given position. Every close runs through finish(), which first starts the section's navigation
 * screen when the intent was flagged as a notification.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.data.SettingsConstants;

public class LoyaltyGiftDetailActivity extends GBNavbarActivity {

	// class variables

	public final static String EXTRA_GIFT_DETAIL_OBJ 		= LoyaltyGiftDetailActivity.class.getSimpleName() + ".EXTRA_GIFT_DETAIL_OBJ";
	public final static String EXTRA_GIFT_DETAIL_ID 		= LoyaltyGiftDetailActivity.class.getSimpleName() + ".EXTRA_GIFT_DETAIL_ID";

	public final static String EXTRA_OPENED_FRAGMENT_TYPE 	= LoyaltyGiftDetailActivity.class.getName() + ".EXTRA_OPENED_FRAGMENT_TYPE";

	// local variables

	private String mSectionId;
	/**
	 * Read from the serialized gift extra. The launch helpers below never set that extra, so when
	 * they start this screen the fragment gets only the gift id.
	 */
	private GBGiftDetail mGBGbGiftDetail;
	private boolean mOpenedFromNotif;
	private String mGiftId;
	private LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType mOpenedFromFragmentType;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Retrieve the args

		Bundle extras = getIntent().getExtras();

		mSectionId = extras.getString("sectionId");
		mGBGbGiftDetail = (GBGiftDetail) extras.getSerializable(EXTRA_GIFT_DETAIL_OBJ);
		mOpenedFromNotif = extras.getBoolean("isNotification", false);
		mGiftId = extras.getString(EXTRA_GIFT_DETAIL_ID, null);

		mOpenedFromFragmentType = (LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType) extras.getSerializable(EXTRA_OPENED_FRAGMENT_TYPE);

		// Added only on first creation. After recreation the fragment manager restores the
		// existing fragment, and adding another would stack a second copy in main_content.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
			.add(R.id.main_content, LoyaltyGiftDetailsFragment.newInstance(mSectionId, mGBGbGiftDetail, mOpenedFromNotif, mGiftId, mOpenedFromFragmentType)).commit();
		}

		// Common Navbar

		mNavBar.setTitle(Languages.getMyGifts(), false);

		// Now back button

		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);

		// Routed through onBackPressed so the navbar button closes the screen exactly as the
		// system back key does.
		mNavBar.addLeftButton(backButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {

		// super ends in finish(), which runs processActivityClose, so back starts the section
		// navigation once.
		super.onBackPressed();

		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);

	}

	@Override
	public void finish() {

		// Runs before super.finish() so the navigation activity is started while this one is still
		// live. Every close path passes through here.
		processActivityClose();

		super.finish();

	}

	// When opened from a notification, open the section's navigation on close
	private void processActivityClose() {

		// Reads the intent directly, not the fields set in onCreate. If sectionId is missing, or
		// the factory returns no intent for it, the screen simply closes.
		if (getIntent().getBooleanExtra("isNotification", false)) {

			String sectionId = getIntent().getStringExtra("sectionId");
			Intent intent = null;
			if (sectionId != null) {
				intent = NavigationAndDetailsFactory.getNavigationIntent(LoyaltyGiftDetailActivity.this, sectionId);
			}

			if (intent != null) {
				startActivity(intent);
			}
		}

	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	/**
	 * Launches the LoyaltyGiftDetailActivity with all the required params
	 * @param context
	 * @param sectionId
	 */
	public static void startActivity(Context context, String sectionId, String giftId, boolean isNotification) {
		LoyaltyGiftDetailActivity.startActivity(context, sectionId, giftId, isNotification, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);
	}

	public static void startActivity(Context context, String sectionId, String giftId, boolean isNotification, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType giftDetailOpenedType) {

		// Both ids are needed. If either is null, nothing is launched and a generic error toast is
		// shown instead.
		if (sectionId != null && giftId != null) {

			Intent intent = new Intent(context, LoyaltyGiftDetailActivity.class);
			intent.putExtra("sectionId", sectionId);
			intent.putExtra(EXTRA_GIFT_DETAIL_ID, giftId);
			intent.putExtra("isNotification", isNotification);
			intent.putExtra(EXTRA_OPENED_FRAGMENT_TYPE, giftDetailOpenedType);

			context.startActivity(intent);

			// The transition override exists only on Activity, so launches from any other context
			// keep the default animation.
			if (context instanceof Activity)
				((Activity)context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);

		} else {
			Toast.makeText(context, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Launches the LoyaltyGiftListActivity in the minimal template, opened at the given gift
	 * 
	 * @param context
	 * @param sectionId
	 * @param position
	 */
	public static void startActivityFromList(Context context, String sectionId, int position) {

		// Opens the list screen, not the detail screen. Once the gift list arrives there, the
		// pager jumps to this page index; for example, 2 opens the third page.
		Intent intent = new Intent(context, LoyaltyGiftListActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFTID_OPENED, position);
		intent.putExtra(LoyaltyGiftListActivity.EXTRA_FORCE_TEMPLATE, SettingsConstants.LoyaltyRewardsTemplate.MINIMAL);
		intent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFT_OPENED_TYPE, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);

		context.startActivity(intent);

		if (context instanceof Activity)
			((Activity)context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}

}
