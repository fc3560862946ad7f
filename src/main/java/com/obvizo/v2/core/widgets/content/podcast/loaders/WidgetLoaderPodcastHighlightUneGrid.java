/*
 * Builds a full-width highlight item that opens the section, followed by podcast cards laid out
 * two per row. createGBWidgetItemsFromDataList trims the data to mNbItems and adds the highlight
 * whenever any entry remains. It then gives each GBSound a half-width card, except that an odd
 * count makes the last card full width. The highlight's click opens HomeRootActivity, while each
 * podcast card opens the sound detail screen at its index in the trimmed list.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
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

public class WidgetLoaderPodcastHighlightUneGrid extends WidgetLoaderContent {

    @SuppressWarnings("unused")
    public WidgetLoaderPodcastHighlightUneGrid() {
    }

    public WidgetLoaderPodcastHighlightUneGrid(Context context, String mParentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, mParentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // A copy, not a subList view, because the click listeners keep this list.
        ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

        // Each load starts from an empty item list.
        mWidgetItems.clear();
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // The size includes non-sound entries, and the bottom-margin rule below relies on it.
        int size = items.size();
        // The highlight always spans the full row and takes a top margin only when the header is
        // disabled.
        if (!items.isEmpty()) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(items.isEmpty())
                    .setClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Opens HomeRootActivity with the widget's section id under the
                            // "sectionId" extra.
                            Intent it = new Intent(mContext, HomeRootActivity.class);
                            it.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(it, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
                GBSound sound = (GBSound) items.get(i);
                // The last item of an odd-sized list takes the full width
                int widgetTypeId = i + 1 == items.size() && items.size() % 2 != 0 ? 54 : 53;
                // Captured by the listener so each card opens the detail screen at its own index
                // in items.
                final int itemPosition = i;
                // With 5 entries, indices 0 to 3 fill two half-width rows, and index 4 is full
                // width and alone gets a bottom margin. With 4 entries, indices 2 and 3 both get
                // bottom margins. No card ever gets a top margin.
                mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, widgetTypeId)
                        .setGBSound(sound)
                        .setId(sound.getId())
                        .setSpanWidth(widgetTypeId == 53 ? 0.5f : 1)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(false)
                        .setShoulApplyMarginBottom(i == size - 1 || (size % 2 == 0 && i == size - 2))
                        .setClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                SettingsConstants.Service serviceType = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // A parent id with non-digit characters gives -1.
                                int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, serviceType, sectionId);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }
        // Runs even when nothing was built, so the empty state is refreshed too.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
