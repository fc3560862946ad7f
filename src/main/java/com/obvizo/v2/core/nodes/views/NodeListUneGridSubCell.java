/*
 * Shows a grid item over a picture, with an optional gradient or title backdrop, as a
 * RelativeLayout that inflates its layout into itself. It requests images at half the screen
 * width. It follows the same order as the full cover cell: initUI binds the views, sets the flags
 * and records the image size, and refresh then loads each item's picture at that size through
 * DataManager. It has no subtitle and none of the CommonCell2 height or padding setup.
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridSubCell extends RelativeLayout {

	private TextView mTitle;
	private ImageView mIcon;
	private ImageView mBackgroundImage;
	private View mGradient;

	private boolean mShowTitle;
	private boolean mShowIcon;

	private int mImageViewWidth;
	private int mImageViewHeight;
	private EffectImage mEffectImage;

	public NodeListUneGridSubCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
	}

	public NodeListUneGridSubCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
	}	

	public NodeListUneGridSubCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
	}

	/**
	 * Unlike the full-width cover cell, this refresh takes no margin and changes no padding.
	 */
	public void refresh(String title, int titleTextColor, String imagePath, Drawable iconDrawable) {
		if (mShowTitle) {
			mTitle.setText(title);
			mTitle.setTextColor(titleTextColor);
		}
		// A null or empty path hides the picture as INVISIBLE and keeps its space.
		if ((imagePath != null) && !("").equals(imagePath)) {
			mBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(imagePath, mImageViewWidth, mImageViewHeight));
			mBackgroundImage.setVisibility(View.VISIBLE);
		} else {
			mBackgroundImage.setVisibility(View.INVISIBLE);
		}
		if (mShowIcon && iconDrawable != null)
			mIcon.setImageDrawable(iconDrawable);
	}

	public void initUI(Typeface titleFont, int titleTextSize, EffectImage effectImage,
			boolean displayIcon, boolean displayTitle, VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean screenHighDensity) {
		
		mTitle = (TextView) this.findViewById(displayIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
		mIcon = (ImageView) this.findViewById(R.id.node_une_grid_icon);
		mBackgroundImage = (ImageView) this.findViewById(R.id.node_une_grid_picture);
		mGradient = (View)findViewById(R.id.node_une_grid_gradient);
		
		// displayTitle alone controls the title here. A hidden title stays INVISIBLE and keeps its
		// space.
		mShowTitle = displayTitle;
		mShowIcon = displayIcon;
		mEffectImage = effectImage;
		
		if (mShowTitle) {
			mTitle.setTypeface(titleFont);
			mTitle.setTextSize(titleTextSize);
		} else {
			mTitle.setVisibility(View.INVISIBLE);
		}

		if (!mShowIcon) {
			mIcon.setVisibility(View.GONE);
			setTitleLayoutGravity(verticalAlign);
			mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
		}

		// The gradient becomes GONE rather than INVISIBLE, so it is removed from layout entirely.
		if(mEffectImage != EffectImage.GRADIENT)
			mGradient.setVisibility(View.GONE);
		
		if(mEffectImage == EffectImage.BLUR)
			mTitle.setBackgroundColor(UiUtils.addOpacity(0xFFFFFFFF, 0.3f));
		
		// The image is requested at half the screen width: a 1080 px wide screen gives 540. The
		// height comes from the picture's layout params.
		mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x/2;
		mImageViewHeight = mBackgroundImage.getLayoutParams().height;
	}

	private void setTitleLayoutGravity(VerticalAlign valign){
		// The title sits in a RelativeLayout here, so alignment uses rules rather than gravity.
		// MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so each rule is switched on.
		// Rules are only added to the ones the layout already set, and none are removed.
		LayoutParams params = (LayoutParams) mTitle.getLayoutParams();

		switch (valign) {
		case CENTER:
			params.addRule(RelativeLayout.CENTER_VERTICAL,LayoutParams.MATCH_PARENT);
			break;

		case TOP:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP,LayoutParams.MATCH_PARENT);
			break;

		default:
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,LayoutParams.MATCH_PARENT);
			break;
		}				
		mTitle.setLayoutParams(params);
	}

	/**
	 * The vertical value defaults to BOTTOM and the horizontal value to LEFT. For example, CENTER
	 * with LEFT returns CENTER_VERTICAL | LEFT.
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
