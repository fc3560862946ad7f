/*
 * Lets a page ask its hosting activity for the media browser through which it reaches the music
 * session.
 */
package com.obvizo.v2.core.common.music.ui;

import android.support.v4.media.MediaBrowserCompat;

/**
 * An activity connected to the MusicService: its pages reach the service's session through the
 * activity's media browser.
 */
public interface MediaBrowserProvider {

	MediaBrowserCompat getMediaBrowser();
}
