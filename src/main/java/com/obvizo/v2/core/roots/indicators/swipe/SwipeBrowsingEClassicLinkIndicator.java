/*
 * Fills a link cell of the swipe menu, laying it out and colouring it from
 * SwipeBaseElementUIParams on each refresh. getViewCell builds the view and initCell gives it the
 * parameters. refreshCell then sets, in turn, the padding and gravity, the title, the icon, the
 * background and the bottom divider. The isSelectedItem state drives the title colour, the icon
 * tint and the background alike. getUIParameters derives the parameters from the element's
 * location.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEClassicLinkView;

/**
 * Binds a link element to a SwipeMenuEClassicLinkView in swipe mode: icon tinted with the normal
 * or selected colour, title, selected background and a divider between body links.
 */
public class SwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuEClassicLinkView, GBBaseBrowsingElementItem, SwipeBaseElementUIParams> {

	public SwipeBrowsingEClassicLinkIndicator(GBBaseBrowsingElementItem objData) {
		super(objData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
	}

	@Override
	public SwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
		return new SwipeMenuEClassicLinkView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<SwipeMenuEClassicLinkView> holder, SwipeBaseElementUIParams uiParams) {
		holder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<SwipeMenuEClassicLinkView> holder, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int position, int visibleItemsNumber) {
		super.refreshCell(holder, adapter, uiParams, position, visibleItemsNumber);
		SwipeMenuEClassicLinkView view = holder.getView();

		// The left padding is the body margin from the parameters, and the other three sides use
		// the default dimension. For example, a margin of 40 px and a default of 16 px give
		// padding 40, 16, 16, 16.
		int padding = view.getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
		view.getViewInfosContainer().setPadding(uiParams.mBodyMarginLeft, padding, padding, padding);
		// The horizontal alignment from the parameters is OR-ed with CENTER_VERTICAL, so
		// Gravity.START, for example, becomes start and vertically centred.
		view.getViewInfosContainer().setGravity(uiParams.mBodyHorizontalAlignGravity | Gravity.CENTER_VERTICAL);

		view.getViewTextTitle().setGBSettingsFont(uiParams.mTitleFont);
		view.getViewTextTitle().setText(getObjectData().getTitle());
		view.getViewTextTitle().useSelectedColor(isSelectedItem());

		GBSettingsImage icon = getObjectData().getIcon();
		// A null or invalid icon hides the image view. Otherwise the tint follows the selection,
		// unless the icon is coloured, in which case any earlier tint is cleared.
		if (icon != null && icon.isValid()) {
			view.getViewImageIcon().setVisibility(View.VISIBLE);
			view.getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(icon.getImageUrl()));
			if (icon.isColored()) {
				view.getViewImageIcon().clearColorFilter();
			} else {
				view.getViewImageIcon().setColorFilter(isSelectedItem() ? uiParams.mIconSelectedcolor : uiParams.mIconNormalcolor, PorterDuff.Mode.SRC_IN);
			}
		} else {
			view.getViewImageIcon().setVisibility(View.GONE);
		}

		// A colour of 0 is fully transparent, so an unselected cell shows whatever lies behind it.
		view.setBackgroundColor(isSelectedItem() ? uiParams.mSelectedBackgroundcolor : 0);

		// The divider shows only when a separator colour is set (non-zero) and the item is not the
		// last of its group. With three links in a group, the first two get a divider and the
		// third does not.
		if (uiParams.mBodySeparatorColor != 0 && !isTheLastInTheGroup()) {
			view.getViewBottomDivider().setBackgroundColor(uiParams.mBodySeparatorColor);
			view.getViewBottomDivider().setVisibility(View.VISIBLE);
		} else {
			view.getViewBottomDivider().setVisibility(View.GONE);
		}
	}

	@Override
	public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
		return new SwipeBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
	}
}
