/*
 * Publishes up to four dynamic launcher shortcuts, one per section of the settings in their order,
 * skipping sections without a title. Each shortcut restarts the app in a fresh task through
 * SplashscreenActivity with the section id. The shortcut id "section_" + sectionId stays the same
 * across calls. setDynamicShortcuts replaces the whole previous set, so a section gone from the
 * settings loses its shortcut at the next call.
 */
package com.obvizo.v2.core.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The launcher shortcuts of the app (Android 7.1+): the first sections of the settings, each
 * starting the app on that section (extra "sectionId" of SplashscreenActivity).
 */
public class ShortcutHelper {

	private static final String TAG = ShortcutHelper.class.getSimpleName();

	private static final int MAX_SHORTCUTS = 4;

	public static void addShortcuts(Context context) {
		// ShortcutManager exists from API 25 (N_MR1); on older devices this does nothing.
		if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
			return;
		setShortcuts(context);
	}

	@TargetApi(Build.VERSION_CODES.N_MR1)
	private static void setShortcuts(Context context) {
		ShortcutManager manager = context.getSystemService(ShortcutManager.class);
		if (manager == null)
			return;
		// The system's limit can only lower the cap: with a limit of 5 the cap is 4, and with a
		// limit of 3 it is 3.
		int max = Math.min(MAX_SHORTCUTS, manager.getMaxShortcutCountPerActivity());
		List<ShortcutInfo> shortcuts = new ArrayList<>();
		JsonNode sections = Settings.getGbsettingsSections();
		// The loop stops when the cap is reached or the sections run out; sections skipped for a
		// blank title do not count toward the cap.
		for (Iterator<String> ids = sections.fieldNames(); ids.hasNext() && shortcuts.size() < max; ) {
			String sectionId = ids.next();
			String title = Settings.getGbsettingsSectionsTitle(sectionId);
			if (!Utils.isStringValid(title))
				continue;
			// CLEAR_TASK with NEW_TASK drops the activities already open, so the splash screen
			// starts the app from the beginning on that section.
			Intent intent = new Intent(context, SplashscreenActivity.class)
					.setAction(Intent.ACTION_VIEW)
					.putExtra("sectionId", sectionId)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcuts.add(new ShortcutInfo.Builder(context, "section_" + sectionId)
					.setShortLabel(title)
					.setIcon(Icon.createWithResource(context, R.drawable.icon))
					.setIntent(intent)
					.build());
		}
		try {
			manager.setDynamicShortcuts(shortcuts);
		} catch (RuntimeException e) {
			GBLog.w(TAG, "Shortcuts not set: " + e.getMessage());
		}
	}
}
