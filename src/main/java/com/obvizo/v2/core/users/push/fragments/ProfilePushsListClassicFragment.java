/*
 * Lists the notifications the user received and lets them open a notification's link or the push
 * settings. onCreateView builds the navbar, the list and its adapter, then loadPushes asks the API
 * for the history. The answer refills mPushes in reverse order, and because the adapter shares
 * mPushes as its backing list, notifyDataSetChanged redraws from it. The empty view is shown only
 * after an answer leaves the list empty.
 */
package com.obvizo.v2.core.users.push.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The notifications the signed-in user received (newest first), from {base_url}apiv3/push/history.
 * A notification with a link opens it; the navbar button opens the push settings.
 */
public class ProfilePushsListClassicFragment extends SimpleNavbarFragment {

	/**
	 * Backing list shared with the adapter. It is final and refilled in place, so the adapter
	 * always points at the same list.
	 */
	private final List<JSONObject> mPushes = new ArrayList<>();
	private PushesAdapter mAdapter;
	private View mEmptyView;

	public ProfilePushsListClassicFragment() {
		super();
	}

	public static ProfilePushsListClassicFragment newInstance(String sectionId) {
		ProfilePushsListClassicFragment fragment = new ProfilePushsListClassicFragment();
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		args.putInt("subsection_index", -1);
		fragment.setArguments(args);
		fragment.showBackButton(true);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		showBackButton(true);
		mNavbar.setTitle(Languages.getPush(), true);
		inflater.inflate(R.layout.profile_pushs_list_fragment, getContentView(), true);

		// The settings button replaces this screen in the container and goes on the back stack, so
		// back returns to the list.
		CommonNavbarButton settingsButton = new CommonNavbarButton(getActivity());
		settingsButton.initUI(Languages.getSettings(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
		mNavbar.addRightButton(settingsButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().beginTransaction()
						.replace(R.id.container, ProfilePushSettingsFragment.newInstance(mSectionId))
						.addToBackStack(null)
						.commit();
			}
		});

		ListView list = (ListView) rootView.findViewById(R.id.profile_pushs_list);
		list.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
		mEmptyView = rootView.findViewById(R.id.profile_pushs_empty);
		mAdapter = new PushesAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match mPushes because the adapter shows that list; tapping a
				// notification without a "url" does nothing.
				String url = mPushes.get(position).optString("url", null);
				if (Utils.isStringValid(url)) {
					GBLinksManager.instance().processLink(getActivity(), url, mSectionId);
				}
			}
		});

		loadPushes();
		return rootView;
	}

	private void loadPushes() {
		// The history request sends no parameters.
		GBApiUserManager.instance().callApi(getActivity(), "push/history", new HashMap<String, String>(), new GBApiUserManager.ApiResultListener() {
			@Override
			public void onApiResult(JSONObject answer) {
				// A null adapter means the view has not been built, so the answer is dropped.
				if (answer == null || mAdapter == null) {
					return;
				}
				// The list is cleared before it is refilled, so a reload replaces the old entries
				// instead of appending to them.
				mPushes.clear();
				JSONArray items = answer.optJSONArray("items");
				// Walks the array from its last element down, so [a, b, c] becomes [c, b, a]. A
				// missing "items" array starts at -1 and adds nothing, which leaves the list
				// empty.
				for (int i = items == null ? -1 : items.length() - 1; i >= 0; i--) {
					mPushes.add(items.optJSONObject(i));
				}
				mAdapter.notifyDataSetChanged();
				mEmptyView.setVisibility(mPushes.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Draws each entry of mPushes as a cell with its message in the title colour and its date in
	 * the subtitle colour.
	 */
	private class PushesAdapter extends ArrayAdapter<JSONObject> {

		PushesAdapter() {
			super(getActivity(), R.layout.profile_pushs_list_cell, mPushes);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused when one is given; otherwise a new cell is inflated.
			View cell = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_pushs_list_cell, parent, false);
			JSONObject push = mPushes.get(position);
			TextView message = (TextView) cell.findViewById(R.id.profile_pushs_cell_message);
			// optString yields empty text when the key is missing, so a cell never shows a null.
			message.setText(push.optString("message"));
			message.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
			TextView date = (TextView) cell.findViewById(R.id.profile_pushs_cell_date);
			date.setText(push.optString("date"));
			date.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
			return cell;
		}
	}
}
