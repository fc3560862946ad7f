/*
 * Central data access for the app. It covers the settings read from the assets, pages and single
 * items fetched from the server, in-memory caches of pages and items for the detail screens,
 * bookmarks stored in shared preferences, and images, fonts and HTML kept in memory and in the
 * cache directory. Asynchronous calls run their network work through GBNetworkManager.runAsync,
 * parse the JSON, fill the caches and then post the result with runOnMainThread. Synchronous
 * getters (settings images, fonts, HTML) go through blocking(), which moves the download off the
 * main thread but makes the caller wait. Relative URLs everywhere are resolved through
 * getItemsAbsoluteUrl against the settings' base URL, so Settings must be loaded by init before
 * any URL is built.
 */
package com.obvizo.v2.core.data.content;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The app's data: settings (assets/settings.json), items of the sections (from the server at the
 * base URL), the items cache used by the detail screens, bookmarks (kept on the device), images,
 * fonts and HTML.
 *
 * Server calls (paths under Settings.getBaseUrl()):
 * - items?section=&lt;sid&gt;&amp;sub=&lt;index&gt;[&amp;sorting=&lt;name&gt;] and the nextPage URLs it gives:
 *   {"items": [item...], "nextPage": url|null}
 * - items/&lt;itemId&gt;?section=&lt;sid&gt;: {"item": item}; getItemByUrl URLs answer the same shape
 * - apiv3/users/search/&lt;sid&gt; (+ the search parameters), apiv3/users/&lt;userId&gt;: as above (UsersHandler)
 * - any image URL: PNG/JPEG bytes; fonts: TTF/OTF bytes; HTML pages: text
 * Answers reach the listeners on the main thread.
 */
public class DataManager implements IDataManager {

	private static final String TAG = DataManager.class.getSimpleName();

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final String SETTINGS_ASSET = "settings.json";
	/**
	 * Both preference file names get the GBApplication sandbox prefix in preferences().
	 */
	private static final String DATA_PREFERENCES = "GB_data_preferences";
	private static final String PREF_SETTINGS_TIMESTAMP = "settings_timestamp";
	private static final String FAVORITES_PREFERENCES = "GB_favorites_preferences";
	private static final String PREF_FAVORITES = "favorites";

	/**
	 * Subdirectories of the app cache directory. clearPluginCache empties both, and fetchFile
	 * creates them when they are missing.
	 */
	private static final String IMAGES_DIRECTORY = "gb_images";
	private static final String FONTS_DIRECTORY = "gb_fonts";
	private static final String ASSET_FONTS_DIRECTORY = "fonts/";

	/**
	 * A blocking call from the main thread gives up after this many seconds and returns null.
	 */
	private static final int BLOCKING_TIMEOUT_SECONDS = 20;
	/**
	 * This is a byte budget, not an entry count, because sizeOf below measures each bitmap in
	 * bytes.
	 */
	private static final int IMAGES_CACHE_BYTES = 8 * 1024 * 1024;

	// ////////////////////////////////////////
	// LISTENERS
	// ////////////////////////////////////////

	public interface OnLoadItemImageBitmapListener {
		void onImageLoaded(String imageUrl, Bitmap bitmap);

		void onImageLoadFailed(String imageUrl);
	}

	// ////////////////////////////////////////
	// SINGLETON
	// ////////////////////////////////////////

	private static DataManager sInstance;

	/**
	 * Lazy singleton. Because the method is synchronized, two threads calling it first at once
	 * cannot build two instances with separate caches.
	 */
	public static synchronized DataManager instance() {
		if (sInstance == null)
			sInstance = new DataManager();
		return sInstance;
	}

	// ////////////////////////////////////////
	// FIELDS
	// ////////////////////////////////////////

	/** Items by id, then by section type + id (see getTypeStringOfItemFromCache). */
	private final Map<String, GBItem> mItemsById = Collections.synchronizedMap(new LinkedHashMap<String, GBItem>());
	/**
	 * Example: an item with id "42" whose section has type string "user" is stored under "user42".
	 * An item with no known section type is stored under "42".
	 */
	private final Map<String, GBItem> mItemsByKey = Collections.synchronizedMap(new LinkedHashMap<String, GBItem>());
	/** First pages of lists by URL, for the calls that allow the cache. */
	private final Map<String, ItemsContainer> mPagesCache = Collections.synchronizedMap(new HashMap<String, ItemsContainer>());
	/** Bookmarks: key (type:id) -> {sectionId, item}, in the order they were added. */
	private LinkedHashMap<String, FavoriteEntry> mFavorites;

	/**
	 * Evicts the least recently used bitmaps once their total byte count passes the budget.
	 * Bitmaps still shown by views are not recycled by this cache.
	 */
	private final LruCache<String, Bitmap> mImagesCache = new LruCache<String, Bitmap>(IMAGES_CACHE_BYTES) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Keyed by the trimmed font setting. Only fonts that were found are stored, so a failed lookup
	 * is retried on every call.
	 */
	private final Map<String, Typeface> mTypefaces = Collections.synchronizedMap(new HashMap<String, Typeface>());
	/**
	 * Raw resource texts keyed by the resource id as a string.
	 */
	private final Map<String, String> mRawStrings = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Pages keyed by absolute URL. Failed downloads are not stored.
	 */
	private final Map<String, String> mHtmlCache = Collections.synchronizedMap(new HashMap<String, String>());

	/** Blocking downloads asked from the main thread run here, so the UI thread never opens a socket. */
	private final ExecutorService mBlockingExecutor = Executors.newCachedThreadPool();

