/*
 * Holds one song's artist, title, purchase url and cover url as immutable values. They are
 * Serializable, so a whole MetadataList can travel as an intent extra. parse turns a raw metadata
 * block into an instance, and isSameSong lets callers tell whether a newly read block is a new
 * song or the one already playing.
 */
package com.obvizo.v2.core.common.music.utils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One song of a live stream, read from the stream's ICY metadata block
 * (StreamTitle='Artist - Title';StreamUrl='...';). The StreamUrl is the song's purchase url.
 */
public class IceCastMetadata implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Captures each key='value'; pair. The lazy value stops at the first quote followed by a
	 * semicolon, and DOTALL lets values span line breaks. For StreamTitle='A - B';StreamUrl='u';
	 * it finds (StreamTitle, A - B) and then (StreamUrl, u).
	 */
	private static final Pattern FIELD = Pattern.compile("(\\w+)='(.*?)';", Pattern.DOTALL);

	private final String mArtist;
	private final String mTitle;
	private final String mPurchaseUrl;
	private final String mCoverartUrl;

	public IceCastMetadata(String artist, String title, String purchaseUrl, String coverartUrl) {
		mArtist = artist;
		mTitle = title;
		mPurchaseUrl = purchaseUrl;
		mCoverartUrl = coverartUrl;
	}

	// ////////////////////////////////////////
	// PARSING
	// ////////////////////////////////////////

	/**
	 * The song of one ICY metadata block, null when the block has no StreamTitle. "Artist - Title"
	 * is split at its first " - "; a title alone leaves the artist empty.
	 */
	public static IceCastMetadata parse(String block) {
		if (block == null) {
			return null;
		}
		String streamTitle = null;
		String streamUrl = null;
		Matcher m = FIELD.matcher(block);
		// A key seen twice keeps its last value; keys other than these two are skipped.
		while (m.find()) {
			if ("StreamTitle".equals(m.group(1))) {
				streamTitle = m.group(2).trim();
			} else if ("StreamUrl".equals(m.group(1))) {
				streamUrl = m.group(2).trim();
			}
		}
		if (streamTitle == null || streamTitle.length() == 0) {
			return null;
		}
		String artist = "";
		String title = streamTitle;
		// Example: "A - B - C" splits only at the first separator, giving artist A and title "B -
		// C". "Live" alone gives an empty artist and title Live.
		int sep = streamTitle.indexOf(" - ");
		if (sep >= 0) {
			artist = streamTitle.substring(0, sep).trim();
			title = streamTitle.substring(sep + 3).trim();
		}
		// An empty StreamUrl becomes null. Parsing never sets a cover url, so parsed songs always
		// have a null one.
		return new IceCastMetadata(artist, title, streamUrl != null && streamUrl.length() > 0 ? streamUrl : null, null);
	}

	// ////////////////////////////////////////
	// GETTERS
	// ////////////////////////////////////////

	public String getArtist() {
		return mArtist;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPurchaseUrl() {
		return mPurchaseUrl;
	}

	public String getCoverartUrl() {
		return mCoverartUrl;
	}

	/**
	 * Same artist and title: the same song still playing.
	 */
	public boolean isSameSong(IceCastMetadata other) {
		// String.valueOf turns null into "null", so two songs with null artists compare equal
		// without a NullPointerException.
		return other != null && String.valueOf(mArtist).equals(String.valueOf(other.mArtist))
				&& String.valueOf(mTitle).equals(String.valueOf(other.mTitle));
	}
}
