/*
 * Binds one gift to a list row. getViewCell creates the row view, initCell hands it the section's
 * UI parameters from getUIParameters, and refreshCell fills it from the wrapped gift at a given
 * position. refreshCell sets every visibility in both directions, because a row view may already
 * show another gift.
 */
package com.obvizo.v2.core.loyalty.gifts.indicators;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.views.ListGiftItemView;

/**
 * A row of the gift list: the gift icon, the gift's title and text, its picture in the
 * background when it has one.
 */
public class ListGiftItemIndicator extends GBRecyclerViewIndicator<ListGiftItemView, GBGiftDetail, ListGiftItemView.ListGiftItemUIParameters> {

	public ListGiftItemIndicator(GBGiftDetail gift) {
		super(gift);
	}

	@Override
	public ListGiftItemView getViewCell(Context context, ViewGroup parent) {
		return new ListGiftItemView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ListGiftItemView> cell, ListGiftItemView.ListGiftItemUIParameters uiParameters) {
		cell.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ListGiftItemView> cell, GBBaseRecyclerAdapter adapter,
			ListGiftItemView.ListGiftItemUIParameters uiParameters, int position, int formatItem) {
		ListGiftItemView view = cell.getView();
		GBGiftDetail gift = getObjectData();
		view.getViewTvTitle().setText(gift.getTitle());
		view.getViewTvSubTitle().setText(gift.getText());
		// A null or empty text, as judged by Utils.isStringValid, hides the subtitle so the row
		// has no blank line.
		view.getViewTvSubTitle().setVisibility(Utils.isStringValid(gift.getText()) ? View.VISIBLE : View.GONE);
		view.getViewIvLeftIcon().setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.gift_icon));
		// The icon is tinted with the icon color held in the section's UI parameters.
		view.getViewIvLeftIcon().setColorFilter(uiParameters.miconColor, PorterDuff.Mode.SRC_IN);
		if (Utils.isStringValid(gift.getImageUrl())) {
			// Visibility is set on both branches so a reused row does not keep a previous gift's
			// background image.
			view.getViewIvBackgroundLandscape().setVisibility(View.VISIBLE);
			DataManager.instance().loadItemImage(gift.getImageUrl(), view.getViewIvBackgroundLandscape(), null);
		} else {
			view.getViewIvBackgroundLandscape().setVisibility(View.GONE);
		}
		// Every row except the last shows a divider. With 3 items, positions 0 and 1 show it and
		// position 2 gets INVISIBLE, which keeps its space, unlike GONE.
		view.getViewIvBottomDivider().setVisibility(position < adapter.getGBItemsCount() - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public ListGiftItemView.ListGiftItemUIParameters getUIParameters(String sectionId) {
		return new ListGiftItemView.ListGiftItemUIParameters().generateParameters(sectionId);
	}
}
