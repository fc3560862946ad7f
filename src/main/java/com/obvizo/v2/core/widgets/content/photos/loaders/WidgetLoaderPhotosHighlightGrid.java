/*
 * Lays out a title tile followed by half-width photo tiles in a grid for one widget. A tap on the
 * title opens the home screen for the widget's section, and a tap on a photo opens its detail
 * screen. createGBWidgetItemsFromDataList trims the data to mNbItems and clears mWidgetItems. It
 * then adds the title and the photos in order and calls notifyDataRefreshed. An odd item count
 * lets the title share the first row with a photo, while an even count gives the title a full row
 * of its own. Top and bottom margins are set per tile according to where each tile falls in that
 * layout.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderPhotosHighlightGrid() {
        super();
    }

    public WidgetLoaderPhotosHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }
    
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // Keeps the first min(size, mNbItems) entries: 9 entries with mNbItems 4 give four. The
        // copy is what the photo click listeners capture.
        ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

        // Clearing first makes each call rebuild the grid instead of extending it.
        mWidgetItems.clear();
        // dataSize counts every entry in items, photo or not, and all the span and margin
        // decisions below rely on it.
        final int dataSize = items.size();

        boolean shouldApplyMarginFromHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // With 4 items the title spans the full width, then two rows of two photos follow. With 3
        // items the title takes half of the first row beside photo 0, and photos 1 and 2 fill the
        // second row.
        boolean isTheTitleAlone = (dataSize % 2 == 0);
            
        // An empty list gets no title, so mWidgetItems stays empty.
        if(!items.isEmpty()){
            // Title
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(isTheTitleAlone ? 1.0f : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!shouldApplyMarginFromHeader)
                    .setShoulApplyMarginBottom(dataSize < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The title opens HomeRootActivity, and its "sectionId" extra carries
                            // the section id stored for this widget.
                            final Intent i = new Intent(mContext, HomeRootActivity.class);
                            i.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());
        }

        // itemPosition is the index in items, matching the list passed to the detail intent.
        for(int i = 0; i < items.size(); i++) {
            GBItem item = items.get(i);
            if(item instanceof GBPhoto) {
                GBPhoto gbPhoto = (GBPhoto) item;
                final int itemPosition = i;
                // The title only gets a bottom margin when dataSize is 1; in that case it sits
                // beside the single photo on the last row.
                mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, 55)
                        .setGBPhoto(gbPhoto)
                        .setId(gbPhoto.getId())
                        .setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The photo detail intent receives the whole trimmed list together
                                // with the tapped index.
                                final Intent i = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        // When the title shares the first row, the first photo sits at the top beside it
                        .setShoulApplyMarginTop(i == 0 && !isTheTitleAlone && !shouldApplyMarginFromHeader)
                        .setShoulApplyMarginBottom(i == dataSize - 1 || i == dataSize - 2)
                        .build());
            }
        }

        // The refresh is reported in every case, including an empty grid.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {return false;}

}
