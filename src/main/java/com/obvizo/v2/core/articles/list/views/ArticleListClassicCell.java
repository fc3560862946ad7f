/*
 * An article row cell built on CommonCell2. The constructors inflate the row layout into the
 * inherited mContent container. initUI then looks up the views and, from section parameters,
 * applies fonts, right alignment for RTL, infos visibility and the thumbnail side. The getters
 * return null until initUI has run, so indicators must call it before reading views.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Article row: title, infos line and a thumbnail on the left or on the right.
 */
public class ArticleListClassicCell extends CommonCell2 {

	private GBTextView mTitle;
	private GBTextView mSubtitle;
	/**
	 * Set only when thumbnails are shown; it stays null otherwise.
	 */
	private ImageView mIcon;

	public ArticleListClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
	}

	public ArticleListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
	}

	public ArticleListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
	}

	public void initUI(ArticleListClassicUIParameters parameters) {
		super.initUI(parameters);
		addCommonPadding();

		mTitle = (GBTextView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView) findViewById(R.id.article_infos);
		mTitle.setGBSettingsFont(parameters.mTitleFont);
		mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
		// Only RTL sections change gravity; otherwise the layout's own gravity stays.
		if (parameters.mIsRtl) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		mSubtitle.setVisibility(parameters.mShowInfos ? View.VISIBLE : View.GONE);

		// The layout holds one image view per side. Any position other than LEFT uses the right
		// one, and only the chosen view is made visible here.
		boolean left = parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT;
		if (parameters.mShowThumb) {
			mIcon = (ImageView) findViewById(left ? R.id.article_icon_left : R.id.article_icon_right);
			mIcon.setVisibility(View.VISIBLE);
		}
	}

	public GBTextView getTitle() {
		return mTitle;
	}

	public GBTextView getSubtitle() {
		return mSubtitle;
	}

	/**
	 * Null when the section shows no thumbnails.
	 */
	public ImageView getIcon() {
		return mIcon;
	}

	public static class ArticleListClassicUIParameters extends CommonListCellBaseUIParameters {

		@Override
		public ArticleListClassicUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			return this;
		}
	}
}
