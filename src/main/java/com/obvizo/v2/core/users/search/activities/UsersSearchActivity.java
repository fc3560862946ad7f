/*
 * Activity that opens the users search of the section passed as an extra and plays the lateral
 * back animation whenever it finishes.
 */
package com.obvizo.v2.core.users.search.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.users.search.fragments.UsersSearchFragment;

/**
 * Hosts the users search of a users section (extra "sectionId"); results replace the search
 * screen in the same container.
 */
public class UsersSearchActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.users_search_activity);

		// After a re-creation the fragment manager has restored the screens already
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			// A missing extra passes a null section id to the search fragment.
			String sectionId = getIntent().getStringExtra("sectionId");
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, UsersSearchFragment.newInstance(sectionId))
					.commit();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the closing transition uses these animations instead of the
		// default ones.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
}
