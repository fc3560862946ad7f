/*
 * Holds the views of one bottom tab-bar item. Each constructor inflates the item layout into this
 * view, and initUI must then be called to look up the background image, icon, title and right
 * separator. The getters hand these views to callers, who fill them in. Before initUI runs, all
 * four getters return null.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Base View class for browsing element item inside a bottom tabbar layout
 */
public class TabBarBottomMenuItemView extends RelativeLayout {
    private ImageView viewImageBackground;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private FrameLayout viewRightSeparator;

    public TabBarBottomMenuItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout,
                this, true);
    }

    public TabBarBottomMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout,
                this, true);
    }

    public TabBarBottomMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout,
                this, true);
    }

    /**
     * The constructors do not look up the child views, so this must run once after construction
     * and before any getter is used.
     */
    public void initUI() {
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = findViewById(R.id.iv_browsing_element_bg);
        viewRightSeparator = findViewById(R.id.layout_right_separator);
    }

    /**
     * Returns null until initUI has run. The same holds for the getters below.
     */
    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public FrameLayout getViewRightSeparator() {
        return viewRightSeparator;
    }

}
