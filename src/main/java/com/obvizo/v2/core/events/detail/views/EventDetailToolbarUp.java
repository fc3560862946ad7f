/*
 * Builds the event detail toolbar from the section settings. Each enabled button index is mapped
 * to a toolbar item type, and its icon bitmap is looked up from the settings. An UpToolbarItem is
 * then added both to the inherited item list and to the inflated container, in the order of the
 * enabled indexes. Both constructors inflate the layout into this view, so initUI must run after
 * construction, once the container can be found.
 */
package com.obvizo.v2.core.events.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Toolbar of an event detail screen, in the navbar: the comment, share, favorite and add-to-calendar
 * buttons of the section settings, in their order.
 */
public class EventDetailToolbarUp extends AbstractToolbar {

	private ViewGroup itemsContainer;

	public EventDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public EventDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	/**
	 * Builds the buttons. FAVORITE is left out when the app has no bookmark section.
	 */
	@Override
	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		this.mListener = listener;
		// Only found after a constructor has inflated the layout into this view.
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		// The indexes of the enabled buttons; items are added in this list's order.
		List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		for (int i = 0; i < indexes.size(); i++) {
			int index = indexes.get(i);
			CommonToolbarItem.ItemType itemType;
			switch (Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index)) {
				case COMMENT:
					itemType = CommonToolbarItem.ItemType.COMMENT;
					break;
				case SHARE:
					itemType = CommonToolbarItem.ItemType.SHARE;
					break;
				case ADD:
					itemType = CommonToolbarItem.ItemType.ADD;
					break;
				case FAVORITE:
					if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
						// This continue moves the for loop on to the next index rather than
						// leaving only the switch, so no item is built for this button.
						continue;
					}
					itemType = CommonToolbarItem.ItemType.FAVORITE;
					break;
				default:
					// not a button of an event
					continue;
			}
			// The icon is the settings image of this same button index.
			Bitmap bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index));
			UpToolbarItem item = new UpToolbarItem(context);
			item.initUI(sectionId, bitmap, listener, itemType);
			// The item goes into the inherited list as well as the view, so both hold the same
			// items in the same order.
			itemsList.add(item);
			itemsContainer.addView(item);
		}
	}
}
