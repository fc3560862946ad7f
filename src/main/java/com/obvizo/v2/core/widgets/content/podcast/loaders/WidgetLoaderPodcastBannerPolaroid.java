/*
 * Turns content items into a single paging banner of podcast cards with a pager indicator.
 * createGBWidgetItemsFromDataList trims the data to mNbItems and keeps only GBSound entries as
 * cards. It then wraps those cards in one banner item appended to the inherited mWidgetItems. Each
 * card's click listener opens the sound detail screen, passing the trimmed list and the card's
 * index, and reads mParentSectionWidgetId and mContext only when tapped.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastBannerPolaroid extends WidgetLoaderContent {

    @SuppressWarnings("unused")
    public WidgetLoaderPodcastBannerPolaroid() {
    }

    public WidgetLoaderPodcastBannerPolaroid(Context context, String mParentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, mParentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // Takes a private copy of at most mNbItems entries; the click listeners built below hold
        // onto it after this method returns.
        ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

        // Emptying the list before adding keeps repeated loads from stacking duplicate banners.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
                GBSound sound = (GBSound) items.get(i);
                // The index is taken in items, where non-sound entries still count, so the detail
                // screen opens on the same entry in the same list.
                final int itemPosition = i;
                bannerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 44)
                        .setGBSound(sound)
                        .setId(sound.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                SettingsConstants.Service serviceType = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // Parent ids that are not all digits become -1.
                                int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, serviceType, sectionId);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // Without any GBSound entry the banner is skipped and only the cleared list is reported.
        if (!bannerItems.isEmpty()) {
            // The height call always receives true as its third argument, unlike the variant that
            // reads isUnderNavbarEnabled. The top margin applies only when the header is disabled,
            // and the bottom margin always applies.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, true, mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Called on every path, including the one that adds nothing.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
