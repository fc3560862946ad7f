/*
 * Classic navbar view. inflateViews binds the children of its layout, and initNavbarUI styles them
 * for one section from NavbarSettings and Settings. initNavbarUI uses the views inflateViews
 * bound, so it relies on inflateViews having run first. The scroll and state callbacks do nothing
 * because this bar never changes height. The effect read during setup decides whether the bar
 * reports itself translucent.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Navbar template 0: one bar of the small navbar height, buttons on both sides and the title (or
 * the title image) between them. It keeps its height while the content scrolls.
 */
public class NavbarClassic extends CommonNavbar
{
	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	private RelativeLayout container;

	/**
	 * Set in initNavbarUI and read by isNavbarTranslucent. Before setup it is 0, so this field
	 * alone does not make the bar translucent.
	 */
	public int mNavbarEffect = 0;

	// ////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////

	public NavbarClassic(Context context)
	{
		super(context);
	}

	public NavbarClassic(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NavbarClassic(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	// ////////////////////////////////////////
	// TEMPLATE
	// ////////////////////////////////////////

	@Override
	protected int getTemplate()
	{
		return 0;
	}

	@Override
	protected int getLayoutID()
	{
		// NavbarCollapsed overrides only this, so its layout must also hold every id that
		// inflateViews looks up.
		return R.layout.navbar_classic;
	}

	@Override
	protected void inflateViews()
	{
		// Every lookup expects its id in the inflated layout. The casts also fix the view types
		// the layout must use, such as a RelativeLayout for the container.
		mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
		mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
		mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
		mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
		mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
		container = (RelativeLayout) findViewById(R.id.containerNavBar);
		mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
		mBottomBorder = findViewById(R.id.bottom_border);
	}

	/**
	 * Title text (the subsection's title when subsections are shown as pages) or title image,
	 * background colour or image, bottom border.
	 */
	@Override
	protected void initNavbarUI(String sectionId, int subsectionIndex)
	{
		// Kept so that notifyLeftButtonShown can later read the alignment of the same section.
		mSectionId = sectionId;
		// The colour is also used below as the colour behind the background image.
		backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
		gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
		mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

		mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
		// The gradient is applied only when enabled; otherwise the font's plain colour stays.
		GBSettingsGradient titleGradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
		if (titleGradient.isEnabled())
		{
			mTitle.setGBSettingsGradient(titleGradient);
		}

		String titleImageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
		// Showing the title wins over the image. The image is used only when the title is hidden
		// and its url is valid. When neither holds, neither view's visibility is changed here.
		if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(sectionId))
		{
			titleImageMode = false;
			mTitle.setVisibility(VISIBLE);
			mTitleImage.setVisibility(GONE);

			String title;
			SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
			// Example: with 3 enabled subsections, a category template other than circleband or
			// dropdown, and index 1, the title is subsection 1's title. With one subsection or
			// index -1 it is the navbar title, which itself falls back to the section title.
			if (template != SettingsConstants.CategoryTemplate.CIRCLEBAND && template != SettingsConstants.CategoryTemplate.DROPDOWN
					&& Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && subsectionIndex != -1)
			{
				title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex);
			} else
			{
				title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
			}
			// An invalid title leaves whatever text the view already had.
			if (Utils.isStringValid(title))
			{
				mTitle.setText(title);
			}
		} else if (Utils.isStringValid(titleImageUrl))
		{
			titleImageMode = true;
			mTitle.setVisibility(GONE);
			mTitleImage.setVisibility(VISIBLE);
			mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));
		}

		// Only LEFT changes gravity and the image rules here; other alignments keep the layout's
		// own placement.
		if (NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(sectionId) == SettingsConstants.HorizontalAlign.LEFT)
		{
			alignTitleToLeft();
		}

		// Replaces any layout params the parent set with a full-width bar of navbarHeight.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

		String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
		mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

		RelativeLayout.LayoutParams borderParams = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
		// A border height of 0, the default, leaves the border view in place with no visible
		// height.
		borderParams.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(sectionId);
		mBottomBorder.setLayoutParams(borderParams);
		mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(sectionId));

		// Both the text and the image get the click handler, because only one of them is visible
		// at a time.
		mTitle.setOnClickListener(onLogoClickListener);
		mTitleImage.setOnClickListener(onLogoClickListener);
	}

	private void alignTitleToLeft()
	{
		mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
		// A rule value of 0 clears CENTER_IN_PARENT. The image is then vertically centred and
		// placed just right of the left button container, and FIT_START keeps its drawing against
		// that left edge.
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		imageParams.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
		mTitleImage.setLayoutParams(imageParams);
		mTitleImage.setScaleType(ImageView.ScaleType.FIT_START);
	}

	/**
	 * Posted so it runs after layout: a right margin equal to the title's left offset centres
	 * the title in the whole bar.
	 */
	@Override
	protected void centerTitle()
	{
		mTitle.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Example: if left buttons push the title's left edge to 48 px, a 48 px right
				// margin makes the space around it symmetric, so centred text lands in the middle
				// of the bar. Clearing LEFT_OF lets the title's width reach across the right
				// buttons.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				params.rightMargin = mTitle.getLeft();
				params.addRule(RelativeLayout.LEFT_OF, 0);
				mTitle.setGravity(Gravity.CENTER);
				mTitle.setLayoutParams(params);
			}
		});
	}

	@Override
	public void notifyLeftButtonShown()
	{
		// Takes whichever of title or image is visible; when neither is visible, nothing moves.
		View view = (mTitle.getVisibility() == VISIBLE) ? mTitle : (mTitleImage.getVisibility() == VISIBLE ? mTitleImage : null);
		if (view != null && NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) == SettingsConstants.HorizontalAlign.LEFT)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Only left-aligned titles get the margin, which keeps them clear of the newly shown
			// left button.
			params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_leftmargin);
			view.setLayoutParams(params);
		}
	}

	/**
	 * Empty because this bar keeps one height and has no collapse state or scroll effect to track.
	 */
	@Override
	public void refreshNavbarState(int state)
	{
	}

	@Override
	public void notifyScrollChanged(int scrollY, int oldY, int maxY)
	{
	}

	/**
	 * Effect 2 lets the content show through.
	 */
	@Override
	public boolean isNavbarTranslucent()
	{
		return super.isNavbarTranslucent() || mNavbarEffect == 2;
	}

	@Override
	public void setBackgroundOverlayColor(int color)
	{
		// Tints the RelativeLayout bound in inflateViews, so this must not run before
		// inflateViews.
		container.setBackgroundColor(color);
	}
}
