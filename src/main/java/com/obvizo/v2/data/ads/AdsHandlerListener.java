/*
 * Reports each banner or splash request's outcome to its caller; a splash success also passes its
 * closable and fullscreen flags and the handler behind it.
 */
package com.obvizo.v2.data.ads;

import android.view.View;

/**
 * What an ad handler (one ad source) tells whoever asked it for a banner or a splash. Called on
 * the thread the handler works on.
 */
public interface AdsHandlerListener {

	void didGetBanner(View banner);

	void didFailGetBanner();

	void didGetSplash(View splash, boolean closable, boolean fullscreen, AbstractAdHandler handler);

	void didFailGetSplash();
}
