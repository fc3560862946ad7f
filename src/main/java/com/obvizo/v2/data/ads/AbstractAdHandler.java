/*
 * Defines what every ad source implements: the banner manager calls refreshAdViewBanner on its
 * worker thread and stop when the screen leaves, and widgets call getWidgetAdContent with their
 * slot name.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;

/**
 * One source of ads (the app's own campaigns, an ad network...). The banner manager asks it for
 * banners and refreshes; widgets ask it for their slot ("homeBanner", "homeRectangle").
 */
public abstract class AbstractAdHandler {

	public AbstractAdHandler() {
	}

	/** Fills a widget slot of the given type; works on the calling thread. */
	public abstract void getWidgetAdContent(Activity activity, String adType);

	/** Reloads the banner when the source says it is time; works on the calling thread. */
	protected abstract void refreshAdViewBanner(Activity activity);

	/** Stops whatever the handler has running. */
	public abstract void stop();
}
