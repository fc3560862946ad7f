/*
 * Hosts the used-coupons list fragment in a plain FragmentActivity and passes the "sectionId"
 * extra on to it. The back animation is applied in finish, so every way of closing the screen uses
 * it.
 */
package com.obvizo.v2.core.couponing.historical.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.couponing.historical.fragments.CouponingHistoricalListFragment;

/**
 * The used coupons of a couponing section: hosts CouponingHistoricalListFragment, which brings its
 * own navbar and back button.
 */
public class CouponingHistoricalActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couponing_historical_activity);
		// The fragment is added only on a fresh start. After a recreation the fragment manager
		// restores it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frameCouponingHistoricalContainer, CouponingHistoricalListFragment.newInstance(getIntent().getStringExtra("sectionId")))
					.commit();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}

	public static void startActivity(Context context, String sectionId) {
		Intent intent = new Intent(context, CouponingHistoricalActivity.class);
		intent.putExtra("sectionId", sectionId);
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK; the forward animation is
		// applied only for an Activity.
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
