/*
 * One page of an event list. The base list fragment loads the items, and this class picks the cell
 * style from the saved "cards" argument. It passes every loaded list on to the map listener. On a
 * tap it opens the event detail with the whole event list, so the detail can move between events.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.core.events.list.adapters.EventListRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

/**
 * One page of an event section: the events of a subsection as cards or classic rows. Each loaded
 * list is also handed to the listener, which puts the events on the section's map.
 */
public class EventListFragment extends AbsBaseListFragment {

	private EventListPagerAdapter.MapsListListener mListener;

	public EventListFragment() {
		super();
	}

	/**
	 * @param cards true for cards with date bullets, false for classic rows
	 */
	public EventListFragment(String sectionId, int subsectionIndex, boolean cards, EventListPagerAdapter.MapsListListener listener) {
		super(sectionId, subsectionIndex);
		// Saved in the arguments, where generateAdapter reads it back.
		getArguments().putBoolean("cards", cards);
		// The listener lives only in this field, not in the arguments, so a fragment built through
		// the empty constructor has none; hence the null check in itemsRetrieved.
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
				Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
				Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), true);
		return view;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
		// The base class handles the items first; the listener then gets only the events, with
		// this page's subsection index.
		super.itemsRetrieved(itemsContainer);
		if (mListener != null) {
			mListener.refreshMapPlaces(getEvents(), mSubsectionIndex);
		}
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		// Without arguments the page falls back to classic rows.
		return new EventListRecyclerAdapter(context, sectionId, getArguments() != null && getArguments().getBoolean("cards"));
	}

	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
		ArrayList<GBEvent> events = getEvents();
		// A position outside the event list opens nothing.
		if (position < 0 || position >= events.size()) {
			return;
		}
		startActivity(NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, events, position, getActivity()));
		// Runs right after startActivity so the lateral animation applies to that transition.
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}

	private ArrayList<GBEvent> getEvents() {
		// Builds a new list on each call, holding only the GBEvent items in list order.
		ArrayList<GBEvent> events = new ArrayList<GBEvent>();
		for (GBItem item : getmItemsList()) {
			if (item instanceof GBEvent) {
				events.add((GBEvent) item);
			}
		}
		return events;
	}
}
