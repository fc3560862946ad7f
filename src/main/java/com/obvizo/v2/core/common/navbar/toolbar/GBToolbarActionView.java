/*
 * Toolbar button showing a navbar element's icon; a click opens the element's link navigation.
 * generateActionView picks the profile subclass for profile elements. Every constructor inflates
 * the layout through inflateUI. initElementView then stores the section and the element, draws the
 * icon, and registers the click listener. If the element links to the section already displayed,
 * the button is instead dimmed to half opacity and gets no listener.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;

/**
 * Actionbar action view Widget, display an element (containing icon and on
 * click open a target linknav)
 */
public class GBToolbarActionView extends FrameLayout implements View.OnClickListener {
    /** Element icon */
    protected RoundedImageView mImageView;

    /** Section id where this element is displayed */
    protected String mParentSectionId;

    /** Navbar element full details */
    protected GBNavbarElement mElement;


    /**
     * Generate Actionview based on element type
     */
    public static GBToolbarActionView generateActionView(Context context, GBNavbarElement element) {

        // A null element or null type produces the plain view. NAVBAR_ELEMENT_LINK and every type
        // other than profile do the same.
        if(element != null && element.getType() != null) {
            switch (element.getType()) {
                case NAVBAR_ELEMENT_PROFILE:
                    return new GBToolbarProfileActionView(context);
                case NAVBAR_ELEMENT_LINK:
                default:
                    return new GBToolbarActionView(context);
            }
        }

        return new GBToolbarActionView(context);
    }

    public GBToolbarActionView(Context context) {
        super(context);
        inflateUI();
    }

    public GBToolbarActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI();
    }

    public GBToolbarActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateUI();
    }

    /**
     * Initialize the element ui with current element configuration
     */
    public void initElementView(String parentSectionId, GBNavbarElement element) {
        mParentSectionId = parentSectionId;
        mElement = element;

        // Resets the icon to square corners; the profile subclass may set rounding afterwards.
        mImageView.setImageRadius(0);


        setElementIcon();

        //Enable/disable the view if the actuel section is the element linknav, the menu will be greyed
        if(isClickable(element)) {
            setAlpha(1f);
            setOnClickListener(this);

        } else {
            setAlpha(0.5f);
        }
    }

    private boolean isClickable(GBNavbarElement element) {
        // The view is clickable when there is no parent section, no link, or a link to a different
        // section, compared ignoring case. For example, a parent "home" and a link section "HOME"
        // make it not clickable.
        return (mParentSectionId == null || element.getLinkNavigation() == null
                || !mParentSectionId.equalsIgnoreCase(element.getLinkNavigation().getSectionid()));
    }

    protected void inflateUI() {
        // Inflating with attach true adds the layout to this frame; the icon is then looked up
        // inside it.
        mImageView = (RoundedImageView) LayoutInflater.from(getContext()).inflate(com.obvizo.cantoslldm2020.R.layout.toolbar_action_view, this, true).findViewById(R.id.icon);
    }

    protected void setElementIcon() {
        if (mElement.getIcon() != null) {
            Drawable drawable = DataManager.instance().getSettingsDrawable(mElement.getIcon().getImageUrl());
            // Colored icons are used as they are; others are wrapped in a drawable tinted with the
            // icon color and given a pressed state.
            setIconDrawable(mElement.getIcon().isColored() ? drawable : UiUtils.createIconDrawableColorWithPressedState(drawable, mElement.getIconColor()));
        } else {
            // With no icon, only the color filter is set, applied to whatever image the layout
            // provides.
            mImageView.setColorFilter(mElement.getIconColor());
        }
    }

    @Override
    public void onClick(View v) {
        // Repeats the same-section check at click time. Unlike isClickable, it calls
        // getLinkNavigation() without a null check.
        if (mParentSectionId == null || !mParentSectionId.equalsIgnoreCase(mElement.getLinkNavigation().getSectionid())) {
            // Open link nav
            GBLinkNavigationController.openLinkNavigation(v.getContext(), mElement.getLinkNavigation(), false);
        }
    }


    public void setIconDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }
}
