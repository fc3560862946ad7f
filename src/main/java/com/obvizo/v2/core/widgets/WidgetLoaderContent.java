/*
 * Requests the first page of a content section through DataManager and hands the items to the
 * subclass, which turns them into cells. The class is the ItemsListener of its own request, so the
 * result arrives in itemsRetrieved or itemsNotRetrieved.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/**
 * A loader showing the items of a content section (WidgetsSettings Sectionid): the first page of
 * its feed, or of its users list for the standalone (users) loaders.
 */
public abstract class WidgetLoaderContent extends WidgetLoader implements IDataManager.ItemsListener {

	public WidgetLoaderContent() {
	}

	public WidgetLoaderContent(Context context, String widgetId, WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	/**
	 * Rebuilds mWidgetItems from the section's items, then notifyDataRefreshed.
	 */
	public abstract void createGBWidgetItemsFromDataList(List<GBItem> items);

	@Override
	public void load() {
		// The content section is read from the widget settings, not from mParentSectionWidgetId,
		// which names the widgets section showing the widget.
		String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
		if (mStandalone) {
			DataManager.instance().searchUsers(this, sectionId, 0, true, null);
		} else {
			DataManager.instance().getItems(this, sectionId, 0, true);
		}
	}

	// ////////////////////////////////////////
	// ItemsListener
	// ////////////////////////////////////////

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		createGBWidgetItemsFromDataList(container.items);
	}

	@Override
	public void itemsNotRetrieved() {
		// On failure the cells are emptied and the listener is still told, so the widget shows
		// nothing instead of old cells.
		mWidgetItems.clear();
		notifyDataRefreshed();
	}
}
