/*
 * Builds the swipe-style article-detail toolbar for one section. The constructors inflate the
 * layout into this view. initUI then paints this view white and shows the section's background
 * drawable in a separate image view. It then fills the item container with one ToolbarSwipeItem
 * per enabled button, each registered in the inherited itemsList with the shared listener. Font
 * size controls are stacked vertically in their own wrapper.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ArticleDetailToolbarSwipe extends AbstractToolbar {

    /**
     * Image view holding the section's background drawable; set in initUI.
     */
    private ImageView background;
    /**
     * Container that receives the button views and font wrappers; set in initUI.
     */
    private ViewGroup itemsContainer;

    /**
     * Each constructor inflates the same layout and attaches it to this view, so initUI can find
     * both ids.
     */
    public ArticleDetailToolbarSwipe(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    public void initUI(Context context, String section_id, CommonToolbarListener listener) {
        mListener = listener;
        // White fill on the toolbar itself, beneath the background image view; it shows through
        // wherever the image view or its drawable does not cover it.
        setBackgroundColor(Color.WHITE);
        background = (ImageView) findViewById(R.id.toolbar_background_swipe);
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        // The raw section color is used here. No opacity setting is applied, unlike the other
        // article-detail toolbars.
        final int color =
                Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(section_id);

        final Drawable d =
                DataManager.getDefaultDrawable(
                        Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(
                                section_id),
                        color);

        background.setImageDrawable(d);

        String imageUrl;
        Bitmap bitmap;
        LinearLayout.LayoutParams param;
        // Every enabled index is processed in its returned order, with no cap on the count.
        List<Integer> buttonsIdx =
                Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(section_id);

        for (int btn : buttonsIdx) {
            // Each type reads its own icon URL for this index and loads the bitmap through
            // DataManager. It then creates a ToolbarSwipeItem with the matching ItemType,
            // registers it in itemsList and adds its view.
            switch (Settings.getGbsettingsSectionDetailToolbarButtonType(section_id, btn)) {
                case SHARE:
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ToolbarSwipeItem shareItem = new ToolbarSwipeItem(context);
                    shareItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(shareItem);
                    itemsContainer.addView(shareItem);
                    break;

                case COMMENT:
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ToolbarSwipeItem commentItem = new ToolbarSwipeItem(context);
                    commentItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(commentItem);
                    itemsContainer.addView(commentItem);
                    break;

                case FAVORITE:
                    // Check if the module is enabled
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        // FAVORITE is dropped without a warning when the bookmark module is not
                        // present.
                        imageUrl =
                                Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                        section_id, btn);
                        bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                        ToolbarSwipeItem favoriteItem = new ToolbarSwipeItem(context);
                        favoriteItem.initUI(
                                section_id, context, bitmap, listener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(favoriteItem);
                        itemsContainer.addView(favoriteItem);
                    }
                    break;

                case FONTSIZE:
                    // The wrapper stacks minus over plus, centered horizontally. It spans the
                    // container's width and is as tall as its two items.
                    LinearLayout minus_plus_layout = new LinearLayout(context);
                    minus_plus_layout.setOrientation(LinearLayout.VERTICAL);
                    minus_plus_layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    param =
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Top margin read in pixels from the swipe toolbar's own dimension resource.
                    param.topMargin =
                            getResources()
                                    .getDimensionPixelOffset(
                                            R.dimen.article_detail_toolbar_swipe_icon_margin_top);
                    minus_plus_layout.setLayoutParams(param);

                    // FONT MINUS
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ToolbarSwipeItem minusItem = new ToolbarSwipeItem(context);
                    minusItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.FONT_MINUS);
                    // itemsList gets both font items while the container gets only the wrapper, so
                    // the two counts can differ.
                    itemsList.add(minusItem);
                    minus_plus_layout.addView(minusItem);

                    // FONT PLUS
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ToolbarSwipeItem plusItem = new ToolbarSwipeItem(context);
                    plusItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(plusItem);
                    minus_plus_layout.addView(plusItem);

                    itemsContainer.addView(minus_plus_layout);
                    break;

                // Unknown or unhandled types are skipped after a warning.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;

                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
            }
        }
    }

    /**
     * Log tag for those warnings.
     */
    private static final String TAG = "ArticleDetailToolbarSwipe";
}
