/*
 * Shows a not-found page below the navbar, built entirely from Settings. The page shows either a
 * configured 404 image or a title and subtitle pair, plus a body text in its own font. The navbar
 * loses its right buttons, and isNavbarCollapsed keeps it expanded.
 */
package com.obvizo.v2.core.common.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class NotFoundFragment extends SimpleNavbarFragment {

	public NotFoundFragment(String pTitle){
		// -1 is passed as the section id.
		super(pTitle, -1);
	}
	
	public NotFoundFragment(){
		super();
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View viewRoot = super.onCreateView(inflater,container,savedInstanceState);

		inflater.inflate(R.layout.not_found_fragment, getContentView(), true);

        // mNavbar is dereferenced here and below, so the parent's onCreateView must have set it.
        mNavbar.removeRightButtons();

        LinearLayout notFoundContainer = (LinearLayout) viewRoot.findViewById(R.id.notfound_container);
        GBTextView notFoundTextTitle = (GBTextView) viewRoot.findViewById(R.id.not_found_text_title);
        GBTextView notFoundTextSubTitle = (GBTextView) viewRoot.findViewById(R.id.not_found_text_subtitle);
		GBTextView notFoundText = (GBTextView) viewRoot.findViewById(R.id.not_found_text);
        ImageView notFoundImage = (ImageView) viewRoot.findViewById(R.id.not_found_image);

        // Top margin of the container, it depend on the navbar height
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // New MATCH_PARENT params replace the container's inflated params. With a 56 px navbar and
        // 16 px padding, the content starts 72 px from the top.
        parms.setMargins(0, mNavbar.getNavBarHeight(), 0, 0);
        notFoundContainer.setLayoutParams(parms);
        notFoundContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.notfound_page_container_paddingtop), 0, 0);

        // Container background color
		notFoundContainer.setBackgroundColor(Settings.getGbsettingsNotfoundBackgroundcolor());

        // If it is an image
        if (Settings.getGbsettingsNotfoundShowimage404()) {

        // The bitmap is looked up by the configured URL; a null result leaves the ImageView empty
        // while it is still made visible.
        Bitmap notFoundBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsNotfoundImage404Imageurl());
        notFoundImage.setImageBitmap(notFoundBitmap);

            notFoundTextTitle.setVisibility(View.GONE);
            notFoundTextSubTitle.setVisibility(View.GONE);

            notFoundImage.setVisibility(View.VISIBLE);
        } else {

        // If it is regular text
            notFoundTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_title_textsize));
            notFoundTextTitle.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
            notFoundTextTitle.setText(Settings.getGbsettingsNotfoundTitle());

            notFoundTextSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_subtitle_textsize));
            // The subtitle reuses the title colour setting.
            notFoundTextSubTitle.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
            notFoundTextSubTitle.setText(Settings.getGbsettingsNotfoundBaseline());

            notFoundTextTitle.setVisibility(View.VISIBLE);
            notFoundTextSubTitle.setVisibility(View.VISIBLE);

        notFoundImage.setVisibility(View.GONE);

        }

		// The body text is set in both branches, whether the image or the titles are shown.
		notFoundText.setGBSettingsFont(Settings.getGbsettingsNotfoundTextFont());
        notFoundText.setText(Settings.getGbsettingsNotfoundText());

		return viewRoot;
	}

	@Override
	protected boolean isNavbarCollapsed() {
		// The navbar on this page is never collapsed.
		return false;
	}
}
