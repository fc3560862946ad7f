/*
 * Holds the logo cell of the swipe menu, an image view and a title view, and aligns both by the
 * header alignment.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Logo cell of the swipe menu: the logo image or the title text.
 */
public class SwipeMenuELogoView extends RelativeLayout {

	private GBTextView viewTextLogo;
	private ImageView viewImageLogo;

	public SwipeMenuELogoView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_logo_layout, this, true);
	}

	public SwipeMenuELogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_logo_layout, this, true);
	}

	public SwipeMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_swipe_logo_layout, this, true);
	}

	/**
	 * Binds the child views and aligns them as the header of the menu.
	 */
	public void initUI(SwipeBaseElementUIParams uiParams) {
		// uiParams must not be null; both views must exist in the layout, as viewTextLogo is used
		// right after.
		viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);
		viewTextLogo = (GBTextView) findViewById(R.id.tv_browsing_element_logo_title);
		// Gravity on this RelativeLayout places the children, while the text view's own gravity
		// places its text inside it; both use the same value, which in SwipeBaseElementUIParams
		// equals the body and footer alignment.
		setGravity(uiParams.mHeaderHorizontalAlignGravity);
		viewTextLogo.setGravity(uiParams.mHeaderHorizontalAlignGravity);
	}

	public GBTextView getViewTextLogo() {
		return viewTextLogo;
	}

	public ImageView getViewImageLogo() {
		return viewImageLogo;
	}
}
