/*
 * Sizes an item as a square as high as the small navbar, with a 24 dp icon centred in it.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Button of the toolbar placed in the navbar (right side): a square button as high as the
 * small navbar.
 */
public class UpToolbarItem extends CommonToolbarItem {

	public UpToolbarItem(Context context) {
		super(context);
	}

	public UpToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unlike the other item kinds, this takes no Context and uses the view's own resources and
	 * context instead.
	 */
	public void initUI(String sectionId, Bitmap icon, AbstractToolbar.CommonToolbarListener listener, ItemType type) {
		int size = getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
		setLayoutParams(new LinearLayout.LayoutParams(size, size));
		// At 24 dp, this is the smallest icon of the item kinds.
		setupItem(sectionId, icon, listener, type, UiUtils.convertDpToPixel(24, getContext()));
	}
}
