/*
 * Supplies the cards of a grid of places from a list it shares with its caller. The adapter keeps
 * that list itself, not a copy, so getCount and the rows follow every change the caller makes, and
 * the caller has to notify the adapter after a change. getView reuses or inflates a card and fills
 * it from the item at that position.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

/**
 * Cards of a places list, one per place of the live list (row n is place n): its picture with its
 * name, address and distance.
 */
public class MapsListGridAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final String mSectionId;
	private final ArrayList<GBItem> mLiveList;

	public MapsListGridAdapter(Activity activity, String sectionId, ArrayList<GBItem> liveList) {
		mActivity = activity;
		mSectionId = sectionId;
		mLiveList = liveList;
	}

	@Override
	public int getCount() {
		return mLiveList.size();
	}

	@Override
	public GBItem getItem(int position) {
		return mLiveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cards are reused as they are. Every field is set again below, so nothing from
		// the previous item remains.
		View cell = convertView != null ? convertView : LayoutInflater.from(mActivity).inflate(R.layout.maps_list_grid_cell, parent, false);
		GBItem item = getItem(position);
		((TextView) cell.findViewById(R.id.maps_grid_title)).setText(item.getTitle());
		String infos = "";
		// Only GBMaps items get an info line. For example, address "Main St" with distance "2 km"
		// gives "Main St - 2 km", a distance alone gives "2 km", and other items get an empty
		// line.
		if (item instanceof GBMaps) {
			GBMaps place = (GBMaps) item;
			infos = place.getAddress();
			String distance = place.getDistanceString();
			if (Utils.isStringValid(distance)) {
				infos = Utils.isStringValid(infos) ? infos + " - " + distance : distance;
			}
		}
		TextView infosView = (TextView) cell.findViewById(R.id.maps_grid_infos);
		infosView.setText(infos);
		// An empty info line is removed from the layout, so the card does not keep a blank row.
		infosView.setVisibility(Utils.isStringValid(infos) ? View.VISIBLE : View.GONE);
		// The large, density-based thumbnail is loaded, with the section's default thumbnail
		// bitmap passed along.
		DataManager.instance().loadItemImage(item.getLargeThumbnailByDensity(), (ImageView) cell.findViewById(R.id.maps_grid_image),
				DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
		return cell;
	}
}
