/*
 * Toolbar profile button that shows the logged-in user's picture in place of the element's icon.
 * It registers as a user-state listener during inflation. It redraws after initElementView and
 * again on every user-state change, so login and logout update the icon in place.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

/**
 * Navbar profile icon
 */
public class GBToolbarProfileActionView extends GBToolbarActionView implements GBApiUserManager.OnUserStateChanged {

    /**
     * Constructor for xml
     */
    public GBToolbarProfileActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor for xml + style
     */
    public GBToolbarProfileActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Constructor for code
     */
    public GBToolbarProfileActionView(Context context) {
        super(context);
    }

    @Override
    protected void inflateUI() {
        super.inflateUI();

        // inflateUI runs from the superclass constructor, so every instance registers as soon as
        // it is constructed.
        GBApiUserManager.instance().addOnUserStateChangedListener(this);
    }

    @Override
    public void initElementView(String parentSectionId, GBNavbarElement element) {
        super.initElementView(parentSectionId, element);

        // Runs after the base setup so the profile picture replaces the element icon.
        refreshUI();
    }

    private void refreshUI() {
        if (mImageView != null) {

            // When logged in, the picture is drawn rounded with a white filter, and the
            // placeholder bitmap shows until the image loads.
            if (GBApiUserManager.instance().isLoggedIn()) {
                mImageView.setColorFilter(Color.WHITE);
                mImageView.setImageRadius(1);
                DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), mImageView,
                        UiUtils.drawableToBitmap(getResources().getDrawable(R.drawable.userprofile_placeholder)));
            } else {
                // setElementIcon reads mElement, so this branch relies on initElementView having
                // already stored the element.
                setElementIcon();
            }
        }
    }

    @Override
    public void onUserStateChanged(GBApiUserManager.UserState state) {
        // Any state change triggers a full refresh; the state value itself is not inspected.
        refreshUI();
    }
}
