/*
 * Builds an icon grid cell. The constructors inflate the icon layout into mContent, and findViews
 * caches the icon, title, subtitle, square container and button. initUI sets fonts, a two-line
 * title limit and the button style from a WNavigationGridIconUIParameters. Unlike the image-backed
 * cells, it draws no effect overlay and changes no layout parameters. The nested parameter class
 * fills button colors, icon color and border color from WidgetsSettings for one widget id.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareFrameLayout;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WListNavigationGridIconCell extends WidgetCommonCell {
	
	private ImageView viewImageIcon;
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;
	private SquareFrameLayout viewSquareLayoutContainer;
	private GBButton viewButton;

	/**
	 * Each constructor attaches the icon layout to mContent, and findViews resolves its views
	 * afterwards.
	 */
	public WListNavigationGridIconCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent, true);
	}
	
	public WListNavigationGridIconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent, true);
	}
	
	public WListNavigationGridIconCell(Context context) {
		super(context);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImageIcon = (ImageView)findViewById(R.id.ivWNavigationListIcon);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWNavigationListTitle);
		viewTextSubtitle = (GBTextView)findViewById(R.id.tvWNavigationListSubtitle);
		// The square container is only looked up here and returned by its getter; this class sets
		// no size on it.
		viewSquareLayoutContainer = (SquareFrameLayout)findViewById(R.id.frameWNavigationListIconSquareContianer);
		viewButton = (GBButton)findViewById(R.id.tvWListNavigationCellButton);
	}
	
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		// Any other parameter type throws ClassCastException, so callers must generate the nested
		// icon parameters.
		WNavigationGridIconUIParameters wParams = (WNavigationGridIconUIParameters) params;
		
		//Set fonts
		viewTextTitle.setGBSettingsFont(wParams.mTitleFont);
		viewTextSubtitle.setGBSettingsFont(wParams.mSubtitleFont);
		// The title wraps to at most two lines, while the subtitle keeps whatever limit its layout
		// defines.
		viewTextTitle.setMaxLines(2);
		
		//Style button
		viewButton.styleButton(wParams.mActionButtonBackgroundColor, wParams.mActionButtonBackgroundGradient, wParams.mActionButtonColor);
	}		
	
	/**
	 * Getters return the cached views, null until findViews has run, and callers use them to bind
	 * the icon, texts and actions.
	 */
	public ImageView getViewImageIcon() {
		return viewImageIcon;
	}
	
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}
	
	public SquareFrameLayout getViewSquareLayoutContainer() {
		return viewSquareLayoutContainer;
	}
	
	public GBButton getViewButton() {
		return viewButton;
	}

	public static class WNavigationGridIconUIParameters extends WidgetCommonBaseUIParameters {
		
		public int mActionButtonColor;
		public int mActionButtonBackgroundColor;
		public GBSettingsGradient mActionButtonBackgroundGradient;
		public int mIconColor;
		
		/**
		 * Returns this, so the parameters can be created and generated in one expression.
		 */
		public WNavigationGridIconUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);
			
			mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId);
			mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(widgetId);
			// The background color carries the configured opacity already combined into a single
			// int.
			mActionButtonBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundColor(widgetId), WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundOpacity(widgetId));
			// mBorderColor is inherited. Because this line runs after super, the separator color
			// setting replaces whatever the superclass assigned.
			mBorderColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);
			mActionButtonBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(widgetId);

			return this;
		}
	}
}
