/*
 * Feeds an expandable list of events by day from a list the caller owns and keeps changing.
 * refreshDateGroups cuts that list into runs of events with the same start day. Every group and
 * child lookup reads those runs through getGroup, shifted by one because of the header group. The
 * cell styling and both typefaces are resolved once in the constructor and reused for every row;
 * day rows reuse convertView, while the header and event rows are built new on every call.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListClassicCell;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Events grouped by day. Group 0 is an empty header as high as the navbar, so that the first day
 * starts under it; groups 1.. are the days of the (sorted) live list, in its order, each holding its
 * events as classic rows. Call refreshDateGroups after the list changes.
 */
public class EventsListExpandableAdapter extends BaseExpandableListAdapter {

	private final Activity mActivity;
	private final String mSectionId;
	/**
	 * This is the caller's list itself, not a copy; its changes only show after refreshDateGroups.
	 */
	private final ArrayList<GBEvent> mLiveList;
	/**
	 * Runs of consecutive events sharing a start day; index i here is group i + 1.
	 */
	private final List<List<GBEvent>> mDateGroups = new ArrayList<List<GBEvent>>();
	private final CommonListCellBaseUIParameters mUIParameters;
	private final Typeface mTitleTypeface;
	private final Typeface mSubtitleTypeface;

	public EventsListExpandableAdapter(Activity activity, String sectionId, ArrayList<GBEvent> liveList) {
		mActivity = activity;
		mSectionId = sectionId;
		mLiveList = liveList;
		mUIParameters = new CommonListCellBaseUIParameters().generateParameters(sectionId);
		mTitleTypeface = DataManager.instance().getTypeface(mUIParameters.mTitleFont.getUrlFont());
		mSubtitleTypeface = DataManager.instance().getTypeface(mUIParameters.mSubtitleFont.getUrlFont());
		refreshDateGroups();
	}

	/**
	 * Groups the live list by the day its events start.
	 */
	public void refreshDateGroups() {
		mDateGroups.clear();
		// The day key leaves out the time, and all events with no start date share the empty key.
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
		String lastDay = null;
		for (GBEvent event : mLiveList) {
			Date start = event.getDateObject(event.getDate());
			String day = start != null ? dayFormat.format(start) : "";
			// The isEmpty test opens the first group whatever its key. After that, a group only
			// changes when the key does, so an unsorted list can split one day into several
			// groups.
			if (mDateGroups.isEmpty() || !day.equals(lastDay)) {
				mDateGroups.add(new ArrayList<GBEvent>());
				lastDay = day;
			}
			// Appends to the newest group: starts on the 12th, 12th and 13th give groups of 2 and
			// 1 events.
			mDateGroups.get(mDateGroups.size() - 1).add(event);
		}
		notifyDataSetChanged();
	}

	public GBEvent getGbeventWithGroupAndChildPositions(int groupPosition, int childPosition) {
		// Group 0 has no children, so asking it for one throws IndexOutOfBoundsException.
		return getChild(groupPosition, childPosition);
	}

	// ////////////////////////////////////////
	// GROUPS
	// ////////////////////////////////////////

	@Override
	public int getGroupCount() {
		// Events on two days give 3 groups: the header, then the two days.
		return 1 + mDateGroups.size();
	}

	@Override
	public List<GBEvent> getGroup(int groupPosition) {
		// The header gets a fresh empty list, so it reports no children.
		return groupPosition == 0 ? new ArrayList<GBEvent>(0) : mDateGroups.get(groupPosition - 1);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (groupPosition == 0) {
			View header = new View(mActivity);
			// Its height is this section's navbar height, so the first day row starts just below
			// the navbar.
			header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NavbarUtils.getNavbarHeight(mSectionId)));
			return header;
		}
		// The header is a plain View, so a recycled header fails this check and a new day row is
		// built instead.
		TextView dayView = convertView instanceof TextView ? (TextView) convertView : createDayView();
		// A day group always holds at least one event, because a group is only opened for an event
		// that is then added to it.
		GBEvent first = mDateGroups.get(groupPosition - 1).get(0);
		String day = first.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, first.getDate());
		int count = getChildrenCount(groupPosition);
		// Shows the formatted day followed by the event count in brackets, such as " (3)" for
		// three events, with "-" in place of a date that can't be formatted.
		dayView.setText((Utils.isStringValid(day) ? day : "-") + " (" + count + ")");
		dayView.setGravity((mUIParameters.mIsRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		return dayView;
	}

	private TextView createDayView() {
		TextView dayView = new TextView(mActivity);
		int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.common_padding);
		dayView.setPadding(padding, padding, padding, padding);
		dayView.setTextColor(Settings.getGbsettingsSectionsDateColor(mSectionId));
		dayView.setBackgroundColor(Settings.getGbsettingsSectionsDateBackgroundColor(mSectionId));
		dayView.setTypeface(mTitleTypeface, Typeface.BOLD);
		dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mUIParameters.mTitleFont.getSize());
		dayView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return dayView;
	}

	// ////////////////////////////////////////
	// CHILDREN
	// ////////////////////////////////////////

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).size();
	}

	@Override
	public GBEvent getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// These ids stay unique while no group holds 100000 children or more: group 2, child 5
		// gives 200005.
		return groupPosition * 100000L + childPosition;
	}

	/**
	 * A new row each time.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		CommonListCellBaseUIParameters p = mUIParameters;
		// A new cell is built for every row, with convertView unused. It gets the section's date
		// colours and the typefaces loaded once.
		EventListClassicCell cell = new EventListClassicCell(mActivity);
		cell.initUI(p.mShowInfos, p.mShowSummary, p.mShowThumb,
				mTitleTypeface, p.mTitleFont.getSize(), p.mTitleFont.getColor(),
				mSubtitleTypeface, p.mSubtitleFont.getSize(), p.mSubtitleFont.getColor(),
				p.mCellBackgroundColor, p.mThumbFormat, p.mThumbPosition, p.mCesureOffset,
				p.mBorderColor, p.mDividerType, p.mDividerColor,
				Settings.getGbsettingsSectionsDateBackgroundColor(mSectionId), "",
				Settings.getGbsettingsSectionsDateColor(mSectionId), p.mSubtitleFont.getSize(), mSubtitleTypeface,
				p.mIsRtl);
		GBEvent event = getChild(groupPosition, childPosition);
		// The last argument turns the hours line on only for events that have a when string.
		cell.refresh(event, p.mDefaultBitmap, Utils.isStringValid(event.getWhenString()));
		cell.showDivider(!isLastChild);
		return cell;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
