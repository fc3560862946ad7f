/*
 * A vertical row built from submit_list_classic_cell. initUI fills in the title, icon, colours and
 * divider, and remembers the section id and service index, which setUpTheRightOnClickListener
 * later puts in the form's intent. Borders are not views: onDraw draws them as lines on the sides
 * chosen by showBorders, with the paint set in initUI. initUI should therefore run before borders
 * are shown, so the paint has its colour and width.
 */
package com.obvizo.v2.core.submit.list.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.submit.detail.activities.AbstractSubmitDetailActivity;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

/**
 * One service of a submit section: its icon and title. A tap opens the form of that service.
 */
public class SubmitListClassicCell extends LinearLayout {

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	private String mSectionId;
	private int mServiceIndex;

	/**
	 * Stroke paint for the borders; until initUI sets its colour and width, it keeps Paint's
	 * defaults.
	 */
	private final Paint mBorderPaint = new Paint();
	private boolean mBorderLeft, mBorderTop, mBorderRight, mBorderBottom;

	private View mDivider;

	public SubmitListClassicCell(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// A LinearLayout skips onDraw by default; without this call the borders would never be
		// drawn.
		setWillNotDraw(false);
		LayoutInflater.from(context).inflate(R.layout.submit_list_classic_cell, this, true);
		mDivider = findViewById(R.id.submit_list_classic_cell_divider);
	}

	// ////////////////////////////////////////
	// INITIALIZATION
	// ////////////////////////////////////////

	public void initUI(Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize,
			int subtitleColor, int backgroundColor, int borderColor, String title, SeparatorType dividerType, int dividerColor,
			String sectionId, int serviceIndex, Bitmap icon, int iconTintColor, boolean isRtl) {
		mSectionId = sectionId;
		mServiceIndex = serviceIndex;

		setBackgroundColor(backgroundColor);

		mBorderPaint.setColor(borderColor);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(UiUtils.convertDpToPixel(1, getContext()));

		TextView titleView = (TextView) findViewById(R.id.submit_list_classic_cell_title);
		titleView.setText(title);
		titleView.setTextColor(titleColor);
		// A size of 0 or less keeps the layout's text size, and a null typeface keeps the layout's
		// font.
		if (titleSize > 0) {
			titleView.setTextSize(titleSize);
		}
		if (titleTypeface != null) {
			titleView.setTypeface(titleTypeface);
		}

		ImageView iconView = (ImageView) findViewById(R.id.submit_list_classic_cell_icon);
		if (icon != null) {
			iconView.setImageBitmap(icon);
			// MULTIPLY scales the icon's colours by the tint and keeps its shading. A missing icon
			// takes the icon view out of the layout.
			iconView.setColorFilter(iconTintColor, PorterDuff.Mode.MULTIPLY);
		} else {
			iconView.setVisibility(View.GONE);
		}

		LinearLayout content = (LinearLayout) findViewById(R.id.submit_list_classic_cell_content);
		// For right-to-left, the content is right-aligned and the icon is moved to the end of the
		// content, after the title.
		content.setGravity(Gravity.CENTER_VERTICAL | (isRtl ? Gravity.RIGHT : Gravity.LEFT));
		if (isRtl) {
			content.removeView(iconView);
			content.addView(iconView);
		}

		mDivider.setBackground(UiUtils.getListSeparator(getContext(), dividerType, dividerColor));
	}

	public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
		mBorderLeft = left;
		mBorderTop = top;
		mBorderRight = right;
		mBorderBottom = bottom;
		// invalidate makes onDraw run again with the new sides.
		invalidate();
	}

	public void showDivider(boolean show) {
		mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * A tap opens the form of this cell's service.
	 */
	public void setUpTheRightOnClickListener() {
		// The extras are read at tap time, so initUI must have run first; otherwise the form gets
		// a null section id and index 0.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), SubmitDetailClassicActivity.class);
				intent.putExtra(AbstractSubmitDetailActivity.EXTRA_SECTION_ID, mSectionId);
				intent.putExtra(AbstractSubmitDetailActivity.EXTRA_SERVICE_INDEX, mServiceIndex);
				getContext().startActivity(intent);
				// The lateral transition needs an Activity; from any other context the default
				// transition is used.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
							R.anim.activity_forward_exit_lateral_animation);
				}
			}
		});
	}

	// ////////////////////////////////////////
	// DRAWING
	// ////////////////////////////////////////

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its line, so each border is inset by half its width to stay fully
		// inside the cell. For example, a 3 px stroke drawn at x = 1.5 covers 0 to 3.
		float half = mBorderPaint.getStrokeWidth() / 2;
		int w = getWidth();
		int h = getHeight();
		if (mBorderLeft) {
			canvas.drawLine(half, 0, half, h, mBorderPaint);
		}
		if (mBorderTop) {
			canvas.drawLine(0, half, w, half, mBorderPaint);
		}
		if (mBorderRight) {
			canvas.drawLine(w - half, 0, w - half, h, mBorderPaint);
		}
		if (mBorderBottom) {
			canvas.drawLine(0, h - half, w, h - half, mBorderPaint);
		}
	}
}
