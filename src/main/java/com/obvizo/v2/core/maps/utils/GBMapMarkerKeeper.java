/*
 * Pairs one Google Maps Marker with what is needed to match it back to its list row and redraw its
 * pin: place id, list position, icon URL and colour, and the event when there is one. Everything
 * is fixed at construction except the pending-icon flag.
 */
package com.obvizo.v2.core.maps.utils;

import com.google.android.gms.maps.model.Marker;
import com.obvizo.v2.core.data.models.content.GBEvent;

/**
 * What a map list keeps for one of its markers: the place (or event) it stands for, its position in
 * the list shown, and the pin icon it waits for.
 */
public class GBMapMarkerKeeper {

	private Marker mMarker;
	private String mPlaceId;
	private int mItemPositionInList;
	private String mPinIconUrl;
	private int mPinIconColor;
	private GBEvent mItem;
	/**
	 * Starts false; setIsPendingIcon is the only way it changes.
	 */
	private boolean mIsPendingIcon;

	/**
	 * @param item the event of an events map, null for a place
	 */
	public GBMapMarkerKeeper(Marker marker, String placeId, int itemPositionInList, String pinIconUrl, int pinIconColor, GBEvent item) {
		mMarker = marker;
		mPlaceId = placeId;
		mItemPositionInList = itemPositionInList;
		mPinIconUrl = pinIconUrl;
		mPinIconColor = pinIconColor;
		mItem = item;
	}

	public Marker getMarker() {
		return mMarker;
	}

	public String getPlaceId() {
		return mPlaceId;
	}

	public int getItemPositionInList() {
		return mItemPositionInList;
	}

	public String getPinIconUrl() {
		return mPinIconUrl;
	}

	public int getPinIconColor() {
		return mPinIconColor;
	}

	public GBEvent getItem() {
		return mItem;
	}

	/**
	 * True while the marker waits for its own pin icon.
	 */
	public boolean isIsPendingIcon() {
		return mIsPendingIcon;
	}

	public void setIsPendingIcon(boolean isPendingIcon) {
		mIsPendingIcon = isPendingIcon;
	}
}
