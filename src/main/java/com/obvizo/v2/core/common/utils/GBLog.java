/*
 * Every method passes the tag and message straight to android.util.Log at its own level.
 * String.valueOf turns a null message into the text "null". important logs at ASSERT priority.
 * bigString splits a text into pieces of at most MAX_LINE_LENGTH characters and logs each piece at
 * debug level.
 */
package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * The app's logger: a thin layer over android.util.Log, so every class logs with its tag the same way.
 */
public class GBLog {

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	/** Longest text Logcat shows in one line; bigString cuts longer texts into pieces of this size. */
	private static final int MAX_LINE_LENGTH = 4000;

	// ////////////////////////////////////////
	// LOGS
	// ////////////////////////////////////////

	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void i(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void v(String tag, String message) {
		Log.v(tag, String.valueOf(message));
	}

	public static void w(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void e(String tag, String message, Throwable throwable) {
		Log.e(tag, String.valueOf(message), throwable);
	}

	/**
	 * A message that must always be seen, whatever the log level.
	 */
	public static void important(String tag, String message) {
		Log.println(Log.ASSERT, tag, String.valueOf(message));
	}

	/**
	 * Logs a long text (an HTML page, a JSON answer) in pieces, since Logcat cuts long lines.
	 */
	public static void bigString(String tag, StringBuilder text) {
		if (text == null) {
			// A null text gives a single "null" line.
			d(tag, null);
			return;
		}
		// For example, 9000 characters are logged as 0–4000, 4000–8000 and 8000–9000, and an empty
		// text logs nothing.
		for (int start = 0; start < text.length(); start += MAX_LINE_LENGTH) {
			d(tag, text.substring(start, Math.min(text.length(), start + MAX_LINE_LENGTH)));
		}
	}
}
