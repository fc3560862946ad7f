/*
 * Profile variant of the bottom sheet cell that shows the logged-in user's picture and display
 * name in place of the element's icon and title. It registers itself as a user-state listener
 * while inflating. iniUI fills the row as the base class does, then refreshUI overrides it
 * according to the login state.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

/**
 * User profile actionsheet Button view
 */
public class GBBottomSheetProfileCell extends GBBottomSheetCell implements GBApiUserManager.OnUserStateChanged {


    public GBBottomSheetProfileCell(Context context) {
        super(context);
    }

    public GBBottomSheetProfileCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBBottomSheetProfileCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateViews() {
        // inflateViews runs from the superclass constructor, so every instance registers its
        // listener as soon as it is constructed.
        super.inflateViews();


        GBApiUserManager.instance().addOnUserStateChangedListener(this);
    }

    @Override
    public void iniUI(GBNavbarElement element) {
        super.iniUI(element);

        // Runs after the base setup so the user's picture and name replace what the base class
        // set.
        refreshUI();
    }

    private void refreshUI() {
        // mIconImageView is assigned only in iniUI, so a call made before that does nothing.
        if (mIconImageView != null) {
            int side = getResources().getDimensionPixelSize(R.dimen.actionsheet_button_icon_size);

            // When logged in, the profile picture loads with a placeholder bitmap and a round
            // image. When logged out, the element's own icon and title are restored.
            if (GBApiUserManager.instance().isLoggedIn()) {
                mIconImageView.setColorFilter(Color.WHITE);
                mIconImageView.setImageRadius(1);
                DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), mIconImageView,
                        UiUtils.drawableToBitmap(getResources().getDrawable(R.drawable.userprofile_placeholder)));

                mTitleTextView.setText(GBAppApiUser.instance().getDisplayName());
            } else {
                setItemIcon();
                mTitleTextView.setText(mNavbarElement.getTitle());
            }

            // The icon is forced into a square of the actionsheet icon size in both states.
            ViewGroup.LayoutParams lp = mIconImageView.getLayoutParams();
            lp.width = side;
            lp.height = side;
            mIconImageView.setLayoutParams(lp);
        }
    }




    @Override
    public void onUserStateChanged(GBApiUserManager.UserState state) {
    }


}
