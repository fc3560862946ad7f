/*
 * Base view for every navbar template. It inflates the subclass's layout, keeps handles to the
 * shared parts (background, title text and logo, left and right button containers, bottom border,
 * circle band arrow) and offers operations on them. Subclasses supply the layout, the view lookup,
 * the template number and the UI setup. initUI computes the height, runs the subclass setup,
 * optionally replaces the right buttons with a NavigationToolbar, and tints the status bar.
 * titleImageMode chooses between a text title and the logo image, and both refreshNavbarTitle and
 * the logo click wiring branch on it.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.templates.NavbarCollapsed;
import com.obvizo.v2.core.common.navbar.toolbar.NavigationToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class CommonNavbar extends RelativeLayout {

    private final static String TAG = "CommonNavbar";

    /**
     * Set by initUI; it stays 0 until then.
     */
    protected int navbarHeight;
    protected boolean navBarIsVisible = true;
    protected ImageView mBackground;
    protected GBSettingsGradient gradientBackground;
    protected GBSettingsGradient gradientTitle;
    protected LinearLayout mButtonsLeftContainer;
    protected LinearLayout mButtonsRightContainer;
    protected View mBottomBorder;
    protected GBTextView mTitle;
    protected ImageView mTitleImage;
    protected ImageView mCircleBandArrow;
    /**
     * Read by isNavbarTranslucent; this class never assigns it, so it keeps alpha 0 unless a
     * subclass sets it.
     */
    protected int backgroundColor;
    protected String mSectionId;
    protected boolean titleImageMode = false;

    public CommonNavbar(Context context) {
        super(context);
        init(context);
    }

    public CommonNavbar(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public CommonNavbar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so getLayoutID and inflateViews execute before any subclass
     * field initializers; their implementations must not depend on subclass fields. The layout is
     * attached to this view, so inflateViews can find its children here.
     */
    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutID(), this, true);
        inflateViews();
    }

    /**
     * The toolbar and status bar steps read mSectionId rather than the sectionId argument, so they
     * run after initNavbarUI; the height is computed first so the subclass setup can use it.
     */
    public void initUI(String sectionId, int categorieId, boolean showToolbar){
        navbarHeight = isCollapsed() ? NavbarUtils.getCollapsedNavbarHeight(getTemplate()) :
                        NavbarUtils.getNavbarHeight(getTemplate());

        // Init Navbar UI
        initNavbarUI(sectionId, categorieId);

        // Show navigation toolbar
        if (showToolbar)
            displayNavigationToolbar();

        //setStatusbarColor
        setStatusBarColor();
    }

    /**
     * Only records the flag; the view's actual visibility is not changed here.
     */
    public void setIsVisible(boolean isVisible){
        navBarIsVisible = isVisible;
    }


    public boolean getIsVisible(){
        return navBarIsVisible;
    }


    public void addRightButton(CommonNavbarButton button, View.OnClickListener listener){
        mButtonsRightContainer.addView(button);
        button.setOnClickListener(listener);
    }

    public void removeRightButtons(){
        mButtonsRightContainer.removeAllViews();
    }

    public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener){
        mButtonsLeftContainer.addView(button);
        button.setOnClickListener(listener);
    }

    public void addLeftView(View view){
        mButtonsLeftContainer.addView(view);
    }

    public void removeLeftButtons(){
        mButtonsLeftContainer.removeAllViews();

    }

    /**
     * The toolbar is appended after any existing right buttons; the right container is not
     * cleared.
     */
    public void addToolbar(AbstractToolbar toolbar, boolean showTitle, boolean showTitleImage){
        mTitle.setVisibility(showTitle ? VISIBLE : GONE);
        mTitleImage.setVisibility(showTitleImage ? VISIBLE : GONE);
        mButtonsRightContainer.addView(toolbar);
    }

    public TextView getTitle() {
        return mTitle;
    }

    public ImageView getTitleImage(){
        return mTitleImage;
    }

    public void refreshNavbarTitle(String sectionId, int subsectionIndex){
        GBLog.i(TAG,"refreshNavbarTitle");
        if (!titleImageMode)
        {
            // In text mode, the plain section title is used for a circle band template, for
            // disabled subsections, for index -1, or when there is at most one subsection.
            if (Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) == SettingsConstants.CategoryTemplate.CIRCLEBAND ||
                    !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                    || (subsectionIndex == -1)
                    || (Settings.getGbsettingsSectionsSubsectionsCount(sectionId) <= 1))
            {
                mTitle.setText(NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId));
                return;
            }

            // LOGO_CATEGORIES keeps the section title on subsection 0 and shows the subsection
            // title elsewhere; CATEGORIES_ONLY always shows the subsection title.
            switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId))
            {
                case LOGO_CATEGORIES:
                    if (subsectionIndex == 0)
                    {
                        mTitle.setText(NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId));
                    }
                    else
                    {
                        mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                    }

                    break;
                case CATEGORIES_ONLY:
                    mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                    break;

                default:
                    mTitle.setText(NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId));
                    break;
            }
        }
        else
        {
            // Image mode changes the title only under the opposite of the text-mode condition;
            // otherwise the current logo and text stay as they are.
            if (Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) != SettingsConstants.CategoryTemplate.CIRCLEBAND
                    && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                    && (subsectionIndex != -1)
                    && (Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1))
            {

                switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId)) {
                    case LOGO_CATEGORIES:
                        if (subsectionIndex == 0)
                        {
                            mTitleImage.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE, so the hidden title or logo keeps its
                            // space and the layout does not shift between subsections.
                            mTitle.setVisibility(View.INVISIBLE);
                            mTitle.setText(null);
                        } else {
                            mTitleImage.setVisibility(View.INVISIBLE);
                            mTitle.setVisibility(View.VISIBLE);
                            mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));

                        }
                        break;
                    case CATEGORIES_ONLY:
                        mTitleImage.setVisibility(View.INVISIBLE);
                        mTitle.setVisibility(View.VISIBLE);
                        mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex));
                        break;
                    default:
                        break;
                }

            }
        }
    }

    public ImageView getBackgroundImage(){
        return mBackground;
    }

    public int getNavBarHeight(){
        return navbarHeight;
    }
    public abstract void setBackgroundOverlayColor(int color);

    /**
     * Clears the content and colour rather than hiding the navbar; the bottom border stays in the
     * layout but is not drawn.
     */
    public void setNavbarTransparent(){
        mTitle.setText("");
        mTitleImage.setImageDrawable(null);
        mBackground.setBackgroundColor(0);
        mBackground.setImageDrawable(null);
        mBottomBorder.setVisibility(INVISIBLE);
    }

    /**
     * Only the alpha channel counts; for example 0x80FFFFFF has alpha 128 and is translucent,
     * while 0xFF000000 is not.
     */
    public boolean isNavbarTranslucent(){
        return Color.alpha(backgroundColor) < 255;
    }

    public abstract void notifyLeftButtonShown();

    /**
     * Attach after titleImageMode is settled; the listener goes only to whichever view is in use.
     */
    public void setLogoClickListener(View.OnClickListener listener){
        if (titleImageMode) {
            mTitleImage.setOnClickListener(listener);
        } else {
            mTitle.setOnClickListener(listener);
        }

    }
    public void cleanLogoClickListeners(){
        if (mTitleImage != null)
        {
            mTitleImage.setOnClickListener(null);
        }

        if (mTitle !=null) {
            mTitle.setOnClickListener(null);
        }
    }
    protected View.OnClickListener onLogoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mTitle || v == mTitleImage) {
                final Context ctx = getContext();
                // Tells the controller whether the current screen is a root browsing activity when
                // opening the first section.
                final boolean destroyRootBrowsingActivity = ctx instanceof AbsRootBrowsingActivity;
                GBLinkNavigationController.openLinkFirstSection(getContext(), destroyRootBrowsingActivity);
            }

        }
    };

    /**
     * Consumes every touch so that taps on the navbar never reach views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void showCircleBandArrow(boolean visibility) {
        if (visibility){
            // The arrow bitmap is tinted with the navbar title font colour each time it is shown.
            mCircleBandArrow.setImageBitmap(UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.circleband_arrow), NavbarSettings.getGbsettingsNavbarTitlefontColor()));
            mCircleBandArrow.setVisibility(VISIBLE);
        } else {
            mCircleBandArrow.setVisibility(GONE);
        }
    }

    public ImageView getCircleBandArrow(){
        return mCircleBandArrow;
    }

    private void showTitleText(){
        mTitle.setVisibility(VISIBLE);
        mTitleImage.setVisibility(GONE);
    }

    public void setTitle(String text, boolean centered){
        mTitle.setText(text);
        if(centered && NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) != SettingsConstants.HorizontalAlign.LEFT){
            // The cast assumes mTitle sits directly in a RelativeLayout; the RIGHT_OF rule keeps
            // the title clear of the left buttons unless the alignment is LEFT.
            LayoutParams params = (LayoutParams) mTitle.getLayoutParams();
            params.addRule(RIGHT_OF, R.id.template_navbar_buttons_left);
            mTitle.setLayoutParams(params);
        }
        showTitleText();
        if(centered)
            centerTitle();
    }

    protected abstract int getLayoutID();
    protected abstract void inflateViews();
    protected abstract void initNavbarUI(String sectionId, int categorieId);
    protected abstract int getTemplate();

    protected abstract void centerTitle();

    public abstract void refreshNavbarState(int templateStateOpen);

    public abstract void notifyScrollChanged(int scrollY, int oldY, int maxY);

    public LinearLayout getmButtonsRightContainer() {
        return mButtonsRightContainer;
    }

    private void displayNavigationToolbar(){
        // Removes any right buttons added earlier, so the navigation toolbar replaces them.
        mButtonsRightContainer.removeAllViews();
        NavigationToolbar toolbar = new NavigationToolbar(getContext());
        toolbar.initUI(mSectionId);
        mButtonsRightContainer.addView(toolbar);
    }

    private void setStatusBarColor(){
        // Window.setStatusBarColor exists only from API 21.
        if (!Utils.hasLollipop_API21()) return;
        if (getContext() instanceof Activity){
            int color = NavbarSettings.getGbsettingsSectionsStatusbarcolor(mSectionId);
            // Configured values 0 and -1 leave the status bar unchanged.
            if (color == 0 || color == -1) return;
            // Status bar color is always fully opaque
            color = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
            ((Activity) getContext()).getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Derived from the concrete class, so only a NavbarCollapsed instance counts as collapsed.
     */
    public boolean isCollapsed(){
        return this instanceof NavbarCollapsed;
    }

}
