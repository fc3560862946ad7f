/*
 * Shows a title and an optional icon over a solid background colour, as a RelativeLayout that
 * inflates its layout into itself. It has none of the height, padding or divider setup of the
 * CommonCell2-based cells. initUI must precede refresh, because refresh reads the views and flags
 * that initUI sets.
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
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridColorSubCell extends RelativeLayout {

	private TextView mTitle;
	private ImageView mIcon;

	private boolean mShowTitle;
	private boolean mShowIcon;

	public NodeListUneGridColorSubCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout is attached to this view, so the findViewById calls in initUI find its
		// children directly.
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this, true);
	}

	public NodeListUneGridColorSubCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this, true);
	}	

	public NodeListUneGridColorSubCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this, true);
	}

	/**
	 * There is no margin parameter, so padding is never changed here. The background is set on
	 * every call.
	 */
	public void refresh(String title, int titleTextColor, int bgColor, float opacity, Drawable iconDrawable) {
		if (mShowTitle) {
			mTitle.setText(title);
			mTitle.setTextColor(titleTextColor);
		}

		this.setBackgroundColor(UiUtils.addOpacity(bgColor, opacity));
		
		if (mShowIcon && iconDrawable != null)
			mIcon.setImageDrawable(iconDrawable);
	}

	public void initUI(Typeface titleFont, int titleTextSize,
			boolean displayIcon, boolean displayTitle,
			VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean screenHighDensity) {
		
		mTitle = (TextView) this.findViewById(displayIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
		mIcon = (ImageView) this.findViewById(R.id.node_une_grid_icon);

		// Without an icon the title is forced on, regardless of displayTitle.
		mShowTitle = !displayIcon || displayTitle;
		mShowIcon = displayIcon;
		if (mShowTitle) {
			mTitle.setTypeface(titleFont);
			mTitle.setTextSize(titleTextSize);
		} else {
			mTitle.setVisibility(View.GONE);
		}
		
		// When the icon shows, verticalAlign and horizontalAlign have no effect and the layout's
		// gravity stays.
		if (!mShowIcon) {
			mIcon.setVisibility(View.GONE);			
			mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
		}
	}	

	/**
	 * The vertical value defaults to BOTTOM and the horizontal value to LEFT. CENTER with CENTER
	 * returns CENTER_VERTICAL | CENTER_HORIZONTAL.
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
}
