/*
 * Builds the article-detail toolbar whose buttons come from per-section settings. Each constructor
 * inflates the same layout into the view itself, and initUI must then be called to find the items
 * container and fill it. initUI walks the section's enabled button indexes, looks up each button's
 * type and icon URL, and for each supported type creates an UpToolbarItem with the bitmap from
 * DataManager and the shared listener. Each created item goes both into the inherited itemsList
 * and into the container, so the two stay in the same order.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ArticleDetailToolbarUp extends AbstractToolbar 
{
	private static final String TAG = ArticleDetailToolbarUp.class.getSimpleName();
	
	/**
	 * Looked up in initUI, so it stays null until initUI has run.
	 */
	private ViewGroup itemsContainer;

	public ArticleDetailToolbarUp(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// With attachToRoot set to true the layout's children become children of this view, which
		// is what lets initUI find the items container by id; the other two constructors do the
		// same.
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public ArticleDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public ArticleDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}
	
	public void initUI(Context context, String sectionIndex, CommonToolbarListener listener) {
		// Replaces any layout params the parent gave, so the toolbar wraps its items in both
		// directions.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Stored in the inherited field; the same listener is also handed to every item created
		// below.
		mListener = listener;
		
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
		// The order of this list is the order the buttons appear in the container.
		List<Integer> alButtonsIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionIndex);
		
		// At most 5 configured buttons are shown
		for(int i=0; i < alButtonsIndexes.size() && i<5 ; i++)
		{
			UpToolbarItem item = null;
			// The limit of 5 counts settings entries, not views: a FONTSIZE entry adds two items,
			// and a FAVORITE entry skipped for lack of the bookmark module still uses one of the
			// five slots.
			int buttonIndex = alButtonsIndexes.get(i);
			SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionIndex, buttonIndex);
			// Reset on every pass so no entry reuses the previous entry's URL.
			String imageUrl = "";
			
			switch(buttonType)
			{
			case COMMENT:
				item = new UpToolbarItem(context);
				
				imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionIndex, buttonIndex);
				// Added to itemsList and to the container in the same step, so both keep the same
				// item order.
				item.initUI(sectionIndex, DataManager.instance().getSettingsBitmap(imageUrl), listener, CommonToolbarItem.ItemType.COMMENT);
				itemsList.add(item);
				itemsContainer.addView(item);
				break;
				
			case FAVORITE:
				// Without the bookmark module this entry adds nothing, and `continue` moves
				// straight to the next configured index.
				if(!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
					continue;
				item = new UpToolbarItem(context);
				
				imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionIndex, buttonIndex);
				item.initUI(sectionIndex, DataManager.instance().getSettingsBitmap(imageUrl), listener, CommonToolbarItem.ItemType.FAVORITE);
				itemsList.add(item);
				itemsContainer.addView(item);
				break;
				
			case SHARE:
				item = new UpToolbarItem(context);
				
				imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionIndex, buttonIndex);
				item.initUI(sectionIndex, DataManager.instance().getSettingsBitmap(imageUrl), listener, CommonToolbarItem.ItemType.SHARE);
				itemsList.add(item);
				itemsContainer.addView(item);
				break;
				
			case FONTSIZE:
				// One FONTSIZE entry yields two items, minus then plus, each with its own icon
				// getter; for example the entries [FONTSIZE, SHARE] give three views: minus, plus,
				// share.
				item = new UpToolbarItem(context);
				imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionIndex, buttonIndex);
				item.initUI(sectionIndex, DataManager.instance().getSettingsBitmap(imageUrl), listener, CommonToolbarItem.ItemType.FONT_MINUS);
				itemsList.add(item);
				itemsContainer.addView(item);
				
				item = new UpToolbarItem(context);
				imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionIndex, buttonIndex);
				item.initUI(sectionIndex, DataManager.instance().getSettingsBitmap(imageUrl), listener, CommonToolbarItem.ItemType.FONT_PLUS);
				itemsList.add(item);
				itemsContainer.addView(item);
				break;
				
			// Unknown and unhandled types are only logged, so no view is added and the loop goes
			// on.
			case UNKNOWN:
				GBLog.w(TAG, "Toolbar button type unknown");
				break;
			default:
				GBLog.w(TAG, "Toolbar button type not managed");
				break;
			}
		}
	}
}
