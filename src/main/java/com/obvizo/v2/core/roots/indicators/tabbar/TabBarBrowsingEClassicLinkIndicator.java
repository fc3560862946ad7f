/*
 * Gives one tab bar link two faces that share bindIconAndTitle. One is a bottom bar tab, built by
 * getStaticView and kept in mBottomItemView. The other is a cell of the fullscreen menu, built by
 * getViewCell and filled by refreshCell. Both take their title, icon tint and background from
 * TabBarBaseElementUIParams and the same selection state. refreshStaticView refreshes the tab and
 * does nothing until getStaticView has run.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenElementView;

/**
 * Binds a tab bar entry: as a static view it is a tab of the bottom bar
 * (TabBarBottomMenuItemView), as a list cell an entry of the fullscreen "other" menu
 * (TabBarFullscreenElementView).
 */
public class TabBarBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<View, TabBarBrowsingElementClassicLink, TabBarBaseElementUIParams> {

	/**
	 * Set by getStaticView and read by refreshStaticView. A second call to getStaticView replaces
	 * it, so only the latest tab view is refreshed.
	 */
	private TabBarBottomMenuItemView mBottomItemView;

	public TabBarBrowsingEClassicLinkIndicator(TabBarBrowsingElementClassicLink objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
	}

	// ////////////////////////////////////////
	// BOTTOM BAR TAB
	// ////////////////////////////////////////

	@Override
	public View getStaticView(Context context) {
		mBottomItemView = new TabBarBottomMenuItemView(context);
		mBottomItemView.initUI();
		// A tap on the tab is forwarded to the indicator's performClick.
		mBottomItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performClick();
			}
		});
		// The tab is filled before it is returned, so its title, icon and selection show at once.
		refreshStaticView();
		return mBottomItemView;
	}

	@Override
	public void refreshStaticView() {
		if (mBottomItemView != null) {
			// The parameters are generated anew from the stored mode on each refresh rather than
			// kept from getStaticView.
			TabBarBaseElementUIParams uiParams = getUIParameters(mBrowsingModeType);
			bindIconAndTitle(mBottomItemView.getViewImageIcon(), mBottomItemView.getViewTextTitle(), uiParams);
			mBottomItemView.setBackgroundColor(isSelectedItem() ? uiParams.mSelectedBackgroundcolor : 0);
			mBottomItemView.getViewRightSeparator().setBackgroundColor(uiParams.borderColor);
			// The right separator divides neighbouring tabs, so it is hidden on the last tab of
			// the group; with four tabs, three separators show.
			mBottomItemView.getViewRightSeparator().setVisibility(isTheLastInTheGroup() ? View.GONE : View.VISIBLE);
		}
	}

	// ////////////////////////////////////////
	// FULLSCREEN MENU CELL
	// ////////////////////////////////////////

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new TabBarFullscreenElementView(context);
	}

	/**
	 * initCell and refreshCell cast the holder's view to TabBarFullscreenElementView, which holds
	 * because getViewCell creates only that type here.
	 */
	@Override
	public void initCell(GBRecyclerViewHolder<View> holder, TabBarBaseElementUIParams uiParams) {
		((TabBarFullscreenElementView) holder.getView()).initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, TabBarBaseElementUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		TabBarFullscreenElementView view = (TabBarFullscreenElementView) holder.getView();
		bindIconAndTitle(view.getViewImageIcon(), view.getViewTextTitle(), uiParams);
		// Unlike the bottom tab, the fullscreen cell has no separator to set.
		view.setBackgroundColor(isSelectedItem() ? uiParams.mSelectedBackgroundcolor : 0);
	}

	@Override
	public TabBarBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new TabBarBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}

	/**
	 * Binds both faces alike: font, text and selected colour on the title. The icon is then hidden
	 * when null or invalid, and otherwise shown and tinted with the selected or normal colour,
	 * unless it is coloured.
	 */
	private void bindIconAndTitle(ImageView iconView, GBTextView titleView, TabBarBaseElementUIParams uiParams) {
		titleView.setGBSettingsFont(uiParams.mTitleFont);
		titleView.setText(getObjectData().getTitle());
		titleView.useSelectedColor(isSelectedItem());

		GBSettingsImage icon = getObjectData().getIcon();
		if (icon != null && icon.isValid()) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageBitmap(DataManager.instance().getSettingsBitmap(icon.getImageUrl()));
			if (icon.isColored()) {
				iconView.clearColorFilter();
			} else {
				iconView.setColorFilter(isSelectedItem() ? uiParams.mIconSelectedcolor : uiParams.mIconNormalcolor, PorterDuff.Mode.SRC_IN);
			}
		} else {
			iconView.setVisibility(View.GONE);
		}
	}
}
