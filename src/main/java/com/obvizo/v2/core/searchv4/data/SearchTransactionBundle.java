/*
 * A static map, keyed by keywords, carries the items across the activity start.
 * SearchResultListFragment.onItemClick stores its items under its keywords, then starts the detail
 * screen with the same keywords in the intent. Entries are never removed, so a later search with
 * the same keywords reuses the bundle and replaces its items.
 */
package com.obvizo.v2.core.searchv4.data;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the results of a search over to SearchDetailActivity, which receives only the keywords
 * in its intent. One bundle per keywords, kept for the life of the process; a result page stores
 * the items it shows before it opens the detail screen.
 */
public class SearchTransactionBundle
{
	private static final Map<String, SearchTransactionBundle> sBundles = new HashMap<>();

	private List<GBItem> mItems;

	private SearchTransactionBundle()
	{
	}

	/**
	 * The bundle of these keywords, created empty (no items) the first time.
	 */
	public static synchronized SearchTransactionBundle instance(String keywords)
	{
		// Null keywords share the bundle stored under the empty key.
		String key = (keywords == null) ? "" : keywords;
		SearchTransactionBundle bundle = sBundles.get(key);
		if (bundle == null)
		{
			bundle = new SearchTransactionBundle();
			sBundles.put(key, bundle);
		}
		return bundle;
	}

	/**
	 * The items stored for these keywords, null when none were stored.
	 */
	public List<GBItem> getItems()
	{
		return mItems;
	}

	public void setItems(List<GBItem> items)
	{
		// A new list is stored, so items the result page appends later (more pages loading) do not
		// change what was handed over.
		mItems = (items == null) ? null : new ArrayList<>(items);
	}
}
