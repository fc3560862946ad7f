/*
 * Builds a fixed-height strip of podcast cards that does not page, with no pager indicator.
 * createGBWidgetItemsFromDataList keeps at most mNbItems entries and turns each GBSound into a
 * card with border and click settings. It then places all cards inside one banner item in the
 * inherited mWidgetItems. The card height comes from the widget_common_banner_visual_height
 * dimension resource instead of the screen size.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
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

public class WidgetLoaderPodcastBannerVisual extends WidgetLoaderContent {

    @SuppressWarnings("unused")
    public WidgetLoaderPodcastBannerVisual() {
    }

    public WidgetLoaderPodcastBannerVisual(Context context, String mParentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, mParentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // Copies the trimmed entries so the list captured by the click listeners is independent of
        // data. Each call keeps at most mNbItems entries.
        ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

        // Each load replaces the previous items instead of adding to them.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
                GBSound sound = (GBSound) items.get(i);
                final int itemPosition = i;
                // Borders follow indices in items, not among sounds: index 0 gets the top border
                // and the last index the bottom one. If the first or last entry is not a GBSound,
                // that border appears on no card; with a single sound, that card gets both.
                bannerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 45)
                        .setGBSound(sound)
                        .setId(sound.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                SettingsConstants.Service serviceType = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // Any non-numeric parent id is sent as section id -1.
                                int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, serviceType, sectionId);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // No banner is built when the list holds no GBSound.
        if (!bannerItems.isEmpty()) {
            // The height is a pixel size read from resources, so it stays the same across screens.
            // The top margin depends on the header being off, while the bottom margin is always
            // on.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setDisplayPagerIndicator(false)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Also runs when the list ends up empty, so the cleared state is still published.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