	/**
	 * A bookmark: the item together with the section it was bookmarked from. Both are written to
	 * preferences by saveFavorites.
	 */
	private static class FavoriteEntry {
		final GBItem item;
		final String sectionId;

		FavoriteEntry(GBItem item, String sectionId) {
			this.item = item;
			this.sectionId = sectionId;
		}
	}

	private DataManager() {
	}

	private static Context context() {
		return GBApplication.getAppContext();
	}

	private static GBNetworkManager network() {
		return GBNetworkManager.instance();
	}

	// ////////////////////////////////////////
	// INIT
	// ////////////////////////////////////////

	/**
	 * Loads the settings of the app from assets/settings.json, then reports on the main thread.
	 */
	public void init(final InitListener listener) {
		// Reading and parsing the settings happen off the main thread, and only the listener calls
		// are posted back.
		network().runAsync(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					// Progress is posted at fixed steps: 10 before reading, 60 once the JSON is
					// parsed, 100 once the settings are stored.
					progress(listener, 10);
					InputStream in = GBApplication.getAppAssetManager().open(SETTINGS_ASSET);
					JsonNode root;
					try {
						root = new ObjectMapper().readTree(in);
					} finally {
						in.close();
					}
					progress(listener, 60);
					// An empty or non-object JSON is treated like a read failure, so onInitDone
					// gets false and the timestamp is not updated.
					if (root == null || !root.isObject())
						throw new IOException("settings.json holds no object");
					Settings.loadSettings(root);
					// The timestamp is written only after Settings.loadSettings succeeds.
					preferences(DATA_PREFERENCES).edit().putLong(PREF_SETTINGS_TIMESTAMP, System.currentTimeMillis()).apply();
					progress(listener, 100);
					success = true;
				} catch (Exception e) {
					GBLog.e(TAG, "Settings not loaded", e);
				}
				// Copied into a final local so the posted Runnable can read it. The listener
				// always gets onInitDone, with false on any failure.
				final boolean result = success;
				network().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null)
							listener.onInitDone(result);
					}
				});
			}
		});
	}

	/**
	 * Posts one progress step to the main thread. A null listener makes this a no-op, as it does
	 * for onInitDone.
	 */
	private void progress(final InitListener listener, final int percentage) {
		if (listener == null)
			return;
		network().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				listener.onInitProgress(percentage);
			}
		});
	}

	/**
	 * The time of the last settings load; 0 makes the next start read them as new.
	 */
	public void setSettingsTimestamp(long timestamp) {
		preferences(DATA_PREFERENCES).edit().putLong(PREF_SETTINGS_TIMESTAMP, timestamp).apply();
	}

	public long getSettingsTimestamp() {
		return preferences(DATA_PREFERENCES).getLong(PREF_SETTINGS_TIMESTAMP, 0);
	}

	// ////////////////////////////////////////
	// URLS
	// ////////////////////////////////////////

	/** The server base, always ending with "/". */
	private static String baseUrl() {
		// Example: a base without a trailing slash gets one added. A null base gives "/", so every
		// URL built from it becomes a root-relative path.
		String base = Settings.getBaseUrl();
		if (base == null)
			base = "";
		return base.endsWith("/") ? base : base + "/";
	}

	/**
	 * An absolute URL for a URL of the settings or of an item: relative ones are taken from the base URL.
	 */
	public String getItemsAbsoluteUrl(String url) {
		// Empty or null input gives "". Callers such as the image loaders test for length 0 to
		// skip the download.
		if (!Utils.isStringValid(url))
			return "";
		String value = url.trim();
		// Anything that starts with a URI scheme (letters, then ":") is returned as it is. This
		// covers http:, https:, file: and other schemes.
		if (value.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*"))
			return value;
		// A protocol-relative value takes the scheme of the base URL. It gets "http:" only when
		// the base starts with http: in any case, and "https:" in every other case, including an
		// empty base.
		if (value.startsWith("//"))
			return (baseUrl().regionMatches(true, 0, "http:", 0, 5) ? "http:" : "https:") + value;
		// Leading slashes are stripped so the value joins the base's trailing "/" without a double
		// slash. Example: "/img/a.png" becomes base + "img/a.png".
		while (value.startsWith("/"))
			value = value.substring(1);
		return baseUrl() + value;
	}

	/** Base URL of the HTML pages of a web section (without the last "/"). */
	public String getPluginsBaseUrl(String sectionId) {
		return baseUrl() + "plugins/" + sectionId;
	}

	/**
	 * Example: section "s1", index 2 and sorting "date" give base +
	 * "items?section=s1&sub=2&sorting=date". An empty sorting omits that parameter.
	 */
	private static String itemsUrl(String sectionId, int subsectionIndex, String sorting) {
		StringBuilder url = new StringBuilder(baseUrl()).append("items?section=").append(encode(sectionId)).append("&sub=").append(subsectionIndex);
		if (Utils.isStringValid(sorting))
			url.append("&sorting=").append(encode(sorting));
		return url.toString();
	}

	private static String encode(String value) {
		// The value is encoded as the only pair of a one-entry map, and the two-character "v="
		// prefix is cut off, leaving only the encoded value. Null is treated as "".
		return GBNetworkManager.encode(Collections.singletonMap("v", value == null ? "" : value)).substring(2);
	}

	// ////////////////////////////////////////
	// ITEMS
	// ////////////////////////////////////////

	/**
	 * The first page of a section's subsection.
	 *
	 * @param useCache true to answer from the last page loaded for it, when there is one
	 */
	public void getItems(ItemsListener listener, String sectionId, int subsectionIndex, boolean useCache) {
		// The first page with no sorting. It is not a load-more, and its items are kept for the
		// detail screens.
		getItems(listener, null, sectionId, subsectionIndex, null, useCache, false, true, false, false);
	}

	/**
	 * A page of a section: the nextPage URL when given, else the first page (with the sorting).
	 *
	 * @param useCache      answer from the pages cache when the page is in it
	 * @param isLoadMore    the page continues a list (copied into the container)
	 * @param saveIntoCache keep the items for the detail screens
	 * @param unused1       not used by this backend
	 * @param unused2       not used by this backend
	 */
	public void getItems(final ItemsListener listener, String nextPage, final String sectionId, int subsectionIndex, String sorting,
						 boolean useCache, final boolean isLoadMore, final boolean saveIntoCache, boolean unused1, boolean unused2) {
		// A valid nextPage URL takes precedence, and then sectionId, subsectionIndex and sorting
		// are ignored for building the URL. sectionId is still used to type the items and their
		// cache keys.
		String url = Utils.isStringValid(nextPage) ? getItemsAbsoluteUrl(nextPage) : itemsUrl(sectionId, subsectionIndex, sorting);
		loadPage(listener, url, null, sectionId, typeStringOfSection(sectionId), useCache, isLoadMore, saveIntoCache);
	}

	/**
	 * Gets a page, parses it and caches it; the listener hears of it on the main thread.
	 */
	private void loadPage(final ItemsListener listener, final String url, final Map<String, String> params, final String sectionId,
						  final String defaultType, boolean useCache, final boolean isLoadMore, final boolean saveIntoCache) {
		// The URL with the params appended serves as both the request URL and the pages cache key,
		// so the same search with other filters is a separate entry.
		final String cacheKey = GBNetworkManager.appendQuery(url, params);
		// The cache is read only when useCache is set, but every successful fetch below is stored
		// whatever useCache says.
		final ItemsContainer cached = useCache ? mPagesCache.get(cacheKey) : null;
		if (cached != null) {
			network().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.itemsRetrieved(new ItemsContainer(new ArrayList<>(cached.items), cached.nextPage, isLoadMore));
				}
			});
			return;
		}
		network().runAsync(new Runnable() {
			@Override
			public void run() {
				final ItemsContainer container = fetchPage(cacheKey, sectionId, defaultType, isLoadMore);
				if (container != null) {
					// Every page that loads is stored under its own key, including nextPage URLs.
					// These entries are removed only by clearItemsCache.
					mPagesCache.put(cacheKey, container);
					// When saveIntoCache is set, the items are added to the detail caches on the
					// worker thread, before the listener hears of them.
					if (saveIntoCache)
						saveItemsIntoCache(container.items);
				}
				network().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener == null)
							return;
						// A null container means either an HTTP failure or an unreadable body. In
						// both cases the listener gets itemsNotRetrieved.
						if (container != null)
							listener.itemsRetrieved(new ItemsContainer(new ArrayList<>(container.items), container.nextPage, isLoadMore));
						else
							listener.itemsNotRetrieved();
					}
				});
			}
		});
	}

	/** Blocking: one page of items, null when it failed. */
	private ItemsContainer fetchPage(String url, String sectionId, String defaultType, boolean isLoadMore) {
		// Runs on the calling thread and is called only from inside runAsync.
		HttpResult result = network().get(url, null);
		if (!result.is2XX()) {
			GBLog.w(TAG, "Items not retrieved (" + result.getStatusCode() + "): " + url);
			return null;
		}
		try {
			JSONObject page = new JSONObject(result.getBody());
			// A missing "items" array gives an empty page, not a failure.
			List<GBItem> items = parseItems(page.optJSONArray("items"), sectionId, defaultType);
			// Both a JSON null and an empty string for nextPage become null, which tells the
			// listener that there is no further page.
			String next = page.isNull("nextPage") ? null : page.optString("nextPage", null);
			if (!Utils.isStringValid(next))
				next = null;
			return new ItemsContainer(items, next, isLoadMore);
		} catch (JSONException e) {
			GBLog.e(TAG, "Items page not read: " + url, e);
			return null;
		}
	}

	/**
	 * Entries that are not objects, or that GBItemFactory cannot turn into an item, are skipped.
	 * The list can therefore be shorter than the array.
	 */
	private static List<GBItem> parseItems(JSONArray array, String sectionId, String defaultType) {
		List<GBItem> items = new ArrayList<>();
		if (array == null)
			return items;
		for (int i = 0; i < array.length(); i++) {
			GBItem item = parseItem(array.optJSONObject(i), sectionId, defaultType);
			if (item != null)
				items.add(item);
		}
		return items;
	}

	private static GBItem parseItem(JSONObject json, String sectionId, String defaultType) {
		if (json == null)
			return null;
		GBItem item = GBItemFactory.createItem(json, defaultType);
		// An item that carries no parent section of its own inherits the requested section. This
		// matters because saveItemsIntoCache builds the item's key from that section's type.
		if (item != null && !Utils.isStringValid(item.getParentSectionId()) && sectionId != null)
			item.setParentSectionId(sectionId);
		return item;
	}

	/**
	 * One item asked by id (a link to an item).
	 */
	public void getItemById(OneItemListener listener, String sectionId, String itemId, GBLinkContextBundle contextBundle) {
		// Both the id and the section are URL-encoded, so ids containing "/" or "?" stay a single
		// path segment.
		String url = baseUrl() + "items/" + encode(itemId) + "?section=" + encode(sectionId);
		loadOneItem(listener, url, sectionId, typeStringOfSection(sectionId), contextBundle);
	}

	/**
	 * One item asked by its web address (the server's getItemByUrl URL).
	 */
	public void getItemByUrl(OneItemListener listener, String url, GBLinkContextBundle contextBundle) {
		String sectionId = contextBundle == null ? null : contextBundle.getSectionId();
		// The links manager joins a base ending with "/" and a path starting with "/".
		String absolute = getItemsAbsoluteUrl(url).replaceAll("(?<!:)//+", "/");
		loadOneItem(listener, absolute, sectionId, typeStringOfSection(sectionId), contextBundle);
	}

	/**
	 * One member of a user list.
	 */
	public void getUser(String userId, OneItemListener listener, GBLinkContextBundle contextBundle) {
		String sectionId = contextBundle == null ? null : contextBundle.getSectionId();
		// The item type is always "user" here, whatever the section's own type is.
		loadOneItem(listener, baseUrl() + "apiv3/users/" + encode(userId), sectionId, "user", contextBundle);
	}

	private void loadOneItem(final OneItemListener listener, final String url, final String sectionId, final String defaultType,
							 final GBLinkContextBundle contextBundle) {
		network().runAsync(new Runnable() {
			@Override
			public void run() {
				GBItem found = null;
				HttpResult result = network().get(url, null);
				if (result.is2XX()) {
					try {
						JSONObject body = new JSONObject(result.getBody());
						JSONObject json = body.optJSONObject("item");
						// The body may wrap the item in "item" or be the item itself. Both shapes
						// are accepted.
						found = parseItem(json != null ? json : body, sectionId, defaultType);
						// An item without a valid id cannot be cached or found again, so it counts
						// as not retrieved.
						if (found != null && !Utils.isStringValid(found.getId()))
							found = null;
					} catch (JSONException e) {
						GBLog.e(TAG, "Item not read: " + url, e);
					}
				}
				// Only a good item reaches the caches, on the worker thread, before the listener
				// is told.
				if (found != null)
					saveItemsIntoCache(Collections.singletonList(found));
				final GBItem item = found;
				network().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener == null)
							return;
						if (item != null)
							listener.itemRetrieved(contextBundle, item);
						else
							listener.itemNotRetrieved(contextBundle);
					}
				});
			}
		});
	}

	// ////////////////////////////////////////
	// USERS
	// ////////////////////////////////////////

	/**
	 * The first page of a user list, with the search parameters (filters...).
	 */
	public void searchUsers(ItemsListener listener, String sectionId, int subsectionIndex, boolean useCache, Map<String, String> params) {
		// Search parameters go through loadPage, so each different set of parameters gets its own
		// cache entry. The items are always saved for the detail screens.
		String url = baseUrl() + "apiv3/users/search/" + encode(sectionId);
		loadPage(listener, url, params, sectionId, "user", useCache, false, true);
	}

	/**
	 * A page of users at the given URL (the section's search URL or a nextPage).
	 */
	public void searchUsers(ItemsListener listener, String url, String sectionId, int subsectionIndex, Object sorting, boolean useCache,
							boolean isLoadMore, boolean unused1, boolean unused2, Map<String, String> params) {
		// The URL may be relative, such as a nextPage given by the server, and is resolved against
		// the base URL first.
		loadPage(listener, getItemsAbsoluteUrl(url), params, sectionId, "user", useCache, isLoadMore, true);
	}

	/**
	 * Same, with the URL's [GEOLOC] replaced by the last location of the device ("lat,lng").
	 */
	public void searchUsersByGeoloc(ItemsListener listener, String url, String sectionId, int subsectionIndex, Object sorting,
									boolean useCache, boolean isLoadMore, boolean unused, Map<String, String> params) {
		Location location = GBGeolocManager.getInstance().getLastLocation();
		// With no known location, the placeholder is replaced by a bare "," so the request still
		// goes out with empty coordinates.
		String geoloc = location == null ? "," : location.getLatitude() + "," + location.getLongitude();
		// A null URL stays null and becomes "" through getItemsAbsoluteUrl, so the request is then
		// sent to "" with the params appended.
		String geolocUrl = url == null ? null : url.replace("[GEOLOC]", geoloc);
		loadPage(listener, getItemsAbsoluteUrl(geolocUrl), params, sectionId, "user", useCache, isLoadMore, true);
	}

	// ////////////////////////////////////////
	// ITEMS CACHE
	// ////////////////////////////////////////

	/**
	 * The type part of an item's cache key: the kind of items the section holds ("article"...).
	 */
	public static String getTypeStringOfItemFromCache(String sectionId) {
		// Null becomes "" so that a cache key is never built from the string "null".
		String type = typeStringOfSection(sectionId);
		return type == null ? "" : type;
	}

	private static String typeStringOfSection(String sectionId) {
		if (sectionId == null)
			return null;
		SettingsConstants.ModuleType moduleType = Settings.getGbsettingsSectionsType(sectionId);
		if (moduleType == null)
			return null;
		// Two module types map to fixed names. Every other type uses its enum name lowercased with
		// Locale.US, so the result does not depend on the device language.
		switch (moduleType) {
			case MAPS_DISTANT:
				return "maps";
			case USERLIST:
				return "user";
			default:
				return moduleType.name().toLowerCase(Locale.US);
		}
	}

	/** Keeps items for the detail screens (by id, and by section type + id). */
	public void saveItemsIntoCache(List<? extends GBItem> items) {
		if (items == null)
			return;
		for (GBItem item : items) {
			// Items without an id are skipped, because both maps are keyed on it.
			if (item == null || item.getId() == null)
				continue;
			mItemsById.put(item.getId(), item);
			// The type comes from the item's parent section, not from the request. An item stored
			// twice under the same id replaces the earlier one in both maps.
			mItemsByKey.put(getTypeStringOfItemFromCache(item.getParentSectionId()) + item.getId(), item);
		}
	}

	/**
	 * @param key the section's type string (getTypeStringOfItemFromCache) followed by the item id
	 */
	public GBItem getItemByIdInCache(String key) {
		return key == null ? null : mItemsByKey.get(key);
	}

	/**
	 * The cached items of these ids, in their order (unknown ids are skipped; bookmarks count).
	 */
	public List<GBItem> getItemsFromCacheForDetails(ArrayList<String> ids) {
		List<GBItem> items = new ArrayList<>();
		if (ids == null)
			return items;
		for (String id : ids) {
			GBItem item = mItemsById.get(id);
			// An id missing from the items cache is looked up among the bookmarks, so detail
			// screens opened from bookmarks still find their items after clearItemsCache.
			if (item == null)
				item = favoriteById(id);
			if (item != null)
				items.add(item);
		}
		return items;
	}

	/** Empties the items and pages caches (the bookmarks stay). */
	public void clearItemsCache() {
		// The three maps are cleared one after another, not atomically. A page loading at the same
		// time can refill them right afterwards.
		mItemsById.clear();
		mItemsByKey.clear();
		mPagesCache.clear();
	}

	/** Empties the downloaded images, fonts and pages. */
	public void clearPluginCache() {
		// Only images, fonts and HTML are cleared. Raw resource texts stay in memory.
		mImagesCache.evictAll();
		mTypefaces.clear();
		mHtmlCache.clear();
		deleteChildren(new File(context().getCacheDir(), IMAGES_DIRECTORY));
		deleteChildren(new File(context().getCacheDir(), FONTS_DIRECTORY));
	}

	private static void deleteChildren(File directory) {
		// Only direct children are deleted. A directory that does not exist yet gives null and is
		// skipped.
		File[] files = directory.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (!file.delete())
				GBLog.w(TAG, "Not deleted: " + file);
		}
	}

	// ////////////////////////////////////////
	// FAVORITES
	// ////////////////////////////////////////

	public void addFavorite(GBItem item) {
		addFavorite(item, item == null ? null : item.getParentSectionId());
	}

	public void addFavorite(GBItem item, String sectionId) {
		if (item == null || item.getId() == null)
			return;
		// A null sectionId falls back to the item's parent section. A second bookmark with the
		// same key replaces the entry, but the LinkedHashMap keeps its original position.
		favorites().put(favoriteKey(item), new FavoriteEntry(item, sectionId != null ? sectionId : item.getParentSectionId()));
		saveFavorites();
	}

	public void deleteFavorite(GBItem item) {
		if (item == null)
			return;
		// Preferences are rewritten only when something was actually removed.
		if (favorites().remove(favoriteKey(item)) != null)
			saveFavorites();
	}

	public boolean isFavorite(GBItem item) {
		return item != null && favorites().containsKey(favoriteKey(item));
	}

	/** The bookmarks and their sections, in the order they were added. */
	public Map<GBItem, String> getFavorites() {
		Map<GBItem, String> result = new LinkedHashMap<>();
		for (FavoriteEntry entry : favorites().values()) {
			result.put(entry.item, entry.sectionId);
		}
		return result;
	}

	public List<GBItem> getFavoritesFromCacheForDetails(ArrayList<String> ids) {
		List<GBItem> items = new ArrayList<>();
		if (ids == null)
			return items;
		for (String id : ids) {
			GBItem item = favoriteById(id);
			if (item != null)
				items.add(item);
		}
		return items;
	}

	private GBItem favoriteById(String id) {
		if (id == null)
			return null;
		for (FavoriteEntry entry : favorites().values()) {
			// Bookmarks of different types can share an id. The one added first wins.
			if (id.equals(entry.item.getId()))
				return entry.item;
		}
		return null;
	}

	private static String favoriteKey(GBItem item) {
		// Example: type "article" and id "42" give "article:42". The type keeps the same id in
		// different types as separate bookmarks.
		return item.getItemType() + ":" + item.getId();
	}

	private synchronized LinkedHashMap<String, FavoriteEntry> favorites() {
		// Loaded from preferences on first use only. Later calls return the same map, which all
		// bookmark methods then change in memory.
		if (mFavorites == null) {
			mFavorites = new LinkedHashMap<>();
			try {
				JSONArray saved = new JSONArray(preferences(FAVORITES_PREFERENCES).getString(PREF_FAVORITES, "[]"));
				for (int i = 0; i < saved.length(); i++) {
					JSONObject entry = saved.optJSONObject(i);
					if (entry == null)
						continue;
					// Unlike the page parsing, no default type is passed here, so the saved item
					// JSON must carry its own type.
					GBItem item = GBItemFactory.createItem(entry.optJSONObject("item"));
					if (item != null)
						mFavorites.put(favoriteKey(item), new FavoriteEntry(item, entry.isNull("sectionId") ? null : entry.optString("sectionId")));
				}
			} catch (JSONException e) {
				GBLog.e(TAG, "Bookmarks not read", e);
			}
		}
		return mFavorites;
	}

	private synchronized void saveFavorites() {
		JSONArray saved = new JSONArray();
		try {
			for (FavoriteEntry entry : favorites().values()) {
				JSONObject json = new JSONObject();
				// JSONObject.NULL is written so that a missing section reads back as null in
				// favorites().
				json.put("sectionId", entry.sectionId == null ? JSONObject.NULL : entry.sectionId);
				// The stored item is re-parsed from its own JSON string. One unreadable item
				// aborts the whole save through the catch below.
				json.put("item", new JSONObject(entry.item.getItemJsonString()));
				saved.put(json);
			}
		} catch (JSONException e) {
			GBLog.e(TAG, "Bookmarks not written", e);
			// On failure nothing is written, so the previously saved bookmarks stay as they were.
			return;
		}
		// commit writes synchronously, so the bookmarks are on disk when this returns.
		preferences(FAVORITES_PREFERENCES).edit().putString(PREF_FAVORITES, saved.toString()).commit();
	}

	private static SharedPreferences preferences(String name) {
		// Each store name is prefixed with GBApplication.getSandboxDirPrefix().
		return context().getSharedPreferences(GBApplication.getSandboxDirPrefix() + name, Context.MODE_PRIVATE);
	}

	// ////////////////////////////////////////
	// ITEM IMAGES
	// ////////////////////////////////////////

	public void loadItemImage(String url, ImageView imageView, Bitmap placeholder) {
		loadItemImage(url, imageView, placeholder, false, false, false);
	}

	/**
	 * Shows the placeholder, then the image once downloaded (unless the view was given another
	 * URL meanwhile).
	 *
	 * @param unused1 not used by this version
	 * @param unused2 not used by this version
	 * @param unused3 not used by this version
	 */
	public void loadItemImage(final String url, final ImageView imageView, Bitmap placeholder, boolean unused1, boolean unused2, boolean unused3) {
		if (imageView == null)
			return;
		final String absolute = getItemsAbsoluteUrl(url);
		// The view is tagged with the URL it should show, even an empty one, so a download still
		// running for the view's previous URL is discarded in the check below.
		imageView.setTag(com.obvizo.cantoslldm2020.R.id.gb_image_url_tag, absolute);
		// A cached bitmap is set at once, without the placeholder, so a reused cell does not
		// flash.
		Bitmap cached = absolute.length() == 0 ? null : mImagesCache.get(absolute);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (placeholder != null)
			imageView.setImageBitmap(placeholder);
		// With no URL the placeholder stays and nothing is downloaded.
		if (absolute.length() == 0)
			return;
		network().runAsync(new Runnable() {
			@Override
			public void run() {
				// On failure the placeholder stays and nothing is posted.
				final Bitmap bitmap = fetchBitmap(absolute);
				if (bitmap == null)
					return;
				network().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Only applied if the view still carries this URL. A recycled cell that
						// was given another coupon keeps its new image.
						if (absolute.equals(imageView.getTag(com.obvizo.cantoslldm2020.R.id.gb_image_url_tag)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	public void loadItemImageBitmap(final String url, final OnLoadItemImageBitmapListener listener) {
		final String absolute = getItemsAbsoluteUrl(url);
		network().runAsync(new Runnable() {
			@Override
			public void run() {
				// An empty URL skips the download and ends in onImageLoadFailed.
				final Bitmap bitmap = absolute.length() == 0 ? null : fetchBitmap(absolute);
				network().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener == null)
							return;
						// Both callbacks receive the URL as the caller passed it, not the resolved
						// absolute one.
						if (bitmap != null)
							listener.onImageLoaded(url, bitmap);
						else
							listener.onImageLoadFailed(url);
					}
				});
			}
		});
	}

	/**
	 * Downloads an image into the cache directory and gives its file (for web pages).
	 *
	 * @param width  not used by this version (the file keeps the server's size)
	 * @param height not used by this version
	 */
	public void getItemPhoto(final String id, final String url, final ImageListener listener, int width, int height) {
		final String absolute = getItemsAbsoluteUrl(url);
		// For an empty URL, or a failed download below, the listener is never called.
		if (absolute.length() == 0)
			return;
		network().runAsync(new Runnable() {
			@Override
			public void run() {
				final File file = fetchImageFile(absolute);
				if (file == null)
					return;
				network().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null)
							listener.imageRetrieved(id, file.getAbsolutePath());
					}
				});
			}
		});
	}

	// ////////////////////////////////////////
	// SETTINGS IMAGES
	// ////////////////////////////////////////

	/**
	 * An image of the settings, read now (downloaded once, then from the caches); null without url.
	 */
	public Bitmap getSettingsBitmap(String url) {
		if (!Utils.isStringValid(url))
			return null;
		final String absolute = getItemsAbsoluteUrl(url);
		// The memory cache is checked here first, so a cached image involves no thread switch at
		// all.
		Bitmap cached = mImagesCache.get(absolute);
		if (cached != null)
			return cached;
		// On the main thread this can hold the caller for up to BLOCKING_TIMEOUT_SECONDS, and it
		// gives null on timeout.
		return blocking(new Callable<Bitmap>() {
			@Override
			public Bitmap call() {
				return fetchBitmap(absolute);
			}
		});
	}

	public Bitmap getSettingsBitmap(String url, int width, int height) {
		Bitmap bitmap = getSettingsBitmap(url);
		// No scaling takes place when the size is already right or either target is not positive.
		// Example: a 200x100 bitmap asked at 0x50 comes back unscaled.
		if (bitmap == null || width <= 0 || height <= 0 || (bitmap.getWidth() == width && bitmap.getHeight() == height))
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public Drawable getSettingsDrawable(String url) {
		Bitmap bitmap = getSettingsBitmap(url);
		return bitmap == null ? null : new BitmapDrawable(context().getResources(), bitmap);
	}

	public Drawable getSettingsDrawable(String url, int width, int height) {
		Bitmap bitmap = getSettingsBitmap(url, width, height);
		return bitmap == null ? null : new BitmapDrawable(context().getResources(), bitmap);
	}

	/**
	 * The part (left, top, right, bottom as fractions of the size) of a settings image, blurred.
	 */
	public Drawable getSettingsDrawableWithBlur(Activity activity, String url, int radius, double left, double top, double right, double bottom) {
		Bitmap bitmap = getSettingsBitmap(url);
		if (bitmap == null)
			return null;
		// Example: a 400x200 bitmap with left 0.25, right 0.75, top 0 and bottom 0.5 gives x=100,
		// y=0, w=200, h=100. The clamps keep the crop at least 1x1 and inside the bitmap, even for
		// inverted or out-of-range fractions.
		int x = clamp((int) (left * bitmap.getWidth()), 0, bitmap.getWidth() - 1);
		int y = clamp((int) (top * bitmap.getHeight()), 0, bitmap.getHeight() - 1);
		int w = clamp((int) ((right - left) * bitmap.getWidth()), 1, bitmap.getWidth() - x);
		int h = clamp((int) ((bottom - top) * bitmap.getHeight()), 1, bitmap.getHeight() - y);
		Bitmap part = Bitmap.createBitmap(bitmap, x, y, w, h);
		// Blur by scaling down and up again: each pixel of the small image averages radius² pixels.
		int factor = Math.max(1, radius);
		// With radius 10, that 200x100 crop shrinks to 20x10 and is then stretched back. A radius
		// of 0 or less uses a factor of 1, which means no blur.
		Bitmap small = Bitmap.createScaledBitmap(part, Math.max(1, w / factor), Math.max(1, h / factor), true);
		Bitmap blurred = Bitmap.createScaledBitmap(small, w, h, true);
		Resources resources = activity != null ? activity.getResources() : context().getResources();
		return new BitmapDrawable(resources, blurred);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * The settings image at url, or a plain colour when there is none.
	 */
	public static Drawable getDefaultDrawable(String url, int color) {
		// With an invalid URL no download is tried. A failed download also falls back to the
		// colour.
		Drawable drawable = Utils.isStringValid(url) ? instance().getSettingsDrawable(url) : null;
		return drawable != null ? drawable : new ColorDrawable(color);
	}

	/**
	 * Same, the image scaled to width x height.
	 *
	 * @param unused1 not used by this version
	 * @param unused2 not used by this version
	 */
	public static Drawable getDefaultDrawableRecized(String url, int color, int unused1, int unused2, int width, int height) {
		Drawable drawable = Utils.isStringValid(url) ? instance().getSettingsDrawable(url, width, height) : null;
		return drawable != null ? drawable : new ColorDrawable(color);
	}

	// ////////////////////////////////////////
	// RESOURCES
	// ////////////////////////////////////////

	public Bitmap getBitmapFromResources(int resourceId) {
		Resources resources = context().getResources();
		// decodeResource gives null for non-bitmap drawables such as vectors. Those are then drawn
		// into a new bitmap.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
		if (bitmap != null)
			return bitmap;
		Drawable drawable = ContextCompat.getDrawable(context(), resourceId);
		if (drawable == null)
			return null;
		// Drawables with no intrinsic size report -1, so the bitmap is at least 1x1.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static VectorDrawableCompat getVectorDrawableFromResource(int resourceId) {
		Context context = context();
		return VectorDrawableCompat.create(context.getResources(), resourceId, context.getTheme());
	}

	/** A raw resource (an HTML template) as text. */
	public String getStringFromResources(int rawId) {
		String key = String.valueOf(rawId);
		String cached = mRawStrings.get(key);
		// Read failures return "" and are not cached, so the next call tries again.
		if (cached != null)
			return cached;
		try {
			String text = Utils.getTextFromStream(context().getResources().openRawResource(rawId));
			mRawStrings.put(key, text);
			return text;
		} catch (Exception e) {
			GBLog.e(TAG, "Raw resource not read: " + rawId, e);
			return "";
		}
	}

	// ////////////////////////////////////////
	// FONTS AND HTML
	// ////////////////////////////////////////

	/**
	 * The font of the settings: a URL (downloaded once), or a font name/file of assets/fonts/.
	 * Null when there is none (the system font is then used).
	 */
	public Typeface getTypeface(String url) {
		if (!Utils.isStringValid(url))
			return null;
		// Trimmed, so " Title " and "Title" share one cache entry.
		final String value = url.trim();
		Typeface cached = mTypefaces.get(value);
		if (cached != null)
			return cached;
		// Assets are tried first for every value, including URLs, by their last path segment.
		Typeface typeface = fromAssets(value);
		// A download is tried only for http(s) URLs, root paths or names ending in .ttf or .otf. A
		// plain name missing from the assets gives null. Example: "Title.ttf" not found in the
		// assets is resolved against the base URL and downloaded.
		if (typeface == null && value.matches("^(https?:|/).*|.*\\.(ttf|otf)$")) {
			final String absolute = getItemsAbsoluteUrl(value);
			File file = blocking(new Callable<File>() {
				@Override
				public File call() {
					return fetchFile(absolute, new File(context().getCacheDir(), FONTS_DIRECTORY), ".ttf");
				}
			});
			if (file != null) {
				try {
					// Typeface.createFromFile throws on bytes that are not a font. The error is
					// logged and null is returned.
					typeface = Typeface.createFromFile(file);
				} catch (RuntimeException e) {
					GBLog.w(TAG, "Not a font: " + absolute);
				}
			}
		}
		if (typeface != null)
			mTypefaces.put(value, typeface);
		return typeface;
	}

	private static Typeface fromAssets(String name) {
		// Example: "a/b/Title" becomes "Title", which is then tried as "Title.ttf" and then as
		// "Title.otf".
		String file = name.contains("/") ? name.substring(name.lastIndexOf('/') + 1) : name;
		String[] candidates = file.matches(".*\\.(ttf|otf)$") ? new String[]{file} : new String[]{file + ".ttf", file + ".otf"};
		for (String candidate : candidates) {
			try {
				// Opening the file first checks that the asset exists, since only the exception
				// here tells a missing asset apart. Any exception moves on to the next candidate.
				InputStream in = GBApplication.getAppAssetManager().open(ASSET_FONTS_DIRECTORY + candidate);
				in.close();
				return Typeface.createFromAsset(GBApplication.getAppAssetManager(), ASSET_FONTS_DIRECTORY + candidate);
			} catch (Exception e) {
				// not in the assets
			}
		}
		return null;
	}

	/** An HTML page read now (kept in memory); null when it cannot be had. */
	public String getHTML(String url) {
		if (!Utils.isStringValid(url))
			return null;
		final String absolute = getItemsAbsoluteUrl(url);
		String cached = mHtmlCache.get(absolute);
		if (cached != null)
			return cached;
		String html = blocking(new Callable<String>() {
			@Override
			public String call() {
				HttpResult result = network().get(absolute, null);
				// Non-2XX answers give null, which is not cached, so the page is fetched again on
				// the next call.
				return result.is2XX() ? result.getBody() : null;
			}
		});
		if (html != null)
			mHtmlCache.put(absolute, html);
		return html;
	}

	// ////////////////////////////////////////
	// DOWNLOADS
	// ////////////////////////////////////////

	/** Runs a download now; from the main thread it runs on another thread while this one waits. */
	private <T> T blocking(Callable<T> work) {
		try {
			// Off the main thread the work runs right here, with no extra thread.
			if (Looper.myLooper() != Looper.getMainLooper())
				return work.call();
			// From the main thread the work runs on the cached pool and the caller waits. On
			// timeout the task is not cancelled and may still fill the file and memory caches
			// later.
			return mBlockingExecutor.submit(work).get(BLOCKING_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (Exception e) {
			GBLog.w(TAG, "Download failed: " + e);
			// Every failure, including timeout and interruption, comes back as null.
			return null;
		}
	}

	/** Blocking: the image (memory cache, then file cache, then server). */
	private Bitmap fetchBitmap(String absoluteUrl) {
		Bitmap cached = mImagesCache.get(absoluteUrl);
		if (cached != null)
			return cached;
		Bitmap bitmap = null;
		// Local paths and file: URLs are decoded directly and never copied into the cache
		// directory.
		if (absoluteUrl.startsWith("file://") || absoluteUrl.startsWith("/")) {
			bitmap = BitmapFactory.decodeFile(absoluteUrl.replaceFirst("^file://", ""));
		} else {
			File file = fetchImageFile(absoluteUrl);
			if (file != null)
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		// Only decoded bitmaps are cached. A downloaded file that is not an image stays on disk
		// but gives null here.
		if (bitmap != null)
			mImagesCache.put(absoluteUrl, bitmap);
		return bitmap;
	}

	private File fetchImageFile(String absoluteUrl) {
		return fetchFile(absoluteUrl, new File(context().getCacheDir(), IMAGES_DIRECTORY), ".img");
	}

	/** Blocking: the file of the cache directory holding the URL's bytes, downloaded when absent. */
	private static File fetchFile(String absoluteUrl, File directory, String extension) {
		// The file name is the MD5 of the absolute URL, so the same URL always maps to the same
		// file. The extension keeps images and fonts apart.
		File file = new File(directory, CryptoHelper.toMD5(absoluteUrl) + extension);
		// An existing non-empty file is reused with no expiry. Only clearPluginCache makes the URL
		// download again.
		if (file.exists() && file.length() > 0)
			return file;
		HttpResult result = network().get(absoluteUrl, null);
		// An empty body counts as a failure, so an empty file is never written.
		if (!result.is2XX() || result.getBytes().length == 0) {
			GBLog.w(TAG, "Not downloaded (" + result.getStatusCode() + "): " + absoluteUrl);
			return null;
		}
		try {
			if (!directory.exists() && !directory.mkdirs())
				throw new IOException("no directory " + directory);
			// The bytes go to a ".part" file that is then renamed. A file left half-written by a
			// crash therefore never passes the exists-and-non-empty test above.
			File temporary = new File(directory, file.getName() + ".part");
			FileOutputStream out = new FileOutputStream(temporary);
			try {
				out.write(result.getBytes());
			} finally {
				out.close();
			}
			if (!temporary.renameTo(file))
				throw new IOException("not renamed " + temporary);
			return file;
		} catch (IOException e) {
			GBLog.e(TAG, "Not saved: " + absoluteUrl, e);
			return null;
		}
	}

	// ////////////////////////////////////////
	// SEARCH
	// ////////////////////////////////////////

	/**
	 * A page of the items of a section that hold every word of the keywords (the server's search):
	 * the nextPage URL when given, else the first page.
	 */
	public void searchItems(ItemsListener listener, String nextPage, String keywords, String sectionId) {
		// A valid nextPage takes precedence and the keywords are then ignored. Otherwise both the
		// keywords and the section are URL-encoded into the search URL.
		String url = Utils.isStringValid(nextPage) ? getItemsAbsoluteUrl(nextPage)
				: baseUrl() + "search?q=" + encode(keywords) + "&section=" + encode(sectionId);
		// Search results are never read from the pages cache. They count as load-more exactly when
		// a nextPage was given, and their items are always kept for the detail screens.
		loadPage(listener, url, null, sectionId, typeStringOfSection(sectionId), false, Utils.isStringValid(nextPage), true);
	}
}
