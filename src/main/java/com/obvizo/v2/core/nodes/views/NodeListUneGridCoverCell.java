/*
 * Shows a grid item over a picture loaded by path, with an EffectImage option for either a
 * gradient overlay or a translucent white backdrop behind the title. initUI first lets CommonCell2
 * set the cell height, then binds the views and flags and records the pixel size used to request
 * images. refresh later uses that size with DataManager, so initUI has to come first.
 * setTitleTopMargin reads mShowIcon, and setCustomCellHeight needs the views bound, so both also
 * depend on initUI.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridCoverCell extends CommonCell2  {

	private TextView mTitle;
	private TextView mSubtitle;
	private ImageView mIcon;
	private ImageView mBackgroundImage;
	private View mGradient;

	private boolean mShowTitle;
	private boolean mShowIcon;
	private boolean mDisplaySubtitle;

	private FrameLayout mTitleContainer;

	/**
	 * This is the size passed to getSettingsDrawable. The width is the full screen width, and the
	 * height is read from the picture's layout params during initUI.
	 */
	private int mImageViewWidth;
	private int mImageViewHeight;
	private EffectImage mEffectImage;
	
	public NodeListUneGridCoverCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
	}

	public NodeListUneGridCoverCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
	}	

	public NodeListUneGridCoverCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
	}

	public void refresh(String title, int titleTextColor, String subTitle, String imagePath, Drawable iconDrawable, int margin) {

		setPadding(0, margin, 0, 0);
		if (mShowTitle) {
			mTitle.setText(title);
			mTitle.setTextColor(titleTextColor);
		}

		// A null or empty path makes the picture INVISIBLE, so it keeps its space but shows
		// nothing.
		if ((imagePath != null) && !("").equals(imagePath)) {
			mBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(imagePath, mImageViewWidth, mImageViewHeight));
			mBackgroundImage.setVisibility(View.VISIBLE);
		} else {
			mBackgroundImage.setVisibility(View.INVISIBLE);
		}

		if (mShowIcon && iconDrawable != null)
			mIcon.setImageDrawable(iconDrawable);

		if (mDisplaySubtitle && mShowIcon)
			mSubtitle.setText(subTitle);
		
	}

	public void initUI(Typeface titleFont, int titleTextSize,
			Typeface subTitleFont, int subTitleTextSize, int subTitleTextColor,
			int cellHeight, EffectImage effectImage, boolean displayIcon, boolean displayTitle, boolean displaySubtitle,
			VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean screenHighDensity) {
		super.initUI(cellHeight, SeparatorType.PLAIN, 0);
		
		this.showDivider(false);
		mEffectImage = effectImage;
		mTitle = (TextView) this.findViewById(displayIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
		mSubtitle = (TextView) this.findViewById(R.id.node_une_grid_subtitlewithicon);
		mIcon = (ImageView) this.findViewById(R.id.node_une_grid_icon);
		mBackgroundImage = (ImageView) this.findViewById(R.id.node_une_grid_picture);
		mGradient = (View)findViewById(R.id.node_une_grid_gradient);
		mTitleContainer = (FrameLayout)findViewById(R.id.node_une_grid_cover_title_container);

		// Unlike the colour cells, displayTitle alone decides here. A hidden title becomes
		// INVISIBLE rather than GONE, so it still takes up room.
		mShowTitle = displayTitle;
		mShowIcon = displayIcon;
		mDisplaySubtitle = displaySubtitle;

		if (mShowTitle) {
			mTitle.setTypeface(titleFont);
			mTitle.setTextSize(titleTextSize);
		} else {
			mTitle.setVisibility(View.INVISIBLE);
		}
		
		if (!mShowIcon) {
			mIcon.setVisibility(View.GONE);
			// Alignment is set twice: once as the title's position inside its FrameLayout
			// container, and once as the text gravity inside the view.
			setTitleLayoutGravity(verticalAlign);
			mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
		}

		if(mEffectImage != EffectImage.GRADIENT)
			mGradient.setVisibility(View.INVISIBLE);
		
		// BLUR puts addOpacity's result for opaque white at 0.3 behind the title text.
		if(mEffectImage == EffectImage.BLUR)
			mTitle.setBackgroundColor(UiUtils.addOpacity(0xFFFFFFFF, 0.3f));
		
		if (mDisplaySubtitle && mShowIcon) {
			mSubtitle.setVisibility(View.VISIBLE);
			mSubtitle.setTypeface(subTitleFont);
			mSubtitle.setTextSize(subTitleTextSize);
			mSubtitle.setTextColor(subTitleTextColor);				
		}
		
		mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x;
		// If the layout gives the picture MATCH_PARENT or WRAP_CONTENT, this holds that negative
		// constant, not pixels. A later setCustomCellHeight call does not update the stored value.
		mImageViewHeight = mBackgroundImage.getLayoutParams().height;
	}	

	private void setTitleLayoutGravity(VerticalAlign valign){
		// The cast requires the title's parent to be a FrameLayout. Only the vertical gravity is
		// set, and it replaces any gravity the layout gave.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTitle.getLayoutParams();
		
		switch (valign) {
		case CENTER:
			params.gravity = Gravity.CENTER_VERTICAL;
			break;

		case TOP:
			params.gravity = Gravity.TOP;
			break;

		default:
			params.gravity = Gravity.BOTTOM;
			break;
		}				
		mTitle.setLayoutParams(params);
	}
	
	/**
	 * Vertical values fall back to BOTTOM and horizontal values to LEFT. CENTER with RIGHT returns
	 * CENTER_VERTICAL | RIGHT.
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
		GBLog.i("GRID_CELL", "" + height);
		// The gradient and the picture both get new full-width params of the given height, which
		// drops any layout rules they had.
		mGradient.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
		mBackgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
	}
	
	/**
	 * Without an icon the title is pushed down by padding its container. With an icon, the icon's
	 * top margin moves instead, which requires the icon's params to be RelativeLayout params.
	 */
	public void setTitleTopMargin(int topMargin) {
		if(!mShowIcon)
			mTitleContainer.setPadding(0, topMargin, 0, 0);
		else{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
			params.topMargin = topMargin;
			mIcon.setLayoutParams(params);
		}
	}
}
