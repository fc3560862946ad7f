/*
 * Inflates the grid cell layout into the content frame, finds its views on the first initUI, and
 * applies the title, subtitle and distance fonts on each initUI. The getters expose the views to
 * the code that binds the place. The nested parameters add an alignment gravity read per widget.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A place of a map highlight grid: its image with the title, address and distance over it.
 */
public class WMapHighlightGridCell extends WidgetCommonCell {

	private SquareImageView viewImageBackground;
	private LinearLayout viewLinearContainer;
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;
	private View viewContainerDistance;
	private GBTextView viewTextDistanceTxt;

	public WMapHighlightGridCell(Context context) {
		super(context);
		// Inflating in the constructor lets findViews find these views later.
		LayoutInflater.from(context).inflate(R.layout.widget_map_highlight_grid_cell, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImageBackground = (SquareImageView) findViewById(R.id.ivWMapHighlightGridBackgroundImage);
		viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWMapHighlightGridContainer);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWMapHighlightGridTitle);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWMapHighlightGridSubtitle);
		viewContainerDistance = findViewById(R.id.layoutWMapHighlightGridDistanceContainer);
		viewTextDistanceTxt = (GBTextView) findViewById(R.id.tvWMapHighlightGridDistance);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		// super.initUI runs findViews, so it must come before the fonts; otherwise the text fields
		// are still null on the first call.
		super.initUI(params);
		viewTextTitle.setGBSettingsFont(params.mTitleFont);
		viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);
		viewTextDistanceTxt.setGBSettingsFont(params.mTextsFont);
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public View getViewContainerDistance() {
		return viewContainerDistance;
	}

	/**
	 * Returned as a plain TextView, though the field is a GBTextView.
	 */
	public TextView getViewTextDistanceTxt() {
		return viewTextDistanceTxt;
	}

	public SquareImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public LinearLayout getViewLinearContainer() {
		return viewLinearContainer;
	}

	public static class WMapHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

		/**
		 * Gravity flags for the content alignment, read per widget id.
		 */
		public int mContentAlignGravity;

		@Override
		public WMapHighlightGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);
			// Gravity.LEFT | Gravity.BOTTOM is passed as the default, both flags combined in one
			// int for a bottom-left alignment.
			mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.LEFT | Gravity.BOTTOM);
			return this;
		}
	}
}
