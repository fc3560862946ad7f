/*
 * Shows one place as a native scrolling page. The constructor with arguments stores the section
 * id, the place as its item JSON and the ad flag in the fragment's arguments. onCreate rebuilds
 * the place from that JSON, and onCreateView fills the views from it with the section's detail
 * settings, hiding each part whose value is empty. Taps go to IntentUtils (maps, dialer) or to the
 * gallery. Scroll changes are passed to the host activity when it is a MapsDetailClassicActivity
 * or a BookmarkDetailActivity, and getDirectionsUrl is shared with MapsDetailGridFragment.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.DetailHtml;
import com.obvizo.v2.data.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Page of a place: its picture (a tap opens it in the gallery), name, address (a tap opens the
 * maps), distance from the device, a call button when it has a phone number, a directions button,
 * and its description.
 */
public class MapsDetailFragment extends Fragment {

	private static final String TAG = "MapsDetailFragment";

	/**
	 * These fields are filled only in onCreate from the arguments, and mPlace stays null when
	 * there are no arguments or the place JSON cannot be parsed.
	 */
	protected String mSectionId;
	protected GBMaps mPlace;
	protected boolean mHasAdView;

	/**
	 * The framework uses this empty constructor when it recreates the fragment, and the state then
	 * comes back from the saved arguments.
	 */
	public MapsDetailFragment() {
		super();
	}

	public MapsDetailFragment(String sectionId, GBMaps place, boolean hasAdView) {
		super();
		Bundle args = new Bundle();
		args.putString("section_id", sectionId);
		// The place is stored as its JSON string so that onCreate can rebuild it, also after the
		// fragment is recreated.
		args.putString("place", place.getItemJsonString());
		args.putBoolean("has_ad_view", hasAdView);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mSectionId = args.getString("section_id");
			mHasAdView = args.getBoolean("has_ad_view");
			try {
				// The factory chooses the item type from the JSON, and the cast expects a GBMaps.
				// On a parse error mPlace stays null and onCreateView returns the bare layout.
				mPlace = (GBMaps) GBItemFactory.createItem(new JSONObject(args.getString("place")));
			} catch (JSONException e) {
				GBLog.e(TAG, "Place could not be recovered");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.maps_detail_fragment, container, false);
		final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.maps_detail_scroll);
		// The top padding keeps the content below the collapsed navbar. The 50 dp bottom padding
		// leaves room for the ad view and is added only when there is one.
		scrollView.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, mHasAdView ? UiUtils.convertDpToPixel(50, getActivity()) : 0);
		// Without a place the empty layout is returned, with its padding already set.
		if (mPlace == null) {
			return rootView;
		}
		LinearLayout content = (LinearLayout) rootView.findViewById(R.id.maps_detail_container);
		content.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		final ImageView image = (ImageView) rootView.findViewById(R.id.maps_detail_image);
		final String imageUrl = mPlace.getLargeThumbnailByDensity();
		if (Utils.isStringValid(imageUrl)) {
			DataManager.instance().loadItemImage(imageUrl, image, null);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinkedHashMap<String, String> images = new LinkedHashMap<String, String>();
					images.put("header", imageUrl);
					// The gallery gets a single entry keyed "header" and opens on that key, with
					// the picture's current height on screen passed along.
					new OpenPhotoJavascriptInterface(getActivity(), images, MapsDetailFragment.this).showDetailGalleryImage("header", true, 0, image.getHeight(), 0, 0);
				}
			});
		} else {
			image.setVisibility(View.GONE);
		}

		TextView title = (TextView) rootView.findViewById(R.id.maps_detail_title);
		title.setText(mPlace.getTitle());
		title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		int infoColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		int infoSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		TextView address = (TextView) rootView.findViewById(R.id.maps_detail_address);
		// The address uses the link colour because a tap opens it in the maps. setInfo may hide
		// it, but the click listener is still attached.
		setInfo(address, mPlace.getAddress(), Settings.getGbsettingsSectionDetailLinkcolor(mSectionId), infoSize);
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// geoUri builds a geo: link from the coordinates or, at 0,0, from the address.
				IntentUtils.doActionView(getActivity(), DetailHtml.geoUri(mPlace.getLatitude(), mPlace.getLongitude(), mPlace.getAddress()));
			}
		});
		// The distance uses the plain subtitle colour because it is not a link.
		setInfo((TextView) rootView.findViewById(R.id.maps_detail_distance), mPlace.getDistanceString(), infoColor, infoSize);

		Button call = (Button) rootView.findViewById(R.id.maps_detail_call);
		// The call button exists only when the place has a phone number, and the number is read
		// again when the button is tapped.
		if (Utils.isStringValid(mPlace.getPhone())) {
			call.setText(Languages.getCall());
			call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.dialNumber(getActivity(), mPlace.getPhone());
				}
			});
		} else {
			call.setVisibility(View.GONE);
		}
		Button directions = (Button) rootView.findViewById(R.id.maps_detail_directions);
		directions.setText(Languages.getDirections());
		directions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getDirectionsUrl chooses between a route to the coordinates and a route to the
				// address.
				IntentUtils.doActionView(getActivity(), getDirectionsUrl(mPlace));
			}
		});

		TextView description = (TextView) rootView.findViewById(R.id.maps_detail_content);
		String html = mPlace.getContent();
		// The content is HTML, and LinkMovementMethod makes its links tappable. Empty content
		// hides the whole view, so its font settings are never applied.
		if (Utils.isStringValid(html)) {
			description.setText(Html.fromHtml(html));
			description.setMovementMethod(LinkMovementMethod.getInstance());
			description.setTextColor(Settings.getGbsettingsSectionDetailTextfontColor(mSectionId));
			description.setTextSize(TypedValue.COMPLEX_UNIT_SP, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId));
		} else {
			description.setVisibility(View.GONE);
		}

		// Each scroll change is passed on as old and new Y. mLastY starts at 0, so the first event
		// reports a move from the top.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			private int mLastY;

			@Override
			public void onScrollChanged() {
				int y = scrollView.getScrollY();
				Activity activity = getActivity();
				if (activity instanceof MapsDetailClassicActivity) {
					((MapsDetailClassicActivity) activity).onScroll(mLastY, y);
				} else if (activity instanceof BookmarkDetailActivity) {
					((BookmarkDetailActivity) activity).onScroll(mLastY, y);
				}
				// The position is stored after the call, so the next event receives it as its
				// previous position.
				mLastY = y;
			}
		});
		return rootView;
	}

	/**
	 * Shows the text in the given colour and sp size, or hides the view when Utils.isStringValid
	 * rejects the text.
	 */
	private static void setInfo(TextView view, String text, int color, int size) {
		if (Utils.isStringValid(text)) {
			view.setText(text);
			view.setTextColor(color);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * The route to the place in the maps: to its coordinates, else to its address.
	 */
	static String getDirectionsUrl(GBMaps place) {
		// Any non-zero coordinate counts as a location, so only exactly 0,0 falls back to the
		// address. For example, 48.85, 2.35 gives daddr=48.85,2.35, while 0,0 with the address "1
		// Main St" gives daddr=1%20Main%20St.
		if (place.getLatitude() != 0 || place.getLongitude() != 0) {
			return "http://maps.google.com/maps?daddr=" + place.getLatitude() + "," + place.getLongitude();
		}
		return "http://maps.google.com/maps?daddr=" + Uri.encode(place.getAddress());
	}
}
