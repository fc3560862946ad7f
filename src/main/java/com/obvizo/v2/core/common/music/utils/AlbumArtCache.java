/*
 * Keeps one process-wide, size-bounded map from cover url to bitmap. fetch checks the map and asks
 * DataManager to load any missing cover. It stores each loaded bitmap before telling the listener.
 * getBigImage only reads the map and never starts a download, so a cover is null until a fetch for
 * its url has completed.
 */
package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.obvizo.v2.core.data.content.DataManager;

/**
 * The covers of the tracks played by the MusicService, by url. The service fetches a cover when a
 * track starts; the notification reads it back with getBigImage.
 */
public class AlbumArtCache {

	/**
	 * The LruCache gets this as its maximum size. Without a sizeOf override it counts entries, so
	 * storing a thirteenth distinct cover evicts the least recently used one.
	 */
	private static final int MAX_ITEMS = 12;

	private static AlbumArtCache sInstance;

	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(MAX_ITEMS);

	public interface FetchListener {
		void onFetched(String url, Bitmap bitmap);
	}

	/**
	 * Creates the instance on first use; synchronized so that two threads calling at once cannot
	 * each create one.
	 */
	public static synchronized AlbumArtCache getInstance() {
		if (sInstance == null) {
			sInstance = new AlbumArtCache();
		}
		return sInstance;
	}

	private AlbumArtCache() {
	}

	/**
	 * The cover of this url, null when it is not (yet) fetched.
	 */
	public Bitmap getBigImage(String url) {
		return url == null ? null : mCache.get(url);
	}

	/**
	 * Downloads the cover unless it is cached; the listener is called on the main thread once it
	 * is there.
	 */
	public void fetch(final String url, final FetchListener listener) {
		// A null, empty or already cached url starts no load and never calls the listener. A
		// caller that needs a cover already cached must read it with getBigImage.
		if (url == null || url.length() == 0 || mCache.get(url) != null) {
			return;
		}
		DataManager.instance().loadItemImageBitmap(url, new DataManager.OnLoadItemImageBitmapListener() {
			@Override
			public void onImageLoaded(String imageUrl, Bitmap bitmap) {
				// Stored under the requested url rather than the callback's imageUrl, so later
				// getBigImage calls with the same key find it.
				mCache.put(url, bitmap);
				if (listener != null) {
					listener.onFetched(url, bitmap);
				}
			}

			@Override
			public void onImageLoadFailed(String imageUrl) {
			}
		});
	}
}
