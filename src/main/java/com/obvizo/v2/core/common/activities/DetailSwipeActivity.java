package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

/**
 * Base of the detail screens: items swiped in a pager, one page fragment per item. Subclasses
 * inflate their layout into mRootContainer, build mNavbar, find mPager and give it mPagerAdapter,
 * whose pages come from newFragment and nbFragments. A locked section shows the login or the not
 * authorized screen over the whole window.
 */
public abstract class DetailSwipeActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener
{
	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	// Tag of the lock screen shown over the detail
	private static final String DETAIL_OVERLAY = "DETAIL_OVERLAY";

	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	protected String mSectionId;
	protected ViewGroup mRootContainer;
	protected CommonNavbar mNavbar;
	protected ViewPager mPager;
	protected FragmentStatePagerAdapter mPagerAdapter;

	/**
	 * The page fragments alive, by position.
	 */
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<WeakReference<Fragment>>();

	// ////////////////////////////////////////
	// PAGES
	// ////////////////////////////////////////

	protected abstract Fragment newFragment(int position);

	protected abstract int nbFragments();

	// ////////////////////////////////////////
	// ACTIVITY LIFE CYCLE
	// ////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mSectionId = getIntent().getStringExtra("sectionIndex");

		setContentView(R.layout.detail_swipe_activity);
		mRootContainer = (ViewGroup) findViewById(R.id.detail_swipe_root_container);

		mPagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Login state may have changed while away
		if (Utils.isStringValid(mSectionId))
		{
			manageOverlayFragments(mSectionId);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}

	// ////////////////////////////////////////
	// NAVBAR
	// ////////////////////////////////////////

	/**
	 * Adds a back button, closing the screen, to the left of mNavbar.
	 */
	protected void addBackButtonToNavbar()
	{
		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavbar.addLeftButton(backButton, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		mNavbar.notifyLeftButtonShown();
	}

	// ////////////////////////////////////////
	// LOCKED SECTIONS
	// ////////////////////////////////////////

	/**
	 * Shows the login screen when the section needs a login, the not authorized screen when the
	 * user may not see it, and removes a lock screen no longer needed. The change is made at once,
	 * so a check that follows in the same pass sees it.
	 */
	protected void manageOverlayFragments(String sectionId)
	{
		FragmentManager manager = getSupportFragmentManager();
		Fragment overlay = manager.findFragmentByTag(DETAIL_OVERLAY);

		Fragment lockFragment = null;
		if (GBApiUserManager.instance().showLoginViewForSection(sectionId) && Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId))
		{
			if (!(overlay instanceof UserLoginFragment))
			{
				lockFragment = FragmentFactory.createLoginFragment(sectionId, this, true);
			}
		} else if (GBApiUserManager.instance().showUnauthorizedScreen(sectionId))
		{
			if (!(overlay instanceof UserNotAuthorizedClassicFragment))
			{
				lockFragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(sectionId, true, this);
			}
		} else if (overlay != null)
		{
			manager.beginTransaction().remove(overlay).commitNowAllowingStateLoss();
			return;
		}

		if (lockFragment != null)
		{
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(android.R.id.content, lockFragment, DETAIL_OVERLAY);
			transaction.commitNowAllowingStateLoss();
		}
	}

	@Override
	public void loginSuccessful()
	{
		manageOverlayFragments(mSectionId);
	}

	@Override
	public void onLogoutDone()
	{
		manageOverlayFragments(mSectionId);
	}

	// ////////////////////////////////////////
	// ADAPTER
	// ////////////////////////////////////////

	/**
	 * getItem gives the living fragment of a page when there is one, so subclasses can reach the
	 * page shown through mPagerAdapter.getItem(position).
	 */
	private class DetailPagerAdapter extends FragmentStatePagerAdapter
	{
		DetailPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			WeakReference<Fragment> reference = mFragList.get(position);
			if (reference != null && reference.get() != null)
			{
				return reference.get();
			}
			Fragment fragment = newFragment(position);
			mFragList.put(position, new WeakReference<Fragment>(fragment));
			return fragment;
		}

		@Override
		public int getCount()
		{
			return nbFragments();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mFragList.put(position, new WeakReference<Fragment>(fragment));
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			mFragList.remove(position);
			super.destroyItem(container, position, object);
		}
	}
}
