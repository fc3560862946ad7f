/*
 * Sizes an item as a full-width row as high as the toolbar, set apart from the item above by a top
 * margin, with a 32 dp icon centred in it.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Button of the toolbar shown in the sliding side menu: the items are stacked, one per row.
 */
public class ToolbarSwipeItem extends CommonToolbarItem {

	public ToolbarSwipeItem(Context context) {
		super(context);
	}

	public ToolbarSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initUI(String sectionId, Context context, Bitmap icon, AbstractToolbar.CommonToolbarListener listener, ItemType type) {
		int margin = context.getResources().getDimensionPixelSize(R.dimen.article_detail_toolbar_swipe_icon_margin_top);
		// MATCH_PARENT width suits a vertical LinearLayout parent, where each item takes its own
		// row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.toolbar_height));
		// The margin is added above every item, including the first.
		params.topMargin = margin;
		setLayoutParams(params);
		// This 32 dp icon is larger than the icons of the other item kinds.
		setupItem(sectionId, icon, listener, type, UiUtils.convertDpToPixel(32, context));
	}
}
