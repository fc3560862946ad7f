// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.8.x; not served by the registries
// here). Only the members VideoPlayerActivity calls. The player is a renderer that plays nothing:
// it reports the states the app listens for.
package com.google.android.exoplayer2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class C {

	public static final int TYPE_DASH = 0;
	public static final int TYPE_SS = 1;
	public static final int TYPE_HLS = 2;
	public static final int TYPE_OTHER = 3;

	@Retention(RetentionPolicy.SOURCE)
	public @interface ContentType {
	}

	private C() {
	}
}
