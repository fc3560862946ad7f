// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.8.x; not served by the registries
// here). Only the members VideoPlayerActivity calls. The player is a renderer that plays nothing:
// it reports the states the app listens for.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * What every media source of this stand-in holds: the URI and the content type it was built for.
 * (Not an ExoPlayer class; the real sources are not needed here.)
 */
public class UriMediaSource implements MediaSource {

	private final Uri mUri;
	private final int mType;

	public UriMediaSource(Uri uri, int type) {
		mUri = uri;
		mType = type;
	}

	public Uri getUri() {
		return mUri;
	}

	public int getType() {
		return mType;
	}
}
