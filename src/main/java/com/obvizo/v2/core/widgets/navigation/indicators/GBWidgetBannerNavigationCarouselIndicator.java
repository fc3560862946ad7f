/*
 * Fills one navigation link into a banner slideshow cell for a carousel list. getViewCell creates
 * the cell and initCell applies the parsed UI parameters to it. On each bind, refreshCell copies
 * the GBWidgetListNavigation texts, background image and button into the cell and sizes the
 * content frame from the screen width. The carousel type given at construction changes only how
 * many lines the title and description may use.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell;

public class GBWidgetBannerNavigationCarouselIndicator extends WidgetBaseIndicator {
	
	/**
	 * Chooses the line limit in refreshCell: BIG_CARROUSSEL allows two lines for title and
	 * description, and any other value allows one.
	 */
	public static enum TypeView {
		BIG_CARROUSSEL,
		SMALL_CARROUSSEL
	}
	
	/**
	 * Set once in the constructor; a null value takes the one-line branch, because refreshCell
	 * compares only against BIG_CARROUSSEL.
	 */
	private TypeView		typeView;
	
	public GBWidgetBannerNavigationCarouselIndicator(GBWidgetItem objectData, TypeView carrouselType) {
		super(objectData);
		
		this.typeView = carrouselType;
	}
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WBannerNavigationSlideshowCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		((WBannerNavigationSlideshowCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParameters);		
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int count) {
		super.refreshCell(holder, adapter, uiParameters, position, count);

		WBannerNavigationSlideshowCell cell 	   = (WBannerNavigationSlideshowCell)holder.itemView;
				
		cell.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
		cell.getViewTextDescription().setText(getObjectData().getGbLinkNavigation().getDescription());
		// The title is always set and its visibility is left alone, but the description is removed
		// with GONE when Utils.isStringValid rejects it, so it takes no space.
		cell.getViewTextDescription().setVisibility(Utils.isStringValid(getObjectData().getGbLinkNavigation().getDescription()) ? View.VISIBLE : View.GONE);

		// The bitmap is requested at full screen width and height; a null image setting or a URL
		// that fails Utils.isStringNonNull leaves the background without an image.
		if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null && Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl())) {
			cell.getViewImageBackground().setVisibility(View.VISIBLE);
			cell.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl(), UiUtils.getScreenWidth(cell.getContext()), UiUtils.getScreenHeight(cell.getContext())));
		} else {
			// INVISIBLE rather than GONE, so the empty background view still keeps its place in
			// the layout.
			cell.getViewImageBackground().setVisibility(View.INVISIBLE);
		}
		
		// Both branches set visibility explicitly, so a recycled holder never keeps the button of
		// the item it showed before.
		if (getObjectData().getGbLinkNavigation().isButtonEnabled()) {
			cell.getViewButton().setVisibility(View.VISIBLE);
			cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
			cell.getViewButton().setOnClickListener(getObjectData().getClickListener());
		} else {
			cell.getViewButton().setVisibility(View.GONE);
		}
		
		if (typeView == TypeView.BIG_CARROUSSEL) {
			cell.getViewTextTitle().setMaxLines(2);
			cell.getViewTextDescription().setMaxLines(2);
		} else {
			cell.getViewTextTitle().setMaxLines(1);
			cell.getViewTextDescription().setMaxLines(1);
		}
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)cell.getViewContent().getLayoutParams();
		
		// Counts as highlighted only when both the top and the bottom border are shown.
		boolean hasHighlightBorders = getObjectData().showBorderBottom() && getObjectData().showBorderTop();
		// Example with a 1080 px wide screen: a highlighted cell is 1080 px wide, and any other
		// cell is (int)(1080 * 0.8) = 864 px.
		params.width = hasHighlightBorders ? UiUtils.getScreenWidth(cell.getContext()) : ((int)(UiUtils.getScreenWidth(cell.getContext())*0.8f));
		
		// Half the side padding dimension, for example 32 px gives 16 px on each side.
		int margin = (int)(cell.getResources().getDimensionPixelSize(R.dimen.widget_navigation_side_padding)) / 2;
		// The first item gets no left margin and the last no right margin; highlighted cells get
		// none on either side. Margins are set on every bind so recycled cells lose old values.
		params.setMargins(getObjectData().isFirstItem() || hasHighlightBorders ? 0 :  margin, 0, getObjectData().isLastItem() || hasHighlightBorders ? 0 : margin, 0);
		cell.getViewContent().setLayoutParams(params);
		
		cell.invalidate();
	}
	
	@Override
	public WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters getUIParameters(String parameters) {
		return new WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters().generateWidgetParameters(parameters, getObjectData().getWidgetId());
	}

	@Override
	public GBWidgetListNavigation getObjectData() {
		return (GBWidgetListNavigation)super.getObjectData();
	}
}
