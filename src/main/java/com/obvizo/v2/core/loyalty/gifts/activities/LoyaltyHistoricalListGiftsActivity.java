/*
 * Hosts a LoyaltyHistoricalListGiftsFragment for one section, over a background coloured from that
 * section's list settings. onCreate reads the section id, calls
 * Utils.startingLoggedinUsersActivity, sets the layout and then adds the fragment once. The static
 * launcher and both close paths play lateral forward and backward animations.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyHistoricalListGiftsFragment;
import com.obvizo.v2.data.Settings;

public class LoyaltyHistoricalListGiftsActivity extends FragmentActivity {

	// Constant variables

	private final static String TAG = "LoyaltyHistoricalListGiftsActivity";

	// Local variables

	private String mSectionId;
	private boolean isAlreadySetup = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		mSectionId = extras.getString("sectionId");

		// Called with the section id before the content view is set.
		Utils.startingLoggedinUsersActivity(this, mSectionId);

		this.setContentView(R.layout.loyalty_historical_gifts_list_activity);

		findViewById(R.id.frameLoyaltyHistoricalGiftsListBackground).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
		findViewById(R.id.frameLoyaltyHistoricalGiftsListBackground).setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

		setupUI();

	}

	private void setupUI() {

		// Both conditions must hold: after recreation the restored fragment already fills the
		// container, so a second one is not added.
		if (!isAlreadySetup && getSupportFragmentManager().findFragmentById(R.id.frameLoyaltyHistoricalGiftsListContainer) == null) {

			isAlreadySetup = true;

			// Add the historical gifts list fragment

			getSupportFragmentManager().beginTransaction()
			.add(R.id.frameLoyaltyHistoricalGiftsListContainer, LoyaltyHistoricalListGiftsFragment.newInstance(mSectionId)).commit();
		}

	}

	/**
	 * Launches the Activity
	 * 
	 * @param context
	 * @param sectionId
	 */
	public static void startActivity(Context context, String sectionId) {

		// A null section id launches nothing and shows no message, unlike the gift detail
		// launcher.
		if (sectionId != null) {

			Intent intent = new Intent(context, LoyaltyHistoricalListGiftsActivity.class);
			intent.putExtra("sectionId", sectionId);

			context.startActivity(intent);

			if (context instanceof Activity)
				((Activity)context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);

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

		// Called after super.finish so the backward animation replaces the default one for this
		// close.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);

	}


}
