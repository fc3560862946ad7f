/*
 * Lays out a grid: a highlight item that opens the section, followed by half-width podcast cards.
 * createGBWidgetItemsFromDataList trims the data to mNbItems and uses the count's parity to size
 * the highlight. The parity also decides which cards receive margins. The highlight's click opens
 * HomeRootActivity for the widget's section, while each podcast card opens the sound detail screen
 * at its index in the trimmed list.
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
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastHighlightGrid extends WidgetLoaderContent {

    @SuppressWarnings("unused")
    public WidgetLoaderPodcastHighlightGrid() {
    }

    public WidgetLoaderPodcastHighlightGrid(Context context, String mParentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, mParentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // The trimmed copy is captured by the card listeners, so it must not be a view of data.
        ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

        mWidgetItems.clear();
        // Counts every kept entry, sounds or not; the parity and margin rules below use this
        // count.
        int itemCount = items.size();
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean isNumberOfItemsEven = itemCount % 2 == 0;

        // The highlight is added in addition to the podcast cards, so n entries yield up to n + 1
        // items. A single entry gives the highlight a bottom margin, since itemCount < 2 holds
        // then.
        if (!items.isEmpty()) {

            // Highlight item opening the section; full width when the item count is even
            mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(isNumberOfItemsEven ? 1 : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(itemCount < 2)
                    .setClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The highlight opens HomeRootActivity, passing the widget's section
                            // id from WidgetsSettings as the "sectionId" extra.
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
                // The card index is the position in items, so it matches the list sent to the
                // detail screen.
                final int itemPosition = i;
                // With 3 entries the count is odd, so the highlight is half width and index 0
                // takes a top margin only when the header is off. Indices 1 and 2 get bottom
                // margins. With 4 entries the highlight is full width, and indices 2 and 3 get
                // bottom margins.
                mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, 53)
                        .setGBSound(sound)
                        .setId(sound.getId())
                        .setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                SettingsConstants.Service serviceType = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // Non-numeric parent ids map to -1.
                                int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, serviceType, sectionId);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShoulApplyMarginTop(i == 0 && !isNumberOfItemsEven && !headerEnabled)
                        .setShoulApplyMarginBottom(i == itemCount - 1 || i == itemCount - 2)
                        .build());
            }
        }
        // Called even for empty data, after the list was cleared.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
