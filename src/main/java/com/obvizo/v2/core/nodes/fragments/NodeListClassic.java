/*
 * Fragment that shows a section's child targets as a plain list, with colour or image styling
 * chosen by a flag kept in its arguments. onCreateView inflates the list layout into the navbar
 * fragment's content view, colours the list background from the template and attaches the adapter.
 * It also ties the navbar to the list's scrolling. Tapping a row either runs a click-to-call link
 * or opens the tapped section in a new HomeRootActivity.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListClassic extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks {

    private boolean mIsColorMode;

    public NodeListClassic() {
        recoverBundle(getArguments());
    }

    /**
     * The colour-mode flag goes into the same argument bundle the base class builds, so it is
     * restored together with the section id.
     */
    public NodeListClassic(String sectionId, boolean isColorMode) {
        super(sectionId, -1);
        Bundle args = createOrGetBundle();
        args.putBoolean("isColorMode", isColorMode);
        setArguments(args);
    }

    @Override
    protected void recoverBundle(final Bundle savedState) {
        super.recoverBundle(savedState);
        // A missing bundle leaves the current flag untouched; a bundle without the key gives
        // false, which means image mode.
        if (savedState != null) {
            mIsColorMode = savedState.getBoolean("isColorMode", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the creation arguments. The flag is restored before
        // the base onCreate runs.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // Init SwipeLayout
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // Pull-to-refresh and load-more are both switched off below, so the empty onRefresh and
        // onLoadMore callbacks are never needed.
        swipeLayout.initUI(mSectionId, SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        swipeLayout.setCallbacks(this);
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);

        ListView list = (ListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(list);
        final String gbsettingsSectionsTemplate = Settings.getGbsettingsSectionsTemplateString(mSectionId);
        // The template's list background colour is combined with its own opacity setting.
        list.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsTemplatetokenListbackgroundcolor(mSectionId, gbsettingsSectionsTemplate), Settings.getGbsettingsSectionsTemplatetokenListbackgroundopacity(mSectionId, gbsettingsSectionsTemplate)));

        list.setAdapter(new NodeListClassicAdapter(mSectionId, this, mIsColorMode));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                // The section id comes from the tapped row's tag rather than from the position.
                final String sectionId = (String) view.getTag();
                // Click-to-call sections are handed to the links manager instead of opening a
                // screen.
                if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
                    GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
                } else {
                    Intent intent = new Intent(getActivity(), HomeRootActivity.class);
                    intent.putExtra("sectionId", sectionId);
                    startActivity(intent);
                    // Must follow startActivity so that the lateral slide applies to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            }
        });

        attachNavbarToScroll(list);

        return view;
    }

    @Override
    protected void computeUnderNavbarHeight() {
        // The content below the navbar is offset by the full navbar height.
        mUnderNavbarHeight = mNavbar.getNavBarHeight();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
