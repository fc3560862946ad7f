/*
 * Inflates the place card layout into the content frame at construction. The first initUI then
 * finds its views, and every initUI sizes the content and applies fonts.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A place card of the map banner visual: the place's image with its title, address and distance
 * over it. The card is most of the screen wide, so the next one shows at the edge.
 */
public class WMapBannerVisualCell extends WidgetCommonCell {

	public GBTextView mTitle;
	public GBTextView mSubtitle;
	public GBTextView mDistance;
	public ImageView mImage;

	public WMapBannerVisualCell(Context context) {
		super(context);
		// Inflating here puts the views in place before initUI runs findViews, and attaching them
		// to mContent keeps them inside the padded widget frame.
		LayoutInflater.from(context).inflate(R.layout.widget_map_banner_visual_cell, mContent, true);
	}

	@Override
	protected void findViews() {
		mImage = (ImageView) findViewById(R.id.ivWMapBannerVisualImage);
		mTitle = (GBTextView) findViewById(R.id.tvWMapBannerVisualTitle);
		mSubtitle = (GBTextView) findViewById(R.id.tvWMapBannerVisualSubtitle);
		mDistance = (GBTextView) findViewById(R.id.tvWMapBannerVisualDistance);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) getContent().getLayoutParams();
		// The width is 80% of the screen: on a 1080 px screen the content is 864 px wide.
		contentParams.width = (int) (UiUtils.getScreenWidth(getContext()) * 0.8f);
		getContent().setLayoutParams(contentParams);

		// Fonts come after super.initUI, because that call assigns these fields on the first run.
		mTitle.setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
		mDistance.setGBSettingsFont(params.mTextsFont);
	}

	public static class UIParameters extends WidgetCommonBaseUIParameters {

		@Override
		public UIParameters generateWidgetBannerParameters(String sectionId, String widgetId) {
			super.generateWidgetBannerParameters(sectionId, widgetId);
			return this;
		}
	}
}
