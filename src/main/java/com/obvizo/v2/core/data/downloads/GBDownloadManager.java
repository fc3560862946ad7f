/*
 * Downloads item files into the app's private downloads folder and tracks them in memory so
 * screens can poll progress. beginDownload assigns a rising reference, records file name to
 * reference in the queue and sets progress to 0, then the network manager fetches the file in a
 * background task. When the fetch ends, the name leaves the queue and progress becomes 100 or -1,
 * so later lookups rely on the file on disk. Both maps are synchronized because the background
 * task writes them while other threads read them.
 */
package com.obvizo.v2.core.data.downloads;

import android.content.Context;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads of bookmarked podcasts and videos, kept in the app's files so they play offline.
 * Each download has a reference (its place in the queue) whose progress the bookmark list shows.
 * The file of an item: files/downloads/&lt;type&gt;_&lt;id&gt; (the item's "downloadUrl").
 */
public class GBDownloadManager {

	private static final String TAG = GBDownloadManager.class.getSimpleName();

	private static final String DOWNLOADS_DIRECTORY = "downloads";

	// ////////////////////////////////////////
	// SINGLETON
	// ////////////////////////////////////////

	private static GBDownloadManager sInstance;

	/**
	 * Created lazily on the first call; synchronized so two threads cannot each build their own
	 * instance.
	 */
	public static synchronized GBDownloadManager instance() {
		if (sInstance == null)
			sInstance = new GBDownloadManager();
		return sInstance;
	}

	// ////////////////////////////////////////
	// FIELDS
	// ////////////////////////////////////////

	private final AtomicLong mNextReference = new AtomicLong(1);
	/** Downloads running: file name -> reference. */
	private final Map<String, Long> mQueue = Collections.synchronizedMap(new HashMap<String, Long>());
	/** Progress by reference, 0..100. */
	private final Map<Long, Integer> mProgress = Collections.synchronizedMap(new HashMap<Long, Integer>());

	private GBDownloadManager() {
	}

	// ////////////////////////////////////////
	// DOWNLOADS
	// ////////////////////////////////////////

	/**
	 * Starts the download of the item's file. False when it has no download URL or is already
	 * downloaded or downloading.
	 */
	public boolean beginDownload(GBItem item, String sectionId) {
		String url = getDownloadUrl(item);
		// An item already on disk or already queued is refused, so one file name is never
		// downloaded twice at the same time.
		if (!Utils.isStringValid(url) || isItemDownloadedOrDownloading(item))
			return false;
		final String absolute = DataManager.instance().getItemsAbsoluteUrl(url);
		final File file = getFile(item);
		// References start at 1 and only grow, which is why -1 can stand for "none" in the lookups
		// below.
		final long reference = mNextReference.getAndIncrement();
		// Queue and progress are filled before the task starts, so a caller polling right after
		// this returns already sees the download at 0.
		mQueue.put(file.getName(), reference);
		mProgress.put(reference, 0);
		GBNetworkManager.instance().runAsync(new Runnable() {
			@Override
			public void run() {
				boolean done = GBNetworkManager.instance().download(absolute, file, new GBNetworkManager.DownloadProgressListener() {
					@Override
					public void onProgress(long read, long total) {
						// An unknown total (0 or less) leaves the value as it was. Progress is
						// capped at 99 while bytes arrive, so 100 is only written once download
						// returns true; e.g. 5000 of 5000 bytes gives 100 but is stored as 99.
						if (total > 0)
							mProgress.put(reference, (int) Math.min(99, read * 100 / total));
					}
				});
				// The name leaves the queue before the final value is written; from then on the
				// item counts as downloaded only if its file exists.
				mQueue.remove(file.getName());
				// Finished entries stay in the map, so a reference still reads 100 or -1 after its
				// download has ended.
				mProgress.put(reference, done ? 100 : -1);
				GBLog.i(TAG, "Download " + (done ? "done: " : "failed: ") + absolute);
			}
		});
		return true;
	}

	/** The reference of the item's running download, -1 when it is not in the queue. */
	public long getReferenceOfItemIfInQueue(GBItem item) {
		if (item == null)
			return -1;
		Long reference = mQueue.get(getFile(item).getName());
		return reference == null ? -1 : reference;
	}

	/** 0 to 100 (100: the file is there), -1 when the download failed or is unknown. */
	public int getDownloadProgress(long reference) {
		// An unknown reference reads -1, the same as a failed one.
		Integer progress = mProgress.get(reference);
		return progress == null ? -1 : progress;
	}

	public boolean isItemDownloadedOrDownloading(GBItem item) {
		return item != null && (getFile(item).exists() || getReferenceOfItemIfInQueue(item) != -1);
	}

	/** The downloaded file of the item, null when there is none (yet). */
	public File getDownloadedFile(GBItem item) {
		if (item == null)
			return null;
		File file = getFile(item);
		return file.exists() ? file : null;
	}

	public void deleteItemFromDownloadsDirectory(GBItem item) {
		if (item == null)
			return;
		File file = getFile(item);
		// A missing file is skipped; a failed delete is only logged.
		if (file.exists() && !file.delete())
			GBLog.w(TAG, "Not deleted: " + file);
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static String getDownloadUrl(GBItem item) {
		if (item instanceof GBSound)
			return ((GBSound) item).getDownloadUrl();
		// Sounds use their own getter; other items read downloadUrl from their JSON, null when the
		// key is absent, and a null item gives null.
		return item == null ? null : item.getJson().optString("downloadUrl", null);
	}

	private static File getFile(GBItem item) {
		Context context = GBApplication.getAppContext();
		// The item must not be null; every public caller checks it first. Type and id are joined
		// with an underscore and lowercased, and every character other than a-z, 0-9, underscore,
		// dot and dash becomes an underscore; e.g. type "Podcast" and id "12/3" give
		// "podcast_12_3".
		String name = (item.getItemType() + "_" + item.getId()).toLowerCase().replaceAll("[^a-z0-9_.-]", "_");
		return new File(new File(context.getFilesDir(), DOWNLOADS_DIRECTORY), name);
	}
}
