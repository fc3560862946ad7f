/*
 * Exposes showDetailGalleryImage to the page's script. At each tap, the map of image ids to
 * addresses is copied into an id list and an address list, so both follow the map's iteration
 * order. The tapped id's position in that order becomes the gallery's start index. The intent
 * carries the address list, the source's simple class name and the image's position values, and it
 * is started on the UI thread because the page calls in on a web view thread.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JavaScript bridge "GalleryPicture": a tap on an image of the page opens the photo gallery on
 * all the images of the page, at the one tapped.
 */
public class OpenPhotoJavascriptInterface {

	private final Activity mActivity;
	private final Map<String, String> mList;
	private final String mSourceName;

	/**
	 * @param images image ids to image addresses, in page order
	 * @param source the fragment showing the page; the gallery opens with an animation that
	 *               depends on its class
	 */
	public OpenPhotoJavascriptInterface(Activity activity, Map<String, String> images, Object source) {
		mActivity = activity;
		// Without a map an empty one is used, so every tap is ignored until entries are put into
		// it through getmList.
		mList = images != null ? images : new LinkedHashMap<String, String>();
		// "unknown" is sent as fragClass when no source was given.
		mSourceName = source != null ? source.getClass().getSimpleName() : "unknown";
	}

	/**
	 * The images the gallery shows, read at each tap: changes made to this map are taken into
	 * account.
	 */
	public Map<String, String> getmList() {
		return mList;
	}

	/**
	 * Called by the page (on a web view thread).
	 *
	 * @param id id of the tapped image
	 * @param isHeader true for the header image above the text
	 * @param imageHeight height of the image in the page (CSS pixels)
	 * @param offsetTop top of the image in the page (CSS pixels)
	 * @param scroll scroll of the page (CSS pixels)
	 * @param webViewTop top of the web view in its screen (pixels)
	 */
	@JavascriptInterface
	public void showDetailGalleryImage(String id, boolean isHeader, int imageHeight, int offsetTop, int scroll, int webViewTop) {
		// Keys and values come from the same map, so entry i of both lists belongs to the same
		// image.
		ArrayList<String> imageIds = new ArrayList<>(mList.keySet());
		ArrayList<String> imageUrls = new ArrayList<>(mList.values());
		// No activity or no image: the tap opens nothing.
		if (mActivity == null || imageUrls.isEmpty()) {
			return;
		}
		// An id absent from the map gives -1, raised to 0: for ids [a, b, c], a tap on "b" opens
		// at 1, and a tap on "z" opens at 0.
		int index = Math.max(0, imageIds.indexOf(id));
		final Intent intent = new Intent(mActivity, OpenPhotoGalleryActivity.class);
		intent.putExtra("clickedIndex", index);
		intent.putStringArrayListExtra("itemList", imageUrls);
		intent.putExtra("fragClass", mSourceName);
		intent.putExtra("isHeader", isHeader);
		intent.putExtra("imageHeight", imageHeight);
		intent.putExtra("offsetTop", offsetTop);
		intent.putExtra("scroll", scroll);
		intent.putExtra("webViewTop", webViewTop);
		// Only the start is posted to the UI thread; the intent is filled here on the web view
		// thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.startActivity(intent);
			}
		});
	}
}
