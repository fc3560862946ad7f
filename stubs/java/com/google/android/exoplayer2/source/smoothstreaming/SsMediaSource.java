// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.8.x; not served by the registries
// here). Only the members VideoPlayerActivity calls. The player is a renderer that plays nothing:
// it reports the states the app listens for.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource extends UriMediaSource {

	private SsMediaSource(Uri uri) {
		super(uri, C.TYPE_SS);
	}

	public static final class Factory {

		/**
		 * Ignores both factories; ExoPlayer fetches the manifest and chunks through them.
		 */
		public Factory(SsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
		}

		public SsMediaSource createMediaSource(Uri uri) {
			return new SsMediaSource(uri);
		}
	}
}
