/*
 * Builds hub list rows from a NodeTargets set made once in the constructor, whose parallel arrays
 * are indexed by row position. getView reuses a recycled row when given one, so every visual
 * property, padding included, is set on each call. In colour mode, or when a target has no image,
 * the row gets its colour with its opacity applied; otherwise its background is the settings
 * drawable the image names.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Rows of a hub list, one per target section: icon and title on the target's colour (colour mode)
 * or picture. Each row's tag is its target's section id; the first row starts under the navbar.
 */
public class NodeListClassicAdapter extends BaseAdapter {

	private final String mSectionId;
	private final boolean mIsColorMode;
	private final NodeTargets mTargets;

	public NodeListClassicAdapter(String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
		mSectionId = sectionId;
		mIsColorMode = isColorMode;
		// The section's template string is read from Settings to build the targets.
		mTargets = new NodeTargets(fragment.getResources(), sectionId, Settings.getGbsettingsSectionsTemplateString(sectionId), isColorMode);
	}

	@Override
	public int getCount() {
		return mTargets.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the target's section id, the same value placed in the row's tag.
		return mTargets.targets[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.node_list_classic_cell, parent, false);
		ImageView icon = (ImageView) row.findViewById(R.id.node_list_classic_icon);
		TextView title = (TextView) row.findViewById(R.id.node_list_classic_title);

		// With titles hidden the text is emptied while the view itself stays.
		title.setText(mTargets.showTitle ? mTargets.titles[position] : "");
		title.setTextColor(mTargets.titleColors[position]);
		title.setTypeface(mTargets.titleTypeface);
		title.setTextSize(mTargets.titleSize);
		title.setGravity((mTargets.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);

		Drawable iconDrawable = mTargets.icons[position];
		icon.setImageDrawable(iconDrawable);
		// GONE, not INVISIBLE, so a row without an icon gives its space to the title.
		icon.setVisibility(mTargets.showIcon && iconDrawable != null ? View.VISIBLE : View.GONE);

		if (mIsColorMode || !Utils.isStringValid(mTargets.cellImages[position])) {
			row.setBackgroundColor(UiUtils.addOpacity(mTargets.cellColors[position], mTargets.cellOpacities[position]));
		} else {
			row.setBackground(DataManager.instance().getSettingsDrawable(mTargets.cellImages[position]));
		}
		// Row 0 alone gets the navbar height as top padding and every other row is set back to 0,
		// so a recycled first row does not carry the offset to another position.
		row.setPadding(row.getPaddingLeft(), position == 0 ? NavbarUtils.getNavbarHeight(mSectionId) : 0, row.getPaddingRight(), 0);
		row.setTag(mTargets.targets[position]);
		return row;
	}
}
