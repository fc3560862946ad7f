/*
 * Shows the menu logo as an image plus a title text in old grid mode. Construction inflates the
 * logo layout. initUI then binds the two children and, on short screens, caps the image height.
 * The getters hand the children to the caller that sets the actual content, and they return null
 * before initUI has run.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;

public class OldGridMenuELogoView extends RelativeLayout {

    private GBTextView viewTextLogo;
    private ImageView viewImageLogo;

    public OldGridMenuELogoView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
    }

    public OldGridMenuELogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
    }

    public OldGridMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
    }

    public void initUI(OldGridBaseElementUIParams uiParams) {
        viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);
        viewTextLogo = (GBTextView) findViewById(R.id.tv_browsing_element_logo_title);

        // The height cap applies only when the configured old grid icon count is not 4 and the
        // screen height in pixels is below the small-config threshold dimension. For example, a
        // 4-icon grid never gets the cap, whatever the screen height. OldGridRootMenuView uses the
        // same test to move its header down.
        if (BrowsingSettings.getGBSettingsRootBrowsingNbicons(GBBrowsingModeType.BROWSING_MODE_OLDGRID) != 4
                && UiUtils.getScreenHeight(getContext()) < getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_small_config_thresold)) {
            viewImageLogo.setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.browsing_old_grid_logo_height_small_config));
        }
    }

    public GBTextView getViewTextLogo() {
        return viewTextLogo;
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }

}
