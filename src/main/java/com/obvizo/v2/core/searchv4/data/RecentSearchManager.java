/*
 * Each section's list is read fresh from preferences on every call and parsed from its JSON array.
 * No copy is kept in memory, so the singleton holds no state and getInstance only gives shared
 * access. putSearch reads the list through getListRecentSearchs, reorders and trims it, then
 * writes the whole array back under the same key. Keys are "recent_" plus the section id, all in
 * one file, so cleanCache empties every section at once.
 */
package com.obvizo.v2.core.searchv4.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent searches of each search section, newest first, kept on the device (one shared
 * preferences file, one JSON array of texts per section). A blank search is not stored, a search
 * made again moves to the top, and only the last MAX_RECENT_SEARCHES are kept.
 */
public class RecentSearchManager
{
	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final String PREFERENCES_NAME = "GB_RECENT_SEARCHS";
	/**
	 * Cap on the stored list. A new text added to a full list of 10 briefly makes 11, and the
	 * oldest one is then dropped.
	 */
	private static final int MAX_RECENT_SEARCHES = 10;

	private static RecentSearchManager sInstance;

	// ////////////////////////////////////////
	// INSTANCE
	// ////////////////////////////////////////

	private RecentSearchManager()
	{
	}

	public static synchronized RecentSearchManager getInstance()
	{
		if (sInstance == null)
			sInstance = new RecentSearchManager();
		return sInstance;
	}

	// ////////////////////////////////////////
	// RECENT SEARCHES
	// ////////////////////////////////////////

	/**
	 * Stores a search of the section at the top of its list. Null, empty and blank texts are
	 * ignored; the text is stored trimmed.
	 */
	public void putSearch(String sectionId, String searchText)
	{
		if (searchText == null || searchText.trim().isEmpty())
			return;

		String text = searchText.trim();
		List<String> searches = getListRecentSearchs(sectionId);
		// Removing an equal text before inserting it at index 0 keeps each text once. For example,
		// [b, a, c] with "a" put again becomes [a, b, c] rather than [a, b, a, c].
		searches.remove(text);
		searches.add(0, text);
		while (searches.size() > MAX_RECENT_SEARCHES)
			searches.remove(searches.size() - 1);

		JSONArray array = new JSONArray();
		for (String search : searches)
			array.put(search);
		// commit writes synchronously before returning. Its boolean result is not checked.
		getPreferences().edit().putString(key(sectionId), array.toString()).commit();
	}

	/**
	 * The recent searches of the section, newest first (a new list, empty when there are none).
	 */
	public List<String> getListRecentSearchs(String sectionId)
	{
		List<String> searches = new ArrayList<>();
		// null means nothing has been stored yet for this section, which gives an empty list.
		String stored = getPreferences().getString(key(sectionId), null);
		if (stored == null)
			return searches;

		try
		{
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++)
				searches.add(array.getString(i));
		} catch (JSONException e)
		{
			// A value that does not parse yields an empty list rather than the entries read before
			// the error. The next putSearch then overwrites the bad value.
			searches.clear();
		}
		return searches;
	}

	/**
	 * Forgets the recent searches of every section.
	 */
	public void cleanCache()
	{
		// clear removes every key in the file, which covers the lists of all sections.
		getPreferences().edit().clear().commit();
	}

	// ////////////////////////////////////////
	// PRIVATE
	// ////////////////////////////////////////

	private static SharedPreferences getPreferences()
	{
		// The sandbox prefix in the file name gives each prefix its own set of recent searches.
		return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static String key(String sectionId)
	{
		return "recent_" + sectionId;
	}
}
