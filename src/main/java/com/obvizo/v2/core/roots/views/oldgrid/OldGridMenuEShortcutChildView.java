/*
 * One tappable shortcut entry inside the old grid shortcut row. OldGridMenuEShortcutView creates
 * it and calls initUI. initUI stores the link and the listener, sets the title from the link in
 * the shortcut font, and loads the icon bitmap through DataManager, tinting it unless the icon is
 * already colored. The view registers itself as its own click listener, so a tap forwards the
 * stored link to the indicator listener.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts.ElementShortcutLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuEShortcutView.OldGridShortcutUIParams;

public class OldGridMenuEShortcutChildView extends LinearLayout implements OnClickListener {

    private static final String TAG = OldGridMenuEShortcutChildView.class.getSimpleName();

    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink;
    private OnElementIndicatorClickListener onElementIndicatorClickListener;

    public OldGridMenuEShortcutChildView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_child_layout, this, true);
    }

    public OldGridMenuEShortcutChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_child_layout, this, true);
    }

    public OldGridMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_child_layout, this, true);
    }

    /**
     * uiParams, elementShortcutLink and the link's icon must all be non-null, because each is
     * dereferenced here. onElementIndicatorClickListener may be null; taps are then ignored by
     * onClick.
     */
    public void initUI(OldGridShortcutUIParams uiParams, ElementShortcutLink elementShortcutLink,
                       OnElementIndicatorClickListener onElementIndicatorClickListener, 
                       BrowsingElementLocation browsingElementLocation) {
        this.elementShortcutLink = elementShortcutLink;
        this.onElementIndicatorClickListener = onElementIndicatorClickListener;
        viewImageIcon = (ImageView) findViewById(R.id.browsing_element_icon);
        viewTextTitle = (GBTextView) findViewById(R.id.browsing_element_title);
        viewTextTitle.setGBSettingsFont(uiParams.shortcutsTitleFont);
        viewTextTitle.setText(elementShortcutLink.getTitle());

        // Colored icons keep their own pixels. Uncolored ones are recolored with
        // shortcutsIconColor from the params, so every uncolored shortcut built from the same
        // params shares one tint. Both branches fetch the bitmap from DataManager by the icon's
        // image URL.
        Bitmap iconBitmap = elementShortcutLink.getIcon().isColored() ?
                DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()) :
                UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()),
                                            uiParams.shortcutsIconColor);
        viewImageIcon.setImageBitmap(iconBitmap);

        // Registered last, so a click can reach onClick only after the link and listener fields
        // have been assigned.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The identity check limits the forward to clicks on this entry itself.
        if (v == this && onElementIndicatorClickListener != null) {
            onElementIndicatorClickListener.onClick(elementShortcutLink);
        }
    }
}
