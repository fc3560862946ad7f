/*
 * Builds the rows of a hub grid list from one NodeTargets read of the section's targets. Rows are
 * an optional full-width cover cell first, then rows of two sub cells. getCount and
 * firstTargetOfRow use the same arithmetic over mCoverCount, so each row position maps to the
 * index of its first target. getView builds a fresh row from that index on every call, and
 * setClick ties each cell to its target id so that taps reach the listener.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.nodes.views.NodeListUneGridColorCoverCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridColorSubCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCoverCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridSubCell;
import com.obvizo.v2.data.Settings;

/**
 * Rows of a hub grid: the first target as a full-width cover cell, then the others two by two, on
 * their picture or (colour mode) their colour. A tap on a cell tells the listener its target.
 */
public class NodeListUneGridAdapter extends BaseAdapter {

	/**
	 * Receives the target id of the tapped cell, from the click listener that setClick puts on
	 * each cell.
	 */
	public interface NodeGridUneListener {
		void onClickItem(String targetId);
	}

	protected final String mSectionId;
	protected final SimpleNavbarFragment mFragment;
	protected final NodeGridUneListener mListener;
	protected final boolean mIsColorMode;
	/**
	 * Read once in the constructor and never reloaded here, so changed section settings need a new
	 * adapter.
	 */
	protected final NodeTargets mTargets;
	/** Number of targets shown in the first, full-width row (1 with a cover, 0 without). */
	private final int mCoverCount;

	public NodeListUneGridAdapter(SimpleNavbarFragment fragment, String sectionId, NodeGridUneListener listener, boolean isColorMode) {
		this(fragment, sectionId, listener, isColorMode, true);
	}

	protected NodeListUneGridAdapter(SimpleNavbarFragment fragment, String sectionId, NodeGridUneListener listener, boolean isColorMode, boolean withCover) {
		mFragment = fragment;
		mSectionId = sectionId;
		mListener = listener;
		mIsColorMode = isColorMode;
		mTargets = new NodeTargets(fragment.getResources(), sectionId, Settings.getGbsettingsSectionsTemplateString(sectionId), isColorMode);
		// The cover row is used only when it is asked for and at least one target exists, so an
		// empty section gives no rows at all instead of a cover with no data.
		mCoverCount = withCover && mTargets.size() > 0 ? 1 : 0;
	}

	@Override
	public int getCount() {
		// The cover row plus the other targets paired up, rounding up so that an odd last target
		// gets its own row. With a cover, 5 targets give 1 + (5 - 1 + 1) / 2 = 3 rows. Without a
		// cover, 5 targets give (5 + 1) / 2 = 3 rows and 0 targets give 0.
		return mCoverCount + (mTargets.size() - mCoverCount + 1) / 2;
	}

	/**
	 * The target of the row's first cell.
	 */
	@Override
	public String getItem(int position) {
		return mTargets.targets[firstTargetOfRow(position)];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// The cells take the taps
		return false;
	}

