/*
 * Builds one row of the fullscreen tab-bar list. The constructors inflate the row layout and look
 * up its container, icon, title and divider. initUI then applies padding and a divider drawable
 * from the tab-bar UI parameters. Callers fill the row through the container, icon and title
 * getters. The divider has no getter and is set only by initUI.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * View Class for browsing element in {@link TabBarFullscreenRootMenuView} list
 */
public class TabBarFullscreenElementView extends RelativeLayout {

    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private ImageView viewDivider;
    private LinearLayout viewInfosContainer;

    public TabBarFullscreenElementView(Context context) {
        super(context);

        inflateUI();
    }

    public TabBarFullscreenElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI();
    }

    public TabBarFullscreenElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateUI();
    }

    /**
     * Shared by all constructors, so every row has its child views looked up before initUI or any
     * getter is called.
     */
    private void inflateUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_tabbar_fullscreen_classic_link_layout, this, true);
        viewInfosContainer = findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);
        viewDivider = findViewById(R.id.iv_divider);
    }

    /**
     * Horizontal padding comes from the default element padding dimension. Top and bottom padding
     * come from a tab-bar dimension for the other menu. The divider's shape and color come from
     * the otherSeparator parameters.
     */
    public void initUI(TabBarBaseElementUIParams uiParams) {
        //get default padding
        int paddingH = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        int paddingVtopBottom = getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_othermenu_element_top_bottom_padding);
        viewInfosContainer.setPadding(paddingH, paddingVtopBottom, paddingH, paddingVtopBottom);

        //set divider drawable
        Drawable dividerDrawable = UiUtils.getListSeparator(getContext(), uiParams.otherSeparatorType, uiParams.otherSeparatorColor);
        // Draws the divider in a software layer rather than through hardware acceleration, before
        // its drawable is set.
        viewDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDivider.setImageDrawable(dividerDrawable);
    }

    public LinearLayout getViewInfosContainer() {
        return viewInfosContainer;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

}
