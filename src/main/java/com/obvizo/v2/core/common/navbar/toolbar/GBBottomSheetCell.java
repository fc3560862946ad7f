/*
 * Horizontal row in a bottom sheet that shows one navbar element's icon and title on a background
 * with a pressed state. Every constructor only inflates the bottom_sheet_button layout; the caller
 * must then call iniUI to bind the child views and fill them from the element. iniUICancelButton
 * is the alternative filling, showing a cross icon and the localized cancel text.
 * generateActionView picks the profile subclass for profile elements and this class for everything
 * else.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Bottom sheet button view displaying a navbar element
 */
public class GBBottomSheetCell extends LinearLayout {

    public GBBottomSheetCell(Context context) {
        super(context);
        inflateViews();
    }

    public GBBottomSheetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public GBBottomSheetCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    /** Element icon */
    protected RoundedImageView mIconImageView;
    /** Element title */
    protected GBTextView mTitleTextView;

    /** Navbar element full details */
    protected GBNavbarElement mNavbarElement;

    protected void inflateViews() {
        setOrientation(HORIZONTAL);
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout.
        inflate(getContext(), R.layout.bottom_sheet_button, this);
    }

    public void iniUI(GBNavbarElement element) {
        // The views are looked up here, not in inflateViews, so mIconImageView and mTitleTextView
        // stay null until iniUI runs. setItemIcon depends on that order.
        mIconImageView = (RoundedImageView) findViewById(com.facebook.R.id.icon);
        mTitleTextView = (GBTextView) findViewById(com.facebook.R.id.title);
        mNavbarElement = element;

        setItemIcon();

        mTitleTextView.setGBSettingsFont(element.getTitleFont());
        mTitleTextView.setText(element.getTitle());

        // A background color of 0 is treated as unset and falls back to white.
        if (element.getBackgroundColor() == 0) {
            setBackground(UiUtils.createButtonBackgroundWithPressedState(Color.WHITE, false));
        } else {
            setBackground(UiUtils.createButtonBackgroundWithPressedState(element.getBackgroundColor(), false));
        }
    }

    protected void setItemIcon() {
        // Radius 0 draws a square icon; the profile subclass switches to 1 for a logged-in user.
        mIconImageView.setImageRadius(0);

        if (mNavbarElement != null) {
            if (mNavbarElement.getIcon() != null) {
                mIconImageView.setImageBitmap(DataManager.instance().getSettingsBitmap(mNavbarElement.getIcon().getImageUrl()));
            }

            // The icon color is applied only to icons that are not colored, so colored assets keep
            // their own colors.
            if (mNavbarElement.getIcon() != null && !mNavbarElement.getIcon().isColored()) {
                mIconImageView.setColorFilter(mNavbarElement.getIconColor());
            }
        }
    }

    /**
     * Reads only the element's font, icon color and background color. It stores nothing in the
     * fields, so setItemIcon has no element to work with after this call.
     */
    public void iniUICancelButton(GBNavbarElement element) {
        ImageView icon = (ImageView) findViewById(com.facebook.R.id.icon);
        GBTextView title = (GBTextView) findViewById(com.facebook.R.id.title);

        icon.setImageDrawable(getResources().getDrawable(R.drawable.cross));
        icon.setColorFilter(element.getIconColor());

        title.setGBSettingsFont(element.getTitleFont());
        title.setText(Languages.getCancel());

        if (element.getBackgroundColor() == 0) {
            setBackground(UiUtils.createButtonBackgroundWithPressedState(Color.WHITE, false));
        } else {
            setBackground(UiUtils.createButtonBackgroundWithPressedState(element.getBackgroundColor(), false));
        }
    }

    /**
     * Generate Actionsheet view based on the element type
     */
    public static GBBottomSheetCell generateActionView(Context context, GBNavbarElement element) {

        // A null element or null type produces a plain cell. NAVBAR_ELEMENT_LINK and every type
        // other than profile do the same.
        if(element != null && element.getType() != null) {
            switch (element.getType()) {
                case NAVBAR_ELEMENT_PROFILE:
                    return new GBBottomSheetProfileCell(context);
                case NAVBAR_ELEMENT_LINK:
                default:
                    return new GBBottomSheetCell(context);
            }
        }

        return new GBBottomSheetCell(context);
    }
}
