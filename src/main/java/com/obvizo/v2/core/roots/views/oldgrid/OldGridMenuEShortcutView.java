/*
 * Builds the old grid shortcut row. initUI clears the inflated container, then creates one child
 * entry per link of the shortcut element, in list order, passing each the same params, listener
 * and element location, and finally sets vertical-only padding. The nested params class extends
 * the base element params with the title font, icon color and location taken from the shortcut
 * element. Callers build those params with generateParameters first, then pass them to initUI.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts.ElementShortcutLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener;

public class OldGridMenuEShortcutView extends RelativeLayout {
    
    private LinearLayout viewShortcutsContainer;

    public OldGridMenuEShortcutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
    }

    public OldGridMenuEShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
    }

    public OldGridMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
    }

    public void initUI(OldGridShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts elementShortcut,
                       OnElementIndicatorClickListener onElementIndicatorClickListener) {
        viewShortcutsContainer = (LinearLayout) findViewById(R.id.linear_shortcuts_container);
        // Clearing first makes a repeated initUI rebuild the row rather than append a second copy
        // of every shortcut. An empty link list leaves the container empty.
        viewShortcutsContainer.removeAllViews();
        for (ElementShortcutLink elementShortcutLink : elementShortcut.getListLinks()) {
            addShortcutChild(uiParams, elementShortcutLink, onElementIndicatorClickListener,
                    elementShortcut.getBrowsingElementLocation());
        }

        // Top and bottom get the default element padding and the sides get none, so the children
        // can reach the row's left and right edges.
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        //We remove common padding
        setPadding(0, padding, 0, padding);
    }
    
    /**
     * Public, so more entries can be appended after initUI. It needs initUI to have run first,
     * because until then viewShortcutsContainer is still null and addView would fail.
     */
    public void addShortcutChild(OldGridShortcutUIParams uiParams, ElementShortcutLink elementShortcutLink,
                                 OnElementIndicatorClickListener onElementIndicatorClickListener,
                                 BrowsingElementLocation browsingElementLocation) {
        OldGridMenuEShortcutChildView childView = new OldGridMenuEShortcutChildView(getContext());
        childView.initUI(uiParams, elementShortcutLink, onElementIndicatorClickListener, browsingElementLocation);
        viewShortcutsContainer.addView(childView);
    }

    public LinearLayout getViewShortcutsContainer() {
        return viewShortcutsContainer;
    }
    
    public static class OldGridShortcutUIParams extends OldGridBaseElementUIParams {
        public int shortcutsIconColor;
        public GBSettingsFont shortcutsTitleFont;
        public BrowsingElementLocation browsingElementLocation;
        /**
         * Source of the font and icon color that generateParameters copies into the public fields.
         */
        private GBBaseBrowsingElementShortcuts elementShortcut;
        
        public OldGridShortcutUIParams(GBBaseBrowsingElementShortcuts elementShortcut) {
            this.elementShortcut = elementShortcut;
        }

        /**
         * Runs the base generation first, then overlays the shortcut fields. With a null shortcut
         * element those fields keep their Java defaults: color 0, and a null font and location. It
         * returns this, so construction and generation can be chained in one expression.
         */
        @Override
        public OldGridShortcutUIParams generateParameters(GBBrowsingModeType gbBrowsingModeType, 
                                                          BrowsingElementLocation browsingElementLocation) {
            super.generateParameters(gbBrowsingModeType, browsingElementLocation);

            if(elementShortcut != null) {
                shortcutsTitleFont = elementShortcut.getTitleFont();
                shortcutsIconColor = elementShortcut.getIconColor();
                this.browsingElementLocation = browsingElementLocation;
            }
            
            return this;
        }

    }
}
