/*
 * Medium navbar template whose height shrinks from the inherited navbarHeight down to the
 * small-template height as content scrolls. inflateViews binds the views of the navbar_medium
 * layout. initNavbarUI then reads this section's navbar settings to pick either the title text or
 * the title image, and to set fonts, alignment, background and bottom border. notifyScrollChanged
 * later recomputes the height, moves the title down by the extra height, and scales the title font
 * between its two configured sizes. It relies on collapsedTitlefontSize, mediumTitleFontSize and
 * titleImageMode having been set by initNavbarUI first.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Medium navbar template, shrinks down to the small navbar height while scrolling.
 */
public class NavbarMedium extends CommonNavbar {

    private static final String TAG = NavbarMedium.class.getSimpleName();

    // Height of the navbar when fully collapsed
    private static final int COLLAPSED_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
    /**
     * Title font size at the collapsed height, taken from the regular title font.
     */
    private int collapsedTitlefontSize;
    /**
     * Title font size at the full navbarHeight, taken from the medium title font.
     */
    private int mediumTitleFontSize;
    public int mNavbarEffect = 0;
    /**
     * Inner root layout, found in inflateViews; it receives the overlay color instead of this view
     * itself.
     */
    private RelativeLayout container;


    public NavbarMedium(Context context) {
        super(context);
    }

    public NavbarMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavbarMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getTemplate() {
        return 1;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.navbar_medium;
    }

