/*
 * Launches the app in each root browsing mode, opens its menu, taps sections, and checks which
 * section fills the content area and which menu indicator is selected. Private state is read by
 * reflection: the section id of the content fragment, the activity's menu-open flag and the menu
 * view's indicator map. The rule tests edit a fresh copy of the settings asset, reload it with
 * Settings.loadSettings and reset the tab bar elements, so the element lists they read follow the
 * edited document. Each test brings its own settings through launchInMode or settings; setUp only
 * starts the server, grants location and resets the login state.
 */
package com.obvizo.v2.core.roots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.ITabBarElementValidation;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Each browsing mode from the launcher intent (the root type of the settings file set to
 * the mode), its menu, a tap on a section; and the rules the modes rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RootMenuModesTest {

	/**
	 * The Robolectric application, used for assets, the started-activity queue and logins.
	 */
	private Application mApp;

	@Before
	public void setUp() {
		StubServer.start();
		mApp = RuntimeEnvironment.getApplication();
		shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The menus' login entries are checked logged out, whichever test logged in before
		GBApiUserManager.instance().doLocalLogout();
		GBApiUserManager.instance().setHasSkipped(false);
	}

	// ////////////////////////////////////////
	// MODES FROM THE LAUNCHER
	// ////////////////////////////////////////

	@Test
	public void oldGrid_gridOpenAtStart_tapSection_crossAndBack() throws Exception {
		AbsRootBrowsingActivity root = launchInMode("oldgrid");
		assertTrue(root instanceof OldGridRootBrowsingActivity);

		View grid = root.findViewById(R.id.root_menu_view);
		assertEquals(View.VISIBLE, grid.getVisibility());
		List<String> texts = AppDriver.visibleTexts(root);
		// The visible texts are the failure message, so a failing check prints everything that was
		// shown.
		assertTrue(texts.toString(), texts.contains("Obvizo"));
		assertTrue(texts.toString(), texts.contains("Videos"));
		assertTrue(texts.toString(), texts.contains("Website"));
		assertTrue(texts.toString(), texts.contains("\u00a9 2020 Obvizo"));
		// 9 icons a page, one dot a page
		int bodyElements = 0;
		for (GBBaseBrowsingElementItem item : ElementsFactoryManager.getInstance().getElements(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID)) {
			// Entries placed anywhere other than the body take no grid slot.
			if (item.getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.BODY) {
				bodyElements++;
			}
		}
		// Pages are the body entries divided by nine, rounded up: 10 entries give (10 + 8) / 9 = 2
		// pages, while 9 give 17 / 9 = 1.
		assertEquals((bodyElements + 8) / 9, ((android.support.v4.view.ViewPager) root.findViewById(R.id.root_menu_viewpager)).getAdapter().getCount());

		assertTrue(AppDriver.tapText(root, "Videos"));
		// Tapping a section hides the grid and shows that section in the content area.
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals("video_classic", shownSectionId(root));
		assertSelectedOnly(root, "oldgrid_video_classic");

		// The toggle action reopens the grid; the cross then closes it without changing the
		// section shown.
		BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(root);
		AppDriver.idle();
		assertEquals(View.VISIBLE, grid.getVisibility());
		root.findViewById(R.id.iv_root_menu_cross).performClick();
		AppDriver.idle();
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals("video_classic", shownSectionId(root));

		// The login entry opens the profile and hides the grid, as a link entry does
		BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(root);
		AppDriver.frames(root);
		assertTrue(AppDriver.tapText(root, "My profile"));
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(Settings.getProfileSectionId(), shownSectionId(root));

		BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(root);
		AppDriver.idle();
		// With the grid open, the first back only hides it and the activity stays; a second back,
		// with the grid closed, finishes the activity.
		root.onBackPressed();
		AppDriver.idle();
		assertEquals(View.GONE, grid.getVisibility());
		assertFalse(root.isFinishing());
		root.onBackPressed();
		assertTrue(root.isFinishing());
	}

	@Test
	public void swipe_menuButtonOpensDrawer_tapSection() throws Exception {
		AbsRootBrowsingActivity root = launchInMode("swipe");
		assertTrue(root instanceof SwipeRootBrowsingActivity);
		// In this mode the drawer starts closed.
		assertFalse(isMenuOpened(root));

		BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(root);
		AppDriver.frames(root);
		assertTrue(isMenuOpened(root));
		DrawerLayout drawer = root.findViewById(R.id.root_activity_drawer_layout);
		// Both the activity's private flag and the DrawerLayout's own state are checked, since
		// they are kept separately.
		assertTrue(drawer.isDrawerOpen(root.findViewById(R.id.root_menu_activity_container)));
		List<String> texts = AppDriver.visibleTexts(root);
		for (String text : new String[] { "Obvizo", "Sign in", "NEWS", "Videos", "\u00a9 2020 Obvizo" }) {
			// Each expected text is asserted on its own, so a failure names the one that is
			// missing.
			assertTrue(text + " in " + texts, texts.contains(text));
		}

		assertTrue(AppDriver.tapText(root, "Videos"));
		AppDriver.frames(root);
		// Tapping a section also closes the drawer.
		assertFalse(isMenuOpened(root));
		assertEquals("video_classic", shownSectionId(root));
		assertSelectedOnly(root, "swipe_video_classic");

		// Back with the menu open closes it, then leaves
		BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(root);
		AppDriver.frames(root);
		root.onBackPressed();
		assertFalse(isMenuOpened(root));
		assertFalse(root.isFinishing());
		root.onBackPressed();
		assertTrue(root.isFinishing());
	}

	@Test
	public void littleSwipe_tapSection() throws Exception {
		AbsRootBrowsingActivity root = launchInMode("little_swipe");
		assertTrue(root instanceof LittleSwipeRootBrowsingActivity);

		BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(root);
		AppDriver.frames(root);
		// The little swipe menu opens with the same toggle action as the swipe drawer.
		assertTrue(isMenuOpened(root));
		List<String> texts = AppDriver.visibleTexts(root);
		assertTrue(texts.toString(), texts.contains("Photos"));
		assertTrue(texts.toString(), texts.contains("Articles"));

		assertTrue(AppDriver.tapText(root, "Photos"));
		AppDriver.frames(root);
		assertFalse(isMenuOpened(root));
		assertEquals("photo_grid", shownSectionId(root));
		assertSelectedOnly(root, "little_swipe_photo_grid");
	}

	@Test
	public void slate_menuOpenAtStart_opensSections_logoutShortcutOnlyWhenLoggedIn() throws Exception {
		AbsRootBrowsingActivity root = launchInMode("slate");
		assertTrue(root instanceof SlateRootBrowsingActivity);
		View menu = root.findViewById(R.id.root_menu_view);
		// Unlike the swipe modes, the slate menu is already showing at launch.
		assertEquals(View.VISIBLE, menu.getVisibility());
		List<String> texts = AppDriver.visibleTexts(root);
		for (String text : new String[] { "Obvizo", "Videos", "My profile", "Website", "\u00a9 2020 Obvizo" }) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
		// While logged out, the menu has no logout shortcut.
		assertFalse(texts.contains("Log out"));

		assertTrue(AppDriver.tapText(root, "Videos"));
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals("video_classic", shownSectionId(root));
		assertSelectedOnly(root, "slate_video_classic");

		// The navbar's menu button brings the menu back
		assertTrue(BrowsingMenuControllerHelper.hasBrowsingModeMenuButton());
		BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(root);
		AppDriver.frames(root);
		assertTrue(AppDriver.tapText(root, "Members"));
		assertEquals("users_list", shownSectionId(root));

		// Logs in against the stub server and waits up to five seconds for the user to become
		// valid; the menu is then reopened before its texts are read.
		GBApiUserManager.instance().doInternLogin(mApp, "anna@example.com", "anna1234", null);
		assertTrue(AppDriver.waitFor(() -> GBAppApiUser.instance().isValid(), 5000));
		BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(root);
		AppDriver.frames(root);
		assertTrue(AppDriver.visibleTexts(root).contains("Log out"));
		// Logs out again so the shared user state is not left logged in; setUp does the same
		// before each test.
		GBApiUserManager.instance().doLocalLogout();
	}

	@Test
	public void tabBar_fiveTabs_otherMenu_tapSection() throws Exception {
		AbsRootBrowsingActivity root = launchInMode("tabbar");
		assertTrue(root instanceof TabBarRootBrowsingActivity);

		// The tabs and the "other" entries, in the order of the settings
		List<String> tabs = new ArrayList<>();
		List<GBBaseBrowsingElementItem> others = new ArrayList<>();
		for (GBBaseBrowsingElementItem item : ElementsFactoryManager.getInstance().getElements(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)) {
			// Items flagged for the fullscreen menu are the "other" entries; every other item,
			// "More" included, is a tab.
			if (((ITabBarElementValidation) item).isOnFullscreenMenu()) {
				others.add(item);
			} else {
				tabs.add(item.getTitle());
			}
		}
		assertEquals(5, tabs.size());
		// The fifth tab is the "More" tab, which gathers the entries that do not fit on the bar.
		assertEquals("More", tabs.get(4));
		assertFalse(others.isEmpty());

		View bar = root.findViewById(R.id.layout_menu_elements_container);
		// The bar holds exactly one child view per tab.
		assertEquals(5, ((android.view.ViewGroup) bar).getChildCount());
		for (String text : tabs) {
			assertNotNull(text, AppDriver.findText(bar, text));
		}
		for (GBBaseBrowsingElementItem other : others) {
			// findText gives null for a text absent from the bar, and the message names the entry
			// being checked.
			assertNull(other.getTitle(), AppDriver.findText(bar, other.getTitle()));
		}

		assertTrue(AppDriver.tapText(root, "Videos"));
		assertEquals("video_classic", shownSectionId(root));
		assertSelectedOnly(root, "tabbar_video_classic");

		// Tapping More opens the fullscreen menu and moves the selection to the "other" element
		// rather than to a section.
		assertTrue(AppDriver.tapText(root, "More"));
		AppDriver.frames(root);
		assertTrue(isMenuOpened(root));
		List<String> texts = AppDriver.visibleTexts(root);
		for (GBBaseBrowsingElementItem other : others) {
			assertTrue(other.getTitle() + " in " + texts, texts.contains(other.getTitle()));
		}
		assertSelectedOnly(root, ElementsFactoryManager.TABBAR_OTHER_ELEMENT_ID);

		assertTrue(AppDriver.tapText(root, "Bookmarks"));
		AppDriver.frames(root);
		assertFalse(isMenuOpened(root));
		assertEquals("bookmarks", shownSectionId(root));
		// Picking an entry from the fullscreen menu closes it and selects that entry's own
		// indicator.
		assertSelectedOnly(root, "tabbar_bookmarks");

		// Back from the "other" menu shows the section shown before it
		assertTrue(AppDriver.tapText(root, "More"));
		AppDriver.frames(root);
		root.onBackPressed();
		AppDriver.frames(root);
		assertFalse(isMenuOpened(root));
		assertEquals("bookmarks", shownSectionId(root));
	}

	// ////////////////////////////////////////
	// RULES
	// ////////////////////////////////////////

	@Test
	public void tabBar_entriesBeyondFiveGoToTheOtherMenu() throws Exception {
		ObjectNode doc = settings("tabbar");
		ArrayNode elements = (ArrayNode) doc.path("gbsettings").path("root").path("browsing").path("tabbar").path("elements");

		// Five entries (and a separator, which the tab bar leaves out): five tabs, no "other"
		while (elements.size() > 5) {
			elements.remove(elements.size() - 1);
		}
		elements.addObject().put("id", "sep").put("type", "separator");
		Settings.loadSettings(doc);
		// The elements are reset after each reload, so the list read below is built from the
		// edited document.
		ElementsFactoryManager.getInstance().resetElements(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
		// Five entries fit on the bar: five tabs, no "More" and no fullscreen entries, hence five
		// false flags.
		assertEquals("[false, false, false, false, false]", fullscreenFlags().toString());

		// Six: four tabs, the "other" tab, then two entries in the fullscreen menu
		elements.addObject().put("id", "sixth").put("type", "link").put("title", "Sixth");
		Settings.loadSettings(doc);
		ElementsFactoryManager.getInstance().resetElements(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
		// With six entries, entries one to four are tabs, index 4 is the "More" element, and
		// entries five and six move to the fullscreen menu at indexes 5 and 6; the separator is
		// still left out, giving seven flags.
		assertEquals("[false, false, false, false, false, true, true]", fullscreenFlags().toString());
		List<GBBaseBrowsingElementItem> items = ElementsFactoryManager.getInstance().getElements(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
		assertEquals(GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_OTHER, items.get(4).getElementItemType());
		// Entry order is kept, so the added entry is the last item.
		assertEquals("sixth", items.get(6).getElementId());
	}

	@Test
	public void firstSection_fromSettingsOrFromTheSectionIdExtra() throws Exception {
		ObjectNode doc = settings("swipe");
		Settings.loadSettings(doc);
		// Default: the first section of the settings
		assertEquals(doc.path("gbsettings").path("sections").fieldNames().next(), BrowsingSettings.getRootFirstSectionSectionId());
		((ObjectNode) doc.path("gbsettings").path("root")).putObject("firstsection").put("sectionid", "photo_grid");
		Settings.loadSettings(doc);
		assertEquals("photo_grid", BrowsingSettings.getRootFirstSectionSectionId());

		// The intent names no section, so the settings' first section is shown and its indicator
		// selected.
		AbsRootBrowsingActivity root = startRoot(null);
		assertEquals("photo_grid", shownSectionId(root));
		assertSelectedOnly(root, "swipe_photo_grid");

		// A section given by the intent wins, and the old grid then starts closed
		doc = settings("oldgrid");
		Settings.loadSettings(doc);
		root = startRoot("users_list");
		assertEquals("users_list", shownSectionId(root));
		assertSelectedOnly(root, "oldgrid_users_list");
		assertEquals(View.GONE, root.findViewById(R.id.root_menu_view).getVisibility());
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	/**
	 * The settings file with gbsettings/root/type set to the mode.
	 */
	private ObjectNode settings(String mode) throws Exception {
		// Read fresh on every call, so one test's edits never reach the copy another test reads.
		ObjectNode doc = (ObjectNode) new ObjectMapper().readTree(mApp.getAssets().open("settings.json"));
		((ObjectNode) doc.path("gbsettings").path("root")).put("type", mode);
		return doc;
	}

	/**
	 * Launches the app from its launcher intent with the settings file's root type set to the mode.
	 */
	private AbsRootBrowsingActivity launchInMode(String mode) {
		return (AbsRootBrowsingActivity) AppDriver.launch(mode);
	}

	/**
	 * Starts the root activity of the loaded settings, as the splash screen does.
	 */
	private AbsRootBrowsingActivity startRoot(String sectionId) {
		// The navigation intent's target may start further activities before the root is reached,
		// so they are followed.
		return followToRoot(AppDriver.start(NavigationAndDetailsFactory.getNavigationIntent(mApp, sectionId)));
	}

	/**
	 * Follows the started activities until the root browsing activity is shown (an ad
	 * interstitial started by it is left aside).
	 */
	private AbsRootBrowsingActivity followToRoot(Activity current) {
		// The activity already started may itself be the root.
		AbsRootBrowsingActivity root = current instanceof AbsRootBrowsingActivity ? (AbsRootBrowsingActivity) current : null;
		// Polls for at most five seconds in all.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			// Waits at most 200 ms for another started activity, so a quiet spell after the root
			// is found ends the loop.
			AppDriver.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null, 200);
			Intent next = shadowOf(mApp).getNextStartedActivity();
			if (next == null) {
				if (root != null) {
					break;
				}
				// Nothing started yet and no root found: keep polling until the deadline.
				continue;
			}
			// Only the first started root browsing activity is launched; every other intent is
			// popped and dropped.
			if (next.getComponent() != null && root == null) {
				try {
					if (AbsRootBrowsingActivity.class.isAssignableFrom(Class.forName(next.getComponent().getClassName()))) {
						root = (AbsRootBrowsingActivity) AppDriver.start(next);
					}
				} catch (ClassNotFoundException e) {
					// A component naming a class that is not on the classpath is a setup error, so
					// it is rethrown unchecked.
					throw new IllegalStateException(e);
				}
			}
		}
		assertNotNull("no root browsing activity", root);
		AppDriver.frames(root);
		return root;
	}

	/**
	 * Section of the fragment shown in the content area.
	 */
	private static String shownSectionId(AbsRootBrowsingActivity root) throws Exception {
		android.support.v4.app.Fragment fragment = root.getSupportFragmentManager().findFragmentById(R.id.root_activity_content);
		assertNotNull("no fragment in the content", fragment);
		// The field is looked up on SimpleNavbarFragment, so the content fragment must be that
		// class or a subclass, or field.get throws IllegalArgumentException.
		Field field = com.obvizo.v2.core.common.fragments.SimpleNavbarFragment.class.getDeclaredField("mSectionId");
		field.setAccessible(true);
		return (String) field.get(fragment);
	}

	private static boolean isMenuOpened(AbsRootBrowsingActivity root) throws Exception {
		// The flag is declared on AbsRootBrowsingActivity, so the same lookup works for every
		// mode.
		Field field = AbsRootBrowsingActivity.class.getDeclaredField("isMenuOpened");
		field.setAccessible(true);
		return field.getBoolean(root);
	}

	@SuppressWarnings("unchecked")
	private static void assertSelectedOnly(AbsRootBrowsingActivity root, String elementId) throws Exception {
		// getDeclaredMethod looks only at the concrete class, so each mode's activity must declare
		// getRootMenuView itself.
		java.lang.reflect.Method method = root.getClass().getDeclaredMethod("getRootMenuView");
		method.setAccessible(true);
		AbsRootMenuView menuView = (AbsRootMenuView) method.invoke(root);
		// The indicator map is keyed by element id, which is what the expected id is compared
		// against.
		Field field = AbsRootMenuView.class.getDeclaredField("mMapBrowsingIndicators");
		field.setAccessible(true);
		List<String> selected = new ArrayList<>();
		for (Map.Entry<String, GBBaseBrowsingElementIndicator> entry : ((Map<String, GBBaseBrowsingElementIndicator>) field.get(menuView)).entrySet()) {
			if (entry.getValue().isSelectedItem()) {
				selected.add(entry.getKey());
			}
		}
		// Passes only with exactly one selected indicator: two selected read like "[a, b]", and
		// none reads "[]".
		assertEquals("[" + elementId + "]", selected.toString());
	}

	private static List<Boolean> fullscreenFlags() {
		List<Boolean> flags = new ArrayList<>();
		for (GBBaseBrowsingElementItem item : ElementsFactoryManager.getInstance().getElements(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)) {
			// The cast holds only for tab bar elements, which is why the mode is fixed to the tab
			// bar.
			flags.add(((ITabBarElementValidation) item).isOnFullscreenMenu());
		}
		return flags;
	}
}
