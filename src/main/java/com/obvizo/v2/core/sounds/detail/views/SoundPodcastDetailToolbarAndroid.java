/*
 * Builds a collapsible button bar for the sound/podcast detail screen from per-section settings,
 * and shows or hides it with an animation. Each constructor inflates the same layout into the view
 * itself, so initUI can look up its children. initUI paints the bar's background and creates one
 * ToolbarAndroidItem per handled enabled button. It records each item in the inherited itemsList
 * and adds it as a child of itemsContainer. toggleToolbar reads the container that initUI stored,
 * so it must only be called after initUI; before then the field is null.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SoundPodcastDetailToolbarAndroid extends AbstractToolbar {


    private static final String TAG = SoundPodcastDetailToolbarAndroid.class.getSimpleName();

    /**
     * Holds the buttons and carries the background. initUI sets it, and toggleToolbar later reuses
     * it to animate the whole bar in and out.
     */
    private ViewGroup itemsContainer;

    public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the layout's views to this toolbar as children, which is what lets
        // findViewById in initUI find toolbar_items_swipe.
        inflater.inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_android, this, true);

    }

    public SoundPodcastDetailToolbarAndroid(Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    /*
     * ================================================================================================================
     * ------------------- PUBLIC
     * ================================================================================================================
     */

    @Override
    public void initUI(final Context pContext, final String pSectionId, final CommonToolbarListener pListener) {
        // initUI only appends items and never clears earlier ones, so calling it a second time on
        // the same view adds a second set of buttons.
        mListener = pListener;

        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        // Set the background
        int backgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(pSectionId);
        // The section's background color gets the configured opacity before use.
        // DataManager.getDefaultDrawable receives both the image URL and this adjusted color to
        // build the drawable.
        int color = UiUtils.addOpacity(backgroundColor, Settings.getGbsettingsSectionDetailToolbarOpacity(pSectionId));
        String bgImage = Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(pSectionId);
        Drawable background = DataManager.getDefaultDrawable(bgImage, color);

        itemsContainer.setBackground(background);

        // Enabled indexes are visited in the order Settings returns them, and that becomes the
        // order of the buttons in the container. Each index selects both the button's type and its
        // icon URL.
        for (int i : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId)) {
            final SettingsConstants.ToolbarButtonType btnType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, i);
            switch (btnType) {
                case SHARE:
                    final String shareImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, i);
                    Bitmap shareBmp = DataManager.instance().getSettingsBitmap(shareImgUrl);
                    ToolbarAndroidItem shareItem = new ToolbarAndroidItem(pContext);
                    shareItem.initUI(pSectionId, pContext, shareBmp, pListener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(shareItem);
                    itemsContainer.addView(shareItem);

                    break;
                case COMMENT:
                    final String commentImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, i);
                    Bitmap commentBmp = DataManager.instance().getSettingsBitmap(commentImgUrl);
                    ToolbarAndroidItem commentItem = new ToolbarAndroidItem(pContext);
                    commentItem.initUI(pSectionId, pContext, commentBmp, pListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(commentItem);
                    itemsContainer.addView(commentItem);
                    break;

                case PURCHASE:
                    final String purchaseImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                            pSectionId, i);
                    Bitmap purchaseBmp = DataManager.instance().getSettingsBitmap(purchaseImgUrl);
                    ToolbarAndroidItem purchaseItem = new ToolbarAndroidItem(pContext);
                    purchaseItem.initUI(pSectionId, pContext, purchaseBmp, pListener, CommonToolbarItem.ItemType.PURCHASE);
                    itemsList.add(purchaseItem);
                    itemsContainer.addView(purchaseItem);
                    break;

                case FAVORITE:
                    // Without the bookmark module, continue leaves the switch and moves the for
                    // loop on to the next enabled index, so no favourite item is created or added.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
                        continue;

                    final String favoriteImgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                            pSectionId, i);
                    Bitmap favoriteBmp = DataManager.instance().getSettingsBitmap(favoriteImgUrl);
                    ToolbarAndroidItem favoriteItem = new ToolbarAndroidItem(pContext);
                    favoriteItem.initUI(pSectionId, pContext, favoriteBmp, pListener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(favoriteItem);
                    itemsContainer.addView(favoriteItem);

                    break;

                // Unknown and unhandled types are only logged; no view is added for them.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;

                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }
    }

    public void toggleToolbar(final Context pContext) {
        // isShown is true only when the container and every ancestor are visible and the view is
        // attached to a window, so a bar inside a hidden parent takes the show branch.
        if (itemsContainer.isShown()) {
            Animation animationOut = AnimationUtils.loadAnimation(pContext,
                                                                  R.anim.toolbar_article_detail_android_animation_out);
            // The out animation does not hide the view by itself. The listener sets GONE once the
            // animation ends, so the bar stays visible while it animates out and only then stops
            // taking layout space.
            animationOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    itemsContainer.setVisibility(View.GONE);
                }
            });
            // Resetting the freshly loaded animation and clearing whatever is running on the
            // container makes a quick second toggle start from a clean state.
            animationOut.reset();
            itemsContainer.clearAnimation();
            itemsContainer.startAnimation(animationOut);
        } else {
            Animation animationIn = AnimationUtils.loadAnimation(pContext,
                                                                 R.anim.toolbar_article_detail_android_animation_in);
            animationIn.reset();
            itemsContainer.clearAnimation();
            // VISIBLE must be set before the in animation starts, because a GONE view is not drawn
            // and the animation would not be seen.
            itemsContainer.setVisibility(View.VISIBLE);
            itemsContainer.startAnimation(animationIn);
        }
    }
}
