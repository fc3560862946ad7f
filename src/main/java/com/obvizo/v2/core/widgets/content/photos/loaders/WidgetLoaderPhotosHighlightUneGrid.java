/*
 * Builds the item list for a photo widget shown as one banner followed by a two-column photo grid.
 * createGBWidgetItemsFromDataList first cuts the incoming list to mNbItems and clears the
 * previously built mWidgetItems. It then adds a full-width banner that opens HomeRootActivity for
 * the widget's section. Next it adds one item per GBPhoto, half or full width depending on its
 * position and on whether the count is odd. It ends with notifyDataRefreshed, and every photo
 * listener shares the same truncated list, so the detail screen receives all of it.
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

public class WidgetLoaderPhotosHighlightUneGrid extends WidgetLoaderContent
{
	public WidgetLoaderPhotosHighlightUneGrid()
	{
		super();
	}

	public WidgetLoaderPhotosHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener callback)
	{
		super(context, widgetId, callback);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items)
	{
		// Limit la liste des échantillons récupéré au nombre souhaité.
		final List<GBItem> localitems = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
		// Suppression des items existants (nécessaire pour la
		// gestion des rafraichissements de données).
		mWidgetItems.clear();

		final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		/******** BANNIERE ********/
		int finalItemCount = localitems.size();
		// The banner is added only when at least one item survived truncation, so an empty data
		// list produces no items, only the refresh notification.
		if (!localitems.isEmpty())
		{
			// Type d'item de la bannière
			int layoutId = 52;
			// A span of 1 gives the banner the whole row, and its top margin applies only when the
			// widget header is disabled.
			final GBWidgetItem widgetBanniere = new GBWidgetItem.Builder(mWidgetId, layoutId)
					.setId(mWidgetId).setSpanWidth(1).setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(!headerEnabled).setShoulApplyMarginBottom(localitems.isEmpty())
					.setClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent i = new Intent(mContext, HomeRootActivity.class);
							// The widget's configured section id is passed under the "sectionId"
							// key.
							i.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
							startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);

						}
					}).build();
			mWidgetItems.add(widgetBanniere);
		}

		// Quand on a un nombre d'images impair, on prend un span de 1 sur la
		// où figure la dernière image.

		for (int i = 0; i < localitems.size(); i++)
		{
			// Non-photo entries are skipped but still count toward the list size, its parity, the
			// bottom-margin rule and the position sent to the detail screen.
			if (localitems.get(i) instanceof GBPhoto)
			{
				GBPhoto localItem = (GBPhoto) localitems.get(i);

				int layoutId = 0;

				// Si notre image est la dernière, et que la list contient un
				// nombre d'image impair : item pleine largeur (56), sinon demi-largeur (55).
				if (i + 1 == localitems.size() && localitems.size() % 2 != 0)
					layoutId = 56;
				else
					layoutId = 55;
				// Final copy of the loop index, needed because the anonymous listener cannot
				// capture the changing loop variable.
				final int itemPosition = i;
				// Bottom margin goes to the items on the last row: with 4 items, indexes 2 and 3
				// form the last pair; with 5 items, only index 4 gets it, since it sits alone at
				// full width (layout 56, span 1.0).
				GBWidgetItem item = new GBWidgetPhoto.Builder(mWidgetId, layoutId).setGBPhoto(localItem).setId(localItem.getId())
						.setSpanWidth(layoutId == 55 ? (float) 0.5 : (float) 1.0)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).setShoulApplyMarginTop(false)
						.setShoulApplyMarginBottom(i == (finalItemCount - 1) || (finalItemCount % 2 == 0 && i == (finalItemCount - 2)))
						.setClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent i = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, localitems, itemPosition, mContext);

								startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						}).build();

				mWidgetItems.add(item);
			}
		}

		notifyDataRefreshed();
	}

	/**
	 * Returns false, so no top border is requested for the header in this layout.
	 */
	@Override
	protected boolean applyTopBorderToHeader()
	{
		return false;
	}
}
