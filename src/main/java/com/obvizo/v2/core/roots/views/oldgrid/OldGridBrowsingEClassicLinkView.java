/*
 * A vertically stacked, centered link tile for the old grid browsing mode. Each constructor
 * inflates the classic link layout into this view. A caller must then run initUI to look up the
 * title text and icon children, and until then both getters return null.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class OldGridBrowsingEClassicLinkView extends LinearLayout {

    private ImageView viewIcon;
    private GBTextView viewTextTitle;

    public OldGridBrowsingEClassicLinkView(Context context) {
        super(context);
        inflateUI();
    }

    public OldGridBrowsingEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI();
    }

    public OldGridBrowsingEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateUI();
    }

    /**
     * All three constructors share this so every creation path gets the same orientation, gravity
     * and inflated children. Passing attachToRoot as true makes this LinearLayout the direct
     * parent of the inflated content.
     */
    private void inflateUI() {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_classic_link, this, true);
    }

    public void initUI(OldGridBaseElementUIParams uiParams) {
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ImageView getViewIcon() {
        return viewIcon;
    }

}
