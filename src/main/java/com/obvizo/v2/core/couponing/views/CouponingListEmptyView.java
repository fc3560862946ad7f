/*
 * An empty-state panel for coupon lists: a vertical, centred LinearLayout that inflates its own
 * layout holding an icon, a title and a subtitle. All three constructors run inflateLayout, so the
 * child fields are set before any other method is called. The owner sets the texts through
 * setTitleText and setSubtTitleText and applies fonts and colours with setupUI.
 */
package com.obvizo.v2.core.couponing.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * What a coupon list shows when it has no coupon: the coupon icon, a title and a subtitle.
 */
public class CouponingListEmptyView extends LinearLayout {

	private ImageView mIcon;
	private GBTextView mTitle;
	private GBTextView mSubtitle;

	public CouponingListEmptyView(Context context) {
		super(context);
		inflateLayout();
	}

	public CouponingListEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public CouponingListEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflateLayout();
	}

	private void inflateLayout() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Attaching to this view puts the layout's children directly in this LinearLayout, so they
		// follow the orientation and gravity set just above.
		LayoutInflater.from(getContext()).inflate(R.layout.couponing_list_empty_view, this, true);
		mIcon = (ImageView) findViewById(R.id.ivCouponingListEmptyIcon);
		mTitle = (GBTextView) findViewById(R.id.tvCouponingListEmptyTitle);
		mSubtitle = (GBTextView) findViewById(R.id.tvCouponingListEmptySubtitle);
		// The icon is built as a vector drawable through DataManager rather than taken from the
		// layout.
		mIcon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_couponing_empty_icon));
	}

	// ////////////////////////////////////////
	// UI
	// ////////////////////////////////////////

	public void setupUI(GBSettingsFont titleFont, GBSettingsFont subtitleFont, int infosColor, int backgroundColor) {
		mTitle.setGBSettingsFont(titleFont);
		mSubtitle.setGBSettingsFont(subtitleFont);
		// SRC_IN keeps the icon's shape and paints its opaque pixels with infosColor, so the icon
		// matches the infos text colour.
		mIcon.setColorFilter(infosColor, PorterDuff.Mode.SRC_IN);
		setBackgroundColor(backgroundColor);
	}

	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	public void setSubtTitleText(String text) {
		mSubtitle.setText(text);
	}
}