	/**
	 * A new row each time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every row that scrolls in builds and fills its cells again.
		Context context = parent.getContext();
		View row;
		if (position < mCoverCount) {
			row = createCoverCell(context, 0);
		} else {
			LinearLayout pair = new LinearLayout(context);
			pair.setOrientation(LinearLayout.HORIZONTAL);
			int space = context.getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells);
			pair.setPadding(space / 2, space / 2, space / 2, space / 2);
			int first = firstTargetOfRow(position);
			// Each row has two slots. A slot past the last target gets an empty View so that the
			// real cell still takes half the width. With a cover and 4 targets, row 2 starts at 1
			// + (2 - 1) * 2 = 3: slot 3 holds a cell and slot 4 is empty.
			for (int i = first; i < first + 2; i++) {
				View cell = i < mTargets.size() ? createSubCell(context, i) : new View(context);
				// Width 0 with weight 1 splits the row evenly. Half-spacing margins on each cell
				// plus half-spacing row padding give a full spacing between the cells and at both
				// edges.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				params.setMargins(space / 2, 0, space / 2, 0);
				pair.addView(cell, params);
			}
			// This happens only when there is no cover row: the first pair row adds the navbar
			// height above itself so its cells start below the navbar.
			if (position == 0) {
				pair.setPadding(space / 2, space / 2 + NavbarUtils.getNavbarHeight(mSectionId), space / 2, space / 2);
			}
			row = pair;
		}
		// The row is a direct child of the list, so it needs AbsListView layout params.
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private int firstTargetOfRow(int position) {
		// With a cover, positions 0, 1 and 2 give targets 0, 1 and 3. Without a cover, position 2
		// gives target 4.
		return position < mCoverCount ? 0 : mCoverCount + (position - mCoverCount) * 2;
	}

	/**
	 * The navbar height is passed as top padding so that the content starts below the navbar. The
	 * exception is a picture placed under a translucent navbar: the cell then grows by that height
	 * and only the title moves down.
	 */
	private View createCoverCell(Context context, final int index) {
		int cellHeight = context.getResources().getDimensionPixelSize(R.dimen.node_visual_cell_height);
		int navbarHeight = NavbarUtils.getNavbarHeight(mSectionId);
		View cell;
		if (mIsColorMode) {
			NodeListUneGridColorCoverCell colorCell = new NodeListUneGridColorCoverCell(context);
			// The second text uses the same typeface two sizes smaller; refresh gives it an empty
			// string.
			colorCell.initUI(mTargets.titleTypeface, mTargets.titleSize, mTargets.titleTypeface, mTargets.titleSize - 2, mTargets.titleColors[index],
					cellHeight, mTargets.showIcon, mTargets.showTitle, false, mTargets.verticalAlign, mTargets.horizontalAlign, true);
			colorCell.setCustomCellHeight(cellHeight);
			colorCell.refresh(mTargets.titles[index], mTargets.titleColors[index], "", mTargets.cellColors[index], mTargets.cellOpacities[index],
					mTargets.icons[index], navbarHeight);
			cell = colorCell;
		} else {
			NodeListUneGridCoverCell imageCell = new NodeListUneGridCoverCell(context);
			imageCell.initUI(mTargets.titleTypeface, mTargets.titleSize, mTargets.titleTypeface, mTargets.titleSize - 2, mTargets.titleColors[index],
					cellHeight, mTargets.effectImage, mTargets.showIcon, mTargets.showTitle, false, mTargets.verticalAlign, mTargets.horizontalAlign, true);
			// All three conditions are needed: the section setting, a navbar on the fragment, and
			// that navbar being translucent. Without a navbar the plain top padding is used.
			boolean underNavbar = Settings.getGbsettingsSectionsImageundernavbar(mSectionId) && mFragment.mNavbar != null && mFragment.mNavbar.isNavbarTranslucent();
			if (underNavbar) {
				// The picture goes under the navbar; its title stays below it
				imageCell.setCustomCellHeight(cellHeight + navbarHeight);
				imageCell.setTitleTopMargin(navbarHeight);
			}
			imageCell.refresh(mTargets.titles[index], mTargets.titleColors[index], "", mTargets.cellImages[index], mTargets.icons[index],
					underNavbar ? 0 : navbarHeight);
			cell = imageCell;
		}
		setClick(cell, index);
		return cell;
	}

	private View createSubCell(Context context, final int index) {
		View cell;
		if (mIsColorMode) {
			NodeListUneGridColorSubCell colorCell = new NodeListUneGridColorSubCell(context);
			colorCell.initUI(mTargets.titleTypeface, mTargets.titleSize, mTargets.showIcon, mTargets.showTitle, mTargets.verticalAlign, mTargets.horizontalAlign, true);
			colorCell.refresh(mTargets.titles[index], mTargets.titleColors[index], mTargets.cellColors[index], mTargets.cellOpacities[index], mTargets.icons[index]);
			cell = colorCell;
		} else {
			NodeListUneGridSubCell imageCell = new NodeListUneGridSubCell(context);
			imageCell.initUI(mTargets.titleTypeface, mTargets.titleSize, mTargets.effectImage, mTargets.showIcon, mTargets.showTitle,
					mTargets.verticalAlign, mTargets.horizontalAlign, true);
			imageCell.refresh(mTargets.titles[index], mTargets.titleColors[index], mTargets.cellImages[index], mTargets.icons[index]);
			cell = imageCell;
		}
		setClick(cell, index);
		return cell;
	}

	private void setClick(View cell, final int index) {
		// The tag carries the target id on the view. The click reads the id again by index from
		// mTargets.targets.
		cell.setTag(mTargets.targets[index]);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener, taps do nothing.
				if (mListener != null) {
					mListener.onClickItem(mTargets.targets[index]);
				}
			}
		});
	}
}
