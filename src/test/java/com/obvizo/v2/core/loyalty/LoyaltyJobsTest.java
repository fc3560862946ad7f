/*
 * Robolectric tests that drive the loyalty screens against StubServer, whose answers
 * LoyaltyHandler switches between tests (add-on active, card validation type). setUp starts the
 * server, resets those switches, loads settings.json into Settings and clears the loyalty
 * preferences, so each test starts from a card at 0. Screens are hosted by showSection or started
 * from the intent the previous screen queued. Each request is async, so every check polls with
 * AppDriver.waitFor under a time limit. punchDirectly and allGifts call LoyaltyManager directly
 * through the no-op Listener to prepare or read the server state.
 */
package com.obvizo.v2.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.AppDriver;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyHistoricalListGiftsActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.LoyaltyHandler;
import stubserver.StubServer;

/**
 * The loyalty jobs against the stand-in server: the punch card shows its punches; a scanned code
 * or a manual check-in punches it (overlay, count up); a wrong code gives the error; a full card
 * opens its gift; the gift list, the gift's redeem (once) and the redeemed history behind login;
 * the club card; the add-on switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyJobsTest {

	/**
	 * The section most tests host; the grid test uses "loyalty_rounded" instead.
	 */
	private static final String SECTION = "loyalty_progress";
	/**
	 * The code punchDirectly sends; the scan test feeds the reader the http form of the same code
	 * and expects it to be accepted too.
	 */
	private static final String CODE = "https://shop.obvizo.example/loyalty/punch";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		LoyaltyHandler.setAddonActive("loyalty", true);
		LoyaltyHandler.setCardValidationType(null);
		// Loaded before any screen reads its section settings.
		Settings.loadSettings(new ObjectMapper().readTree(RuntimeEnvironment.getApplication().getAssets().open("settings.json")));
		// A fresh user (install key) for each test, so the server's card starts at 0
		RuntimeEnvironment.getApplication().getSharedPreferences("GB_loyalty_preferences", 0).edit().clear().commit();
	}

	@After
	public void tearDown() {
		// Switches are restored even when a test fails, so they do not leak into the next test.
		LoyaltyHandler.setAddonActive("loyalty", true);
		LoyaltyHandler.setCardValidationType(null);
	}

	// ////////////////////////////////////////
	// PUNCH CARD
	// ////////////////////////////////////////

	@Test
	public void punchCard_scanTheShopsCode_countRises_wrongCodeRefused() {
		FragmentActivity host = showSection(SECTION, null);
		// Both the progress text and the button label must be set, because the card arrives
		// asynchronously; "0 / 5" is a fresh card with a limit of 5.
		assertTrue(AppDriver.waitFor(() -> "0 / 5".equals(text(host, R.id.loyalty_progress_text_and_icon))
				&& Languages.getScanQrcode().equals(buttonText(host)), 5000));
		// The until text is expected to count the 5 punches still missing.
		assertEquals("5 more until your reward", text(host, R.id.loyalty_until_text));

		// The button opens the reader
		click(host, R.id.validation_button);
		// The validation click should have queued the reader as the next started activity.
		Activity reader = startNext(LoyaltyQRCodeReaderActivity.class, true);
		QRCodeReaderView camera = findCamera(reader);

		// A wrong code: error, no request
		assertTrue(camera.deliverText("https://elsewhere.example/x"));
		reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).performClick();
		AppDriver.idle();
		// A code from another host is rejected in the app with a toast, and the reader stays open.
		assertEquals(Languages.getQRCodeIsInvalid(), ShadowToast.getTextOfLatestToast());
		assertFalse(reader.isFinishing());

		// The shop's code (http or https alike): punched, the reader closes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertTrue(camera.deliverText("http://shop.obvizo.example/loyalty/punch"));
		reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).performClick();
		// A second tap while the punch is on its way sends no second punch
		assertFalse(reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).isEnabled());
		assertTrue(AppDriver.waitFor(reader::isFinishing, 5000));

		// The overlay says so and the card shows the new count
		assertTrue(AppDriver.waitFor(() -> latestDialogHasText(Languages.getScanSuccessful()), 3000));
		// Lets tasks posted within the next 700 ms run, such as a delayed redraw after a punch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertTrue(AppDriver.waitFor(() -> "1 / 5".equals(text(host, R.id.loyalty_progress_text_and_icon)), 3000));
	}

	@Test
	public void punchCard_manualCheckIn_countRises() {
		// The server now reports manual check-in, so the button reads check-in instead of scan.
		LoyaltyHandler.setCardValidationType("MANUAL_CHECK_IN_VALIDATION");
		FragmentActivity host = showSection(SECTION, null);
		assertTrue(AppDriver.waitFor(() -> "0 / 5".equals(text(host, R.id.loyalty_progress_text_and_icon))
				&& Languages.getCheckin().equals(buttonText(host)), 5000));
		click(host, R.id.validation_button);
		assertTrue(AppDriver.waitFor(() -> latestDialogHasText(Languages.getYoureChekdedin()), 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertTrue(AppDriver.waitFor(() -> "1 / 5".equals(text(host, R.id.loyalty_progress_text_and_icon)), 3000));
	}

	@Test
	public void punchCard_roundedTemplate_oneCellPerPunch_leftRightAfterAPunch() {
		// Brings the server card to 2 before the screen opens, so it first shows "2 / 5".
		punchDirectly(2);
		LoyaltyHandler.setCardValidationType("MANUAL_CHECK_IN_VALIDATION");
		FragmentActivity host = showSection("loyalty_rounded", null);
		assertTrue(AppDriver.waitFor(() -> "2 / 5".equals(text(host, R.id.tvLoyaltyPunchGridProgressText))
				&& Languages.getCheckin().equals(buttonText(host)), 5000));
		ViewGroup grid = (ViewGroup) find(host, R.id.gridLoyaltyPunchCells);
		// One cell per punch of the limit; index 1 is the last punched cell and index 2 the first
		// empty one.
		assertEquals(5, grid.getChildCount());
		assertEquals("punched", grid.getChildAt(1).getTag());
		assertEquals("empty", grid.getChildAt(2).getTag());

		// The user leaves before the card is redrawn, 600 ms after the punch
		click(host, R.id.validation_button);
		assertTrue(AppDriver.waitFor(() -> latestDialogHasText(Languages.getYoureChekdedin()), 5000));
		FragmentManager manager = host.getSupportFragmentManager();
		// Removes the fragment showSection added, so its view is gone before the 600 ms redraw.
		// Idling 700 ms then runs that redraw, and the test passes as long as nothing throws.
		manager.beginTransaction().remove(manager.getFragments().get(0)).commitNow();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	@Test
	public void fullCard_opensItsGift() {
		// 4 punches, so the single check-in fills the 5-punch card.
		punchDirectly(4);
		LoyaltyHandler.setCardValidationType("MANUAL_CHECK_IN_VALIDATION");
		FragmentActivity host = showSection(SECTION, null);
		assertTrue(AppDriver.waitFor(() -> "4 / 5".equals(text(host, R.id.loyalty_progress_text_and_icon))
				&& Languages.getCheckin().equals(buttonText(host)), 5000));
		click(host, R.id.validation_button);
		assertTrue(AppDriver.waitFor(() -> latestDialogHasText(Languages.getYoureChekdedin()), 5000));
		// The overlay closes by itself after 4 s; the gift opens 400 ms later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Skips any other started activities until the gift detail one, or null if there is none.
		while (next != null && !LoyaltyGiftDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD,
				next.getSerializableExtra(LoyaltyGiftDetailActivity.EXTRA_OPENED_FRAGMENT_TYPE));
		Activity gift = AppDriver.start(next);
		assertTrue(AppDriver.waitFor(() -> "A free coffee".equals(text(gift, R.id.tvLoyaltyGiftDetailsTitle)), 5000));
		assertEquals(View.VISIBLE, gift.findViewById(R.id.tvLoyaltyGiftDetailsHeader).getVisibility());
		// Once full, the host's card is expected to start again at 0.
		assertEquals("0 / 5", text(host, R.id.loyalty_progress_text_and_icon));
	}

	@Test
	public void clubCardTab_showsTheMembersCard() {
		// The extra selects the club card tab; showSection passes this intent to the host
		// activity.
		Intent intent = new Intent().putExtra("EXTRA_TAB_SELECTION", LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD);
		FragmentActivity host = showSection(SECTION, intent);
		assertTrue(AppDriver.waitFor(() -> text(host, R.id.tvLoyaltyClubCardNumber).length() > 0, 5000));
		assertEquals(Languages.getClubCard(), text(host, R.id.tvLoyaltyClubCardTitle));
		assertTrue(find(host, R.id.tvLoyaltyClubCardNumber).isShown());
	}

	@Test
	public void addonOff_goneFishing_noToast() {
		// tearDown resets this switch too, in case the test fails before the last line.
		LoyaltyHandler.setAddonActive("loyalty", false);
		FragmentActivity host = showSection(SECTION, null);
		assertTrue(AppDriver.waitFor(() -> find(host, R.id.viewGoneFishingCell).getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.GONE, find(host, R.id.layoutMainContainer).getVisibility());
		assertTrue(LoyaltyManager.instance().isAddonDeactivated());
		// Turning the add-on off must show the gone-fishing cell without any toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		LoyaltyHandler.setAddonActive("loyalty", true);
	}

	// ////////////////////////////////////////
	// GIFTS
	// ////////////////////////////////////////

	@Test
	public void gifts_listThenDetail_redeemOnce() {
		// 5 punches fill the card and give the user one gift.
		punchDirectly(5);
		Activity list = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoyaltyGiftListActivity.class).putExtra("sectionId", SECTION));
		assertTrue(AppDriver.waitFor(() -> "A free coffee".equals(firstText(list, R.id.tvLoyaltyGiftsListItemTitle)), 5000));

		// A tap opens the gifts' pager at that gift
		View row = list.findViewById(R.id.listLoyaltyGiftsRecyclerView);
		((ViewGroup) row).getChildAt(0).performClick();
		Intent pagerIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The tapped row is the first, so the pager opens at gift index 0.
		assertEquals(0, pagerIntent.getIntExtra(LoyaltyGiftListActivity.EXTRA_GIFTID_OPENED, -1));
		Activity pager = AppDriver.start(pagerIntent);
		assertTrue(AppDriver.waitFor(() -> pager.findViewById(R.id.btnLoyaltyGiftDetailsRedeem) != null
				&& pager.findViewById(R.id.btnLoyaltyGiftDetailsRedeem).isShown(), 5000));

		// Redeem, confirmed: the gift is redeemed on the server and leaves the gifts to redeem
		pager.findViewById(R.id.btnLoyaltyGiftDetailsRedeem).performClick();
		AppDriver.idle();
		Dialog confirmation = ShadowDialog.getLatestDialog();
		assertNotNull(confirmation);
		confirmation.findViewById(R.id.btnLoyaltyGiftsConfirmationPositive).performClick();
		assertTrue(AppDriver.waitFor(() -> pager.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer).isShown(), 5000));
		assertEquals(Languages.getNothingToRedeem(), text(pager, R.id.tvLoyaltyGiftsEmptyListText));

		List<GBGiftDetail> gifts = allGifts();
		// The redeemed gift stays in the user's list with a non-empty redeem date.
		assertEquals(1, gifts.size());
		assertFalse(gifts.get(0).getRedeemedOn().isEmpty());

		// A second redeem is refused by the server
		final String[] error = new String[1];
		LoyaltyManager.instance().doRedeemGift(RuntimeEnvironment.getApplication(), new Listener() {
			@Override
			public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String message) {
				error[0] = message;
			}
		}, String.valueOf(gifts.get(0).getId()), SECTION);
		assertTrue(AppDriver.waitFor(() -> error[0] != null, 5000));
		assertEquals("This gift has already been redeemed", error[0]);
	}

	@Test
	public void giftHistory_needsLogin_thenListsRedeemedGifts() {
		// Logged out, the history screen finishes at once and queues the login screen.
		GBApiUserManager.instance().doLocalLogout();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoyaltyHistoricalListGiftsActivity.class).putExtra("sectionId", SECTION);
		Activity gate = Robolectric.buildActivity(LoyaltyHistoricalListGiftsActivity.class, intent).setup().get();
		assertTrue(gate.isFinishing());
		assertEquals(GBLoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		GBApiUserManager.instance().doInternLogin(RuntimeEnvironment.getApplication(), "david@example.com", "david1234", null);
		// Waits until the login request has made the user valid.
		assertTrue(AppDriver.waitFor(() -> GBAppApiUser.instance().isValid(), 5000));
		// Punched only after login, once the user is valid.
		punchDirectly(5);
		int giftId = allGifts().get(0).getId();
		final boolean[] redeemed = new boolean[1];
		LoyaltyManager.instance().doRedeemGift(RuntimeEnvironment.getApplication(), new Listener() {
			@Override
			public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel result, boolean fromCache) {
				redeemed[0] = true;
			}
		}, String.valueOf(giftId), SECTION);
		// Only the success callback is overridden; a failure leaves redeemed false and the wait
		// runs out.
		assertTrue(AppDriver.waitFor(() -> redeemed[0], 5000));

		Activity history = Robolectric.buildActivity(LoyaltyHistoricalListGiftsActivity.class, intent).setup().get();
		assertTrue(AppDriver.waitFor(() -> "A free coffee".equals(firstText(history, R.id.tvLoyaltyHistoricalGiftItemTitle)), 5000));
		// Logs out again so later tests start logged out.
		GBApiUserManager.instance().doLocalLogout();
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	/** A host screen showing the loyalty section as the root shows it. */
	private static FragmentActivity showSection(String sectionId, Intent intent) {
		// A bare FragmentActivity is enough; its intent carries extras such as the club card tab.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent != null ? intent : new Intent()).setup().get();
		Fragment fragment = new LoyaltyListMainFragment(sectionId);
		// commitNow attaches the fragment at once, so idling then runs its view creation and first
		// requests.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		AppDriver.idle();
		return host;
	}

	/**
	 * Takes the next queued intent, checks that it targets the expected class and starts it.
	 */
	private static Activity startNext(Class<? extends Activity> expected, boolean withCamera) {
		Application app = RuntimeEnvironment.getApplication();
		if (withCamera) {
			// Granted before the reader starts, ahead of findCamera looking for its camera view.
			shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
			shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return AppDriver.start(next);
	}

	/**
	 * Searches only the direct children of the centre container and fails the test if none is a
	 * QRCodeReaderView.
	 */
	private static QRCodeReaderView findCamera(Activity reader) {
		ViewGroup container = reader.findViewById(R.id.layoutLoyaltyQRCodeReaderCenterContainer);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof QRCodeReaderView) {
				return (QRCodeReaderView) container.getChildAt(i);
			}
		}
		throw new AssertionError("no camera view");
	}

	/** Punches the card of this install through the manager (QR code), count times. */
	private static void punchDirectly(int count) {
		// Entry 0 is the card fresh from the server; answers from the cache are skipped. Each
		// punch appends its result after that.
		final List<GBPunchCard> cards = new ArrayList<>();
		LoyaltyManager.instance().getPunchcardDetails(RuntimeEnvironment.getApplication(), new Listener() {
			@Override
			public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel result, boolean fromCache) {
				if (!fromCache) {
					cards.add((GBPunchCard) result);
				}
			}
		}, true, false);
		assertTrue(AppDriver.waitFor(() -> cards.size() == 1, 5000));
		for (int i = 0; i < count; i++) {
			// Each loop waits for its own answer: with count 2 the list grows from 1 to 2, then
			// from 2 to 3. Every punch is sent with the first card fetched.
			final int expected = cards.size() + 1;
			LoyaltyManager.instance().doPunchRequest(RuntimeEnvironment.getApplication(), new Listener() {
				@Override
				public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel result, boolean fromCache) {
					cards.add((GBPunchCard) result);
				}
			}, cards.get(0), CODE, SECTION);
			assertTrue(AppDriver.waitFor(() -> cards.size() == expected, 5000));
		}
	}

	private static List<GBGiftDetail> allGifts() {
		final List<GBGiftDetail> gifts = new ArrayList<>();
		final boolean[] done = new boolean[1];
		// done is set even for an empty list. A failure is not overridden, so the wait runs out
		// and the test fails.
		LoyaltyManager.instance().getUserRewardList(RuntimeEnvironment.getApplication(), new Listener() {
			@Override
			public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> list, boolean fromCache) {
				for (GBBaseModel model : list) {
					gifts.add((GBGiftDetail) model);
				}
				done[0] = true;
			}
		}, true, false);
		assertTrue(AppDriver.waitFor(() -> done[0], 5000));
		return gifts;
	}

	/**
	 * Fails the test at once when the view is missing, unlike text, which returns an empty string.
	 */
	private static View find(Activity activity, int id) {
		View view = activity.getWindow().getDecorView().findViewById(id);
		assertNotNull("view " + id, view);
		return view;
	}

	private static String buttonText(Activity activity) {
		return ((GBButtonIcon) find(activity, R.id.validation_button)).getTextView().getText().toString();
	}

	private static void click(Activity activity, int id) {
		find(activity, id).performClick();
		AppDriver.idle();
	}

	private static String text(Activity activity, int id) {
		View view = activity.getWindow().getDecorView().findViewById(id);
		// Returns an empty string for a missing or non-text view, so polling conditions keep
		// waiting instead of throwing.
		return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
	}

	/** The text of the first row's view with this id in the activity's lists. */
	private static String firstText(Activity activity, int id) {
		// Takes the first match the decor view's findViewById returns, or an empty string when
		// there is none.
		View view = activity.getWindow().getDecorView().findViewById(id);
		return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
	}

	private static boolean latestDialogHasText(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it is showing, so an overlay already closed does not
		// match.
		return dialog != null && dialog.isShowing() && AppDriver.findText(dialog.getWindow().getDecorView(), text) != null;
	}

	/** A loyalty listener with nothing to do; tests override what they wait for. */
	private static class Listener implements LoyaltyManager.GBLoyaltyApiListener {
		@Override
		public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel result, boolean fromCache) {
		}

		@Override
		public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> list, boolean fromCache) {
		}

		@Override
		public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String message) {
		}
	}
}
