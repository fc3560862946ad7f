/*
 * Builds an Android-style article-detail toolbar whose buttons live in a container that can be
 * slid in and out. The constructors inflate the layout. initUI then finds the container, paints
 * the section's background with opacity onto that container itself, and fills it with one
 * ToolbarAndroidItem per enabled button, registering each in the inherited itemsList.
 * toggleToolbar later shows or hides the same container with an animation, so it depends on initUI
 * having run first; before that itemsContainer is still null.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ArticleDetailToolbarAndroid extends AbstractToolbar {

    /**
     * The only view this class keeps. It holds both the buttons and the background, and it is the
     * view that toggleToolbar shows and hides.
     */
    private ViewGroup itemsContainer;

    /**
     * Each constructor inflates the same layout into this view, so the container id is available
     * when initUI runs.
     */
    public ArticleDetailToolbarAndroid(Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public ArticleDetailToolbarAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public ArticleDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    /**
     * There is no separate background image view and no limit on the number of buttons: every
     * enabled index is processed in order.
     */
    public void initUI(Context context, String section_id, CommonToolbarListener listener) {
        mListener = listener;

        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        // Section color merged with the section opacity by UiUtils.addOpacity, then passed with
        // the background image URL to DataManager.getDefaultDrawable.
        final int color =
                UiUtils.addOpacity(
                        Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(section_id),
                        Settings.getGbsettingsSectionDetailToolbarOpacity(section_id));

        final Drawable d =
                DataManager.getDefaultDrawable(
                        Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(
                                section_id),
                        color);

        // Because the background sits on the container, hiding the container in toggleToolbar
        // hides the background together with the buttons.
        itemsContainer.setBackground(d);

        String imageUrl;
        Bitmap bitmap;
        LinearLayout.LayoutParams param;
        final List<Integer> buttonsIdx =
                Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(section_id);

        // Each entry adds its item to itemsList and a view to the container. A FONTSIZE entry adds
        // two items but one view, and a FAVORITE entry adds nothing when the bookmark module is
        // absent.
        for (int btn : buttonsIdx) {
            switch (Settings.getGbsettingsSectionDetailToolbarButtonType(section_id, btn)) {
                case SHARE:
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ToolbarAndroidItem shareItem = new ToolbarAndroidItem(context);
                    shareItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(shareItem);
                    itemsContainer.addView(shareItem);
                    break;

                case COMMENT:
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ToolbarAndroidItem commentItem = new ToolbarAndroidItem(context);
                    commentItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(commentItem);
                    itemsContainer.addView(commentItem);
                    break;

                case FAVORITE:
                    // Check if the module is enabled
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        // The bookmark module check runs for each FAVORITE entry; without the
                        // module the entry is dropped silently.
                        imageUrl =
                                Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                                        section_id, btn);
                        bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                        ToolbarAndroidItem favoriteItem = new ToolbarAndroidItem(context);
                        favoriteItem.initUI(
                                section_id, context, bitmap, listener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(favoriteItem);
                        itemsContainer.addView(favoriteItem);
                    }
                    break;

                case FONTSIZE:
                    // Minus and plus are stacked vertically in one wrapper and centered
                    // horizontally. The wrapper spans the container's width, and its height
                    // follows its two children.
                    LinearLayout minus_plus_layout = new LinearLayout(context);
                    minus_plus_layout.setOrientation(LinearLayout.VERTICAL);
                    minus_plus_layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    param =
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Top margin for the stacked pair, read in pixels from a dimension resource
                    // through getDimensionPixelOffset, so it follows the screen density.
                    param.topMargin =
                            getResources()
                                    .getDimensionPixelOffset(
                                            R.dimen
                                                    .article_detail_toolbar_android_icon_margin_top);
                    minus_plus_layout.setLayoutParams(param);

                    // FONT MINUS
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ToolbarAndroidItem minusItem = new ToolbarAndroidItem(context);
                    minusItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.FONT_MINUS);
                    // Each font item is registered on its own, so itemsList gets two entries for
                    // this one container child.
                    itemsList.add(minusItem);
                    minus_plus_layout.addView(minusItem);

                    // FONT PLUS
                    imageUrl =
                            Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(
                                    section_id, btn);
                    bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    ToolbarAndroidItem plusItem = new ToolbarAndroidItem(context);
                    plusItem.initUI(section_id, context, bitmap, listener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(plusItem);
                    minus_plus_layout.addView(plusItem);

                    itemsContainer.addView(minus_plus_layout);
                    break;

                // Unknown or unhandled types log a warning and leave the toolbar unchanged.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;

                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }
    }

    /**
     * Flips the container between shown and hidden. isShown is false when the container or any
     * ancestor is not visible, or when it is not attached to a window, so in those cases the show
     * branch runs.
     */
    public void toggleToolbar(Context context) {
        // We handle the open and close of the toolbar manually
        if (itemsContainer.isShown()) {
            final Animation animOut =
                    AnimationUtils.loadAnimation(
                            context, R.anim.toolbar_article_detail_android_animation_out);

            // Visibility changes to GONE only when the out animation ends, so the container stays
            // drawn while it animates away; setting it earlier would cut the animation off.
            animOut.setAnimationListener(
                    new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // We do nothing
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            // We do nothing
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            itemsContainer.setVisibility(View.GONE);
                        }
                    });

            // Rewinds the new animation and removes any animation still running on the container
            // before starting, so a toggle during a running slide begins from the new animation's
            // start.
            animOut.reset();
            itemsContainer.clearAnimation();
            itemsContainer.startAnimation(animOut);

        } else {
            final Animation animIn =
                    AnimationUtils.loadAnimation(
                            context, R.anim.toolbar_article_detail_android_animation_in);
            animIn.reset();
            itemsContainer.clearAnimation();
            // The container must be VISIBLE before the in animation starts; a GONE view is not
            // drawn, so the animation would not be seen.
            itemsContainer.setVisibility(View.VISIBLE);
            itemsContainer.startAnimation(animIn);
        }
    }

    /**
     * Log tag for the button type warnings.
     */
    private static final String TAG = "ArticleDetailToolbarAndroid";
}
