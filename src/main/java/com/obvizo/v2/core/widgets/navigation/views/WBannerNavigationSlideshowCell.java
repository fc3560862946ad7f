/*
 * Builds a banner slide cell that spans the full screen width. Each constructor inflates the
 * banner layout into the inherited mContent container. findViews caches the background image,
 * overlay, title, description and button, and initUI then styles them from a
 * WBannerNavigationSlideshowUIParameters. The nested parameter class reads its values for one
 * widget id from WidgetsSettings, so generateWidgetParameters must run before initUI reads those
 * fields. The two mode hooks differ only in the overlay's top padding, which in under-navbar mode
 * also clears the collapsed navbar height.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * The getters hand the cached child views to callers that bind content; each returns null until
 * findViews has assigned it.
 */
public class WBannerNavigationSlideshowCell extends WidgetUnderNavbarCommonCell {
	
	private ImageView viewImageBackground;
	private ViewGroup viewContainerOverlay;
	private GBTextView viewTextTitle;
	private GBTextView viewTextDescription;
	private GBButton viewButton;

	/**
	 * All three constructors inflate the same layout with attachToRoot set to true, so its views
	 * become children of mContent, which must already exist when super returns.
	 */
	public WBannerNavigationSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent, true);
	}
	
	public WBannerNavigationSlideshowCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent, true);
	}
	
	public WBannerNavigationSlideshowCell(Context context) {
		super(context);
		
		//Create view
		LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent, true);
	}
		
	@Override
	protected void findViews() {
		// Each cast throws ClassCastException if the view at that ID in the inflated layout is of
		// another type, and the field stays null if the ID is absent.
		viewImageBackground = (ImageView)findViewById(R.id.ivWListNavigationCellBackgroundImage);
		viewContainerOverlay = (ViewGroup)findViewById(R.id.layoutWListNavigationCellOverlay);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWListNavigationCellTitle);
		viewTextDescription = (GBTextView)findViewById(R.id.tvWListNavigationCellDescription);
		viewButton = (GBButton)findViewById(R.id.tvWListNavigationCellButton);
	}
	
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		// Any other parameter type throws ClassCastException here, so callers must build this
		// cell's parameters with the nested class below.
		WBannerNavigationSlideshowUIParameters wParams = (WBannerNavigationSlideshowUIParameters) params;
		
		//Width = screen
		FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		l.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(l);
		invalidate();
		
		//Set fonts
		viewTextTitle.setGBSettingsFont(wParams.mTitleFont);
		viewTextDescription.setGBSettingsFont(wParams.mSubtitleFont);
		
		//Style button
		viewButton.styleButton(wParams.mActionButtonBackgroundColor, wParams.mActionButtonBackgroundGradient, wParams.mActionButtonColor);
		
		// The effect image is drawn over the overlay container at mOverlayOpacity, which
		// generateWidgetParameters filled from settings.
		UiUtils.generateEffectImageOverlay(wParams.mEffectImage, viewContainerOverlay, false, wParams.mOverlayOpacity);		
	}

	@Override
	public void initUnderNavbarMode() {
		// Worked case: with 16px common padding and a 56px collapsed navbar for this section, the
		// overlay gets 72px of top padding and 16px on the other three sides, keeping the text
		// below the navbar area.
		int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
		viewContainerOverlay.setPadding(padding, padding + NavbarUtils.getCollapsedNavbarHeight(mSectionId), padding, padding);
	}

	@Override
	public void initStandardMode() {
		int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
		// Even padding on all four sides undoes the extra top inset that under-navbar mode adds.
		viewContainerOverlay.setPadding(padding, padding, padding, padding);
	}
	
	public ImageView getViewImageBackground() {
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
	
	/**
	 * Returns the inherited inflation container, which initUI has resized to the screen width.
	 */
	public ViewGroup getViewContent() {
		return mContent;
	}
	
	public static class WBannerNavigationSlideshowUIParameters extends WidgetCommonBaseUIParameters {
		
		public int mActionButtonColor;
		public int mActionButtonBackgroundColor;
		public GBSettingsGradient mActionButtonBackgroundGradient;
		
		public int mEffectImage;
		/**
		 * The 0.5 default survives only if generateWidgetParameters is never called, because that
		 * method overwrites it.
		 */
		public float mOverlayOpacity = 0.5f;
		
		/**
		 * The superclass sets the shared fields first, then every field here is read for widgetId;
		 * sectionId is only passed up. Returning this lets creation and generation be chained.
		 */
		public WBannerNavigationSlideshowUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);

			mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(widgetId);
			// The stored background color already includes the configured opacity, so styleButton
			// receives one combined int.
			mActionButtonBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundColor(widgetId), WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundOpacity(widgetId));
			mActionButtonBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(widgetId);

			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);

			return this;
		}
	}
}
