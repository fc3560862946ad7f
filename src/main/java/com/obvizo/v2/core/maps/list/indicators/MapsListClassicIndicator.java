/*
 * Binds one place to a row of the places recycler list. The base adapter asks getViewCell for a
 * new row view. initCell styles the row once with the list parameters that getUIParameters makes
 * from the section settings. refreshCell writes this place's data into the row each time it is
 * bound.
 */
package com.obvizo.v2.core.maps.list.indicators;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;

/**
 * Binds a place to a row of a places list: thumbnail, name, address and distance from the device.
 */
public class MapsListClassicIndicator extends GBRecyclerViewIndicator<View, GBMaps, CommonListCellBaseUIParameters> {

	public MapsListClassicIndicator(GBMaps place) {
		super(place);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, parent, false);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters p) {
		View cell = holder.getView();
		cell.setBackgroundColor(p.mCellBackgroundColor);
		TextView title = (TextView) cell.findViewById(R.id.maps_list_title);
		title.setTextColor(p.mTitleFont.getColor());
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, p.mTitleFont.getSize());
		title.setTypeface(DataManager.instance().getTypeface(p.mTitleFont.getUrlFont()));
		// The address and distance share the subtitle font.
		for (int id : new int[] { R.id.maps_list_address, R.id.maps_list_distance }) {
			TextView text = (TextView) cell.findViewById(id);
			text.setTextColor(p.mSubtitleFont.getColor());
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, p.mSubtitleFont.getSize());
			text.setTypeface(DataManager.instance().getTypeface(p.mSubtitleFont.getUrlFont()));
		}
		// When the parameters turn thumbnails off, the thumbnail view is removed and refreshCell
		// never loads an image into it.
		cell.findViewById(R.id.maps_list_thumb).setVisibility(p.mShowThumb ? View.VISIBLE : View.GONE);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters p, int position, int column) {
		View cell = holder.getView();
		GBMaps place = getObjectData();
		((TextView) cell.findViewById(R.id.maps_list_title)).setText(place.getTitle());
		TextView address = (TextView) cell.findViewById(R.id.maps_list_address);
		address.setText(place.getAddress());
		// The address needs both the infos option and a non-empty value. The distance shows
		// whenever it has a value, whatever mShowInfos is.
		address.setVisibility(p.mShowInfos && Utils.isStringValid(place.getAddress()) ? View.VISIBLE : View.GONE);
		TextView distance = (TextView) cell.findViewById(R.id.maps_list_distance);
		distance.setText(place.getDistanceString());
		distance.setVisibility(Utils.isStringValid(place.getDistanceString()) ? View.VISIBLE : View.GONE);
		// The small thumbnail is used here, not the large density-based one of the grid cards, and
		// p.mDefaultBitmap is passed with it.
		if (p.mShowThumb) {
			DataManager.instance().loadItemImage(place.getThumbnail(), (ImageView) cell.findViewById(R.id.maps_list_thumb), p.mDefaultBitmap);
		}
	}

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
		// New parameters are generated from the section settings on every call.
		return new CommonListCellBaseUIParameters().generateParameters(sectionId);
	}
}
