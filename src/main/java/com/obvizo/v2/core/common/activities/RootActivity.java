package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashMap;
import java.util.Stack;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * This class holds all the interactions with the menu and the application
 * navbaritem fragments
 */
public abstract class RootActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener
{
	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	// Tag for the foreground fragment
	private static final String SECTION_OVERLAY = "SECTION_OVERLAY";
	// Tag for the overlay fragment
	private static final String APP_OVERLAY = "APP_OVERLAY";

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	// FRAGMENT INSIDE CHANGE LISTENERS

	public interface SubsectionChangeListener
	{
		public void notifyChangeSubsection(int position);
	}

	public interface SortingChangeListener
	{
		public void notifyChangeSorting(int position);
	}

	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	// Variables

	static final String TAG = "RootActivity";
	public ViewGroup mContent;
	protected HashMap<String, Stack<Fragment>> mStacks;
	protected String mCurrentMenuEntry = "none";
	private int mTabbarIndex = -1;

	// ////////////////////////////////////////
	// ACTIVITY / PERMISSION
	// ////////////////////////////////////////

	@Override
	protected void onDestroy()
	{
		// Unregister the listener of the system UI hide/show change
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
		// The listener set in onCreate is an anonymous class holding this activity, so it is
		// cleared before the activity is torn down.
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The map is created before super.onCreate so it already exists if fragments restored
		// during that call reach back into the activity.
		mStacks = new HashMap<String, Stack<Fragment>>();
		super.onCreate(savedInstanceState);

		{
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
			{
				@Override
				public void onSystemUiVisibilityChange(int visibility)
				{
					// Store the current system UI visibility
					UiUtils.setSystemUIVisibility(visibility);						
				}
			});	
		}
	}

	// ////////////////////////////////////////
	// FRAGMENTS
	// ////////////////////////////////////////

	/**
	 * Method who will push properly a macro-category fragment inside the content
	 * area
	 * 
	 * @param index
	 *            index of the fragment to put front
	 * @param fragment
	 *            fragment to replace and go front
	 * @param animate
	 *            boolean stating if we add a custom animation
	 * @param savingFragment
	 *            boolean stating if the fragment is pushed in the stack
	 * 
	 */
	private void pushFragments(String index, Fragment fragment, boolean animate, boolean savingFragment)
	{
		// If the fragment has to be saved
		if (savingFragment)
		{
			// Push the fragment inside the stack
			mStacks.get(index).push(fragment);
			// When saving, the stack for index must already exist; the switch methods create it
			// before calling here.
			GBLog.d(TAG, "We save fragment");
		} else
		{
			GBLog.d(TAG, "We don't save fragment");
		}

		// ----------- Replacing the content area -----------

		// Create a fragment transaction
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Customise animations if needed
		if (animate)
		{
			// Order is enter, exit, pop enter, pop exit; the last two play when this transaction
			// is popped.
			transaction.setCustomAnimations(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation, R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
		}
		// If overlay fragment, we display it without the backStack recording.
		if ((fragment instanceof UserLoginFragment) || fragment instanceof UserNotAuthorizedClassicFragment)
		{
			// Lock screens are tagged SECTION_OVERLAY and never put on the back stack, so Back
			// cannot return to them and refreshSectionsFragment can find them by tag.
			transaction.replace(mContent.getId(), fragment, SECTION_OVERLAY);
		} else
		{
			transaction.replace(mContent.getId(), fragment);
			// If we don't have already the screen locked displayed, we add in the backstack.
			if (manager.findFragmentByTag(SECTION_OVERLAY) == null)
			{
				// Only recorded when no lock screen is showing; popping a transaction that
				// replaced the lock screen would bring the lock screen back.
				transaction.addToBackStack(null);
			}
		}
		// Commit the transaction
		transaction.commit();
	}

	/**
	 * Keeps mStacks and the FragmentManager back stack in step: one entry off each. The current
	 * entry's stack must not be empty, or Stack.pop throws.
	 */
	public void popFragments()
	{
		// Pop the last added fragment in the corresponding stack
		mStacks.get(mCurrentMenuEntry).pop();
		FragmentManager fg = getSupportFragmentManager();
		fg.popBackStack();

		// Case used to check each time a detail fragment is popped if we don't need to go back to the global list after the detail pop
		if (this instanceof TabBarRootBrowsingActivity && mTabbarIndex >= 4 && mStacks.get(mCurrentMenuEntry).isEmpty())
		{
			mTabbarIndex = -1;
			mCurrentMenuEntry = "others";
		}
	}

	/**
	 * A section's first fragment is its root list, so Back at depth one leaves the activity
	 * instead of emptying the content area, except in the tab bar branch below.
	 */
	@Override
	public void onBackPressed()
	{
		// If we don't have any stack or it is empty
		if ((mStacks.get(mCurrentMenuEntry) == null) || (mStacks.get(mCurrentMenuEntry).size() == 0))
		{
			finish(); // Finish application
		} else if (mStacks.get(mCurrentMenuEntry).size() == 1)
		{

			// Special case if the activity is a TabBarRootBrowsingActivity
			if (!(this instanceof TabBarRootBrowsingActivity) || (this instanceof TabBarRootBrowsingActivity && (mTabbarIndex <= 4 || mCurrentMenuEntry.equals("others"))))
			{
				finish(); // Finish application
			} else
			{
				// Pop the current fragment, and display the previous
				popFragments();
			}
		} else
		{
			// Pop the current fragment, and display the previous
			popFragments();
		}
	}

	// ////////////////////////////////////////
	// BROWSING FEATURE
	// ////////////////////////////////////////

	/**
	 * Switch the current category entry in the menu
	 * 
	 * @param id
	 *            current category id
	 * @param extra
	 *            extra section
	 */
	public void switchSwipeCategorieEntry(String id, int extra)
	{
		// Manage Click to Call module
		if (Settings.getGbsettingsSectionsType(id) == SettingsConstants.ModuleType.CLICKTO)
		{
			GBLinksManager.instance().manageClickToCallLink(this, id);
			// Click-to-call sections only trigger the link; mCurrentMenuEntry and the stacks stay
			// untouched.
			return;
		}

		// Select the current index of the selected macro-category
		mCurrentMenuEntry = id;

		// Create categoryfragment object and initialise it with
		// static instances
		Fragment fragment = null;
		// Lock screens and reused fragments are not pushed, so stack depth counts only real
		// section screens and Back skips lock screens.
		boolean savingFragment = true;

		// If the stack for the selected index doesn't exist yet
		if (mStacks.get(mCurrentMenuEntry) == null)
		{
			// Create the stack
			mStacks.put(mCurrentMenuEntry, new Stack<Fragment>());

			GBLog.d(TAG, "Stack for this index doesn't exist. Creation");

		}

		// If the signin is enabled for the restricted settings
		if (GBApiUserManager.instance().showLoginViewForSection(id) && Settings.getGbsettingsSectionsIsrestrictedWithPath(id))
		{
			// The login screen needs both conditions; a section needing login but not restricted
			// by path falls through to the checks below.
			fragment = FragmentFactory.createLoginFragment(id, this, true);
			savingFragment = false;
		}
		// If the category is restricted
		else if (GBApiUserManager.instance().showUnauthorizedScreen(id))
		{
			fragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(id, true, this);
			savingFragment = false;
		} else
		{
			// If the list of fragments for the selected category is empty
			if (mStacks.get(mCurrentMenuEntry).empty())
			{
				GBLog.d(TAG, "List fragment creation");
				// Create the list fragment and initialise it with the
				// found sections
				fragment = FragmentFactory.createSimpleNavbarFragment(id, (extra), true);
			} else
			{
				GBLog.d(TAG, "Fragment already exists");
				// Otherwise, get the existing fragment from the category
				// fragments list
				savingFragment = false;
				// The top of the existing stack is shown again without a second push, so the depth
				// Back sees is unchanged.
				fragment = mStacks.get(mCurrentMenuEntry).lastElement();

				// Force refresh subsection
				if (fragment instanceof SimpleNavbarPagerFragment)
				{
					SimpleNavbarPagerFragment pagerFragment = (SimpleNavbarPagerFragment) fragment;
					// The existing fragment is told the new subsection instead of being rebuilt,
					// keeping its state.
					pagerFragment.notifyChangeSubsection(extra);
				} else if (fragment instanceof SimpleNavbarListFragment)
				{
					SimpleNavbarListFragment listFragment = (SimpleNavbarListFragment) fragment;
					listFragment.notifyChangeSubsection(extra);
				}

			}

		}

		// Go to top fragment
		pushFragments(mCurrentMenuEntry, fragment, false, savingFragment);

		// Track the stats page view on the page
		StatsManager.getInstance().trackPageView("Section");
		// Stats are sent on every switch, including when a lock screen is shown.
		StatsManager.getInstance().trackEvent("Section", "Did Appear", Settings.getGbsettingsSectionsTitle(id));
	}

	/**
	 * Switch the current category entry in the menu
	 * 
	 * @param id
	 *            current category id
	 * @return the fragment instance of the switched menu entry
	 */
	public Fragment switchMenuEntry(String id)
	{
		// Manage Click to Call module
		if (Settings.getGbsettingsSectionsType(id) == SettingsConstants.ModuleType.CLICKTO)
		{
			GBLinksManager.instance().manageClickToCallLink(this, id);
			// Callers get null for click-to-call sections because no fragment is shown.
			return null;
		}

		// Select the current index of the selected macro category
		mCurrentMenuEntry = id;

		// Create category fragment object and initialise it with
		// static instances
		Fragment fragment = null;
		boolean savingFragment = true;

		// If the stack for the selected index doesn't exist yet
		if (mStacks.get(mCurrentMenuEntry) == null)
		{
			// Create the stack
			mStacks.put(mCurrentMenuEntry, new Stack<Fragment>());

			GBLog.d(TAG, "Stack for this index doesn't exist. Creation");

		}

		// If the signin is enabled for the restricted settings
		if (GBApiUserManager.instance().showLoginViewForSection(id) && Settings.getGbsettingsSectionsIsrestrictedWithPath(id))
		{
			fragment = FragmentFactory.createLoginFragment(id, this, true);
			savingFragment = false;

		}
		// If the category is restricted
		else if (GBApiUserManager.instance().showUnauthorizedScreen(id))
		{
			fragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(id, true, this);
			savingFragment = false;

		} else
		{
			// If the list of fragments for the selected category is empty
			if (mStacks.get(mCurrentMenuEntry).empty())
			{
				GBLog.d(TAG, "List fragment creation");
				// Create the list fragment and initialise it with the
				// found sections

				int subsectionExtra = -1;

				// If subsections are enabled
				if (Settings.getGbsettingsSectionsSubsectionsEnabled(id) && (Settings.getGbsettingsSectionsSubsectionsCount(id) >= 1))
				{
					// -1 means no subsection; 0 selects the first when subsections are enabled and
					// at least one exists.
					subsectionExtra = 0;
				}

				// Check if there is a subsection predefined
				if (getIntent().getStringExtra("EXTRA_CATEGORY_SUBSECTION") != null)
				{
					// The extra is removed after reading even when it is not numeric, so it only
					// affects the first list built after launch.
					String subsectionIDString = getIntent().getStringExtra("EXTRA_CATEGORY_SUBSECTION");
					if (Utils.isStringNonNull(subsectionIDString) && NumberUtils.isNumber(subsectionIDString))
					{
						subsectionExtra = Integer.parseInt(subsectionIDString);
					}
					// Reset subsection to not be displayed again if we go
					// back
					getIntent().removeExtra("EXTRA_CATEGORY_SUBSECTION");
				}

				fragment = FragmentFactory.createSimpleNavbarFragment(id, subsectionExtra, true);

			} else
			{
				GBLog.d(TAG, "Fragment already exists");
				// Otherwise, get the existing fragment from the category
				// fragments list
				savingFragment = false;
				fragment = mStacks.get(mCurrentMenuEntry).lastElement();
			}

		}

		// Go to top fragment
		pushFragments(mCurrentMenuEntry, fragment, false, savingFragment);

		// Track the stats page view on the page
		StatsManager.getInstance().trackPageView("Section");
		StatsManager.getInstance().trackEvent("Section", "Did Appear", Settings.getGbsettingsSectionsTitle(id));

		// Return the fragment instance for the switched section
		return fragment;
	}

	/**
	 * Open a fragment from a list fragment
	 */
	public void openFragment(String id, Fragment fragment, boolean savingFragment)
	{
		// Go to top fragment
		pushFragments(mCurrentMenuEntry, fragment, false, savingFragment);

		// Track the stats page view on the page
		StatsManager.getInstance().trackPageView("Section");
		// id only feeds the stats title; the fragment always goes to the stack of
		// mCurrentMenuEntry.
		StatsManager.getInstance().trackEvent("Section", "Did Appear", Settings.getGbsettingsSectionsTitle(id));
	}

	// ////////////////////////////////////////
	// METHODS
	// ////////////////////////////////////////

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarded so Facebook login and share flows receive their results.
		FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The counter is shared by all activities of the app; tracking restarts only when it is not
	 * already running, i.e. after coming back from background.
	 */
	@Override
	public void onStart()
	{
		// Increment activity count
		GBApplication.incrementCounter();

		// If the stats manager is not tracking
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
		{
			// Initialize tracking
			StatsManager.getInstance().startTracking();

			// Display the ad interstitial screen if needed (10s in background)
			long timeInBackground = StatsManager.getInstance().getTimeInBackground();

			// The stored value is compared as a timestamp: 0 means none yet; 12000 ms ago shows
			// the interstitial, 8000 ms ago does not.
			if ((timeInBackground == 0) || (System.currentTimeMillis() - timeInBackground > 10000L))
			{
				Intent intent = new Intent(RootActivity.this, AdInterstitialActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
			}
		}

		StatsManager.getInstance().startTrackingExternStats(RootActivity.this);
		super.onStart();
	}

	@Override
	public void onStop()
	{
		// Decrement activity count
		GBApplication.decrementCounter();

		// If the application is on background and the tracker is
		// tracking
		// we have to close the tracker
		if ((GBApplication.getCounterStateForBackground() == 0))
		{
			// A zero count means no activity of the app is started any more, so the app is in
			// background.
			StatsManager.getInstance().stopTracking();
		}

		StatsManager.getInstance().stopTrackingExternStats(RootActivity.this);
		super.onStop();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Track the stats page view on the page
		StatsManager.getInstance().trackPageView("Section");

		FacebookManager.getInstance().activateInstallTracker(this);

		// Do common login verification
		refreshSectionsFragment();
		// Login state can change while away, so both the section lock screen and the app overlay
		// are rechecked on each resume.
		manageAppOverlayFragments();

	}

	public void pushFragment(String stack, Fragment f, int inAnim, int outAnim, int inAnimRev, int outAnimRev)
	{
		pushFragment(stack, f, inAnim, outAnim, inAnimRev, outAnimRev, false);
	}

	/**
	 * Uses hide plus add, not replace, so the previous fragment keeps its view and state under the
	 * new one. The stack must exist and be non-empty, since lastElement throws on empty.
	 */
	public void pushFragment(String stack, Fragment f, int inAnim, int outAnim, int inAnimRev, int outAnimRev, boolean addBackstackIfPossible)
	{

		Fragment oldF = mStacks.get(stack).lastElement();

		mStacks.get(stack).push(f);

		// Get the FragmentManager and start a transaction
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.setCustomAnimations(inAnim, outAnim, inAnimRev, outAnimRev);
		fragmentTransaction.hide(oldF);
		fragmentTransaction.add(mContent.getId(), f);
		// With the flag, the entry is named after the fragment class so it can later be popped by
		// that name; otherwise it is unnamed.
		fragmentTransaction.addToBackStack((addBackstackIfPossible)?f.getClass().getName():null);
		fragmentTransaction.commit();

	}

	@Override
	public void loginSuccessful()
	{
		GBLog.i(TAG, "login successful");
		// Do common login verification
		if (Settings.getGbsettingsIsrestricted())
		{
			// The app-wide overlay only depends on login when the whole app is restricted.
			manageAppOverlayFragments();
		}
		// Refresh section because we could previously be on a section level lock fragment
		switchMenuEntry(mCurrentMenuEntry);
	}

	/**
	 * 
	 * Refresh the current section fragment login or unauthorized state
	 */
	private void refreshSectionsFragment()
	{
		GBLog.i(TAG, "refeshing fragment");

		// Only the section lock screen is looked up here; the app overlay uses APP_OVERLAY and is
		// handled separately.
		Fragment sectionsOverlayFrag = getSupportFragmentManager().findFragmentByTag(SECTION_OVERLAY);
		// If we have an overlay fragment
		if (sectionsOverlayFrag != null)
		{
			// If we have the overlay as a login fragment and it should not display anymore.
			if (sectionsOverlayFrag instanceof UserLoginFragment && !GBApiUserManager.instance().showLoginViewForSection(mCurrentMenuEntry))
			{
				// Rebuilding through switchMenuEntry replaces the stale lock screen with the
				// section content or the other lock screen.
				switchMenuEntry(mCurrentMenuEntry);
			}
			// If we have the overlay as an unauthorized fragment which should not display anymore.
			else if (sectionsOverlayFrag instanceof UserNotAuthorizedClassicFragment && !GBApiUserManager.instance().showUnauthorizedScreen(mCurrentMenuEntry))
			{
				switchMenuEntry(mCurrentMenuEntry);
			}
			// No overlay on the section yet
		} else
		{
			SimpleNavbarFragment loginFragment = null;
			SimpleNavbarFragment unathorizedFragment = null;
			// Section needs a login
			if (GBApiUserManager.instance().showLoginViewForSection(mCurrentMenuEntry) && Settings.getGbsettingsSectionsIsrestrictedWithPath(mCurrentMenuEntry))
			{
				loginFragment = FragmentFactory.createLoginFragment(mCurrentMenuEntry, this, true);
			}
			// Section is unauthorized
			else if (GBApiUserManager.instance().showUnauthorizedScreen(mCurrentMenuEntry))
			{
				unathorizedFragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(mCurrentMenuEntry, true, this);
			}

			if (loginFragment != null)
			{
				// Lock screens are pushed unsaved, so they never enter the section stack.
				pushFragments(mCurrentMenuEntry, loginFragment, false, false);
			} else if (unathorizedFragment != null)
			{
				pushFragments(mCurrentMenuEntry, unathorizedFragment, false, false);
			}
		}

	}

	/**
	 * Tests if we need to display an overlay fragment on a restricted app
	 * 
	 * @see Settings#getGbsettingsIsrestricted()
	 */
	protected void manageAppOverlayFragments()
	{
		GBLog.i(TAG, "Test if we need to display an app overlay");
		Fragment appOverlayFrag = getSupportFragmentManager().findFragmentByTag(APP_OVERLAY);

		SimpleNavbarFragment overlayFragment = null;

		// No overlay display, we display login screen
		if (GBApiUserManager.instance().showRootLoginView() && Settings.getGbsettingsIsrestricted())
		{
			overlayFragment = FragmentFactory.createLoginFragment("none", this, false);
		}
		// Root is unauthorized
		else if (GBApiUserManager.instance().showUnauthorizedScreen("root"))
		{
			overlayFragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
		}

		// An existing overlay is only changed once its own condition no longer holds; it is then
		// swapped for the other overlay if one applies, else removed.
		if (appOverlayFrag != null)
		{
			// UserLoginFragment
			if (appOverlayFrag instanceof UserLoginFragment && !GBApiUserManager.instance().showRootLoginView())
			{
				if (overlayFragment != null)
				{
					showAppOverlayFragment(overlayFragment);
				} else
				{
					removeAppOverlayFragment(appOverlayFrag);
				}
			}
			// UserNotAuthorizedClassicFragment
			else if (appOverlayFrag instanceof UserNotAuthorizedClassicFragment && !GBApiUserManager.instance().showUnauthorizedScreen("root"))
			{
				if (overlayFragment != null)
				{
					showAppOverlayFragment(overlayFragment);
				} else
				{
					removeAppOverlayFragment(appOverlayFrag);
				}
			}

		} else
		{
			if (overlayFragment != null)
			{
				showAppOverlayFragment(overlayFragment);
			}
		}

	}

	/**
	 * Display the overlay fragment on the activity.
	 */
	public void showAppOverlayFragment(Fragment overlayFragment)
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// android.R.id.content covers the whole window, so the overlay hides mContent and every
		// section; it is not on the back stack, so Back cannot dismiss it.
		transaction.replace(android.R.id.content, overlayFragment, APP_OVERLAY);
		transaction.commit();
	}

	/**
	 * Removes the fragment from overlay.
	 * 
	 * @param f
	 *            the overlay fragment to remove
	 */
	public void removeAppOverlayFragment(Fragment f)
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.remove(f);
		transaction.commit();
	}

	@Override
	public void onLogoutDone()
	{
		// Logging out can lock both the current section and the whole app, so both levels are
		// rechecked.
		refreshLoginState();
	}

	public void refreshLoginState()
	{
		// Refresh the section fragment if needed
		refreshSectionsFragment();

		// Depending if app is restricted we show an app overlay or not.
		manageAppOverlayFragments();
	}

}
