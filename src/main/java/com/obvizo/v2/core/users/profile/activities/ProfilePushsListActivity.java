package com.obvizo.v2.core.users.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.push.fragments.ProfilePushSettingsFragment;
import com.obvizo.v2.core.users.push.fragments.ProfilePushsListClassicFragment;

/**
 * Hosts either the push settings fragment or the push list in the container.
 */
public class ProfilePushsListActivity extends FragmentActivity {

	private String mSectionId;

	/**
	 * Used to specify to the activity if it should open a push fragment settings directly.
	 * If true, the pushs settings fragment will be opened directly
	 * If false, the push list is opened
	 */
	public static final String EXTRA_OPEN_PUSH_SETTINGS = ProfilePushsListActivity.class.getName() + ".EXTRA_OPEN_PUSH_SETTINGS";

	public static void startActivity(Context ctx, String sid, boolean openPushSettings) {
		final Intent i = new Intent(ctx, ProfilePushsListActivity.class);
		i.putExtra("sectionId", sid);
		i.putExtra(EXTRA_OPEN_PUSH_SETTINGS, openPushSettings);
		ctx.startActivity(i);
		// A transition can only be overridden when started from an Activity.
		if (ctx instanceof Activity) {
			((Activity)ctx).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_pushs_list_activity);

		mSectionId = getIntent().getStringExtra("sectionId");
		FragmentManager fragMgr = getSupportFragmentManager();
		Fragment fragment = fragMgr.findFragmentById(android.support.design.R.id.container);
		// Null only on first creation. After recreation the restored fragment is kept, so none is
		// added twice.
		if (fragment == null) {
			// The extra chooses the initial fragment. It defaults to the list.
			if (getIntent().getBooleanExtra(EXTRA_OPEN_PUSH_SETTINGS, false)) {
				// EXTRA_OPEN_PUSH_SETTINGS == true
				// We open the push settings directly
				getSupportFragmentManager().beginTransaction().replace(android.support.design.R.id.container, ProfilePushSettingsFragment.newInstance(mSectionId)).commit();
			} else {
				// EXTRA_OPEN_PUSH_SETTINGS == false
				// We do not open the settings directly
				fragment = ProfilePushsListClassicFragment.newInstance(mSectionId);
				// will open the push list
				fragMgr.beginTransaction().add(android.support.design.R.id.container, fragment).commit();
			}
		}

		Utils.startActivityOnlyIfLoggedIn(this, mSectionId);
	}

	@Override
	public void finish() {
		super.finish();
		// Lateral back animation, mirroring the forward one used in startActivity.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
}
