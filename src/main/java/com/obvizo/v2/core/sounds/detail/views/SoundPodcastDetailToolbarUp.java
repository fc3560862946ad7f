/*
 * Builds the "up" variant of the sound/podcast detail button bar from per-section settings,
 * reading at most five positions of the enabled-button list. Constructors inflate the up layout
 * into the view itself. initUI forces wrap-content sizing, then walks the enabled button indexes.
 * For each handled type it creates an UpToolbarItem and adds it to both the layout's toolbar_items
 * container and the inherited itemsList. No background is taken from settings in this variant.
 */
package com.obvizo.v2.core.sounds.detail.views;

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

public class SoundPodcastDetailToolbarUp extends AbstractToolbar {

    private static final String TAG = SoundPodcastDetailToolbarUp.class.getSimpleName();

    public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching the inflated layout to this view is what makes toolbar_items reachable through
        // findViewById in initUI.
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public SoundPodcastDetailToolbarUp(Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    /*
     * ================================================================================================================
     * ------------------- PUBLIC
     * ================================================================================================================
     */

    @Override
    public void initUI(final Context pContext, final String pSectionId, final CommonToolbarListener pListener) {
        // Replaces whatever layout params this view had with wrap-content in both directions, so
        // the bar sizes itself to its buttons.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // initUI appends buttons without clearing earlier ones, so it should run once per view.
        mListener = pListener;

        ViewGroup itemList = (ViewGroup) findViewById(R.id.toolbar_items);

        // This is an ordered list of enabled button indexes. The loop below walks positions in
        // this list, not the index values themselves.
        final List<Integer> avalaibleToolbarsIndex = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId);

        // On va placer plusieurs boutons dans la toolbar (maximum 5 boutons)
        for (int i = 0; i < avalaibleToolbarsIndex.size() && i < 5; i++) {
            // The counter i counts list positions, not buttons added, so an entry skipped by
            // continue or logged as unknown still uses one of the five slots. Example: with seven
            // enabled indexes where the second is a favourite and bookmarks are absent, only
            // positions 0 to 4 are read and four buttons appear.
            Integer index = avalaibleToolbarsIndex.get(i);

            // Settings uses the index value, not the loop position, to look up the type and the
            // icon URL.
            final SettingsConstants.ToolbarButtonType btnType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, index);

            switch (btnType) {
            case SHARE:
            {
                // Each case builds its item in its own braced block so the local name item can be
                // reused. UpToolbarItem.initUI takes no Context, unlike the other toolbar items.
                final UpToolbarItem item = new UpToolbarItem(pContext);
                
                final String shareImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
                item.initUI(pSectionId, DataManager.instance().getSettingsBitmap(shareImgUrl), pListener, CommonToolbarItem.ItemType.SHARE);
                
                itemList.addView(item);
                itemsList.add(item);
                
                break;
            }
            case COMMENT:
            {
                final UpToolbarItem item = new UpToolbarItem(pContext);
                
                final String shareImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
                item.initUI(pSectionId, DataManager.instance().getSettingsBitmap(shareImgUrl), pListener, CommonToolbarItem.ItemType.COMMENT);
                
                itemList.addView(item);
                itemsList.add(item);
                
                break;
            }
            case PURCHASE:
            {
                final UpToolbarItem item = new UpToolbarItem(pContext);
                
                final String shareImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
                item.initUI(pSectionId, DataManager.instance().getSettingsBitmap(shareImgUrl), pListener, CommonToolbarItem.ItemType.PURCHASE);
                
                itemList.addView(item);
                itemsList.add(item);
                
                break;
            }

            case FAVORITE:
                if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                    // Here continue jumps to i++, so this position is used up without adding a
                    // favourite button when the bookmark module is absent.
                    continue;
                }

                final UpToolbarItem favoriteItem = new UpToolbarItem(pContext);
                final String favoriteImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, index);
                favoriteItem.initUI(pSectionId, DataManager.instance().getSettingsBitmap(favoriteImgUrl),  pListener, CommonToolbarItem.ItemType.FAVORITE);
                itemList.addView(favoriteItem);
                itemsList.add(favoriteItem);
                break;

            case UNKNOWN:
                // Unknown and unhandled types log a warning, add nothing, and still count toward
                // the five-position limit.
                GBLog.w(TAG, "Toolbar button type unknown");
                break;

            default:
                GBLog.w(TAG, "Toolbar button type not managed");
                break;
            }
        }
    }
}
