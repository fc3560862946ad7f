/*
 * Runs the app inside Robolectric as a scripted user. launch starts StubServer and the launcher
 * activity, settle walks the chain of activities the app starts while keeping its own stack of
 * what is on screen, and tapText, the text readers and screenshot act on the top activity's
 * window. All state is static and shared by every call: the controllers of started activities, the
 * stack settle keeps, and the sign-in pages already answered. Main-looper work runs only when
 * idle, waitFor or frames drive it; background threads progress while waitFor sleeps.
 */
package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.sounds.MediaSessionBridge;
import com.obvizo.v2.data.Settings;

import stubserver.StubServer;
import stubserver.TwitterHandler;

/**
 * Drives the app under Robolectric the way a user would: starts the stand-in server, launches
 * the manifest's launcher intent, follows each activity the app starts, taps views by their text,
 * and reads or photographs what is on screen. Used by the tests and by StartApp.
 */
public final class AppDriver
{
	/** The controller of each activity the driver started, to pause and resume it as the host does. */
	private static final Map<Activity, ActivityController<? extends Activity>> sControllers = new WeakHashMap<>();
	/** The activities on screen, the top last, as settle left them. */
	private static final List<Activity> sStack = new ArrayList<>();
	/** The sign-in pages whose redirect was followed. */
	private static final Set<String> sFollowedPages = new HashSet<>();

	private AppDriver()
	{
	}

	// ////////////////////////////////////////
	// LAUNCH AND FOLLOW
	// ////////////////////////////////////////

	/**
	 * Starts the server and the launcher activity, then follows the started activities until
	 * one stays on screen. Returns that activity.
	 */
	public static Activity launch()
	{
		return launch(null);
	}

