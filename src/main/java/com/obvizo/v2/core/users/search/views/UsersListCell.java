/*
 * Builds one users list row or grid tile from one of two layouts and fills it in two steps. initUI
 * applies the section's colours, fonts, reading direction and divider, then refreshUI binds a
 * GBUser's name, distance and photo. UsersListCellUIParameters gathers that look from the
 * section's settings, plus the typefaces and placeholder loaded through DataManager.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;

/**
 * A user in a users list: photo, display name and distance. The classic form is a row with a
 * round photo, the grid form a square photo above the name.
 */
public class UsersListCell extends LinearLayout {

	private final ImageView mPhoto;
	private final TextView mTitle;
	private final TextView mSubtitle;
	private final View mDivider;

	public UsersListCell(Context context, boolean isGrid) {
		super(context);
		setOrientation(VERTICAL);
		// Inflated with attachToRoot true, so the layout's views become children of this cell and
		// the findViewById calls below can reach them.
		LayoutInflater.from(context).inflate(isGrid ? R.layout.users_list_grid_cell : R.layout.users_list_classic_cell, this, true);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mPhoto = (ImageView) findViewById(R.id.users_list_cell_photo);
		mTitle = (TextView) findViewById(R.id.users_list_cell_title);
		mSubtitle = (TextView) findViewById(R.id.users_list_cell_subtitle);
		// May be null in a layout without a divider, which is why initUI checks it before use.
		mDivider = findViewById(R.id.users_list_cell_divider);
		if (mPhoto instanceof RoundedImageView) {
			// Round photos in the rows
			((RoundedImageView) mPhoto).setImageRadius(1);
		}
	}

	public void initUI(UsersListCellUIParameters params) {
		setBackgroundColor(params.mCellBackgroundColor);
		mTitle.setTextColor(params.mTitleFont.getColor());
		// A size of zero or less keeps the size set in the layout.
		if (params.mTitleFont.getSize() > 0) {
			mTitle.setTextSize(params.mTitleFont.getSize());
		}
		mTitle.setTypeface(params.mTitleTypeface);
		mSubtitle.setTextColor(params.mSubtitleFont.getColor());
		if (params.mSubtitleFont.getSize() > 0) {
			mSubtitle.setTextSize(params.mSubtitleFont.getSize());
		}
		mSubtitle.setTypeface(params.mSubtitleTypeface);
		// RTL sections align both texts to the right, all others to the left.
		int gravity = params.mIsRtl ? Gravity.RIGHT : Gravity.LEFT;
		mTitle.setGravity(gravity);
		mSubtitle.setGravity(gravity);
		if (mDivider != null) {
			mDivider.setBackground(UiUtils.getListSeparator(getContext(), params.mDividerType, params.mDividerColor));
		}
	}

	public void refreshUI(GBUser user, UsersListCellUIParameters params) {
		mTitle.setText(user.getDisplayName());
		String distance = user.getDistanceString();
		mSubtitle.setText(distance);
		// Hidden rather than left blank when the distance string is not valid, so an empty line
		// takes no room.
		mSubtitle.setVisibility(Utils.isStringValid(distance) ? View.VISIBLE : View.GONE);
		DataManager.instance().loadItemImage(user.getUrlPhoto(), mPhoto, params.mPlaceholder);
	}

	// ////////////////////////////////////////
	// UI PARAMETERS
	// ////////////////////////////////////////

	public static class UsersListCellUIParameters extends CommonListCellBaseUIParameters {

		public Typeface mTitleTypeface, mSubtitleTypeface;
		public Bitmap mPlaceholder;

		public UsersListCellUIParameters() {
		}

		@Override
		public UsersListCellUIParameters generateParameters(String sectionId) {
			// Must run first: it fills mTitleFont and mSubtitleFont, and the typefaces below are
			// loaded from their font URLs.
			super.generateParameters(sectionId);
			mTitleTypeface = DataManager.instance().getTypeface(mTitleFont.getUrlFont());
			mSubtitleTypeface = DataManager.instance().getTypeface(mSubtitleFont.getUrlFont());
			mPlaceholder = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
			return this;
		}
	}
}
