/*
 * Picks a background for a menu container by priority: a named settings drawable comes first, then
 * an enabled gradient, then the effect type. In BLUR mode with an Activity context, the root gets
 * a blurred app-background bitmap. A full-size FrameLayout overlay, created once and then reused
 * by id, is tinted on top with the background color at 0.9 opacity.
 */
package com.obvizo.v2.core.roots;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.BlurBuilderV2;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class BrowsingUtils {

    /**
     * Set the background of a given menu in function of the different browsing configuration
     * @param root the container where background should be set
     * @param backgroundColor the default background color
     * @param colorDrawableName the colorDrawableName
     * @param colorDrawableGradient the colorDrawableGradient
     * @param bgEffectType the BrowsingBgEffectType mode
     */
    public static void setMenuBackgroundEffect(Context context, ViewGroup root, int backgroundColor, String colorDrawableName, GBSettingsGradient colorDrawableGradient, BrowsingSettings.BrowsingBgEffectType bgEffectType) {

        // A null root has nothing to paint, so the call does nothing.
        if (root == null) {
            return;
        }

        // The branch order sets the priority: a valid drawable name wins even when a gradient is
        // enabled or an effect type is given.
        if (Utils.isStringValid(colorDrawableName)) {
            root.setBackground(DataManager.instance().getSettingsDrawable(colorDrawableName));

        } else if ((colorDrawableGradient != null) && colorDrawableGradient.isEnabled()) {
            root.setBackground(colorDrawableGradient.generateDrawable());

        } else if (bgEffectType != null) {

            // If no drawable name, no enabled gradient and a null bgEffectType are passed, the
            // root's current background is left as it is.
            switch (bgEffectType) {
            case NONE:
                root.setBackgroundColor(backgroundColor);
                break;
            case OPACITY:
                root.setBackgroundColor(UiUtils.addOpacity(backgroundColor, 0.9f));
                break;
            case BLUR:
                // Blur needs an Activity context; any other context falls back to the same
                // 0.9-opacity flat color that OPACITY uses.
                if (context instanceof Activity) {
                    ViewGroup colorOverlay = (ViewGroup) root.findViewById(R.id.root_menu_background_overlay_color);
                    // Looking the overlay up by id first means repeated calls reuse one overlay
                    // instead of stacking a new one on each call.
                    if (colorOverlay == null) {
                        colorOverlay = new FrameLayout(context);
                        colorOverlay.setId(R.id.root_menu_background_overlay_color);
                        root.addView(colorOverlay);

                        // The params are read after addView because addView assigns default layout
                        // params, which are then stretched to MATCH_PARENT.
                        ViewGroup.LayoutParams params = colorOverlay.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        colorOverlay.setLayoutParams(params);
                    }

                    Bitmap blurredBitmap = BlurBuilderV2.getAppBackgroundBlurred(context, 25f);

                    root.setBackground(new BitmapDrawable(context.getResources(), blurredBitmap));
                    // The overlay sits above the blurred root background, so the tint is applied
                    // to the overlay rather than to the root.
                    colorOverlay.setBackgroundColor(UiUtils.addOpacity(backgroundColor, 0.9f));
                } else {
                    root.setBackgroundColor(UiUtils.addOpacity(backgroundColor, 0.9f));
                }
                break;
            }
        }
    }

}
