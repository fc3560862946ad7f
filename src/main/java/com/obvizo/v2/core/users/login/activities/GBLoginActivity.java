package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.data.Settings;

public class GBLoginActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener
{
	/**
	 * This method is used to start the GBLoginActivity from anywhere
	 * @param context The calling activity
	 * @param requestCode The request code
	 */
	public static void startActivity(Context context, int requestCode)
	{
	    startActivity(context, requestCode, false);
	}

	/**
	 * This method is used to start the GBLoginActivity from anywhere with the possibility 
	 * of setting the last activity for the next action
	 * @param context The calling activity
	 * @param requestCode The request code
	 * @param setNextAction Whether the calling activity should be started again after a successful login
	 */
	public static void startActivity(Context context, int requestCode, boolean setNextAction)
	{
		// When a valid user already exists nothing is started, so the caller never receives a
		// result for requestCode.
		if (GBAppApiUser.instance().isValid())
			return;
		
	    // Only an Activity can start an activity for a result; any other Context makes this call
	    // do nothing.
	    if (context instanceof Activity)
	    {
	        Intent intent = new Intent(context, GBLoginActivity.class);
	        // Stores the caller's class and extras, which checkNextAction reads back to restart
	        // the caller after login.
	        if (setNextAction)
	        	initNextActivityIntent((Activity)context, intent);
	        ((Activity)context).startActivityForResult(intent, requestCode);
	        ((Activity)context).overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	    }
	}


	public static void startActivityFromFragment(Activity activity, Fragment f, int requestCode)
	{
		if (GBAppApiUser.instance().isValid())
			return;

		Intent i = new Intent(activity, GBLoginActivity.class);
		// Started through the fragment so its onActivityResult receives the result. No next action
		// is stored on this path.
		f.startActivityForResult(i, requestCode);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.gb_login_activity);
	    
	    ImageView cross = (ImageView)findViewById(R.id.login_cross);
	    cross.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY);
	    cross.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	    
	    if (savedInstanceState == null)
	    {
	        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.login_fragment_container, FragmentFactory.createLoginFragment("gbLoginActivity", this, false));
			ft.commit();
	    }
	}
	
	@Override
	protected void onStart() {
		
		// The user may already be valid when the screen becomes visible again. In that case the
		// next action runs and the screen closes before super.onStart.
		if (GBAppApiUser.instance().isValid())
		{
			checkNextAction();
			finish();	
		}
		super.onStart();
	}

	@Override
	public void loginSuccessful()
	{
		// Validity is checked again here. If the user is still not valid, the screen stays open.
		if (GBAppApiUser.instance().isValid())
		{
			checkNextAction();
			finish();	
		}
	}

	@Override
	public void finish() 
	{
		super.finish();
		// This runs after super.finish so the slide-down replaces the default exit animation on
		// every close path, including the cross.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}
	
	private void checkNextAction()
	{
		// "nextaction" holds an Activity class. The caller's saved extras, when present, are
		// applied again so it restarts with the same arguments.
		if (getIntent().getSerializableExtra("nextaction") != null)
		{
			Intent intent = new Intent(this, (Class<?>)getIntent().getSerializableExtra("nextaction"));
			Bundle nextBundle = getIntent().getBundleExtra("TAG_NEXT_ACTION_BUNDLE");
			if (nextBundle != null)
				intent.putExtras(nextBundle);
		    startActivity(intent);
		}
	}
	
	/**
	 * This method is used to set the next activity following the action.
	 * @param oldActivity The current activity.
	 * @param newActivity The intent that receives the next action.
	 */
	private static void initNextActivityIntent(Activity oldActivity, Intent newActivity)
	{
	    // getExtras() can be null. checkNextAction then starts the next activity without extras.
	    newActivity.putExtra("TAG_NEXT_ACTION_BUNDLE", oldActivity.getIntent().getExtras());
	    newActivity.putExtra("nextaction", oldActivity.getClass());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // Results are forwarded to the Facebook callback manager so a Facebook login started from
	    // this screen gets its outcome.
	    FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

}
