/*
 * An unchanging pair of image id and URL; GBItem fills its image list with these, and GBPhoto
 * makes one for each photo size.
 */
package com.obvizo.v2.core.data.models.content;

/**
 * One image of an item (JSON {id, url}); the detail pages download it by id and url.
 */
public class GBItemPhoto {

	private String mId;
	private String mUrl;

	public GBItemPhoto(String id, String url) {
		mId = id;
		mUrl = url;
	}

	public String getId() {
		return mId;
	}

	public String getUrl() {
		return mUrl;
	}
}
