/*
 * Builds the row of toolbar buttons for a section's detail screen from settings. initUI reads the
 * section's enabled button indexes and drops any whose type is not comment, share or favorite. It
 * turns each remaining index into an UpToolbarItem with its icon bitmap and adds it both to the
 * inherited itemsList and to the toolbar_items container. Favorite buttons are also skipped when
 * the bookmark module is absent. Every constructor inflates the layout that holds that container,
 * so initUI only works after construction.
 */
package com.obvizo.v2.core.maps.detail.views;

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

public class MapsDetailToolbarUp extends AbstractToolbar {

    /**
     * Null until initUI looks it up in the inflated layout.
     */
    private ViewGroup itemsContainer;
    
    public MapsDetailToolbarUp(Context context) {
        super(context);
        // Inflating with attachToRoot true puts the layout's views inside this toolbar, which is
        // what lets findViewById in initUI find toolbar_items.
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }
    
    public MapsDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public MapsDetailToolbarUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    /**
     * The listener is kept in the inherited mListener and also handed to every item, so button
     * taps reach it.
     */
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        
        
        this.mListener = listener;
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // The loop below removes entries from this list directly before any button is built.
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // Remove indexes of button types not supported by this toolbar
        for (int i=indexes.size()-1; i>=0; i--){
            // The walk runs from the end so a removal only shifts entries already checked: with
            // [0,1,2], removing at i=1 leaves [0,2], and i=0 still points at an unchecked entry.
            SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexes.get(i));
            
            switch(buttonType){
                case COMMENT:
                case SHARE:
                case FAVORITE:
                    // keep it
                    break;
                    
                default:
                    // With a primitive int argument, remove takes out the entry at position i, not
                    // an Integer whose value is i.
                    indexes.remove(i);
                    break;
            }
        }
        
        for (int i = 0; i < indexes.size(); i++) {
            int index = indexes.get(i);
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId,
                    index);
            UpToolbarItem item = new UpToolbarItem(context);
            String url = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
            Bitmap bitmap = DataManager.instance().getSettingsBitmap(url);
            // The default case leaves this null, but the filter above has already removed those
            // types.
            CommonToolbarItem.ItemType itemType = null;
            
            switch (type) {
                case COMMENT:
                    itemType = CommonToolbarItem.ItemType.COMMENT;
                    break;
                case SHARE:
                    itemType = CommonToolbarItem.ItemType.SHARE;
                    break;
                case FAVORITE:
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        // continue skips initUI and both adds, so the item built above is dropped
                        // and no favorite button appears.
                        continue;
                    } else {
                        itemType = CommonToolbarItem.ItemType.FAVORITE;
                    }
                    break;
                default:
                    break;
            }
            item.initUI(sectionId, bitmap, listener, itemType);
            // Each item goes into the inherited list and into the container in the same order, so
            // both stay aligned.
            itemsList.add(item);
            itemsContainer.addView(item);
        }
    }
}
