/*
 * Turns a navigation widget's settings into list items. load reads the template, the links cut to
 * mNbItems and the header flag, and maps the template to a view type. It then clears mWidgetItems
 * and adds either one remote-grid item, one item per link with borders and margins from its row,
 * or one banner wrapping the per-link items. Every path ends in notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation tiles: the links of the widget (widgets/<id>/links) shown by its template, "grid"
 * (two columns), "gridicon" (two columns of icons), "visual" (rows with a background image),
 * "visualicon" (rows with an icon), "carouselbig" or "carouselsmall" (a banner of slides), or
 * "remotegrid" (one cell of up to six links under the widget's header). A tap opens the link.
 */
public class WidgetLoaderNavigation extends WidgetLoader {

	public static final int TYPE_GRID = 25;
	public static final int TYPE_VISUAL = 26;
	public static final int TYPE_VISUAL_ICON = 28;
	public static final int TYPE_CAROUSEL_BIG = 41;
	public static final int TYPE_CAROUSEL_SMALL = 42;
	public static final int TYPE_GRID_ICON = 47;
	public static final int TYPE_REMOTE_GRID = 65;

	public WidgetLoaderNavigation(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void load() {
		String template = WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId);
		List<GBLinkNavigation> links = WidgetsSettings.getGbsettingsWidgetsLinks(mWidgetId);
		// subList keeps the first mNbItems links: with 8 links and mNbItems 6, links 0 to 5 stay;
		// with fewer links than the limit, all stay.
		links = links.subList(0, Math.min(links.size(), mNbItems));
		boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// Any template starting with carousel takes the banner path. A template other than
		// carouselbig or carouselsmall keeps TYPE_VISUAL for its slides and gets the small banner.
		boolean carousel = template.startsWith("carousel");
		int viewType = template.equals("grid") ? TYPE_GRID : template.equals("gridicon") ? TYPE_GRID_ICON : template.equals("visualicon") ? TYPE_VISUAL_ICON
				: template.equals("carouselbig") ? TYPE_CAROUSEL_BIG : template.equals("carouselsmall") ? TYPE_CAROUSEL_SMALL
				: template.equals("remotegrid") ? TYPE_REMOTE_GRID : TYPE_VISUAL;
		boolean twoColumns = viewType == TYPE_GRID || viewType == TYPE_GRID_ICON;
		int count = links.size();

		mWidgetItems.clear();
		if (viewType == TYPE_REMOTE_GRID) {
			// With no links nothing is added, yet listeners are still notified, so a widget whose
			// links vanished is refreshed empty.
			if (count > 0) {
				mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, TYPE_REMOTE_GRID)
						.setId(mWidgetId + "_GRID")
						.setSpanWidth(1f)
						.setShowBorderTop(true)
						.setShowBorderBottom(true)
						.setShoulApplyMarginTop(true)
						.setShoulApplyMarginBottom(true)
						.build());
			}
			notifyDataRefreshed();
			return;
		}
		List<GBWidgetItem> items = new ArrayList<GBWidgetItem>();
		for (int i = 0; i < count; i++) {
			final GBLinkNavigation link = links.get(i);
			// In two columns, links 0 and 1 form the first row and isItemPositionInLastRaw decides
			// the last row. In one column, only the first and last links qualify.
			boolean firstRow = twoColumns ? i < 2 : i == 0;
			boolean lastRow = twoColumns ? isItemPositionInLastRaw(i, count, 2) : i == count - 1;
			// Each tile gets an id built from the widget id and its index, and a listener
			// capturing its own link. Only visual rows and carousels may begin under the navbar,
			// and every carousel slide asks about index 0.
			GBWidgetListNavigation.Builder builder = new GBWidgetListNavigation.Builder(mWidgetId, viewType)
					.setGbLinkNavigation(link)
					.setPosition(i, count)
					.setId(mWidgetId + "_" + i)
					.setShouldBeginUnderNavbar((viewType == TYPE_VISUAL || carousel) && isUnderNavbarEnabled(carousel ? 0 : i))
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GBLinkNavigationController.openLinkNavigation(mContext, link, false);
						}
					});
			// Carousel slides get no span, borders or margins; the banner item built below carries
			// them.
			if (!carousel) {
				// Half width applies only when two columns hold at least two links, so a lone grid
				// link fills the row. The top border and top margin go to the first row only when
				// no header sits above it.
				builder.setSpanWidth(twoColumns && count > 1 ? 0.5f : 1f)
						.setShowBorderTop(firstRow && !hasHeader)
						.setShowBorderBottom(lastRow)
						.setShoulApplyMarginTop(firstRow && !hasHeader)
						.setShoulApplyMarginBottom(lastRow);
			}
			items.add(builder.build());
		}

		if (!carousel) {
			mWidgetItems.addAll(items);
		} else if (!items.isEmpty()) {
			// The carousel becomes one full-width banner holding the slides. Big adds the pager
			// indicator and pager swipe, small adds neither, and the height comes from the
			// matching dimension resource.
			mHeaderOnlyVerticalMargins = true;
			boolean big = viewType == TYPE_CAROUSEL_BIG;
			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(items)
					.setDisplayPagerIndicator(big)
					.setSwipeHorizontalEffect(big ? GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT : GBRecyclerView.SwipeHorizontalEffect.NONE)
					.setWidgetHeight(mContext.getResources().getDimensionPixelSize(big ? R.dimen.widget_navigation_carousel_big_height : R.dimen.widget_navigation_carousel_small_height))
					.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
					.setSpanWidth(1f)
					.setId(mWidgetId + "_BANNER")
					.setShoulApplyMarginTop(!hasHeader)
					.setShoulApplyMarginBottom(true)
					.build());
		}
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return !WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId).startsWith("carousel");
	}
}
