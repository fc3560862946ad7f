/*
 * Static helpers used across the app, with no state of their own. Most of them fall back to
 * GBApplication's application context when none is passed. Most return a neutral value (false,
 * null or empty) on null or blank input. Date helpers use the app locale and the CommonConstants
 * formatters whose patterns come from Settings. Distance formatting reads the user's unit choice
 * from the app's shared preferences. The login gate sends a user without a valid GBAppApiUser to
 * GBLoginActivity and closes the calling screen.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole app: string checks, API levels, intents, CSS for the detail
 * pages, event dates, distances and the login gate of user-only screens.
 */
public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final String EMAIL_REGEX = "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$";
	/**
	 * Only digits, separators, brackets, plus, star and hash are allowed, at least one of them:
	 * "+33 (0)1-23" matches, while "12a" and "" do not.
	 */
	private static final String PHONE_REGEX = "^[0-9,. \\-()+*#]+$";

	/**
	 * Compared with the end of the lower-cased path in isDocFile.
	 */
	private static final String[] DOC_EXTENSIONS = {".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pps", ".rtf"};

	/** Broadcast the music notification listens to (MusicNotificationManager ACTION_STOP). */
	private static final String MUSIC_ACTION_STOP = "com.obvizo.cantoslldm2020.stop";
	/**
	 * Named by a string, so the service is stopped through a ComponentName built from it.
	 */
	private static final String MUSIC_SERVICE_CLASS = "com.obvizo.v2.core.common.music.MusicService";

	/** Countries where distances are shown in miles when the user made no choice. */
	private static final String[] MILES_COUNTRIES = {"US", "GB", "LR", "MM"};

	/**
	 * One international mile in metres, used to divide in getDistanceString.
	 */
	private static final float METERS_IN_A_MILE = 1609.344f;

	/**
	 * Request code passed to GBLoginActivity.startActivity by the login gate.
	 */
	private static final int LOGIN_REQUEST_CODE = 0;

	// ////////////////////////////////////////
	// STRINGS
	// ////////////////////////////////////////

	/**
	 * A string is valid when it holds something other than blanks.
	 */
	public static boolean isStringValid(String value) {
		// " " is not valid and " a " is.
		return value != null && value.trim().length() > 0;
	}

	public static boolean isStringNonNull(String value) {
		return value != null;
	}

	public static boolean areStringValid(String... values) {
		// A null array is refused, but an empty one passes, since no entry fails.
		if (values == null)
			return false;
		for (String value : values) {
			if (!isStringValid(value))
				return false;
		}
		return true;
	}

	public static boolean containsWhiteSpace(String value) {
		if (value == null)
			return false;
		for (int i = 0; i < value.length(); i++) {
			// Character.isWhitespace also counts tabs and line breaks, but not the no-break space.
			if (Character.isWhitespace(value.charAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * Case-insensitive match of the whole value (the callers' e-mail patterns are upper-case only).
	 */
	public static boolean isRegexValid(String value, String regex) {
		if (value == null || regex == null)
			return false;
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value).matches();
	}

	public static boolean isEmail(String value) {
		// Trimmed first, so blanks typed around the address do not fail the match.
		return isRegexValid(value == null ? null : value.trim(), EMAIL_REGEX);
	}

	public static boolean isPhone(String value) {
		return isRegexValid(value == null ? null : value.trim(), PHONE_REGEX);
	}

	/**
	 * The value when it is valid, else the default (section properties come as optional strings).
	 */
	public static String getValidSectionProperty(String value, String defaultValue) {
		// For example, (" ", "list") gives "list".
		return isStringValid(value) ? value : defaultValue;
	}

	public static String getTextFromStream(InputStream stream) throws IOException {
		if (stream == null)
			return null;
		StringBuilder builder = new StringBuilder();
		// The whole stream is decoded as UTF-8 in chunks of 4096 characters; a null stream gives
		// null.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
		try {
			char[] buffer = new char[4096];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				builder.append(buffer, 0, read);
			}
		} finally {
			// Closing the reader also closes the given stream, even when a read throws.
			reader.close();
		}
		return builder.toString();
	}

	// ////////////////////////////////////////
	// URLS AND DOCUMENTS
	// ////////////////////////////////////////

	public static String getHostnameFromUrl(String url) {
		if (!isStringValid(url))
			return null;
		return Uri.parse(url.trim()).getHost();
	}

	/**
	 * An office document or a PDF, known by the extension of its path.
	 */
	public static boolean isDocFile(String url) {
		if (!isStringValid(url))
			return false;
		// The path leaves out the query, so for "x/f.PDF?dl=1" the path "/f.PDF", once
		// lower-cased, ends with ".pdf".
		String path = Uri.parse(url).getPath();
		if (path == null)
			return false;
		path = path.toLowerCase(Locale.US);
		for (String extension : DOC_EXTENSIONS) {
			if (path.endsWith(extension))
				return true;
		}
		return false;
	}

	/**
	 * A document already shown through the Google Docs viewer.
	 */
	public static boolean isDocEmbedded(String url) {
		// Both markers may appear anywhere in the url, in either order.
		return isStringValid(url) && url.contains("docs.google.com/gview") && url.contains("embedded=true");
	}

	// ////////////////////////////////////////
	// API LEVELS
	// ////////////////////////////////////////

	public static boolean hasJellyBean_API17() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean hasKitkat_API19() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean hasLollipop_API21() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean hasNougat_API24() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	public static boolean hasOreo_API26() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	// ////////////////////////////////////////
	// INTENTS AND SYSTEM
	// ////////////////////////////////////////

	public static boolean canResolveIntent(Context context, Intent intent) {
		if (context == null || intent == null)
			return false;
		// Flag 0 counts any activity whose filter matches the intent.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean canResolveIntent(Intent intent) {
		// Uses the application context; a null context gives false.
		return canResolveIntent(GBApplication.getAppContext(), intent);
	}

	/**
	 * An empty JPEG file in the app's pictures directory, for the camera to write into.
	 */
	public static File createImageFile() throws IOException {
		// The time stamp is to the second, and createTempFile adds its own unique part, so two
		// calls in the same second still give two files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File storageDir = GBApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir gives null when external storage is not available; the internal
		// cache directory is used then.
		if (storageDir == null)
			storageDir = GBApplication.getAppContext().getCacheDir();
		// The mkdirs result is not checked; if the directory is still missing, createTempFile
		// throws IOException.
		if (!storageDir.exists())
			storageDir.mkdirs();
		return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
	}

	public static String getUserAgent(Context context) {
		// "1.0" is kept when the package has no version name or its info cannot be read.
		String version = "1.0";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null)
				version = info.versionName;
		} catch (Exception e) {
			GBLog.w(TAG, "No package info for the user agent");
		}
		// For example, app name "App", version "2.3" and Android 9 give "App/2.3 (Linux;Android
		// 9)".
		return context.getString(R.string.app_name) + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
	}

	/**
	 * Stops the podcast/radio player, so that a video can play alone.
	 */
	public static void stopMusicService() {
		Context context = GBApplication.getAppContext();
		if (context == null)
			return;
		// setPackage limits the broadcast to receivers of this app.
		context.sendBroadcast(new Intent(MUSIC_ACTION_STOP).setPackage(context.getPackageName()));
		// Any error while stopping the service is only logged, after the broadcast has already
		// gone out.
		try {
			context.stopService(new Intent().setComponent(new ComponentName(context, MUSIC_SERVICE_CLASS)));
		} catch (Exception e) {
			GBLog.w(TAG, "Music service not stopped: " + e.getMessage());
		}
	}

	/**
	 * Shows a dialog with a positive and, when given, a negative button.
	 */
	public static void showAlert(Activity activity, String title, String message, Drawable icon,
								 DialogInterface.OnClickListener positiveListener, String positiveText,
								 DialogInterface.OnClickListener negativeListener, String negativeText) {
		// No dialog is built for a missing or closing activity.
		if (activity == null || activity.isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		if (icon != null)
			builder.setIcon(icon);
		// "OK" is the label when no text is given, and the button is always present.
		builder.setPositiveButton(isStringValid(positiveText) ? positiveText : "OK", positiveListener);
		// The negative button appears when either its text or its listener is given, labelled
		// "Cancel" without a text.
		if (isStringValid(negativeText) || negativeListener != null)
			builder.setNegativeButton(isStringValid(negativeText) ? negativeText : "Cancel", negativeListener);
		builder.show();
	}

	// ////////////////////////////////////////
	// LOGGED-IN SCREENS
	// ////////////////////////////////////////

	/**
	 * A screen for logged-in users only: without a valid user, the login screen opens (it starts
	 * this screen again after a successful login) and this one closes.
	 */
	public static void startingLoggedinUsersActivity(Activity activity, String sectionId) {
		// With a valid user nothing happens and the calling screen goes on.
		if (activity == null || GBAppApiUser.instance().isValid())
			return;
		GBLog.i(TAG, "Login needed for the section " + sectionId);
		GBLoginActivity.startActivity(activity, LOGIN_REQUEST_CODE, true);
		// The protected screen closes right away, so it does not stay in the back stack behind the
		// login screen.
		activity.finish();
	}

	public static void startActivityOnlyIfLoggedIn(Activity activity, String sectionId) {
		// The same gate under another name.
		startingLoggedinUsersActivity(activity, sectionId);
	}

	// ////////////////////////////////////////
	// HTML AND CSS
	// ////////////////////////////////////////

	public static String fontCss(String fontName, float size, int color) {
		StringBuilder css = new StringBuilder();
		// The font family is added only when a name is given, the size only when positive, and the
		// colour always. For example, ("Roboto", 16, 0xFF000000) gives "font-family:
		// 'Roboto';font-size: 16.0px;color: rgba(0,0,0,1.00);".
		if (isStringValid(fontName))
			css.append("font-family: '").append(fontName).append("';");
		if (size > 0)
			css.append("font-size: ").append(size).append("px;");
		css.append("color: ").append(colorCss(color)).append(";");
		return css.toString();
	}

	public static String fontCss(String fontName, float size, int color, String align) {
		String css = fontCss(fontName, size, color);
		// Lower-cased, so "CENTER" gives "text-align: center;".
		if (isStringValid(align))
			css += "text-align: " + align.toLowerCase(Locale.US) + ";";
		return css;
	}

	/**
	 * The @font-face rule that lets a page use a downloaded font; empty without a font or url.
	 */
	public static String fontFaceCss(String fontName, String fontUrl) {
		if (!isStringValid(fontName) || !isStringValid(fontUrl))
			return "";
		return "@font-face { font-family: '" + fontName + "'; src: url('" + fontUrl + "'); }";
	}

	/** rgba() for CSS, since Android colours are ARGB. */
	private static String colorCss(int color) {
		// For example, 0x80FF0000 gives rgba(255,0,0,0.50), since alpha 128/255 is about 0.502;
		// Locale.US keeps the decimal point a dot.
		return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)", (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, ((color >>> 24) & 0xFF) / 255f);
	}

	public static String getLTRBlockquoteFormat() {
		return "blockquote { margin: 10px 0px; padding: 0px 0px 0px 10px; border-left: 3px solid #cccccc; direction: ltr; }";
	}

	public static String getRTLBlockquoteFormat() {
		return "blockquote { margin: 10px 0px; padding: 0px 10px 0px 0px; border-right: 3px solid #cccccc; direction: rtl; }";
	}

	/**
	 * Wraps each iframe in a responsive container, so embedded players keep a 16:9 shape.
	 */
	public static String encapsulateIframes(String html) {
		if (html == null)
			return null;
		// DOTALL lets an iframe span several lines, and the lazy .*? stops at the first closing
		// tag, so each iframe is wrapped on its own. An iframe with no closing tag is left as it
		// is.
		Matcher matcher = Pattern.compile("(<iframe[^>]*>.*?</iframe>)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement keeps "$" and "\" in the page's markup from being read as group
			// references.
			matcher.appendReplacement(result, Matcher.quoteReplacement("<div class=\"gb_iframe_container\">" + matcher.group(1) + "</div>"));
		}
		// Copies the text after the last match; with no match the html comes back unchanged.
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Once a detail page is loaded, fits its iframes to the page width (16:9).
	 */
	public static void handleDetailIframes(WebView webView, String sectionId) {
		if (webView == null)
			return;
		// Runs in the loaded page through a javascript: url, so the iframes must already exist.
		// The width comes from the iframe's parent, or else from the body, and the height keeps
		// 16:9: a width of 320 gives 180.
		webView.loadUrl("javascript:(function(){var f=document.getElementsByTagName('iframe');"
				+ "for(var i=0;i<f.length;i++){var w=f[i].parentNode.offsetWidth||document.body.offsetWidth;"
				+ "f[i].style.width=w+'px';f[i].style.height=Math.round(w*9/16)+'px';}})()");
	}

	public static SettingsConstants.ContentTemplateType getArticleContentTypeByDefault(String sectionId) {
		// CLASSIC for every section.
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}

	// ////////////////////////////////////////
	// DATES
	// ////////////////////////////////////////

	/**
	 * The date formatters of CommonConstants read their patterns from the settings when the class
	 * loads; after the settings are (re)loaded the patterns are read again.
	 */
	public static void reinitFormatters() {
		// The formatters' patterns are overwritten in place. The hour pattern is used as it is,
		// while in each text pattern every "c", quoted text included, becomes "E", the day-name
		// letter of SimpleDateFormat.
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.mPattern = Settings.getGbsettingsDatelocalisationFormathour();
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1.mPattern = Settings.getGbsettingsDatelocalisationFormattxt1().replace("c", "E");
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.mPattern = Settings.getGbsettingsDatelocalisationFormattxt2().replace("c", "E");
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.mPattern = Settings.getGbsettingsDatelocalisationFormattxt3().replace("c", "E");
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4.mPattern = Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E");
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT5.mPattern = Settings.getGbsettingsDatelocalisationFormattxt5().replace("c", "E");
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT6.mPattern = Settings.getGbsettingsDatelocalisationFormattxt6().replace("c", "E");
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7.mPattern = Settings.getGbsettingsDatelocalisationFormattxt7().replace("c", "E");
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8.mPattern = Settings.getGbsettingsDatelocalisationFormattxt8().replace("c", "E");
		CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT9.mPattern = Settings.getGbsettingsDatelocalisationFormattxt9().replace("c", "E");
	}

	/**
	 * Texts of an event's date bullet: [0] the big line (day of month, or start hour with the HOUR
	 * display), [1] the small line (short month), [2] the "today" mark (empty when not today).
	 */
	public static String[] getDateIndicatorsValues(GBEvent event, SettingsConstants.BulletDisplayType bulletDisplay) {
		// Three empty strings are returned when there is no event or start date, so callers always
		// get three entries.
		String[] values = {"", "", ""};
		Date start = event == null ? null : event.getDateObject(event.getDate());
		if (start == null)
			return values;
		Locale locale = CommonConstants.getAppLocale();
		// HOUR shows the start hour only for timed events; all-day events fall back to day and
		// month. For example, an event at 09:30 on 14 March gives "09:30" with HOUR, and otherwise
		// "14" with the short month name.
		if (bulletDisplay == SettingsConstants.BulletDisplayType.HOUR && !event.isAllDay()) {
			values[0] = new SimpleDateFormat("HH:mm", locale).format(start);
		} else {
			values[0] = new SimpleDateFormat("dd", locale).format(start);
			// Upper-cased with the app locale, so the month name follows the app's language.
			values[1] = new SimpleDateFormat("MMM", locale).format(start).toUpperCase(locale);
		}
		// Compared with the current date, using the default time zone of Calendar.
		if (isSameDay(start, new Date()))
			values[2] = "\u2022";
		return values;
	}

	public static void setDateIndicatorsText(String[] values, ViewGroup dateContainer, int color) {
		if (values == null || dateContainer == null)
			return;
		// Same order as the indexes of getDateIndicatorsValues.
		int[] ids = {R.id.event_date_day, R.id.event_date_month, R.id.event_date_today_bullet};
		for (int i = 0; i < ids.length; i++) {
			View view = dateContainer.findViewById(ids[i]);
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				// Entries missing from a shorter array are treated as empty.
				String value = i < values.length ? values[i] : "";
				text.setText(value);
				text.setTextColor(color);
				// An empty value hides its view, so there is no month line with the HOUR display
				// and no bullet on other days.
				text.setVisibility(isStringValid(value) ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * "10:00 - 12:00" for a timed event (the start only without end), empty for an all-day one.
	 */
	public static String getEventFormattedHour(GBEvent event, SettingsConstants.BulletDisplayType bulletDisplay) {
		if (event == null || event.isAllDay())
			return "";
		Date start = event.getDateObject(event.getDate());
		if (start == null)
			return "";
		SimpleDateFormat hour = new SimpleDateFormat("HH:mm", CommonConstants.getAppLocale());
		Date end = event.getDateObject(event.getEndDate());
		// A missing end, or an end equal to the start, gives the start alone; 10:00 to 12:00 gives
		// "10:00 - 12:00".
		return end == null || end.equals(start) ? hour.format(start) : hour.format(start) + " - " + hour.format(end);
	}

	private static boolean isSameDay(Date first, Date second) {
		Calendar a = Calendar.getInstance();
		a.setTime(first);
		Calendar b = Calendar.getInstance();
		b.setTime(second);
		// Year and day of year must both match, so the same date in another year is not "today".
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	// ////////////////////////////////////////
	// DISTANCES AND LISTS
	// ////////////////////////////////////////

	public static boolean useMilesByDefault() {
		// Uses the country of the default locale.
		String country = Locale.getDefault().getCountry();
		for (String milesCountry : MILES_COUNTRIES) {
			if (milesCountry.equalsIgnoreCase(country))
				return true;
		}
		return false;
	}

	/**
	 * A distance in metres, in the unit the user chose in the app settings ("850 m", "1.2 km", "0.7 mi").
	 */
	public static String getDistanceString(int meters) {
		// The file name carries the sandbox prefix; while the key has never been written, the
		// country default decides.
		SharedPreferences preferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		if (preferences.getBoolean("favorite_distance_unit_is_miles", useMilesByDefault()))
			return String.format(Locale.US, "%.1f mi", meters / METERS_IN_A_MILE);
		// 850 gives "850 m", and 1240 gives "1.2 km".
		if (meters < 1000)
			return meters + " m";
		return String.format(Locale.US, "%.1f km", meters / 1000f);
	}

	/**
	 * The row of the item at this position in a grid of nbColumns columns.
	 */
	public static int calculateRawPositionOfItem(int position, int nbColumns) {
		// Position 7 with 3 columns is in row 2; zero or negative columns give the position
		// itself, as for a single column.
		return nbColumns <= 0 ? position : position / nbColumns;
	}
}
