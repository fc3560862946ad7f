/*
 * Keeps a social network user for the statistics, with identifier, names, picture URL, language
 * and location. A user is built either from plain values or from a TwitterSharer.TwitterPerson.
 * StatsManager stores these per service name, with the SERVICE_TYPE constants as keys.
 */
package com.obvizo.v2.core.data.stats;

import com.obvizo.v2.core.data.sharing.TwitterSharer;

/**
 * A user of a social network, as the statistics keep it (who shares).
 */
public class GBSocialUser {

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	public static final String SERVICE_TYPE_TWITTER = "twitter";
	public static final String SERVICE_TYPE_FACEBOOK = "facebook";

	// ////////////////////////////////////////
	// FIELDS
	// ////////////////////////////////////////

	private String mId;
	private String mName;
	private String mScreenName;
	private String mPictureUrl;
	private String mLang;
	private String mLocation;

	/**
	 * This constructor sets only id, name and picture URL; screen name, language and location stay
	 * null.
	 */
	public GBSocialUser(String id, String name, String pictureUrl) {
		mId = id;
		mName = name;
		mPictureUrl = pictureUrl;
	}

	public GBSocialUser(TwitterSharer.TwitterPerson person) {
		// A null person gives a user whose fields are all null, not an exception.
		if (person == null)
			return;
		mId = person.getId();
		mName = person.getName();
		mScreenName = person.getScreenName();
		// The Twitter person's original-size profile image URL becomes the picture URL.
		mPictureUrl = person.getOriginalProfileImageURL();
		mLang = person.getLang();
		mLocation = person.getLocation();
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getScreenName() {
		return mScreenName;
	}

	public String getPictureUrl() {
		return mPictureUrl;
	}

	public String getLang() {
		return mLang;
	}

	public String getLocation() {
		return mLocation;
	}
}
