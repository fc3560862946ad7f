package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * TabLayout whose tabs are GBTextViews styled from a settings font, with a fixed tab width and a
 * per-tab background colour.
 */
public class CommonTabLayout extends TabLayout {

	public CommonTabLayout(Context context) {
		super(context);
	}

	public CommonTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Tabs fill the bar and show their text only.
	 */
	public void init() {
		setTabGravity(GRAVITY_FILL);
		for (int i = 0; i < getTabCount(); i++) {
			Tab tab = getTabAt(i);
			if (tab != null) {
				tab.setIcon(null);
			}
		}
	}

	/**
	 * @param font text font; its selected colour is used for the selected tab
	 * @param tabWidth width of each tab in pixels, 0 keeps the TabLayout's own width
	 */
	public void setupTabs(GBSettingsFont font, int tabWidth) {
		for (int i = 0; i < getTabCount(); i++) {
			Tab tab = getTabAt(i);
			if (tab == null) {
				continue;
			}
			GBTextView textView = new GBTextView(getContext());
			textView.setGravity(Gravity.CENTER);
			textView.setMaxLines(1);
			textView.setText(tab.getText());
			textView.setGBSettingsFont(font);
			if (font != null) {
				textView.setTextColor(new ColorStateList(
						new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
						new int[]{font.getSelectedColor(), font.getColor()}));
			}
			tab.setCustomView(textView);

			View tabView = getTabView(i);
			if (tabView != null && tabWidth > 0) {
				ViewGroup.LayoutParams params = tabView.getLayoutParams();
				params.width = tabWidth;
				tabView.setLayoutParams(params);
				tabView.setMinimumWidth(tabWidth);
			}
		}
	}

	public void setTabBackgroundColor(int position, int color) {
		View tabView = getTabView(position);
		if (tabView != null) {
			tabView.setBackgroundColor(color);
		}
	}

	private View getTabView(int position) {
		if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
			return null;
		}
		ViewGroup strip = (ViewGroup) getChildAt(0);
		return position >= 0 && position < strip.getChildCount() ? strip.getChildAt(position) : null;
	}
}
