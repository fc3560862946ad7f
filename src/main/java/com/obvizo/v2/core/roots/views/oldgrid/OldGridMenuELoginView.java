/*
 * A profile entry for the old grid menu. The constructors inflate the login layout into this
 * RelativeLayout. initUI must run before the getters return anything but null: it finds the
 * container, the rounded photo and the name text, then styles the photo and the name. The caller
 * fills in the photo and the name through the getters.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

public class OldGridMenuELoginView extends RelativeLayout {

    private static final String TAG = OldGridMenuELoginView.class.getSimpleName();

    private RoundedImageView viewImageProfile;
    private GBTextView viewTextProfileName;
    private LinearLayout viewRootContainer;

    public OldGridMenuELoginView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_login_layout, this, true);
    }

    public OldGridMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_login_layout, this, true);
    }

    public OldGridMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_login_layout, this, true);
    }

    /**
     * uiParams must not be null, because its title font is read directly. Repeated calls look up
     * the same children again and reapply the same image radius and font.
     */
    public void initUI(OldGridBaseElementUIParams uiParams) {
        viewRootContainer = (LinearLayout)findViewById(R.id.layout_browsing_element_container);
        viewImageProfile = (RoundedImageView)findViewById(R.id.iv_browsing_element_user_photo);
        viewTextProfileName = (GBTextView) findViewById(R.id.tv_browsing_element_user_name);

        viewImageProfile.setImageRadius(1);
        viewTextProfileName.setGBSettingsFont(uiParams.mTitleFont);
    }

    public RoundedImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextProfileName() {
        return viewTextProfileName;
    }
}
