/*
 * Builds one half-width grid item (layout 7) for each GBPhoto in a list cut to mNbItems, so photos
 * fill rows of two. Top border and top margin go to items for which
 * Utils.calculateRawPositionOfItem(i, 2) returns 0, and only when the widget header is disabled.
 * Bottom border and bottom margin go to items that isItemPositionInLastRaw places in the last row
 * of two. Each item opens the photo detail screen for the whole truncated list at its own index,
 * and notifyDataRefreshed announces the rebuilt list.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosListGrid extends WidgetLoaderContent {
	public WidgetLoaderPhotosListGrid() {
		super();
	}

	public WidgetLoaderPhotosListGrid(Context context, String widgetId,
			WidgetLoader.WidgetLoaderListener callback) {
		super(context, widgetId, callback);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Limit la liste des échantillons récupéré au nombre souhaité.
		final List<GBItem> localitems = new ArrayList<GBItem>(items.subList(0,
				Math.min(items.size(), mNbItems)));
        // Suppression des items existants (nécessaire pour la
        // gestion des rafraichissements de données).
        mWidgetItems.clear();

		final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		int i = 0;

		// Non-photo entries are skipped but keep their index, so both row placement and the detail
		// position count them.
		for (i = 0; i < localitems.size() && i < mNbItems; i++) {
			if (localitems.get(i) instanceof GBPhoto) {

				final GBPhoto localItem = (GBPhoto) localitems.get(i);
				// Final copy of i for the anonymous click listener, which cannot capture the loop
				// variable.
				final int itemPosition = i;
				// Type d'item photo en grille (7), deux par ligne
				GBWidgetItem item = new GBWidgetPhoto.Builder(mWidgetId,
                        7)
						.setGBPhoto(localItem).setId(localItem.getId())
						.setSpanWidth((float) 0.5)
						.setShowBorderTop((!headerEnabled) && Utils.calculateRawPositionOfItem(i, 2) == 0)
                        .setShowBorderBottom(isItemPositionInLastRaw(i, localitems.size(), 2))
						.setShoulApplyMarginTop(!headerEnabled && Utils.calculateRawPositionOfItem(i, 2) == 0)
						.setShoulApplyMarginBottom(isItemPositionInLastRaw(i, localitems.size(), 2))
						.setClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = NavigationAndDetailsFactory
										.createPhotoDetailIntent(
												mParentSectionWidgetId,
                                                localitems,
                                                itemPosition,
                                                mContext);

								startActivityWithAnim(
                                        i,
                                        R.anim.activity_forward_enter_lateral_animation,
										R.anim.activity_forward_exit_lateral_animation);
							}
						}).build();

				mWidgetItems.add(item);

			}
		}
		notifyDataRefreshed();
	}

    @Override
    protected boolean applyTopBorderToHeader() {
        // Returns false, so the header gets no top border; only first-row items draw one, and only
        // when no header is shown.
        return false;
    }
}
