// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.8.x; not served by the registries
// here). Only the members VideoPlayerActivity calls. The player is a renderer that plays nothing:
// it reports the states the app listens for.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource extends UriMediaSource {

	private ExtractorMediaSource(Uri uri) {
		super(uri, C.TYPE_OTHER);
	}

	public static final class Factory {

		/**
		 * Ignores the factory; ExoPlayer loads the media through it.
		 */
		public Factory(DataSource.Factory dataSourceFactory) {
		}

		public ExtractorMediaSource createMediaSource(Uri uri) {
			return new ExtractorMediaSource(uri);
		}
	}
}
