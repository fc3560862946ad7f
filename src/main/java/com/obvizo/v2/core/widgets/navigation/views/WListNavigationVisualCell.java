/*
 * Builds a list cell whose background image has a fixed height and can sit under the navbar. The
 * constructors inflate the visual layout into mContent, and findViews caches the image, overlay,
 * texts and button. initUI styles these views from a WListNavigationVisualUIParameters, turns
 * square sizing off and pins the image to the widget_list_navigation_visual_cell_height dimension.
 * Both mode hooks pass that same height to the inherited setupUnderNavbar and differ only in its
 * flag. The nested parameter class reads its values for one widget id from WidgetsSettings.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WListNavigationVisualCell extends WidgetUnderNavbarCommonCell {
	
	private static final String TAG = WListNavigationVisualCell.class.getSimpleName();
	
	private SquareImageView viewImageBackground;
	private ViewGroup viewContainerOverlay;
	private GBTextView viewTextTitle;
	private GBTextView viewTextDescription;
	private GBButton viewButton;

	/**
	 * Each constructor attaches the visual layout to mContent, so findViews must find every ID it
	 * looks up in that layout.
	 */
	public WListNavigationVisualCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent, true);
	}
	
	public WListNavigationVisualCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent, true);
	}
	
	public WListNavigationVisualCell(Context context) {
		super(context);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent, true);
	}
		
	@Override
	protected void findViews() {
		// The background must be a SquareImageView, because initUI turns its square sizing off
		// through the getter.
		viewImageBackground = (SquareImageView)findViewById(R.id.ivWListNavigationCellBackgroundImage);
		viewContainerOverlay = (ViewGroup)findViewById(R.id.layoutWListNavigationCellOverlay);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWListNavigationCellTitle);
		viewTextDescription = (GBTextView)findViewById(R.id.tvWListNavigationCellDescription);
		viewButton = (GBButton)findViewById(R.id.tvWListNavigationCellButton);
	}
	
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		// Any other parameter type throws ClassCastException, so the caller must pass the nested
		// visual parameters.
		WListNavigationVisualUIParameters wParams = (WListNavigationVisualUIParameters) params;
		
		//Set fonts
		viewTextTitle.setGBSettingsFont(wParams.mTitleFont);
		viewTextDescription.setGBSettingsFont(wParams.mSubtitleFont);
		
		//Style button
		viewButton.styleButton(wParams.mActionButtonBackgroundColor, wParams.mActionButtonBackgroundGradient, wParams.mActionButtonColor);

		// The effect image is drawn over the overlay container at the opacity read from settings.
		UiUtils.generateEffectImageOverlay(wParams.mEffectImage, viewContainerOverlay, false, wParams.mOverlayOpacity);
		
		// Square sizing is switched off so that the fixed pixel height set next decides the image
		// height; the grid cell uses the same image class with square sizing on.
		getViewImageBackground().setSquareSizeEnabled(false);
		
		// getDimensionPixelSize rounds the dimension to whole pixels and returns at least 1px for
		// any non-zero size.
		int heightPx = getResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height);
		
		// The cast assumes the image's parent in this layout is a RelativeLayout, otherwise it
		// throws ClassCastException.
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) getViewImageBackground().getLayoutParams();
		l.height = heightPx;
		getViewImageBackground().setLayoutParams(l);
		
		invalidate();
	}

	@Override
	public void initUnderNavbarMode() {
		// The true flag selects the inherited under-navbar handling; the base height is the same
		// dimension that initUI applied.
		setupUnderNavbar(viewImageBackground, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height), true);
	}

	@Override
	public void initStandardMode() {
		// Same call with false, so the image gets standard placement at that same base height.
		setupUnderNavbar(viewImageBackground, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height), false);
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
	
	public static class WListNavigationVisualUIParameters extends WidgetCommonBaseUIParameters {
		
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
		 * The superclass fills the shared fields first; every field here is then read for
		 * widgetId, and the method returns this for chaining.
		 */
		public WListNavigationVisualUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);

			mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(widgetId);
			// The background color is stored with the configured opacity already folded in, ready
			// for styleButton.
			mActionButtonBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundColor(widgetId), WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundOpacity(widgetId));

			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			mSpacingEnabled = WidgetsSettings.getGbsettingsWidgetsSpacingenabled(widgetId);
			mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
			mActionButtonBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(widgetId);			

			return this;
		}
	}

}
