/*
 * Shows the empty search screen of a users section and turns a submitted query into a results
 * fragment. onSearchPressed swaps this fragment for the list or grid results chosen by the section
 * template and puts the swap on the back stack, so going back returns here. On that return
 * onCreateView hands back the view it already built.
 */
package com.obvizo.v2.core.users.search.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.fragments.SearchableSectionFragment;
import com.obvizo.v2.data.Settings;

public class UsersSearchFragment extends SearchableSectionFragment {
    private View mFragmentLayout;

    private ViewGroup mEmptyContainer;
    private ImageView mEmptyImageView;
    private GBTextView mEmptyTextView;

    public UsersSearchFragment() {
    }

    private UsersSearchFragment(String section) {
        super(section, -1);
    }

    /**
     * Only the section is stored here; the query arrives later through onSearchPressed.
     */
    public static Fragment newInstance(String section) {
        Fragment findFragment = new UsersSearchFragment(section);
        Bundle arguments = new Bundle();
        arguments.putString("sectionId", section);
        findFragment.setArguments(arguments);
        return findFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached, so when the fragment returns from the back stack the
        // same styled view is returned instead of being inflated again.
        if (mFragmentLayout == null) {
            mFragmentLayout = super.onCreateView(inflater, container, savedInstanceState);

            // The search content is inflated with an AppCompat no-action-bar theme so its views
            // take their styles from that theme.
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), com.facebook.R.style.Theme_AppCompat_NoActionBar);
            LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
            localInflater.inflate(R.layout.user_search_fragment, getLayoutContent(), true);

            showMenuButton(false);
            showBackButton(true);

            mEmptyContainer = (ViewGroup) mFragmentLayout.findViewById(R.id.empty_container);
            mEmptyImageView = (ImageView) mFragmentLayout.findViewById(R.id.iv_empty_icon);
            mEmptyTextView = (GBTextView) mFragmentLayout.findViewById(R.id.tv_empty_text);

            // The empty-state icon and text take their colours from the section settings; MULTIPLY
            // tints the icon's pixels by the configured colour.
            mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
            mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));
            mEmptyTextView.setText(Languages.getSearchSomething());

            // Asks for the keyboard to be shown so the user can type at once.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return mFragmentLayout;
    }

    /**
     * On every resume the navbar search field, when present, is reset with focus and the keyboard
     * is requested again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mNavbarSearchView != null) {
            mNavbarSearchView.resetEditTextWithFocus();
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onSearchPressed(String search) {
        // The results replace this fragment in the container; the back stack entry and the
        // back-enter and back-exit animations let the back button slide the search screen back in.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation, R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation).replace(android.support.design.R.id.container, createResultFragment(mSectionId, search)).addToBackStack(null).commit();
    }

    /**
     * USER_LIST_CLASSIC gets the vertical list; every other template falls back to the grid.
     */
    private Fragment createResultFragment(String sectionId, String search) {
        switch (Settings.getGbsettingsSectionsTemplate(sectionId)) {
            case USER_LIST_CLASSIC:
                return UsersListClassicResultFragment.newInstance(sectionId, search);
            default:
                return UsersListGridResultFragment.newInstance(sectionId, search);
        }
    }
}
