/*
 * Banner cell that shows a single image; it inflates its layout into the inherited mContent
 * container and pads itself from one dimension resource.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoBannerClassicCell extends WidgetCommonCell {

	private ImageView				viewImage;

	/**
	 * Each constructor inflates the same layout into mContent after the parent constructor,
	 * attaching it at once.
	 */
	public WPhotoBannerClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(
				R.layout.widget_photo_banner_classic_layout, mContent, true);

	}

	public WPhotoBannerClassicCell(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(
				R.layout.widget_photo_banner_classic_layout, mContent, true);
	}

	public WPhotoBannerClassicCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(
				R.layout.widget_photo_banner_classic_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImage = (ImageView) findViewById(R.id.ivWPhotoBannerClassicImage);

	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParam) {
		super.initUI(uiParam);
		
		int margin = getResources().getDimensionPixelSize(R.dimen.widget_photo_banner_classic_cell_padding);
		
		// Horizontal padding is half the vertical padding, using integer division: a 15px
		// dimension gives 7px left and right and 15px top and bottom.
		int horizontalPadding = (int) (margin / 2);
		
		
		setPadding(horizontalPadding, margin, horizontalPadding, margin);

	}

	public ImageView getViewImage() {
		return viewImage;
	}

}
