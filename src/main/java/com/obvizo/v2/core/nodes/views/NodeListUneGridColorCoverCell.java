/*
 * Shows one grid item as a title, an optional icon and an optional subtitle over a solid
 * background colour with adjustable opacity, using the CommonCell2 base class. The layout is
 * inflated into the base class's mContent container. initUI must run before refresh: it looks up
 * the views, decides which of them show, and stores the flags that refresh later reads. refresh
 * fills in the content for each bound item, and setCustomCellHeight resizes the plain title view.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridColorCoverCell extends CommonCell2  {

	private TextView mTitle;
	private TextView mSubtitle;
	private ImageView mIcon;

	private boolean mShowTitle;
	private boolean mShowIcon;
	private boolean mDisplaySubtitle;

	public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
	}

	public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
	}	

	public NodeListUneGridColorCoverCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
	}

	/**
	 * margin becomes top padding only. The background is whatever UiUtils.addOpacity returns for
	 * bgColor and opacity, and it is applied on every call whatever the flags say.
	 */
	public void refresh(String title, int titleTextColor, String subTitle, int bgColor, float opacity, Drawable iconDrawable, int margin) {

		setPadding(0, margin, 0, 0);
		if (mShowTitle) {
			mTitle.setText(title);
			mTitle.setTextColor(titleTextColor);
		}

		// A null drawable leaves whatever image the view already holds.
		if (mShowIcon && iconDrawable != null)
			mIcon.setImageDrawable(iconDrawable);

		// The subtitle is filled only under the same condition that made it visible in initUI.
		if (mDisplaySubtitle && mShowIcon)
			mSubtitle.setText(subTitle);
		
		this.setBackgroundColor(UiUtils.addOpacity(bgColor, opacity));
	}

	public void initUI(Typeface titleFont, int titleTextSize, Typeface subTitleFont, int subTitleTextSize, int subTitleTextColor,
			int cellHeight, boolean displayIcon, boolean displayTitle, boolean displaySubtitle,
			VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean screenHighDensity) {
		super.initUI(cellHeight, SeparatorType.PLAIN, 0);
		
		this.showDivider(false);
		// The icon layout uses a separate title view beside the icon, so which TextView becomes
		// mTitle depends on displayIcon.
		mTitle = (TextView) this.findViewById(displayIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
		mSubtitle = (TextView) this.findViewById(R.id.node_une_grid_subtitlewithicon);
		mIcon = (ImageView) this.findViewById(R.id.node_une_grid_icon);

		// Without an icon the title always shows: displayIcon=false with displayTitle=false still
		// gives mShowTitle=true.
		mShowTitle = !displayIcon || displayTitle;
		mShowIcon = displayIcon;
		mDisplaySubtitle = displaySubtitle;

		if (mShowTitle) {
			mTitle.setTypeface(titleFont);
			mTitle.setTextSize(titleTextSize);
		} else {
			mTitle.setVisibility(View.GONE);
		}
		
		// The alignment arguments only take effect in the text-only layout. With an icon, the
		// title keeps the gravity set by the layout.
		if (!mShowIcon) {
			mIcon.setVisibility(View.GONE);			
			mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
		}

		if (mDisplaySubtitle && mShowIcon) {
			mSubtitle.setVisibility(View.VISIBLE);
			mSubtitle.setTypeface(subTitleFont);
			mSubtitle.setTextSize(subTitleTextSize);
			mSubtitle.setTextColor(subTitleTextColor);				
		}
	}	

	/**
	 * Each switch adds one Gravity flag. Any vertical value other than CENTER or TOP falls to
	 * BOTTOM, and any horizontal value other than CENTER or RIGHT falls to LEFT. For example, TOP
	 * with RIGHT returns Gravity.TOP | Gravity.RIGHT.
	 */
	private int getTitleAlign(VerticalAlign valign, HorizontalAlign halign) {
		int align = 0;
		switch (valign) {
		case CENTER:
			align |= Gravity.CENTER_VERTICAL;
			break;

		case TOP:
			align |= Gravity.TOP;
			break;

		default:
			align |= Gravity.BOTTOM;
			break;
		}
		switch (halign) {
		case CENTER:
			align |= Gravity.CENTER_HORIZONTAL;
			break;

		case RIGHT:
			align |= Gravity.RIGHT;
			break;

		default:
			align |= Gravity.LEFT;
			break;
		}		
		return align;
	}

	public void setCustomCellHeight(int height) {
		// Fresh full-width params replace any rules the layout gave the title. The method always
		// targets node_une_grid_title, even when the icon layout's title is the one in use.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);				
		findViewById(R.id.node_une_grid_title).setLayoutParams(params);
	}
}
