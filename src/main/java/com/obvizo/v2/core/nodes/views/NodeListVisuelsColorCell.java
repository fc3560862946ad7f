/*
 * A hub cell drawn on a colour. It reuses NodeListVisuelsCell.buildContent for the icon and title
 * column and paints its background in the target colour at the given opacity. Its height starts at
 * the node_visual_cell_height dimension, can be replaced through setCustomCellHeight, and refresh
 * adds the top padding to it.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Hub cell on a colour: the section's icon and title on its cell colour. initUI first, then refresh.
 */
public class NodeListVisuelsColorCell extends FrameLayout {

	private ImageView mIcon;
	private TextView mTitle;
	private boolean mShowIcon;
	private boolean mShowTitle;
	private int mCellHeight;

	public NodeListVisuelsColorCell(Context context) {
		super(context);
		// The default height, used unless setCustomCellHeight replaces it.
		mCellHeight = context.getResources().getDimensionPixelSize(R.dimen.node_visual_cell_height);
	}

	public void initUI(Typeface titleFont, int titleSize, boolean showIcon, boolean showTitle,
					   SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isRtl) {
		mShowIcon = showIcon;
		// Without an icon the title always shows, so that the cell is never empty
		mShowTitle = showTitle || !showIcon;
		LinearLayout content = NodeListVisuelsCell.buildContent(getContext(), titleFont, titleSize, verticalAlign, horizontalAlign, isRtl);
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// These casts rely on buildContent's order: icon first, title second.
		mIcon = (ImageView) content.getChildAt(0);
		mTitle = (TextView) content.getChildAt(1);
	}

	/**
	 * Height of the cell without its top padding.
	 */
	public void setCustomCellHeight(int height) {
		mCellHeight = height;
	}

	/**
	 * @param topPadding space above the cell (under the navbar)
	 */
	public void refresh(String title, int titleColor, int backgroundColor, float opacity, Drawable icon, int topPadding) {
		mTitle.setText(title);
		mTitle.setTextColor(titleColor);
		mTitle.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
		mIcon.setImageDrawable(icon);
		mIcon.setVisibility(mShowIcon && icon != null ? View.VISIBLE : View.GONE);
		// UiUtils.addOpacity merges the opacity into the colour before it becomes the background.
		setBackgroundColor(UiUtils.addOpacity(backgroundColor, opacity));
		setPadding(0, topPadding, 0, 0);
		// The height used is the one set at the time of the call, so setCustomCellHeight must come
		// before refresh. A height of 200 with topPadding 56 gives a 256 px cell.
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellHeight + topPadding));
	}
}
