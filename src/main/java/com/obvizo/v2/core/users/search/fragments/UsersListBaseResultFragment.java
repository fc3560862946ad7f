/*
 * Base of the users search results. Subclasses build their list inside mLayoutListContainer,
 * implement searchUsers and report what they found through setUsersResult, which toggles the empty
 * state. The filter panel is the mSearchFilter field, which this class reads but does not declare.
 * initSearchFilter hides the filter button when there is no panel or the panel has no filters.
 * Otherwise the button opens and closes the panel, and its apply button sets mSearchRequested and
 * runs searchUsers with the JSON built by getFilters.
 */
package com.obvizo.v2.core.users.search.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.search.views.GBSearch;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the users search results: the result list container, the empty state and the advanced
 * search panel (one field per searchable profile field). Applying the panel runs the search again
 * with its filters.
 */
public abstract class UsersListBaseResultFragment extends SimpleNavbarFragment {

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final String TAG = UsersListBaseResultFragment.class.getSimpleName();

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	/** The searched keywords (argument "search"). */
	protected String mSearch;
	/** Where the subclass puts its list. */
	protected ViewGroup mLayoutListContainer;
	/** True once the advanced search has been applied: later loads keep its filters. */
	protected boolean mSearchRequested = false;

	/**
	 * Shown by setUsersResult when no user was found.
	 */
	private View mEmptyContainer;
	/**
	 * Round button that opens and closes the filter panel; hidden when there is nothing to filter.
	 */
	private View mFilterBar;

	public UsersListBaseResultFragment() {
		super();
	}

	public UsersListBaseResultFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mSearch stays null.
		if (getArguments() != null) {
			mSearch = getArguments().getString("search");
		}
		// Asked before the navbar is built, so that the back button shows instead of the menu one
		showBackButton(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The result layout is added inside the navbar fragment's content view, which is why its
		// views are then looked up from rootView.
		inflater.inflate(R.layout.users_list_result_fragment, getContentView(), true);

		mLayoutListContainer = (ViewGroup) rootView.findViewById(R.id.users_result_list_container);

		// Empty state
		mEmptyContainer = rootView.findViewById(R.id.users_result_empty_container);
		ImageView emptyIcon = (ImageView) rootView.findViewById(R.id.users_result_empty_icon);
		emptyIcon.setColorFilter(Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
		TextView emptyText = (TextView) rootView.findViewById(R.id.users_result_empty_text);
		emptyText.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));

		initSearchFilter(rootView);
		return rootView;
	}

	/**
	 * The advanced search panel (the screen's search filter, below the navbar), opened from the
	 * filter button. It is offered only when the section lists searchable profile fields.
	 */
	private void initSearchFilter(View rootView) {
		mFilterBar = rootView.findViewById(R.id.users_result_filter_bar);
		// Without a panel only the button is hidden; nothing else is set up.
		if (mSearchFilter == null) {
			mFilterBar.setVisibility(View.GONE);
			return;
		}
		// hasFilters is asked only after initUI has run with this section.
		mSearchFilter.initUI(getActivity(), mSectionId);
		// The panel starts closed whatever the layout says.
		mSearchFilter.setVisibility(View.GONE);
		if (!mSearchFilter.hasFilters()) {
			mFilterBar.setVisibility(View.GONE);
			return;
		}

		mFilterBar.setVisibility(View.VISIBLE);
		// Styled with the section's map button colours. The next line casts the bar to ImageView,
		// so the layout must declare it as one.
		mFilterBar.setBackground(UiUtils.createOvalBackground(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId)));
		((ImageView) mFilterBar).setColorFilter(Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);

		mFilterBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSearchFilter.getVisibility() == View.VISIBLE) {
					mSearchFilter.setVisibility(View.GONE);
				} else {
					// Before the panel opens, it restores its last values.
					mSearchFilter.recoverLastValues();
					mSearchFilter.setVisibility(View.VISIBLE);
				}
			}
		});

		mSearchFilter.findViewById(R.id.search_filter_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden and the panel closed before the new search starts.
				UiUtils.hideSoftKeyboard(getActivity());
				mSearchFilter.setVisibility(View.GONE);
				// Set before the search runs, so later loads in the subclass keep the filters.
				mSearchRequested = true;
				// Searches started from the panel always ask for geolocation.
				searchUsers(true, getFilters());
			}
		});
	}

	// ////////////////////////////////////////
	// SEARCH
	// ////////////////////////////////////////

	/**
	 * Runs the search of the keywords, with the given filters (or none).
	 */
	protected abstract void searchUsers(boolean useGeoloc, String filters);

	/**
	 * The filters of the advanced search as a JSON object {fieldId: value}, holding only the
	 * fields that filter; null when none does.
	 */
	protected String getFilters() {
		// No panel or no field group means no filters.
		if (mSearchFilter == null || mSearchFilter.getSearchFields() == null) {
			return null;
		}
		JSONObject filters = new JSONObject();
		ViewGroup fields = mSearchFilter.getSearchFields();
		try {
			for (int i = 0; i < fields.getChildCount(); i++) {
				// A child that is not a GBSearch throws; the catch below ends the loop and keeps
				// the fields already added.
				GBSearch field = (GBSearch) fields.getChildAt(i);
				String value = field.getFieldDataAsSimpleString();
				// Example: "city" = "Lyon" with "age" left empty gives {"city":"Lyon"}. Fields
				// without an id are skipped.
				if (Utils.isStringValid(value) && field.getFieldId() != null) {
					filters.put(field.getFieldId(), value);
				}
			}
		} catch (Exception e) {
			GBLog.e(TAG, "error on building the search filters");
		}
		// When no field filters, the result is null rather than "{}", so searchUsers receives the
		// same value as a search without filters.
		return filters.length() == 0 ? null : filters.toString();
	}

	/**
	 * Shows the empty state when there is no user to show.
	 */
	protected void setUsersResult(ArrayList<GBUser> users) {
		// A null list and an empty list both count as no result.
		boolean empty = (users == null || users.isEmpty());
		// Guards calls made before onCreateView has found the empty container.
		if (mEmptyContainer != null) {
			mEmptyContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}
}
