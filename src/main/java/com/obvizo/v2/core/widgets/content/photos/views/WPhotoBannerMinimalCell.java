/*
 * Photo banner cell as wide as the screen, with a background image and a title, subtitle, text and
 * author avatar placed over it. findViews binds the inflated child views. initUI then applies a
 * WPhotoBannerMinimalUIParameters, built by its nested generateWidgetBannerParameters from the
 * widget's settings: fonts, an image overlay effect, content gravity and avatar visibility. The
 * getters expose the bound views so other code can fill them with a photo's data.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoBannerMinimalCell extends WidgetCommonCell {
	private static final String TAG = "WPhotoBannerMinimalCell";

	private ImageView                        viewImageBackground;
	private GBTextView                       viewTextTitle;
	private GBTextView                       viewTextSubtitle;
	private GBTextView                       viewTextTexts;
	private AuthorDefaultAvatarView viewImageAuthor;
	private LinearLayout                     viewLinearContainer;

	/**
	 * Each constructor inflates the minimal banner layout into the inherited mContent container,
	 * attaching it at once.
	 */
	public WPhotoBannerMinimalCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.widget_photo_banner_minimal_layout, mContent, true);
	}

	public WPhotoBannerMinimalCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.widget_photo_banner_minimal_layout, mContent, true);
	}

	public WPhotoBannerMinimalCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.widget_photo_banner_minimal_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImageBackground = (ImageView) findViewById(R.id.ivWPhotoBannerMinimalBackgroundImage);
		viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWPhotoBannerMinimalInfosContainer);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWPhotoBannerMinimalTitle);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPhotoBannerMinimalSubtitle);
		viewTextTexts = (GBTextView) findViewById(R.id.tvWPhotoBannerMinimalText);
		viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPhotoBannerMinimalAuthorAvatar);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParametersBase) {
		super.initUI(uiParametersBase);

		// The caller must pass parameters built as WPhotoBannerMinimalUIParameters; any other
		// subtype throws ClassCastException here.
		WPhotoBannerMinimalUIParameters uiParameters = (WPhotoBannerMinimalUIParameters) uiParametersBase;

		// Width conforme à la fenêtre d'affichage.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();

		// This relies on mContent carrying FrameLayout.LayoutParams, given the cast above; its
		// width is then forced to the full screen width in pixels.
		params.width = UiUtils.getScreenWidth(getContext());

		mContent.setLayoutParams(params);
		invalidate();

		viewTextTitle.setGBSettingsFont(uiParameters.mUneTitleFont);
		viewTextTexts.setGBSettingsFont(uiParameters.mUneTextFont);
		viewTextSubtitle.setGBSettingsFont(uiParameters.mUneSubtitleFont);
		// The overlay effect goes on the info container, not on the background image view.
		UiUtils.generateEffectImageOverlay(uiParameters.mEffectImage, viewLinearContainer);

		// Gravity is applied to the container, title and text only; the subtitle keeps the gravity
		// from its layout.
		viewLinearContainer.setGravity(uiParameters.mContentAlignGravity);
		viewTextTitle.setGravity(uiParameters.mContentAlignGravity);
		viewTextTexts.setGravity(uiParameters.mContentAlignGravity);
		if (!uiParameters.mEnableAuthorAvatar){
			viewImageAuthor.setVisibility(GONE);
		}else{
			viewImageAuthor.setVisibility(VISIBLE);
		}
	}

	public ImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextTexts() {
		return viewTextTexts;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public AuthorDefaultAvatarView getViewImageAuthor() {
		return viewImageAuthor;
	}

	public static class WPhotoBannerMinimalUIParameters extends
			WidgetCommonBaseUIParameters {
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextFont;
		public int            mContentAlignGravity;
		public boolean        mEnableAuthorAvatar;
		public int            mEffectImage;
		public boolean        mShowTexts;

		/**
		 * Fills each field from WidgetsSettings for the given widget id after the parent fills its
		 * own, then returns this as the narrower type so calls can be chained.
		 */
		@Override
		public WPhotoBannerMinimalUIParameters generateWidgetBannerParameters(
				String sectionId, String widgetId) {
			super.generateWidgetBannerParameters(sectionId, widgetId);
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
			mUneTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
			// Passes centered horizontally and vertically as the default gravity argument.
			mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
			mShowTexts = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
			return this;
		}
	}

}
