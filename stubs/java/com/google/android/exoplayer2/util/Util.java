// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.8.x; not served by the registries
// here). Only the members VideoPlayerActivity calls. The player is a renderer that plays nothing:
// it reports the states the app listens for.
package com.google.android.exoplayer2.util;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {

	private Util() {
	}

	/**
	 * By the extension of the URI path (or of overrideExtension when given): .mpd is DASH, .m3u8
	 * HLS, .ism / .isml (optionally followed by /manifest) SmoothStreaming, anything else OTHER.
	 */
	public static int inferContentType(Uri uri, String overrideExtension) {
		String name = overrideExtension != null ? "." + overrideExtension : uri.getPath();
		if (name == null) {
			return C.TYPE_OTHER;
		}
		name = name.toLowerCase(Locale.US);
		if (name.endsWith(".mpd")) {
			return C.TYPE_DASH;
		} else if (name.endsWith(".m3u8")) {
			return C.TYPE_HLS;
		} else if (name.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
			return C.TYPE_SS;
		}
		return C.TYPE_OTHER;
	}
}
