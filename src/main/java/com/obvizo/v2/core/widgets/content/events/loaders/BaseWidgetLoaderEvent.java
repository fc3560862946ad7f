/*
 * Gives event loaders a filter that drops events already over and keeps the rest in order.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the event loaders: they show only the events not over yet.
 */
public abstract class BaseWidgetLoaderEvent extends WidgetLoaderContent {

	public BaseWidgetLoaderEvent() {
	}

	public BaseWidgetLoaderEvent(Context context, String widgetId, WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	/**
	 * The list without the events whose end date is past, in the same order. Entries that are not
	 * events, or without a readable date, are kept.
	 */
	protected List<GBItem> filterOldEvents(List<GBItem> items) {
		// Taken once, so every item is compared with the same instant.
		Date now = new Date();
		List<GBItem> result = new ArrayList<GBItem>();
		for (GBItem item : items) {
			if (item instanceof GBEvent) {
				Date end = item.getDateObject(((GBEvent) item).getEndDate());
				// Only a strictly earlier end drops the event. An event that ended yesterday goes,
				// one ending at now or later stays, and a null end keeps it.
				if (end != null && end.before(now)) {
					continue;
				}
			}
			result.add(item);
		}
		return result;
	}
}
