/*
 * Builds one row of the Une event list widget, which shows a title, texts, an address and a date
 * badge along with a background image and a coloured overlay frame. Constructors inflate the
 * layout into the inherited content container, findViews caches the children, and initUI styles
 * them from WEventListUneUIParameters, which the nested class reads from WidgetsSettings per
 * widget key. initUI also registers this cell as a pre-draw listener on the address view, and
 * notifyDataSetChanged raises a flag so that the next onPreDraw narrows a two-line address once.
 * setDateText chooses the date badge content, and the getters expose the views for the caller to
 * fill.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WEventListUneCell extends WidgetUnderNavbarCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell{
	private static final String TAG = WEventListUneCell.class.getSimpleName();

	//Views
	private ViewGroup viewCellContainer, viewAddressContainer, viewDateContainer, viewFrameImageOverlay;
	private GBTextView viewTextTexts, viewTextTitle, viewTextAddress, viewTextDateDay, viewTextDateMonth, viewTextDateTodayBullet;
	private ImageView viewImageBackground, viewImageAddessIcon, viewImageAllDayIcon;

	/**
	 * Set by notifyDataSetChanged and cleared by onPreDraw, so the address narrowing runs once per
	 * data change rather than on every draw.
	 */
	private boolean isDataChanged = false;

	public WEventListUneCell(Context context) {
		super(context);
		// attachToRoot true places the layout's views under mContent so that findViews can look
		// them up.
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}

	public WEventListUneCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}

	public WEventListUneCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}

	@Override
	protected void findViews() {
        // viewCellContainer is the view that setupUnderNavbar sizes in both display modes.
        viewCellContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneContainer);
        viewImageBackground = (ImageView) findViewById(R.id.ivWEventListUneBackgroundImage);
        viewFrameImageOverlay = (ViewGroup) findViewById(R.id.frameWEventListUneOverlay);
		viewTextTexts = (GBTextView) findViewById(R.id.tvWEventListUneTexts);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWEventListUneTitle);
		viewImageAddessIcon = (ImageView) findViewById(R.id.ivWEventListUneAddressIcon);
        viewTextAddress = (GBTextView) findViewById(R.id.tvWEventListUneAddress);
		viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneAddressContainer);
        viewDateContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneDateContainer);
		viewTextDateDay = (GBTextView) findViewById(R.id.tvWEventListUneDateDay);
		viewTextDateMonth = (GBTextView) findViewById(R.id.tvWEventListUneDateMonth);
		viewTextDateTodayBullet = (GBTextView) findViewById(R.id.tvWEventListUneDateTodayBullet);
		viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventListUneDateAllDayIcon);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);

		// Callers must pass the nested WEventListUneUIParameters; any other subtype makes this
		// cast throw ClassCastException.
		WEventListUneUIParameters uneUiParams = (WEventListUneUIParameters) uiParams;

		viewTextTitle.setGBSettingsFont(uneUiParams.mUneTitleFont);
		viewTextTexts.setGBSettingsFont(uneUiParams.mUneTextsFont);
		viewTextDateDay.setTextColor(uneUiParams.mUneDateColor);
		viewTextDateMonth.setTextColor(uneUiParams.mUneDateColor);
		viewTextDateTodayBullet.setTextColor(uneUiParams.mUneDateColor);
		viewImageAllDayIcon.setColorFilter(uneUiParams.mUneDateColor, PorterDuff.Mode.MULTIPLY);
		viewDateContainer.setBackground(UiUtils.createOvalBackground(GBApplication.getAppContext(), uneUiParams.mUneDateBackgroundColor, uneUiParams.mUneDateBackgroundColor));

		viewTextAddress.setGBSettingsFont(uneUiParams.mUneSubtitleFont);
		viewImageAddessIcon.setColorFilter(uneUiParams.mUneSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);
        // Only the overlay's background colour is set here; nothing in this class sets the
        // background image, which the caller reaches through getViewImageBackground.
        viewFrameImageOverlay.setBackgroundColor(uneUiParams.mOverlayColor);

		// A transparent date background selects the _without_bg dimensions for the badge size and
		// its three text sizes, otherwise the _with_bg ones. Width and height take the same circle
		// size, keeping the badge square so the oval background drawn in it is round.
		if(uneUiParams.mUneDateBackgroundColor == Color.TRANSPARENT){
			// The existing layout params are edited in place and set back, and setLayoutParams
			// requests a new layout with the changed size.
			ViewGroup.LayoutParams layoutParams = viewDateContainer.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_without_bg);
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_without_bg);
			viewDateContainer.setLayoutParams(layoutParams);
			// COMPLEX_UNIT_PX is needed because getDimensionPixelSize already converts the
			// dimension to pixels; the default unit would scale the value a second time.
			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_day_size_without_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_month_size_without_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_bullet_size_without_bg));
		} else {
			ViewGroup.LayoutParams layoutParams = viewDateContainer.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_with_bg);
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_with_bg);
			viewDateContainer.setLayoutParams(layoutParams);
			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_day_size_with_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_month_size_with_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_bullet_size_with_bg));
		}

        //To adjust the address width before drawing
		viewTextAddress.getViewTreeObserver().addOnPreDrawListener(this);
	}

    @Override
    public void notifyDataSetChanged() {
		// This only sets the flag. The narrowing waits for the next pre-draw, when the new address
		// text has been laid out and its line count is known.
		isDataChanged = true;
    }

    @Override
    public void initUnderNavbarMode() {
        //View y padding is taken into account to calculate image height
        boolean includeViewPadding = true;
        // This and initStandardMode make the same call with the common visual cell height, so the
        // row is sized the same way in either mode.
        setupUnderNavbar(viewCellContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), includeViewPadding);
    }

    @Override
    public void initStandardMode() {
        //View y padding is taken into account to calculate image height
        boolean includeViewPadding = true;
        setupUnderNavbar(viewCellContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), includeViewPadding);
    }

	/**
	 * As in the classic cell, the order is the all-day icon, then the today bullet, then day with
	 * month; otherwise the container is hidden and its children are left as they were. Wordings
	 * are tested with Utils.isStringNonNull. For example, isAllDay false, a null bullet and
	 * non-null day and month show day and month.
	 */
	public void setDateText(String dateWording, String monthWording, String todayBulletWording, boolean isAllDay){
		if(isAllDay){
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewImageAllDayIcon.setVisibility(View.VISIBLE);

		} else if(Utils.isStringNonNull(todayBulletWording)){
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.VISIBLE);
			viewTextDateTodayBullet.setText(todayBulletWording);
			viewImageAllDayIcon.setVisibility(View.GONE);

		} else if(Utils.isStringNonNull(dateWording) && Utils.isStringNonNull(monthWording)){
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

	/**
	 * Exposes the background image so the caller can load it.
	 */
	public ImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public ViewGroup getViewFrameImageOverlay() {
		return viewFrameImageOverlay;
	}

	public GBTextView getViewTextTexts() {
		return viewTextTexts;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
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

	public ViewGroup getViewDateContainer() {
		return viewDateContainer;
	}

	public GBTextView getViewTextDateDay() {
		return viewTextDateDay;
	}

	public GBTextView getViewTextDateMonth() {
		return viewTextDateMonth;
	}

	@Override
	public boolean onPreDraw() {
		//A two lines address is narrowed to the width of its longest line
		if(isDataChanged && viewTextAddress != null){
			// The line count comes from the laid-out text, so this must run at pre-draw, after
			// layout, rather than when the text is set.
			int addressLines = viewTextAddress.getLineCount();
			// Only exactly two lines are narrowed; any other line count leaves the width as it is.
			if(addressLines == 2){
				int lineWidthMax = 0;

				for(int i = 0; i < addressLines; i++){
					// getLineWidth returns a float, so the cast truncates and the +1 makes up for
					// the lost fraction. For example, widths 120.4 and 98.7 give 121 and 99, so
					// the width becomes 121.
					lineWidthMax = Math.max(lineWidthMax, ((int) viewTextAddress.getLayout().getLineWidth(i) + 1));
				}

				// This cast requires the address view's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams addressParams = (RelativeLayout.LayoutParams) viewTextAddress.getLayoutParams();
				// Sizing to the widest line drops the empty space a wrapped line leaves at its
				// end, so the view is no wider than its text.
				addressParams.width = lineWidthMax;
				viewTextAddress.setLayoutParams(addressParams);
			}
			// The flag is cleared even when nothing was narrowed, so later frames skip this work
			// until notifyDataSetChanged runs again.
			isDataChanged = false;
		}
		// Returning true lets this draw pass proceed.
		return true;
	}

	/**
	 * Adds the Une-specific fonts, date colours and overlay colour to the base widget parameters;
	 * initUI reads these instead of the base fonts.
	 */
	public static class WEventListUneUIParameters extends WidgetCommonBaseUIParameters{

		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextsFont;
		public int mUneDateColor;
		public int mUneDateBackgroundColor;
		public int mOverlayColor;
		public SettingsConstants.BulletDisplayType mBulletDisplay;

		@Override
		public WEventListUneUIParameters generateWidgetParameters(String screenKey, String widgetKey) {
			// The base fields are filled first from both keys, while the Une values below are read
			// by widgetKey only; returning this allows the call to be chained.
			super.generateWidgetParameters(screenKey, widgetKey);

			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetKey);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetKey);
			mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetKey);
			mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetKey);
			mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetKey);
			mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(widgetKey);
			mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetKey);
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetKey);

			return this;
		}
	}
}
