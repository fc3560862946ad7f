/*
 * Builds podcast rows for a list widget from fetched content, and opens a sound detail screen when
 * a row is tapped. createGBWidgetItemsFromDataList caps the data at mNbItems, keeps only GBSound
 * entries and turns each one into a GBWidgetPodcast built with type 11. The first row gets a top
 * margin and border only when the widget has no header, and the last position gets the bottom
 * ones. Each row's click listener reads the parent section's settings at tap time.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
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

public class WidgetLoaderPodcastListCard extends WidgetLoaderContent {

    public WidgetLoaderPodcastListCard(){ super(); }

    public WidgetLoaderPodcastListCard(final Context context, final String parentSectionWidgetId, final WidgetLoader.WidgetLoaderListener listener){
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> dataList) {
        // The copy holds at most mNbItems entries, e.g. 5 items with mNbItems 3 gives the first 3.
        // The listeners keep this copy, so later changes to dataList cannot shift their indexes. A
        // negative mNbItems makes subList throw.
        final ArrayList<GBItem> gbitems = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        // Clearing first makes each call replace the previous rows instead of appending to them.
        mWidgetItems.clear();
        final boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        for (int i = 0; i < gbitems.size() && i< mNbItems; i++) {
            // Non-sound items produce no row, but index keeps their position in gbitems, so the
            // intent still points at the tapped sound within the capped list.
            if (gbitems.get(i) instanceof GBSound) {
                final GBSound sound = (GBSound)gbitems.get(i);
                final int index = i;
                final GBWidgetItem item = new GBWidgetPodcast.Builder(mWidgetId, 11)
                        .setGBSound(sound)
                        .setSpanWidth(1f)
                        .setId(sound.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(i == 0 && !hasHeader)
                        .setShoulApplyMarginBottom(i == gbitems.size() - 1)
                        .setShowBorderTop(i == 0 && !hasHeader)
                        .setShowBorderBottom(i == gbitems.size() - 1)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SettingsConstants.Service sectionService =  Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // A numeric parent id is parsed, e.g. "42" becomes 42; any other
                                // id, such as "news", yields -1.
                                int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent i = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId,
                                        gbitems, index, mContext, sectionService,sectionId);
                                startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();
                mWidgetItems.add(item);
            }
        }
        // Runs once, after every row has been added.
        notifyDataRefreshed();
    }
}
