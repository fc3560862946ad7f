/*
 * Draws the users of a section as coloured points, each labelled with its name, inside a plain
 * custom view. refreshMapPoints keeps only the users that have a location and asks for a redraw.
 * Each onDraw computes the bounding box of those users again and maps latitude and longitude onto
 * the view linearly, inside a margin. The background and point colours come from the section
 * settings when the view is created.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The map side of a users section. There is no map service here, so it draws the users who have a
 * position as named points placed by latitude and longitude within their bounding box.
 */
public class UsersListMapFragment extends Fragment {

	private String mSectionId;
	private UsersPointsView mPointsView;
	/**
	 * Shared by the fragment and the inner view; holds only users that have a location, in the
	 * order they were given.
	 */
	private final List<GBUser> mUsers = new ArrayList<>();

	public UsersListMapFragment() {
	}

	/**
	 * The section id goes into the arguments so that a fragment recreated through the empty
	 * constructor still finds it in onCreate.
	 */
	public UsersListMapFragment(String sectionId) {
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mSectionId = getArguments().getString("sectionId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPointsView = new UsersPointsView(getActivity());
		mPointsView.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		// Replaces the view's default red with the section's map button colour.
		mPointsView.mPointColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
		return mPointsView;
	}

	/**
	 * Shows these users (null or empty: none).
	 */
	public void refreshMapPoints(List<GBItem> items) {
		mUsers.clear();
		if (items != null) {
			for (GBItem item : items) {
				if (item instanceof GBUser && ((GBUser) item).hasLocation()) {
					mUsers.add((GBUser) item);
				}
			}
		}
		// Before onCreateView has run, there is no view yet; the list is kept and drawn once the
		// view is created.
		if (mPointsView != null) {
			mPointsView.invalidate();
		}
	}

	// ////////////////////////////////////////
	// VIEW
	// ////////////////////////////////////////

	private class UsersPointsView extends View {

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int mPointColor = Color.RED;

		UsersPointsView(Context context) {
			super(context);
			mPaint.setTextSize(UiUtils.convertDpToPixel(12, context));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (mUsers.isEmpty()) {
				return;
			}
			// The bounds start at the opposite extremes so that the first user sets all four of
			// them.
			double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
			for (GBUser user : mUsers) {
				minLat = Math.min(minLat, user.getLatitude());
				maxLat = Math.max(maxLat, user.getLatitude());
				minLng = Math.min(minLng, user.getLongitude());
				maxLng = Math.max(maxLng, user.getLongitude());
			}
			// The 40dp margin keeps the points and the labels placed beside them away from the
			// edges.
			int margin = UiUtils.convertDpToPixel(40, getContext());
			float width = getWidth() - 2 * margin;
			float height = getHeight() - 2 * margin;
			float radius = UiUtils.convertDpToPixel(6, getContext());
			for (GBUser user : mUsers) {
				// North up: the highest latitude is at the top
				float x = margin + (float) (maxLng == minLng ? 0.5 : (user.getLongitude() - minLng) / (maxLng - minLng)) * width;
				// Example: latitudes 10 and 20; a user at 20 gives 0, so it sits at the top
				// margin, and a user at 10 sits at the bottom.
				float y = margin + (float) (maxLat == minLat ? 0.5 : (maxLat - user.getLatitude()) / (maxLat - minLat)) * height;
				mPaint.setColor(mPointColor);
				canvas.drawCircle(x, y, radius, mPaint);
				mPaint.setColor(Color.DKGRAY);
				// The label starts 1.5 radii to the right of the point and sits half a radius
				// lower, so it lines up roughly with the centre of the point.
				canvas.drawText(String.valueOf(user.getDisplayName()), x + radius * 1.5f, y + radius / 2, mPaint);
			}
		}
	}
}
