/*
 * Base for section screens that put a search box in a collapsed navbar. It builds the navbar
 * layout with an AppCompat-themed inflater, inserts a content layout padded below the navbar, and
 * replaces the navbar's right buttons and title with a search view on the left. Search focus, or
 * the keyboard appearing, shows the recent-search list and a stronger navbar overlay. Touching any
 * non-text view hides the keyboard and reverses both. Keyboard visibility is inferred from a
 * global layout listener on the activity content view, added in onViewCreated and removed in
 * onDestroyView. Subclasses place their views in getLayoutContent and handle the search itself.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;
import com.obvizo.v2.core.searchv4.views.RecentSearchContainerView;

public abstract class SearchableSectionFragment extends SimpleNavbarFragment implements NavbarSearchView.OnSearchListener, RecentSearchContainerView.OnRecentSearchSelectedListener {

    private static final String TAG = "SearchableSectionFragment";

    private View mFragmentLayout;
    protected NavbarSearchView mNavbarSearchView;
    protected RecentSearchContainerView mRecentSearchContainerView;

    private int mNavbarBackgroundColorOnFocus, mNavbarBackgroundColorOffFocus;
    private ViewGroup mLayoutContent;

    public SearchableSectionFragment() {

    }

    public SearchableSectionFragment(String sectionId, int itemPosition) {
        super(sectionId, itemPosition);
    }

    @Override
    protected boolean isNavbarCollapsed()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once. Later calls reuse it, so the search view and the touch
        // listeners are not added a second time.
        if (mFragmentLayout == null) {
            //        Inflate root view with correct theme
            LayoutInflater layoutInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_NoActionBar));

            // The themed inflater is passed to super as well, so the navbar layout gets the same
            // theme as the custom layout.
            mFragmentLayout = super.onCreateView(layoutInflater, container, savedInstanceState);

//        Inflate custom layout
            layoutInflater.inflate(com.obvizo.cantoslldm2020.R.layout.searchable_section_base_layout, getContentView(), true);
            // Top padding equal to the navbar height keeps the content from sitting under the
            // navbar.
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            mLayoutContent = (ViewGroup) mFragmentLayout.findViewById(com.obvizo.cantoslldm2020.R.id.layout_content);

//        Recent search view
            mRecentSearchContainerView = (RecentSearchContainerView) mFragmentLayout.findViewById(com.obvizo.cantoslldm2020.R.id.recent_search_container);
            mRecentSearchContainerView.initUI(mSectionId);
            mRecentSearchContainerView.setOnRecentSearchSelectedListener(this);

//        Remove right navbar buttons and hide the title
            mNavbar.removeRightButtons();
            mNavbar.getTitle().setVisibility(View.GONE);
            mNavbar.getTitleImage().setVisibility(View.GONE);

            int color;
            // The navbar colour is compared with #666666 as plain int values. A lower value
            // selects a black overlay tint, and any other value selects white.
            if (NavbarSettings.getGbsettingsNavbarBackgroundcolor() < Color.parseColor("#666666")) {
                color = Color.BLACK;
            } else {
                color = Color.WHITE;
            }

            // The same tint is used at two strengths: .18 while searching and .1 otherwise.
            mNavbarBackgroundColorOnFocus = UiUtils.addOpacity(color, .18f);
            mNavbarBackgroundColorOffFocus = UiUtils.addOpacity(color, .1f);

            // Runs before the search view is added to the navbar, so this pass gives that view no
            // keyboard-hiding touch listener.
            setupUITouches(mFragmentLayout);

//        Search view
            mNavbarSearchView = new NavbarSearchView(getContext());
            mNavbarSearchView.initUI(mSectionId, this);
            mNavbar.addLeftView(mNavbarSearchView);
            // The cast relies on addLeftView having given the view LinearLayout params. With any
            // other params type, the cast throws.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mNavbarSearchView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            mNavbarSearchView.setLayoutParams(layoutParams);
        }

        return mFragmentLayout;
    }


    /**
     * Walks the tree recursively. Each view that is not an EditText becomes focusable and, when
     * touched, hides the keyboard and takes focus away from the search box. Returning false lets
     * the touch continue to the view's own handling.
     */
    public void setupUITouches(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    onKeyboardVisibilityChanged(false);
                    v.requestFocus();
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUITouches(innerView);
            }
        }
    }

    /**
     * Mirrors onKeyboardVisibilityChanged but leaves focus where it is, since this is called
     * because focus has just changed.
     */
    @Override
    public void onSearchFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOffFocus);
        }
    }

    /**
     * Closing also clears focus from both the edit text and the search view, so no field stays
     * focused once the keyboard is gone.
     */
    private void onKeyboardVisibilityChanged(boolean opened) {
        if (opened) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOffFocus);
            mNavbarSearchView.getEditText().clearFocus();
            mNavbarSearchView.clearFocus();
        }
    }

    @Override
    public void onRecentSearchClick(String recentSearch) {
        // The keyword is filled in first, so the search view runs the search just as it would for
        // a typed query.
        mNavbarSearchView.setSearchKeyword(recentSearch);
        mRecentSearchContainerView.setVisibility(View.GONE);
        mNavbarSearchView.executeSearch();

    }

    /**
     * Remembers the last state seen, so only a change between open and closed calls
     * onKeyboardVisibilityChanged, not every layout pass.
     */
    private boolean isKeyboardOpen = false;

    private View mActivityRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    private void setListenerKeyboardVisibility() {
        // The content view is measured because its height shrinks relative to the window's root
        // view while the keyboard takes space.
        final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mActivityRootView = activityRootView;
        // Kept in fields so onDestroyView can remove exactly this listener from the same view.
        mKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The difference is the part of the window the content no longer covers. For
                // example, a root of 1920 px and content of 1200 px gives 720 px, which counts as
                // open; the system bars alone stay under 100 dp.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > UiUtils.convertDpToPixel(100)) { // a large height difference is taken as the keyboard being shown
                    // Reacts only to the change from closed to open.
                    if (! isKeyboardOpen) {
                        onKeyboardVisibilityChanged(true);
                    }
                    isKeyboardOpen = true;
                } else if (isKeyboardOpen) {
                    // The change from open to closed hides the list and clears search focus.
                    onKeyboardVisibilityChanged(false);
                    isKeyboardOpen = false;
                }
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout is kept, so the listener is added each time it is shown again.
        setListenerKeyboardVisibility();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before any listener was registered.
        if (mActivityRootView != null) {
            mActivityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardLayoutListener);
            // Dropping both references stops this fragment from holding the activity's view after
            // its own view is gone.
            mKeyboardLayoutListener = null;
            mActivityRootView = null;
        }
        super.onDestroyView();
    }

    /**
     * Container that subclasses inflate their content into. It is null until the first
     * onCreateView has run.
     */
    public ViewGroup getLayoutContent() {
        return mLayoutContent;
    }



}
