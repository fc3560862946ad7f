/*
 * Maps a section's configured navbar template number to a concrete navbar view and to pixel
 * heights, and decides whether a section's navbar is drawn transparent. Templates 1, 2 and 3
 * select the medium, big and huge views, or the collapsed view when that is requested. Any other
 * value selects the classic view. Heights follow the same numbering, with big and huge sized as a
 * fraction of the screen height. The String overloads read the template from NavbarSettings and
 * delegate to the int versions.
 */
package com.obvizo.v2.core.common.navbar.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.common.navbar.templates.NavbarClassic;
import com.obvizo.v2.core.common.navbar.templates.NavbarCollapsed;
import com.obvizo.v2.core.common.navbar.templates.NavbarHuge;
import com.obvizo.v2.core.common.navbar.templates.NavbarMedium;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class NavbarUtils {

    /**
     * Fractions of screen height for templates 2 and 3; on a 2000 px tall screen the big navbar is
     * 760 px and the huge one 1540 px, with the int cast truncating any fraction.
     */
    private static float NAVBAR_BIG_PERCENTAGE = 0.38f;
    private static float NAVBAR_HUGE_PERCENTAGE = 0.77f;

    public static CommonNavbar generateNavbar(Context context, String sectionId, int categorieId, boolean hasCollapsedNavbar, boolean showToolbar, ViewGroup container){
        CommonNavbar navbar;
        switch (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId)){
            case 1:
                // A collapsed request only affects templates 1 to 3; the classic default ignores
                // hasCollapsedNavbar.
                navbar = hasCollapsedNavbar ? new NavbarCollapsed(context) : new NavbarMedium(context);
                break;
            case 2:
                navbar = hasCollapsedNavbar ? new NavbarCollapsed(context) : new NavbarBig(context);
                break;
            case 3:
                navbar = hasCollapsedNavbar ? new NavbarCollapsed(context) : new NavbarHuge(context);
                break;
            default:
                navbar = new NavbarClassic(context);
                break;
        }


        // initUI runs before the navbar is attached; with a null container the caller has to add
        // the returned view itself.
        navbar.initUI(sectionId, categorieId, showToolbar);
        if(container != null)
            container.addView(navbar);

        return navbar;
    }

    public static int getNavbarHeight(String sectionId){
        return getNavbarHeight(NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId));
       
    }

    public static int getNavbarHeight(int navbarTemplate){
        int res;
        // Uses the application context, so heights can be computed without any view.
        Context context = GBApplication.getAppContext();
        switch (navbarTemplate){
            case 1:
                res = context.getResources().getDimensionPixelSize(R.dimen.navbar_template_medium_height);
                break;
            case 2:
                res = (int) (UiUtils.getScreenHeight(context) * NAVBAR_BIG_PERCENTAGE);
                break;
            case 3:
                res = (int) (UiUtils.getScreenHeight(context) * NAVBAR_HUGE_PERCENTAGE);
                break;
            default:
                res = context.getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
                break;
        }

        return res;
    }

    /**
     * Every template gets the small height; positionNavbar does not affect the result.
     */
    public static int getCollapsedNavbarHeight(int positionNavbar){
        return GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);

    }


    public static int getCollapsedNavbarHeight(String sectionId){
        return getCollapsedNavbarHeight(NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId));
    }

    public static boolean isNavbarTransparent(String idSection){

        final int effect = NavbarSettings.getGbsettingsSectionsNavbarEffect(idSection);
        final int color = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(idSection);
        final String imgUrl = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(idSection);

        // True only for template 0, and then either when the effect setting is 2 or when the
        // background colour is 0 and the image URL fails Utils.isStringNonNull. A section that
        // falls to the classic view through some other template number is never reported
        // transparent.
        return  NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(idSection) == 0 && (effect == 2 ||
                (color == 0 && !Utils.isStringNonNull(imgUrl)));
    }

}
