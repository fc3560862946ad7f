/*
 * Photo banner cell styled as a polaroid, sized to the screen width and to a screen height
 * computed for the section. findViews binds the container, photo, title, subtitle, info text and
 * author avatar. initUI then resizes mContent and applies fonts and avatar visibility from a
 * WPhotoBannerPolaroidCellUIParameters, which its nested generateWidgetBannerParameters reads from
 * the widget's settings. The getters hand the bound views to other code that fills them.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoBannerPolaroidCell extends WidgetCommonCell {
	@SuppressWarnings("unused")
	private static final String	TAG	= "WPhotoBannerPolaroidCell";

	private ViewGroup						viewLayoutContainer;
	private ImageView						viewImagePhoto;
	private GBTextView						viewTextTitle;
	private GBTextView						viewTextSubtitle;
	private GBTextView						viewTextInfos;
	private AuthorDefaultAvatarView viewImageAuthor;

	/**
	 * Each constructor inflates the polaroid layout into the inherited mContent container,
	 * attaching it at once.
	 */
	public WPhotoBannerPolaroidCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.widget_photo_banner_polaroid_layout, mContent, true);
	}

	public WPhotoBannerPolaroidCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.widget_photo_banner_polaroid_layout, mContent, true);
	}

	public WPhotoBannerPolaroidCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.widget_photo_banner_polaroid_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		// These views must be bound before initUI runs, since it sets fonts and visibility on
		// them.
		viewLayoutContainer = (ViewGroup) findViewById(R.id.layoutWPhotoBannerPolaroidContainer);

		viewImagePhoto = (ImageView) findViewById(R.id.ivWPhotoBannerPolaroidImage);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWPhotoBannerPolaroidTitle);
		viewTextInfos = (GBTextView) findViewById(R.id.tvWPhotoBannerPolaroidInfos);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPhotoBannerPolaroidSubtitle);
		viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPhotoBannerPolaroidAuthorAvatar);

	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParametersBase) {
		super.initUI(uiParametersBase);
		// The caller must pass parameters built as WPhotoBannerPolaroidCellUIParameters; any other
		// subtype throws ClassCastException.
		WPhotoBannerPolaroidCellUIParameters uiParameters = (WPhotoBannerPolaroidCellUIParameters) uiParametersBase;

		// Hauteur de l'écran sans la barre de statut et width conforme à la fenêtre d'affichage.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent
				.getLayoutParams();

		// The height is computed for the section held in uiParameters.mSectionId. The
		// FrameLayout.LayoutParams cast above requires mContent to carry that type of params.
		params.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), 
				false, true, uiParameters.mSectionId);
		params.width = UiUtils.getScreenWidth(getContext());

		mContent.setLayoutParams(params);
		invalidate();

		viewTextTitle.setGBSettingsFont(uiParameters.mUneTitleFont);
		// The info text takes the text font; unlike the minimal banner, no gravity and no overlay
		// effect are applied here.
		viewTextInfos.setGBSettingsFont(uiParameters.mUneTextFont);
		viewTextSubtitle.setGBSettingsFont(uiParameters.mUneSubtitleFont);
		// The avatar is hidden with GONE rather than INVISIBLE, so it takes no space when
		// disabled.
		if (!uiParameters.mEnableAuthorAvatar){
			viewImageAuthor.setVisibility(GONE);
		}else{
			viewImageAuthor.setVisibility(VISIBLE);
		}
	}

	public static class WPhotoBannerPolaroidCellUIParameters extends
			WidgetCommonBaseUIParameters {
		public GBSettingsFont	mUneTitleFont;
		public GBSettingsFont	mUneSubtitleFont;
		public GBSettingsFont	mUneTextFont;
		public boolean			mEnableAuthorAvatar;
		public boolean			mShowText;

		@Override
		public WPhotoBannerPolaroidCellUIParameters generateWidgetBannerParameters(
				String sectionId, String widgetId) {
			// Reads the general Une font settings, not the banner-minimal ones used by the minimal
			// cell, then returns this for chaining.
			super.generateWidgetBannerParameters(sectionId, widgetId);
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
			mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
			mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
			mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
			return this;
		}
	}

	public ViewGroup getViewLayoutContainer() {
		return viewLayoutContainer;
	}

	public ImageView getViewImagePhoto() {
		return viewImagePhoto;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public AuthorDefaultAvatarView getViewImageAuthor() {
		return viewImageAuthor;
	}

	public GBTextView getViewTextInfos() {
		return viewTextInfos;
	}

}
