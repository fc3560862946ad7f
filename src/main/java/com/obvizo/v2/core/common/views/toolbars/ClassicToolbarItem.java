/*
 * Sets up an item for a horizontal toolbar in which every item gets an equal share of the width,
 * with a 28 dp icon centred in it.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Button of the classic bottom toolbar: the items share the toolbar's width equally.
 */
public class ClassicToolbarItem extends CommonToolbarItem {

	public ClassicToolbarItem(Context context) {
		super(context);
	}

	public ClassicToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initUI(String sectionId, Context context, Bitmap icon, AbstractToolbar.CommonToolbarListener listener, ItemType type) {
		// With weight 1 and MATCH_PARENT width on every item, a LinearLayout parent gives each
		// item the same width.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		setupItem(sectionId, icon, listener, type, UiUtils.convertDpToPixel(28, context));
	}
}