	/**
	 * The same, with the settings file's root type (gbsettings/root/type) set to the given
	 * browsing mode when it is not null: the settings DataManager loads are swapped for that
	 * variant before the splash screen reads them (its result waits on the paused main looper).
	 */
	public static Activity launch(String rootType)
	{
		// The server is up before the splash is created, since the splash starts its loads then.
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// The user allowed location when the app first asked
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The system's media session service, which the host lacks
		MediaSessionBridge.install();
		// The launcher intent comes from the manifest's MAIN/LAUNCHER entry, so changing the
		// launcher activity changes what is started.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (rootType == null)
		{
			return settle(start(launcher));
		}
		try
		{
			// The variant is the packaged settings.json with only gbsettings/root/type replaced;
			// the cast fails when the file's root or that path is not an object.
			ObjectNode variant = (ObjectNode) new ObjectMapper().readTree(app.getAssets().open("settings.json"));
			((ObjectNode) variant.path("gbsettings").path("root")).put("type", rootType);
			// Emptying the settings first lets the loop below tell when the splash's own load has
			// landed: getNode("root") becomes an object only then.
			Settings.loadSettings(MissingNode.getInstance());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
			// Stopping after create leaves the rest of the splash lifecycle for after the swap.
			ActivityController<? extends Activity> splash = Robolectric.buildActivity(cls, launcher).create();
			// Polls every 5 ms for up to 5 s; on timeout the variant is loaded anyway.
			long end = System.currentTimeMillis() + 5000;
			while (!Settings.getNode("root").isObject() && System.currentTimeMillis() < end)
			{
				Thread.sleep(5);
			}
			// Loaded after the app's own load, so the variant is what the splash reads once it
			// resumes.
			Settings.loadSettings(variant);
			splash.start().postCreate(null).resume().visible();
			idle();
			// This splash is not registered in sControllers, so settle neither pauses nor resumes
			// it.
			return settle(splash.get());
		} catch (IOException | ClassNotFoundException | InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds and shows the activity an intent names.
	 */
	public static Activity start(Intent intent)
	{
		try
		{
			ComponentName component = intent.getComponent();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			// setup runs create, start, postCreate, resume and visible in that order.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			// Registered so settle can pause it when another activity covers it and resume it when
			// it comes back.
			sControllers.put(controller.get(), controller);
			idle();
			return controller.get();
		} catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets background work finish, then follows the activities the current one started until
	 * none is started any more; returns the one left on screen (an activity that finishes at
	 * once, such as an interstitial with no ad, gives the screen back to the one below it, which
	 * is resumed, also in a later call). A sign-in page shown in a WebView is answered as the
	 * WebView would.
	 */
	public static Activity settle(Activity activity)
	{
		List<Activity> stack = sStack;
		// An activity not on the stack starts a new stack; one on it drops everything above it,
		// e.g. from [splash, home, detail], settle(home) leaves [splash, home].
		if (!stack.contains(activity))
		{
			stack.clear();
		}
		// After a clear, indexOf gives -1 and the sublist from 0 is already empty.
		stack.subList(stack.indexOf(activity) + 1, stack.size()).clear();
		if (stack.isEmpty())
		{
			stack.add(activity);
		}
		while (true)
		{
			// Waits up to 3 s for the top to finish, start something, or show an unanswered
			// sign-in page; if none happens, nothing is found started below and the top is
			// returned.
			final Activity watched = stack.get(stack.size() - 1);
			waitFor(() -> watched.isFinishing() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
					|| signInPage(watched) != null, 3000);
			// A finishing activity's sign-in page is not answered; after an answer the loop waits
			// again, since the redirect may start an activity.
			if (!watched.isFinishing() && followSignInPage(watched))
			{
				continue;
			}
			// The host hands the started intents back newest first: they are started in their order
			List<Intent> started = new ArrayList<>();
			// Gathering stops at the first intent without a component; that intent has already
			// left the queue and is dropped, and any behind it wait for the next round.
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && next.getComponent() != null; )
			{
				started.add(0, next);
			}
			if (started.isEmpty())
			{
				int shown = stack.size();
				// Finishing activities are removed top down, but index 0 stays even when
				// finishing, so the stack never empties.
				for (int i = stack.size() - 1; i > 0; i--)
				{
					if (stack.get(i).isFinishing())
					{
						stack.remove(i);
					}
				}
				// Returns when nothing was removed, or when the new top has no controller to
				// resume, such as the splash of launch(rootType).
				if (stack.size() == shown || !sControllers.containsKey(stack.get(stack.size() - 1)))
				{
					return stack.get(stack.size() - 1);
				}
				// The activity below comes back on screen, and may start another
				sControllers.get(stack.get(stack.size() - 1)).resume();
				continue;
			}
			// Example: the splash starts home; the splash is paused, home is started and pushed,
			// and the next round watches home until nothing more is started.
			for (Intent next : started)
			{
				Activity below = stack.get(stack.size() - 1);
				// The activity being covered is paused unless it is finishing or was not started
				// through start.
				if (!below.isFinishing() && sControllers.containsKey(below))
				{
					sControllers.get(below).pause();
				}
				stack.add(start(next));
			}
		}
	}

	/**
	 * A WebView of the activity asked to load the stand-in's Twitter sign-in page, not answered
	 * yet, or null.
	 */
	private static WebView signInPage(Activity activity)
	{
		// Only pages on TwitterHandler.TWITTER_HOST count, and a page at an address already
		// answered is not answered again.
		for (WebView webView : views(activity.getWindow().getDecorView(), WebView.class))
		{
			String url = shadowOf(webView).getLastLoadedUrl();
			if (url != null && TwitterHandler.TWITTER_HOST.equals(Uri.parse(url).getHost()) && !sFollowedPages.contains(url))
			{
				return webView;
			}
		}
		return null;
	}

	/**
	 * The host's part for a sign-in page (Robolectric renders no page): its redirect is followed
	 * and the target handed to the WebView's client, as the WebView does on a redirect. True when
	 * a page was answered.
	 */
	private static boolean followSignInPage(Activity activity)
	{
		WebView webView = signInPage(activity);
		if (webView == null)
		{
			return false;
		}
		String url = shadowOf(webView).getLastLoadedUrl();
		// Marked before the request, so a page whose request throws is still not tried again.
		sFollowedPages.add(url);
		try
		{
			HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are not followed so the first response's Location header can be read;
			// getHeaderField is what sends the request.
			page.setInstanceFollowRedirects(false);
			String target = page.getHeaderField("Location");
			page.disconnect();
			// The target is loaded only when the client does not take it, as a WebView does when
			// shouldOverrideUrlLoading returns false; a response without Location loads nothing
			// yet still counts as answered.
			if (target != null && !shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, target))
			{
				webView.loadUrl(target);
			}
		} catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		// Runs what the client posted before settle looks again.
		idle();
		return true;
	}

	/**
	 * Runs the main looper and waits (up to timeoutMs) for background work until the condition holds.
	 */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs)
	{
		// The condition is checked after each idle; between checks the test thread sleeps 20 ms so
		// other threads can post their results.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end)
		{
			idle();
			if (condition.getAsBoolean())
			{
				return true;
			}
			SystemClock.sleep(0);
			try
			{
				Thread.sleep(20);
			} catch (InterruptedException e)
			{
				// The interrupt flag is restored and false returned without a last check.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// A last idle and check after the deadline catch a result posted during the final sleep.
		idle();
		return condition.getAsBoolean();
	}

	public static void idle()
	{
		// Runs every task already due on the paused main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ////////////////////////////////////////
	// SCREEN
	// ////////////////////////////////////////

	/**
	 * The texts of every shown TextView of the activity's window, in layout order.
	 */
	public static List<String> visibleTexts(Activity activity)
	{
		List<String> texts = new ArrayList<>();
		// A null decor tells collectTexts to skip the on-top test.
		collectTexts(null, activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/**
	 * The same, only those on screen and not hidden behind another view: what a user reads.
	 */
	public static List<String> textsOnScreen(Activity activity)
	{
		List<String> texts = new ArrayList<>();
		collectTexts(activity.getWindow().getDecorView(), activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/** The texts under the view; with a decor, only those on top there. */
	private static void collectTexts(View decor, View view, List<String> texts)
	{
		// A view not shown hides its whole subtree, so its children are not visited.
		if (!view.isShown())
		{
			return;
		}
		if (view instanceof TextView && (decor == null || onTop(decor, view)))
		{
			CharSequence text = ((TextView) view).getText();
			// Texts are trimmed and blank ones skipped, so "  OK " is collected as "OK".
			if (text != null && text.toString().trim().length() > 0)
			{
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				collectTexts(decor, group.getChildAt(i), texts);
			}
		}
	}

	/**
	 * Taps the first shown view whose text is the given one and that lies on top at its place on
	 * screen (a menu over a list takes the tap), through its nearest clickable ancestor or, in a
	 * list, its row, as a finger would; a disabled view takes no tap. An entry off screen is brought
	 * on first: the pagers on top are paged, then the lists and scroll views on top scrolled, down
	 * then up (a horizontal strip right then left), until it shows. Returns false when none can be
	 * tapped.
	 */
	public static boolean tapText(Activity activity, String text)
	{
		View decor = activity.getWindow().getDecorView();
		// A match already on screen is tapped without moving anything.
		if (tapOnTop(activity, text))
		{
			return true;
		}
		for (ViewPager pager : views(decor, ViewPager.class))
		{
			// Each pager visits every page from 0 and goes back to the page it showed when no
			// match turns up; the lists scrolled below are not scrolled back.
			int shown = pager.getCurrentItem();
			// A pager covered by another view is not paged.
			for (int page = 0; pager.getAdapter() != null && onTop(decor, pager) && page < pager.getAdapter().getCount(); page++)
			{
				pager.setCurrentItem(page, false);
				frames(activity);
				if (tapOnTop(activity, text))
				{
					return true;
				}
			}
			pager.setCurrentItem(shown, false);
		}
		// The views are collected once, before any scrolling, and only the four scrolling kinds
		// are moved.
		for (View list : views(decor, View.class))
		{
			boolean scrolls = list instanceof RecyclerView || list instanceof AbsListView || list instanceof ScrollView || list instanceof HorizontalScrollView;
			for (int direction : new int[] { 1, -1 })
			{
				// At most 150 half-page steps each way; the loop also stops once the view cannot
				// scroll further that way or becomes covered.
				for (int step = 0; scrolls && onTop(decor, list) && (list.canScrollVertically(direction) || list.canScrollHorizontally(direction)) && step < 150; step++)
				{
					// A view that cannot scroll vertically this way is moved sideways by half its
					// width, e.g. 240 px for a strip 480 px wide.
					if (!list.canScrollVertically(direction))
					{
						list.scrollBy(direction * list.getWidth() / 2, 0);
					} else if (list instanceof AbsListView)
					{
						((AbsListView) list).scrollListBy(direction * list.getHeight() / 2);
					} else
					{
						// Other views scroll by half their height.
						list.scrollBy(0, direction * list.getHeight() / 2);
					}
					// The frames let moved rows be laid out and bound before the texts are
					// searched again.
					frames(activity);
					if (tapOnTop(activity, text))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Taps the first match on top.
	 */
	private static boolean tapOnTop(Activity activity, String text)
	{
		View decor = activity.getWindow().getDecorView();
		for (TextView match : views(decor, TextView.class))
		{
			// contentEquals compares the whole text, so "Add" does not match "Add to cart"; a
			// match whose tap target is disabled is passed over for a later one.
			if (match.isShown() && text.contentEquals(match.getText()) && (tapTarget(match) == null || tapTarget(match).isEnabled()))
			{
				// A finger taps the text, or its cell where the text is too small to be hit
				if (onTop(decor, match) || tapTarget(match) != null && onTop(decor, tapTarget(match)))
				{
					return tap(match);
				}
			}
		}
		return false;
	}

	/**
	 * The view a finger on it reaches: its nearest clickable ancestor, or its row in a list.
	 */
	private static View tapTarget(View view)
	{
		// Climbs until a view is clickable or sits directly in an AdapterView, which makes it a
		// row; past the root with neither it gives null, and the text cannot be tapped.
		while (view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView))
		{
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return view;
	}

	private static boolean tap(View match)
	{
		View view = tapTarget(match);
		if (view == null)
		{
			return false;
		}
		// A clickable view gets performClick; otherwise the view is a row, and the list's item
		// click runs with the row's position and id, as a touch on the row would.
		if (view.isClickable())
		{
			view.performClick();
		} else
		{
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		// Runs what the click posted so the caller sees its effect.
		idle();
		return true;
	}

	/**
	 * True when the view is on screen and, at its centre, what is drawn on top is the view, a view
	 * inside it, or a view that passes the tap to the same target.
	 */
	private static boolean onTop(View decor, View view)
	{
		Rect rect = new Rect();
		// A view off screen or clipped away entirely has no visible rect and is never on top.
		if (!view.getGlobalVisibleRect(rect))
		{
			return false;
		}
		View hit = topmost(decor, rect.centerX(), rect.centerY());
		// True when the hit is the view or lies inside it.
		for (View inside = hit; inside != null; inside = inside.getParent() instanceof View ? (View) inside.getParent() : null)
		{
			if (inside == view)
			{
				return true;
			}
		}
		// Otherwise the view still counts when the hit leads to the same tap target, e.g. a label
		// whose centre is covered by a sibling icon in the same clickable row.
		return hit != null && tapTarget(view) != null && tapTarget(hit) == tapTarget(view);
	}

	/**
	 * The deepest view drawn last at the point that shows something (a background, a text, an
	 * image) or takes a tap.
	 */
	private static View topmost(View view, int x, int y)
	{
		Rect rect = new Rect();
		// A view that is not VISIBLE, is clipped away, or misses the point is skipped with its
		// whole subtree.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(rect) || !rect.contains(x, y))
		{
			return null;
		}
		if (view instanceof ViewGroup)
		{
			// Children are tried last first, since later children draw over earlier ones.
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--)
			{
				View hit = topmost(((ViewGroup) view).getChildAt(i), x, y);
				if (hit != null)
				{
					return hit;
				}
			}
		}
		boolean shows = view.getBackground() != null || (view instanceof TextView && ((TextView) view).length() > 0)
				|| (view instanceof ImageView && ((ImageView) view).getDrawable() != null);
		// A view that shows nothing and takes no tap gives null, so the search falls through to
		// earlier siblings and to the parent's own check.
		return shows || view.isClickable() ? view : null;
	}

	/**
	 * Lets layout and animation frames run, drawing the window at each (a drawer moves while it is
	 * drawn), so that what moves has come to rest.
	 */
	public static void frames(Activity activity)
	{
		View decor = activity.getWindow().getDecorView();
		// At least 1 px each way, since a bitmap cannot be made with a zero size before layout.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
		// 20 rounds of 20 ms move the main looper clock 400 ms in all, drawing after each.
		for (int i = 0; i < 20; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			decor.draw(canvas);
		}
	}

	/**
	 * Returns the first shown TextView, depth first, whose whole text equals the given one, or
	 * null; unlike tapText it neither scrolls nor checks what covers the view.
	 */
	public static View findText(View view, String text)
	{
		if (!view.isShown())
		{
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
		{
			return view;
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View found = findText(group.getChildAt(i), text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Opens a section on its own screen, as a link to it does.
	 */
	public static FragmentActivity openSection(String sectionId)
	{
		// Started but not settled nor placed on settle's stack; activities it starts stay queued
		// until settle or nextStarted takes them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", sectionId);
		return (FragmentActivity) start(intent);
	}

	/**
	 * The newest intent an activity was started with (the host hands them back newest first).
	 */
	public static Intent nextStarted()
	{
		// Each call removes the intent it returns from the queue; null once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void clearStarted()
	{
		// Drains the queue so activities started earlier do not reach a later settle.
		while (nextStarted() != null)
		{
			// dropped
		}
	}

	/**
	 * Every view of the type in the tree, in layout order.
	 */
	public static <T extends View> List<T> views(View view, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		collectViews(view, type, found);
		return found;
	}

	private static <T extends View> void collectViews(View view, Class<T> type, List<T> found)
	{
		// A view is added before its descendants, so outer matches come first.
		if (type.isInstance(view))
		{
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collectViews(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/**
	 * The first view of the type in the tree, or null.
	 */
	public static <T extends View> T find(View view, Class<T> type)
	{
		List<T> found = views(view, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The webview of the page whose HTML holds the text, once loaded.
	 */
	public static WebView page(Activity activity, String text)
	{
		WebView[] found = new WebView[1];
		// Only the last loadDataWithBaseURL content of each WebView is searched, so a page loaded
		// by address never matches.
		waitFor(() -> {
			for (WebView webView : views(activity.getWindow().getDecorView(), WebView.class))
			{
				if (shadowOf(webView).getLastLoadDataWithBaseURL() != null && shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(text))
				{
					found[0] = webView;
					return true;
				}
			}
			return false;
		}, 5000);
		if (found[0] == null)
		{
			// After 5 s without a match the error names the missing text.
			throw new AssertionError("no page with " + text);
		}
		return found[0];
	}

	/**
	 * Draws the activity's window into target/screens/<name>.png and returns the file.
	 */
	public static File screenshot(Activity activity, String name) throws IOException
	{
		View decor = activity.getWindow().getDecorView();
		// Before layout the window has no size, so a 480 by 800 canvas is used instead.
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Painted white first so transparent parts of the window come out white.
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		File dir = new File("target/screens");
		dir.mkdirs();
		// A name used twice overwrites the earlier file.
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// The quality argument has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
