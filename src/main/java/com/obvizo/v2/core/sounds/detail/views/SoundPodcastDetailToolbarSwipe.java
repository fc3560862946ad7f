/*
 * Builds the swipe variant of the sound/podcast detail button bar from per-section settings. Its
 * constructors inflate the swipe layout into the view itself. initUI then paints the configured
 * background into a dedicated image view and creates one ToolbarSwipeItem per handled enabled
 * button type. It appends each item to the inherited itemsList and to the layout's item container.
 * Unlike SoundPodcastDetailToolbarAndroid, it keeps no container field and has no show/hide
 * toggle.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SoundPodcastDetailToolbarSwipe extends AbstractToolbar {
    
    
    private static final String TAG = SoundPodcastDetailToolbarSwipe.class.getSimpleName();
    
    public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true puts the background image and the item container
        // directly under this view, which initUI relies on when it looks them up by id.
        inflater.inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    public SoundPodcastDetailToolbarSwipe(Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    /*
     * ================================================================================================================
     * ------------------- PUBLIC
     * ================================================================================================================
     */

    @Override
    public void initUI(final Context pContext, final String pSectionId, final CommonToolbarListener pListener) {
        // initUI stores the listener in the inherited field and builds the buttons. Each call
        // appends new items without clearing, so repeated calls duplicate them.
        mListener = pListener;
        // The toolbar view itself is painted plain white, while the configured section background
        // goes into backgroundView.
        setBackgroundColor(Color.WHITE);

        ImageView backgroundView = (ImageView) findViewById(R.id.toolbar_background_swipe);
        // The container is looked up locally because it is only needed while the buttons are
        // built.
        ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        // Set the background
        int backgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(pSectionId);
        // The raw section color is used here with no opacity applied, unlike the Android toolbar.
        // The drawable is set as the image of backgroundView rather than as a view background.
        backgroundView.setImageDrawable(DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(pSectionId),
                                                                       backgroundColor));

        // Enabled indexes come back in settings order, and the buttons are added in that order.
        // Each index selects both the button type and its icon URL.
        for (int i : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId)) {
            final SettingsConstants.ToolbarButtonType btnType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, i);
            switch (btnType) {
                case SHARE:
                    final String shareImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, i);
                    Bitmap shareBmp = DataManager.instance().getSettingsBitmap(shareImgUrl);
                    ToolbarSwipeItem shareItem = new ToolbarSwipeItem(pContext);
                    shareItem.initUI(pSectionId, pContext, shareBmp, pListener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(shareItem);
                    itemsContainer.addView(shareItem);

                    break;
                case COMMENT:
                    final String commentImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, i);
                    Bitmap commentBmp = DataManager.instance().getSettingsBitmap(commentImgUrl);
                    ToolbarSwipeItem commentItem = new ToolbarSwipeItem(pContext);
                    commentItem.initUI(pSectionId, pContext, commentBmp, pListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(commentItem);
                    itemsContainer.addView(commentItem);
                    break;

                case PURCHASE:
                    final String purchaseImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                            pSectionId, i);
                    Bitmap purchaseBmp = DataManager.instance().getSettingsBitmap(purchaseImgUrl);
                    ToolbarSwipeItem purchaseItem = new ToolbarSwipeItem(pContext);
                    purchaseItem.initUI(pSectionId, pContext, purchaseBmp, pListener, CommonToolbarItem.ItemType.PURCHASE);
                    itemsList.add(purchaseItem);
                    itemsContainer.addView(purchaseItem);
                    break;

                case FAVORITE:
                    // When the bookmark module is absent, continue skips the rest of this
                    // iteration, so no favourite item is built or added for that index.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
                        continue;

                    final String favoriteImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                            pSectionId, i);
                    Bitmap favoriteBmp = DataManager.instance().getSettingsBitmap(favoriteImgUrl);
                    ToolbarSwipeItem favoriteItem = new ToolbarSwipeItem(pContext);
                    favoriteItem.initUI(pSectionId, pContext, favoriteBmp, pListener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(favoriteItem);
                    itemsContainer.addView(favoriteItem);
                    break;

                // Unknown and unhandled types only produce a warning; no item is added for them.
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