    @Override
    protected void inflateViews() {

        // Every cast assumes the view types declared in navbar_medium; a different view type there
        // throws ClassCastException at inflation.
        mBackground = (ImageView)findViewById(R.id.template_navbar_banner);
        mTitle = (GBTextView)findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView)findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
        container= (RelativeLayout)findViewById(R.id.containerNavBar);
        mCircleBandArrow =(ImageView)findViewById(R.id.template_navbar_arrow);

    }

    @Override
    protected void initNavbarUI(String sectionId, int subsectionPosition) {

        // Stored before anything else because initBottomBorder and some of the lookups below read
        // mSectionId rather than the sectionId parameter.
        mSectionId = sectionId;
        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        // TITLE SETUP //
        // Font setup
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);


        // Gradient setup
        GBSettingsGradient titlegradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        // A disabled gradient leaves the title with the plain color of its font settings.
        if(titlegradient.isEnabled())
            mTitle.setGBSettingsGradient(titlegradient);

        // Image Title setup
        String titleImageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);

        // Show Title or image
        boolean showTitle = NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId);
        // The title text is shown and the image hidden. INVISIBLE keeps the image's layout space,
        // unlike GONE.
        if(showTitle){
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.INVISIBLE);

            //Lets Add the Subsection title if there >1 Section
            String title = null;
            SettingsConstants.CategoryTemplate template =Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
            // The subsection title is used only when the category template is neither CIRCLEBAND
            // nor DROPDOWN, subsections are enabled, there is more than one, and the position is
            // not -1. For example, 3 subsections at position 2 show subsection 2's title, while
            // position -1 falls back to the navbar title.
            if((template != SettingsConstants.CategoryTemplate.CIRCLEBAND && template != SettingsConstants.CategoryTemplate.DROPDOWN)&&
                    Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && subsectionPosition != -1) {
                title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionPosition);

            } else {
                title = NavbarSettings.getGbsettingsSectionsNavbarTitle(mSectionId);
            }

            // An empty or invalid title leaves whatever text the view already holds.
            if(Utils.isStringValid(title)){
                mTitle.setText(title);
            }

        } else {
            // If the title is hidden and there is no image URL, neither view's visibility changes
            // and titleImageMode keeps its previous value.
            if(titleImageUrl != null && !"".equals(titleImageUrl)){
                titleImageMode = true;
                mTitle.setVisibility(View.INVISIBLE);
                mTitleImage.setVisibility(View.VISIBLE);
                mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));
            }
        }


        // sizes
        collapsedTitlefontSize = NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId).getSize();
        mediumTitleFontSize = NavbarSettings.getGbsettingsSectionsNavbarMediumtitlefont(sectionId).getSize();

        // Left align, the logo and title are grouped and aligned, not the image navigation
        if(NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(sectionId) == SettingsConstants.HorizontalAlign.LEFT){
            alignLogoAndTitleToLeft();
        }

        // Set navbar Height
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));


        //If the NavBar Image is background
        GBLog.i(TAG , "isImage");
        String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(mSectionId);
        GBLog.i(TAG , "backgroundImage " + backgroundImage);
        // The background drawable is built by DataManager from the effect background image URL and
        // the section background color.
        mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));


        // Initialize the title top margin
        setTitleMargin(navbarHeight - COLLAPSED_HEIGHT);

        // Init bottom border
        initBottomBorder();

        //Add a Click listener to title
        mTitle.setOnClickListener(onLogoClickListener);
        // Both title views share the same listener, so a tap works in text mode and in image mode.
        mTitleImage.setOnClickListener(onLogoClickListener);

    }

    /**
     * Initialize the bottom border of the navbar
     */
    private void initBottomBorder(){
        // The cast below requires bottom_border to be a direct child of a RelativeLayout.
        mBottomBorder = findViewById(R.id.bottom_border);

        //Set the correct height
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(params);

        //Set the correct color
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    /**
     * Passing 0 to addRule removes CENTER_HORIZONTAL. The logo is then anchored to the bottom and
     * placed right of the left buttons, and FIT_START draws the image from its left edge.
     */
    private void alignLogoToLeft() {
        RelativeLayout.LayoutParams lpLogo = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
        lpLogo.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        lpLogo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        lpLogo.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
        mTitleImage.setLayoutParams(lpLogo);
        mTitleImage.setScaleType(ImageView.ScaleType.FIT_START);
    }

    /**
     * Aligns both views, so whichever of the two is visible ends up left-aligned.
     */
    private void alignLogoAndTitleToLeft() {
        alignLogoToLeft();
        alignTitleToLeft();
    }

    /**
     * Adds only RIGHT_OF to the title's existing rules, then switches the text gravity to the
     * left.
     */
    private void alignTitleToLeft() {
        // Title alignment
        RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        lpTitle.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());

        // TextView Alignement
        mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mTitle.setLayoutParams(lpTitle);
    }

    /**
     * The work is posted so it runs after layout, when mTitle.getLeft() is known. Stretching the
     * title to MATCH_PARENT and setting a right margin equal to its left offset makes the text box
     * symmetric. For example, a left offset of 48 gives a right margin of 48, so the centered text
     * sits in the middle of the whole bar.
     */
    @Override
    protected void centerTitle() {
        // Add the button left container size to mTitle
        mTitle.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lpLogo = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
                lpLogo.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                lpLogo.rightMargin = mTitle.getLeft();
                lpLogo.addRule(RelativeLayout.LEFT_OF, 0);
                mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                mTitle.setLayoutParams(lpLogo);
            }
        });
    }

    /**
     * Only the visible title view gets the left margin. If neither view is VISIBLE, nothing
     * changes.
     */
    @Override
    public void notifyLeftButtonShown() {

        //Set the left margin of the visible title view
        View view = null;
        if(mTitle.getVisibility() == View.VISIBLE){
            view = mTitle;
        } else if(mTitleImage.getVisibility() == View.VISIBLE){
            view = mTitleImage;
        }

        if(view != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_leftmargin);
            view.setLayoutParams(params);
        }

    }

    @Override
    public void notifyScrollChanged(int leftScrollY, int centerScrollY, int rightScrollY) {

        // The height is navbarHeight - leftScrollY + rightScrollY, clamped to [COLLAPSED_HEIGHT,
        // navbarHeight]; centerScrollY is ignored. With 150 and 88 as the limits, leftScrollY 40
        // gives 110, and leftScrollY 100 gives 50, which is clamped up to 88.
        int newLeftHeight = Math.max(Math.min(navbarHeight - leftScrollY + rightScrollY, navbarHeight), COLLAPSED_HEIGHT);
        // Skipping unchanged heights avoids a relayout on every scroll event once the bar is fully
        // expanded or fully collapsed.
        if(newLeftHeight != getCurrentNavbarHeight()) {

            setNavbarHeight(newLeftHeight);


            setTitleMargin(newLeftHeight - COLLAPSED_HEIGHT);

            //title font
            float titletotalsizevariation = mediumTitleFontSize - collapsedTitlefontSize;
            // alpha is the change in font size per pixel of height. For sizes 24 and 18 over a 62
            // px range, alpha is about 0.097, so a height of 110 (22 px above collapsed) gives
            // about 20.1.
            float alpha = titletotalsizevariation / (navbarHeight - COLLAPSED_HEIGHT);

            float titlenewfontsize = alpha * (float)(newLeftHeight - COLLAPSED_HEIGHT) + collapsedTitlefontSize;

            // The single-argument setTextSize treats the value as scaled pixels (sp).
            mTitle.setTextSize(titlenewfontsize);
        }
    }

    @Override
    public void refreshNavbarState(int scrollY) {
        // Reapplies the height and font for a given scroll position, treating it as a left scroll
        // only.
        notifyScrollChanged(scrollY, 0, 0);
    }

    private void setNavbarHeight(int height) {
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
        flp.height = height;
        setLayoutParams(flp);
    }

    private int getCurrentNavbarHeight() {
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
        return flp.height;
    }

    /**
     * titleImageMode selects which view moves. The image also gets an extra resource-defined top
     * offset on top of the margin.
     */
    private void setTitleMargin(int titleMargin) {
        if(titleImageMode){
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)mTitleImage.getLayoutParams();
            llp.topMargin = titleMargin + getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
            mTitleImage.setLayoutParams(llp);
        } else {
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)mTitle.getLayoutParams();
            llp.topMargin = titleMargin;
            mTitle.setLayoutParams(llp);
        }
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        container.setBackgroundColor(color);
    }
}
