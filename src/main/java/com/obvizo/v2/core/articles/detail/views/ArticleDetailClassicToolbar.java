/*
 * Builds the classic article-detail toolbar for one section from Settings. Each constructor
 * inflates the toolbar layout into this view. initUI must then run to look up the background image
 * and the item container, and to paint the background from the section's color, opacity and image
 * URL. It then adds one ClassicToolbarItem per configured button, at most four entries. Every
 * created item is also appended to the inherited itemsList and receives the same listener that
 * initUI stores in mListener.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ArticleDetailClassicToolbar extends AbstractToolbar {

    /**
     * Image view that shows the section's background drawable behind the buttons; null until
     * initUI runs.
     */
    private ImageView background;
    /**
     * Container the buttons are added to, in the order of the enabled indexes; null until initUI
     * runs.
     */
    private ViewGroup itemsContainer;

    /**
     * Each constructor inflates the same layout and attaches it to this view, so the ids looked up
     * in initUI exist once construction returns.
     */
    public ArticleDetailClassicToolbar(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar, this, true);
    }

    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar, this, true);
    }

    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar, this, true);
    }

    /**
     * Reads every value from Settings keyed by section_id and button index; calling it a second
     * time would add a second set of items to the container and to itemsList.
     */
    public void initUI(Context context, String section_id, CommonToolbarListener listener) {
        mListener = listener;
        background = (ImageView) findViewById(R.id.toolbar_background);
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // Background color with the section's toolbar opacity merged in by UiUtils.addOpacity,
        // passed along with the background image URL to build the drawable.
        int color =
                UiUtils.addOpacity(
                        Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(
                                section_id),
                        Settings.getGbsettingsSectionDetailToolbarOpacity(section_id));

        Drawable d =
                DataManager.getDefaultDrawable(
                        Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(
                                section_id),
                        color);

        background.setImageDrawable(d);

        String imageUrl;
        Bitmap bitmap;
        // Indexes of the enabled buttons in display order; each index selects the type and icon
        // URLs of one configured button.
        List<Integer> buttonsIdx =
                Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(section_id);

        // Limit the number of buttons to 4
        while (buttonsIdx.size() > 4) {
            // Drops entries from the end of the list Settings returned, in place, so the first
            // four enabled indexes are the ones kept.
            buttonsIdx.remove(buttonsIdx.size() - 1);
        }

        // The cap counts entries, not views. With indexes [0,1,2,3,4,5] only 0 to 3 remain. A
        // FONTSIZE entry among them still yields two items, and a FAVORITE entry skipped for a
        // missing bookmark module still used a slot, so fewer than four buttons can show.
        for (int btn : buttonsIdx) {

            // Each case fetches the button's icon bitmap from its configured URL, builds an item
            // with the matching ItemType, registers it in itemsList and adds its view to the
            // container.
            switch (Settings.getGbsettingsSectionDetailToolbarButtonType(section_id, btn)) {
                case SHARE:
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ClassicToolbarItem shareItem = new ClassicToolbarItem(context);
                    shareItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(shareItem);
                    itemsContainer.addView(shareItem);
                    break;

                case COMMENT:
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ClassicToolbarItem commentItem = new ClassicToolbarItem(context);
                    commentItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(commentItem);
                    itemsContainer.addView(commentItem);
                    break;

                case FAVORITE:
                    // Check if the module is enabled
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        // Without the bookmark module the favorite entry is left out entirely,
                        // with no warning logged.
                        imageUrl =
                                Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                        section_id, btn);
                        bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                        ClassicToolbarItem favoriteItem = new ClassicToolbarItem(context);
                        favoriteItem.initUI(
                                section_id, context, bitmap, listener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(favoriteItem);
                        itemsContainer.addView(favoriteItem);
                    }
                    break;

                case FONTSIZE:
                    // Minus and plus share one wrapper. A LinearLayout defaults to horizontal, so
                    // they sit side by side, and the weight of 1 gives the pair one share of the
                    // row when the container weighs its children.
                    LinearLayout minus_plus_layout = new LinearLayout(context);
                    minus_plus_layout.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    1.0f));

                    // FONT MINUS
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ClassicToolbarItem minusItem = new ClassicToolbarItem(context);
                    minusItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.FONT_MINUS);
                    // Both font items go into itemsList individually but reach the container only
                    // through the wrapper, so itemsList can hold more entries than the container
                    // has children.
                    itemsList.add(minusItem);
                    minus_plus_layout.addView(minusItem);

                    // FONT PLUS
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ClassicToolbarItem plusItem = new ClassicToolbarItem(context);
                    plusItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(plusItem);
                    minus_plus_layout.addView(plusItem);

                    itemsContainer.addView(minus_plus_layout);

                    break;

                // UNKNOWN and any other unhandled type add nothing; the entry is skipped after a
                // warning.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;

                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
            }
        }
    }

    /**
     * Log tag for the warnings about button types that get no item.
     */
    private static final String TAG = "ArticleDetailClassicToolbar";
}
