/*
 * Builds one row of a classic event list widget. Each constructor inflates the row layout into the
 * inherited content container, findViews caches the children, and initUI styles them from a
 * WEventListClassicUIParameters, which the nested class fills from WidgetsSettings for one widget
 * key. For each event, setDateText picks what the date badge shows (the all-day icon, a today
 * bullet, day and month, or nothing), and the getters hand the title, text and address views to
 * the caller to fill. onPreDraw splits a three-line budget between the title and the address
 * before a draw.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WEventListClassicCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener {
	private static final String TAG = WEventListClassicCell.class.getSimpleName();
	//Views
	private GBTextView viewTextTitle, viewTextTexts, viewTextAddress, viewTextDateDay, viewTextDateMonth, viewTextDateTodayBullet;
	private ImageView viewImageAddessIcon, viewImageAllDayIcon;
	private ViewGroup viewAddressContainer, viewDateContainer;

	public WEventListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot true places the layout's views under mContent, which is why findViewById in
		// findViews can reach them.
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout, mContent, true);
	}

	public WEventListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout, mContent, true);
	}

	public WEventListClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		// Each cast must match the view type declared in widget_event_list_classic_layout, or a
		// ClassCastException is thrown here.
		viewTextTitle = (GBTextView) findViewById(R.id.tvWEventListClassicTitle);
		viewTextTexts = (GBTextView) findViewById(R.id.tvWEventListClassicTexts);
		viewImageAddessIcon = (ImageView) findViewById(R.id.ivWEventListClassicAddressIcon);
		viewTextAddress = (GBTextView) findViewById(R.id.tvWEventListClassicAddress);
		viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWEventListClassicAddressContainer);
        viewDateContainer = (ViewGroup) findViewById(R.id.layoutWEventListClassicDateContainer);
        viewTextDateDay = (GBTextView) findViewById(R.id.tvWEventListClassicDateDay);
        viewTextDateMonth = (GBTextView) findViewById(R.id.tvWEventListClassicDateMonth);
        viewTextDateTodayBullet = (GBTextView) findViewById(R.id.tvWEventListClassicDateTodayBullet);
		viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventListClassicDateAllDayIcon);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);

		// Callers must pass the nested WEventListClassicUIParameters; any other subtype makes this
		// cast throw ClassCastException.
		WEventListClassicUIParameters classicUiParams = (WEventListClassicUIParameters) uiParams;

		viewTextTitle.setGBSettingsFont(classicUiParams.mTitleFont);
		viewTextTexts.setGBSettingsFont(classicUiParams.mTextsFont);
		viewTextDateDay.setTextColor(classicUiParams.mDateColor);
		viewTextDateMonth.setTextColor(classicUiParams.mDateColor);
		viewTextDateTodayBullet.setTextColor(classicUiParams.mDateColor);
		// The all-day icon is tinted with the same date colour as the day, month and bullet texts,
		// so the whole badge shares one colour.
		viewImageAllDayIcon.setColorFilter(classicUiParams.mDateColor, PorterDuff.Mode.MULTIPLY);
		viewDateContainer.setBackground(UiUtils.createOvalBackground(GBApplication.getAppContext(), classicUiParams.mDateBackgroundColor, classicUiParams.mDateBackgroundColor));

		viewTextAddress.setGBSettingsFont(classicUiParams.mSubtitleFont);
		// The address pin takes its tint from the subtitle font colour so it matches the address
		// text beside it.
		viewImageAddessIcon.setColorFilter(classicUiParams.mSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);

		// A transparent date background means no disc behind the date, so larger sizes are used:
		// 20, 15 and 13 for day, month and bullet, against 17, 12 and 11 when a coloured
		// background frames them.
		viewTextDateDay.setTextSize(classicUiParams.mDateBackgroundColor == Color.TRANSPARENT? 20 : 17);
		viewTextDateMonth.setTextSize(classicUiParams.mDateBackgroundColor == Color.TRANSPARENT? 15 : 12);
		viewTextDateTodayBullet.setTextSize(classicUiParams.mDateBackgroundColor == Color.TRANSPARENT? 13 : 11);
	}

	/**
	 * Branches are tried in order, so isAllDay wins over any wording and a valid today bullet wins
	 * over day and month. For example, isAllDay false with a valid bullet and valid day and month
	 * shows only the bullet. If no branch applies, only the container is hidden and its children
	 * keep their previous visibility.
	 */
	public void setDateText(String dateWording, String monthWording, String todayBulletWording, boolean isAllDay){
		if(isAllDay){
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewImageAllDayIcon.setVisibility(View.VISIBLE);

		} else if(Utils.isStringValid(todayBulletWording)){
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.VISIBLE);
			viewTextDateTodayBullet.setText(todayBulletWording);
			viewImageAllDayIcon.setVisibility(View.GONE);

		} else if(Utils.isStringValid(dateWording) && Utils.isStringValid(monthWording)){
			viewTextDateDay.setVisibility(View.VISIBLE);
			viewTextDateMonth.setVisibility(View.VISIBLE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewDateContainer.setVisibility(View.VISIBLE);
			viewImageAllDayIcon.setVisibility(View.GONE);

			viewTextDateDay.setText(dateWording);
			viewTextDateMonth.setText(monthWording);

		} else {
			viewDateContainer.setVisibility(View.GONE);

		}
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextTexts() {
		return viewTextTexts;
	}

	public GBTextView getViewTextAddress() {
		return viewTextAddress;
	}

	public ImageView getViewImageAddessIcon() {
		return viewImageAddessIcon;
	}

	public ViewGroup getViewAddressContainer() {
		return viewAddressContainer;
	}

	@Override
	public boolean onPreDraw() {
		if(viewTextTitle != null && viewTextAddress != null){
			//The address gets the lines the title leaves out of 3, at least one
			int titleLines = viewTextTitle.getLineCount();
			// Example: a one-line title leaves 2 address lines, a two-line title leaves 1, and a
			// title of 3 or more lines still leaves 1.
			int lines = 3 - titleLines > 0? 3-titleLines : 1;
			// Max lines is set only when it changes, so the view is not invalidated and redrawn on
			// every pre-draw pass.
			if(lines != viewTextAddress.getMaxLines()){
				viewTextAddress.setMaxLines(lines);
				viewTextAddress.invalidate();
			}
		}
		// Returning true lets the current draw pass go on.
		return true;
	}

	/**
	 * Holds the classic row's date styling on top of the fonts and flags that the base parameters
	 * provide.
	 */
	public static class WEventListClassicUIParameters extends WidgetCommonBaseUIParameters{

		public SettingsConstants.BulletDisplayType mBulletDisplay;
		public int mDateColor;
		public int mDateBackgroundColor;

		@Override
		public WEventListClassicUIParameters generateWidgetParameters(String screenKey, String widgetKey) {
			// The base fields are loaded first from both keys, while the values below are read by
			// widgetKey only; returning this allows the call to be chained.
			super.generateWidgetParameters(screenKey, widgetKey);

			mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetKey);
			mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetKey);
			mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetKey);
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetKey);

			return this;
		}
	}
}
