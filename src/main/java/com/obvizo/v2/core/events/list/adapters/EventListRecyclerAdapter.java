/*
 * Turns a loaded item list into row indicators and hands them to the base adapter in one call,
 * passing the invalidate flag on. Every GBEvent becomes a card or classic indicator and anything
 * else is dropped. The layout is a single-column linear list.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;
import com.obvizo.v2.core.events.list.indicator.EventListClassicIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of an event list page: cards (the first event of each day shows the date bullet) or classic
 * rows.
 */
public class EventListRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

	private final boolean mCards;

	public EventListRecyclerAdapter(Context context, String sectionId, boolean cards) {
		super(context, null, sectionId);
		mCards = cards;
	}

	@Override
	public void addListData(List<Object> list, boolean invalidateList) {
		List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>();
		// The formatter is local and built on each call, so its mutable state is never shared. The
		// day key leaves out the time of day.
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
		String lastDay = null;
		int groupIndex = -1;
		for (Object object : list) {
			if (!(object instanceof GBEvent)) {
				continue;
			}
			GBEvent event = (GBEvent) object;
			if (mCards) {
				Date start = event.getDateObject(event.getDate());
				String day = start != null ? dayFormat.format(start) : "";
				// A new group starts whenever the day key differs from the previous event's, so
				// only consecutive runs merge. Days 12, 12, 13 give (0, first), (0, not first),
				// (1, first), and a day met again later opens a new group. lastDay starts null, so
				// the first event always opens group 0.
				boolean first = !day.equals(lastDay);
				if (first) {
					groupIndex++;
					lastDay = day;
				}
				indicators.add(new EventListCardIndicator(event, new EventListCardIndicator.GroupInfo(groupIndex, first), false));
			} else {
				indicators.add(new EventListClassicIndicator(event));
			}
		}
		addGBListIndicators(indicators, invalidateList);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		return 1;
	}
}
