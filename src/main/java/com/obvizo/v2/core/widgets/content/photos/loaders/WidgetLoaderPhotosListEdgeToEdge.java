package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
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

/**
 * Lists photos one per row at full width (span 1) with layout 6.
 */
public class WidgetLoaderPhotosListEdgeToEdge extends WidgetLoaderContent
{
	public WidgetLoaderPhotosListEdgeToEdge()
	{
		super();
	}

	public WidgetLoaderPhotosListEdgeToEdge(Context context, String widgetId, WidgetLoader.WidgetLoaderListener callback)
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
		mHeaderOnlyVerticalMargins = true;
		for (int i = 0; i < localitems.size() && i < mNbItems; i++)
		{
			if (localitems.get(i) instanceof GBPhoto)
			{
				final GBPhoto localItem = (GBPhoto) localitems.get(i);

				// Type d'item photo bord à bord
				final int layoutId = 6;
				// The final copy lets the click listener open the detail at this item's position
				// in localitems.
				final int itemPosition = i;
				// The top border and top margin go only to the first item, and only when no header
				// is shown. Otherwise the header carries the top edge. Bottom border and margin
				// go to the last kept item.
				GBWidgetItem item = new GBWidgetPhoto.Builder(mWidgetId, layoutId).setGBPhoto(localItem).setId(localItem.getId())
						.setSpanWidth((float) 1.)
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
						.setShowBorderTop((i == 0) && !headerEnabled)
						.setShowBorderBottom(i == localitems.size() - 1)
						.setShoulApplyMarginTop(i == 0 && !headerEnabled)
						.setShoulApplyMarginBottom(i == (localitems.size() - 1))
						.setClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								// The detail screen receives the whole truncated list plus the
								// index, so it can page through neighbours.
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
	 * Here the header, when shown, carries the top border instead of the first photo.
	 */
	@Override
	protected boolean applyTopBorderToHeader() {
		return true;
	}
}
