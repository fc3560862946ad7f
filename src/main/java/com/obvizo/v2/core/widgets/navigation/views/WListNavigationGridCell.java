/*
 * Builds a grid cell with a square background image. The constructors inflate the grid layout into
 * mContent, and findViews caches the image, overlay, texts and button. initUI applies fonts, the
 * button style, the effect overlay and square sizing from a WListNavigationGridUIParameters. The
 * nested parameter class reads its values for one widget id from WidgetsSettings and must be
 * generated before initUI reads it. Unlike the visual and banner cells, it extends
 * WidgetCommonCell and has no under-navbar mode hooks.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WListNavigationGridCell extends WidgetCommonCell {
	
	private static final String TAG = WListNavigationGridCell.class.getSimpleName();
	
	private SquareImageView viewImageBackground;
	private ViewGroup viewContainerOverlay;
	private GBTextView viewTextTitle;
	private GBTextView viewTextDescription;
	private GBButton viewButton;

	/**
	 * Inflation attaches the grid layout to mContent, so that layout must contain every ID that
	 * findViews looks up.
	 */
	public WListNavigationGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent, true);
	}
	
	public WListNavigationGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent, true);
	}
	
	public WListNavigationGridCell(Context context) {
		super(context);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent, true);
	}
		
	@Override
	protected void findViews() {
		// The background must be a SquareImageView, because initUI calls setSquareSizeEnabled on
		// it through the getter.
		viewImageBackground = (SquareImageView)findViewById(R.id.ivWListNavigationCellBackgroundImage);
		viewContainerOverlay = (ViewGroup)findViewById(R.id.layoutWListNavigationCellOverlay);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWListNavigationCellTitle);
		viewTextDescription = (GBTextView)findViewById(R.id.tvWListNavigationCellDescription);
		viewButton = (GBButton)findViewById(R.id.tvWListNavigationCellButton);
	}
	
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		// Any other parameter type throws ClassCastException, so the caller must pass the nested
		// grid parameters.
		WListNavigationGridUIParameters wParams = (WListNavigationGridUIParameters) params;
		
		//Set fonts
		viewTextTitle.setGBSettingsFont(wParams.mTitleFont);
		viewTextDescription.setGBSettingsFont(wParams.mSubtitleFont);
		
		//Style button
		viewButton.styleButton(wParams.mActionButtonBackgroundColor, wParams.mActionButtonBackgroundGradient, wParams.mActionButtonColor);
				
		// The overlay receives the same false flag and opacity source as in the banner and visual
		// cells, so the same settings give the same look.
		UiUtils.generateEffectImageOverlay(wParams.mEffectImage, viewContainerOverlay, false, wParams.mOverlayOpacity);
		
		// Square sizing is switched on and the height is reset to WRAP_CONTENT instead of a pixel
		// value, so no fixed height competes with the square measuring. The visual cell does the
		// reverse.
		getViewImageBackground().setSquareSizeEnabled(true);
		
		// The cast assumes the image's parent in this layout is a RelativeLayout; any other parent
		// throws ClassCastException.
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) getViewImageBackground().getLayoutParams();
		l.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		getViewImageBackground().setLayoutParams(l);
		
		invalidate();
	}
	
	public SquareImageView getViewImageBackground() {
		return viewImageBackground;
	}
	
	public ViewGroup getViewContainerOverlay() {
		return viewContainerOverlay;
	}
	
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextDescription() {
		return viewTextDescription;
	}
	
	public GBButton getViewButton() {
		return viewButton;
	}

	public static class WListNavigationGridUIParameters extends WidgetCommonBaseUIParameters {
		
		public int mActionButtonColor;
		public int mActionButtonBackgroundColor;
		public GBSettingsGradient mActionButtonBackgroundGradient;
		
		public int mEffectImage;
		public boolean mSpacingEnabled = true;
		/**
		 * 0.5 applies only until generateWidgetParameters overwrites it from settings.
		 */
		public float mOverlayOpacity = 0.5f;
		
		/**
		 * Values are looked up by widgetId only, after the superclass has filled the shared
		 * fields; the method returns this for chaining.
		 */
		public WListNavigationGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);

			mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(widgetId);
			// The background color is stored with the configured opacity already folded in, ready
			// for styleButton.
			mActionButtonBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundColor(widgetId), WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundOpacity(widgetId));
			mActionButtonBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(widgetId);

			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			mSpacingEnabled = WidgetsSettings.getGbsettingsWidgetsSpacingenabled(widgetId);
			mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
			
			return this;
		}
	}
}
