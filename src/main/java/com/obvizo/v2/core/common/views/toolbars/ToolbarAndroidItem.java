/*
 * Sizes an item as a square as high as the toolbar, with the overflow-button padding on every side
 * and a 28 dp icon centred inside.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Button of the Android-style toolbar that slides in and out: a square toolbar-high button.
 */
public class ToolbarAndroidItem extends CommonToolbarItem {

	public ToolbarAndroidItem(Context context) {
		super(context);
	}

	public ToolbarAndroidItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initUI(String sectionId, Context context, Bitmap icon, AbstractToolbar.CommonToolbarListener listener, ItemType type) {
		// Both values are read in pixels from dimension resources, so the frame is size by size
		// pixels.
		int size = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.article_detail_toolbar_android_overflow_button_padding);
		setLayoutParams(new LinearLayout.LayoutParams(size, size));
		// The padding shrinks the area the icon is centred in, but not the icon itself, which
		// stays 28 dp square.
		setPadding(padding, padding, padding, padding);
		setupItem(sectionId, icon, listener, type, UiUtils.convertDpToPixel(28, context));
	}
}
