/*
 * Shows a screen for a signed-in user who lacks access: a title, subtitle and logout link, styled
 * with the login settings. Logging out calls GBApiUserManager.doLogout, and either result goes to
 * refreshViewsAfterLogout. That method notifies the listener given to the constructor, or the
 * hosting activity if it implements NotAuthorizedLogoutListener. The navbar flag is written to the
 * fragment arguments, so an instance rebuilt through the no-arg constructor can read it back in
 * recoverBundle.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public class UserNotAuthorizedClassicFragment extends SimpleNavbarFragment{

	private boolean mShowFragmentNavbar = false;
	private NotAuthorizedLogoutListener mNotAuthorizedLogoutListener;

	public UserNotAuthorizedClassicFragment() {
		super();
		// When the arguments are null, the flag keeps its default of false.
		recoverBundle(getArguments());
	}

	public UserNotAuthorizedClassicFragment(String sectionId, boolean showFragmentNavbar, NotAuthorizedLogoutListener notAuthorizedLogoutListener) {
		super(sectionId, -1);
		mShowFragmentNavbar = showFragmentNavbar;
		mNotAuthorizedLogoutListener = notAuthorizedLogoutListener;
		// Only the navbar flag is stored in the arguments. An instance rebuilt through the no-arg
		// constructor has no listener, and logout then notifies its activity.
		saveBundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.user_not_authorized_fragment, getContentView(), true);

		//Background layout
		ImageView background = (ImageView) mRootView.findViewById(R.id.main_background);
		int color = Settings.getGbsettingsLoginBackgroundcolor();
		if (color == 0) {            //when gbsettings.login.backgroundcolor == 0 then we ignore it and display it to white
			color = Color.WHITE;
		}
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color));

		//title
		TextView title = (TextView) rootView.findViewById(R.id.unhauthorized_title);
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
		title.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
		title.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
		title.setText(Settings.getGbsettingsLoginUnauthorizedtitle());

		//subTitle
		TextView description = (TextView) rootView.findViewById(R.id.unhauthorized_description);
		description.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
		description.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
		description.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
		description.setText(Settings.getGbsettingsLoginUnauthorizedsubtitle());

		//Logout
		TextView logout = (TextView) rootView.findViewById(R.id.unhauthorized_logout);
		logout.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
		logout.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
		logout.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
		logout.setText(Languages.getLogout());
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GBApiUserManager.instance().doLogout(getActivity(), new GBApiUserManager.GBApiUserListener() {
					@Override
					public void onRequestSuccess() {
						refreshViewsAfterLogout();
					}

					@Override
					public void onRequestFailed() {
						refreshViewsAfterLogout();
					}
				});
			}
		});

		if ( !mShowFragmentNavbar ) {
			mNavbar.setVisibility(View.GONE);
		}

		// A clickable root takes touch events, so taps do not reach views underneath this screen.
		rootView.setClickable(true);
		return rootView;
	}

	@Override
	protected boolean isNavbarCollapsed() {
		// This screen always reports its navbar as collapsed.
		return true;
	}

	@Override
	protected void recoverBundle(Bundle args) {
		super.recoverBundle(args);
		if (args != null) {
			// A missing key defaults to true here, unlike the field's own default of false.
			mShowFragmentNavbar = args.getBoolean("showFragmentNavbar", true);
		}
	}

	protected void saveBundle() {
		Bundle b = createOrGetBundle();
		// Uses the same key that recoverBundle reads.
		b.putBoolean("showFragmentNavbar", mShowFragmentNavbar);
		setArguments(b);
	}

	private void refreshViewsAfterLogout() {
		// The constructor listener wins; if it is absent, the activity is tried, and if neither
		// applies, nothing is notified.
		if ( mNotAuthorizedLogoutListener != null ) {
            mNotAuthorizedLogoutListener.onLogoutDone();
        } else if ( getActivity() instanceof NotAuthorizedLogoutListener ) {
            ((NotAuthorizedLogoutListener) getActivity()).onLogoutDone();
        }
	}

	/**
	 * Implemented by the caller or the host activity to react once logout has finished, whatever
	 * its result.
	 */
	public interface NotAuthorizedLogoutListener {
		public void onLogoutDone();
	}

}
