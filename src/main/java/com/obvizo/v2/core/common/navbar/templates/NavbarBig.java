/*
 * Builds a large navigation bar whose title or title image, baseline text, action button,
 * background image and bottom border are all read from per-section navbar settings. inflateViews
 * binds the child views of the layout returned by getLayoutID. initNavbarUI then fills those views
 * for a section and an optional subsection, so the views must be bound first. It also stores
 * mSectionId, which the action button's click handler and initBottomBorder read later. Scroll,
 * state, left-button and title-centering hooks do nothing in this template.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar {

	private static final String TAG = "NavbarBig";

	private GBTextView mBaseline;
	private GBButton mActionButton;
	private RelativeLayout container;

	/**
	 * Effect code read from settings in initNavbarUI; it stays 0 until then, and
	 * isNavbarTranslucent reports translucent when it equals 2.
	 */
	public int mNavbarEffect = 0;

	public NavbarBig(final Context context) {
		super(context);
	}

	public NavbarBig(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public NavbarBig(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each view is cast to a fixed type, so the navbar_big layout must hold these ids with
	 * matching view types, or later calls fail.
	 */
	@Override
	protected void inflateViews() {
		mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
		mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
		mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
		mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
		mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
		container = (RelativeLayout) findViewById(R.id.containerNavBar);
		mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
		mBaseline = (GBTextView) findViewById(R.id.template_navbar_baseline);
		mActionButton = (GBButton) findViewById(R.id.template_navbar_action_button);
	}

	/**
	 * Method used to change the navbar's Ui (title, baseline, colors...) according to the sectionId
	 * and the subSectionIndex.
	 * @param sectionId
	 * @param subsectionIndex index du subsection, peut valoir -1
	 */
	@Override
	protected void initNavbarUI(String sectionId, final int subsectionIndex) {
		// Stored on the field because the click listener and initBottomBorder read mSectionId, not
		// the parameter.
		mSectionId = sectionId;
		backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
		gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
		mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);
		final String titleImageUrl;
		mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
		mTitle.setIncludeFontPadding(false);
		GBSettingsGradient fontGradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
		// The gradient is applied only when enabled; otherwise the title keeps the color of its
		// settings font.
		if (fontGradient.isEnabled()) {
			mTitle.setGBSettingsGradient(fontGradient);
		}
		titleImageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
		// A shown title wins over a title image; if the title is hidden and the image URL is null
		// or empty, neither branch runs and both visibilities stay as they were.
		if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)) {
			titleImageMode = false;
			mTitle.setVisibility(VISIBLE);
			mTitleImage.setVisibility(GONE);
			SettingsConstants.CategoryTemplate templateType = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);

			String txt;
			// Example: subsections enabled, a count of 3, index 1 and a template other than
			// CIRCLEBAND or DROPDOWN give subsection 1's title; an index of -1 or a count of 1
			// gives the section's navbar title.
			if (templateType == SettingsConstants.CategoryTemplate.CIRCLEBAND || templateType == SettingsConstants.CategoryTemplate.DROPDOWN
					|| !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
					|| Settings.getGbsettingsSectionsSubsectionsCount(sectionId) <= 1 || subsectionIndex == -1) {
				txt = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
			} else {
				txt = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex);
			}
			// An invalid string leaves whatever text the title already had.
			if (Utils.isStringValid(txt)) mTitle.setText(txt);
		} else if (titleImageUrl != null && !"".equals(titleImageUrl)) {
			titleImageMode = true;
			mTitle.setVisibility(GONE);
			mTitleImage.setVisibility(VISIBLE);
			mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));
		}

		String baseLine = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
		// With no baseline text the view is hidden, so the layout doesn't keep an empty line.
		if (Utils.isStringValid(baseLine)) {
			mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
			mBaseline.setText(baseLine);
			mBaseline.setVisibility(VISIBLE);
		} else {
			mBaseline.setVisibility(GONE);
		}

		String actionButton = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
		if (Utils.isStringValid(actionButton)) {
			mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
			mActionButton.setText(actionButton);

			mActionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// The URL is read at click time, so it follows the settings in force when the
					// button is pressed.
					String url = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
					//intent to a section or an item
					boolean processed = GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createSectionContext(getContext(), url, mSectionId));
					//intent to a web site
					if (!processed) {
						// The cast needs the view's context to be an Activity.
						IntentUtils.startCustomBrowser((Activity) getContext(), url, mSectionId);
					}
				}
			});
			// The button's text color is taken from its title font, the same font set above.
			mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId), null,
					NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
			mActionButton.setVisibility(VISIBLE);
		} else {
			mActionButton.setVisibility(GONE);
		}

		// Replaces any existing layout params, fixing the width to match the parent and the height
		// to navbarHeight.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));
		GBLog.i(TAG, "isImage");

		String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(mSectionId);
		GBLog.i(TAG, "backgroundImage " + backgroundImage);

		// Builds the background from the effect image URL, with backgroundColor passed as the
		// fallback color.
		mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40,
				640, 88));
		initBottomBorder();
		// The title text and the title image share one click listener, so a click on either
		// behaves the same.
		mTitle.setOnClickListener(onLogoClickListener);
		mTitleImage.setOnClickListener(onLogoClickListener);
	}

	private void initBottomBorder() {
		mBottomBorder = findViewById(R.id.bottom_border);
		// The cast needs the border's parent to be a RelativeLayout; the height and color come
		// from the section's border settings.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
		params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
		mBottomBorder.setLayoutParams(params);
		mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
	}

	@Override
	protected int getTemplate() {
		return 2;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.navbar_big;
	}

	public View getContainer() {
		return container;
	}

	@Override
	public void refreshNavbarState(final int state) {

	}

	/**
	 * Indique si la navbar affiche un effet d'overlay sur le MainActivityContainer
	 * @return vrai si la navbar est de type big navbar avec un effet translucent
	 */
	@Override
	public boolean isNavbarTranslucent() {
		// A translucent result from the base class is kept; otherwise the big-navbar effect value
		// of 2 decides.
		return super.isNavbarTranslucent() || mNavbarEffect == 2;
	}

	@Override
	public void setBackgroundOverlayColor(final int color) {
		// Only the inner container gets the overlay color, leaving the banner image view
		// unchanged.
		container.setBackgroundColor(color);
	}

	@Override
	public void notifyLeftButtonShown() {

	}

	@Override
	protected void centerTitle() {

	}

	/**
	 * Scroll changes don't alter this navbar.
	 */
	@Override
	public void notifyScrollChanged(final int t, final int oldScrollY, final int maxScroll) {

	}
}
