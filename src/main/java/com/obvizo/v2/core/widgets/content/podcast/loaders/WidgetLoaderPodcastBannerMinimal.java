/*
 * Builds one horizontally paging banner of podcast cards from a list of content items.
 * createGBWidgetItemsFromDataList keeps at most mNbItems entries and wraps each GBSound as a card.
 * Each card's click opens the sound detail screen at that card's position. The cards are then
 * nested inside a single banner item in the inherited mWidgetItems list. The inherited mContext,
 * mWidgetId and mParentSectionWidgetId are read both while building and later inside each click
 * listener.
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

public class WidgetLoaderPodcastBannerMinimal extends WidgetLoaderContent {

    @SuppressWarnings("unused")
    public WidgetLoaderPodcastBannerMinimal() {
    }

    public WidgetLoaderPodcastBannerMinimal(Context context, String mParentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, mParentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // Copies the first mNbItems entries into a new list instead of keeping the subList view,
        // because every click listener captures this list and must not follow later changes to
        // data; with 8 entries and mNbItems 5, indices 0 to 4 are kept.
        ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

        // Clearing first makes each call rebuild from scratch instead of appending to the previous
        // load.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
                GBSound sound = (GBSound) items.get(i);
                // The position counts every entry in items, non-sound ones included, so it matches
                // the list handed to the detail screen.
                final int itemPosition = i;
                bannerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 43)
                        .setGBSound(sound)
                        .setId(sound.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                SettingsConstants.Service serviceType = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // A non-numeric parent id gives -1 instead of a parse exception.
                                int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, serviceType, sectionId);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // If no entry is a GBSound, no banner is added and mWidgetItems stays empty.
        if (!bannerItems.isEmpty()) {
            // The banner gets a top margin only when no header is shown. Its height call receives
            // the negation of isUnderNavbarEnabled(0), while setShouldBeginUnderNavbar receives
            // the flag itself, so changing one means checking the other.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .build());
        }

        // Runs even when nothing was added, so empty data still produces a refresh of the cleared
        // list.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
