/*
 * Fragment that shows a section's child targets as a grid over a background taken from the section
 * template, with colour or image styling chosen by a flag kept in its arguments. onCreateView sets
 * the background, pads and centres the list, and attaches a grid adapter that calls back into
 * onClickItem. onClickItem either runs a click-to-call link or opens the tapped section in a new
 * HomeRootActivity.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListGridAdapter;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListGrid extends SimpleNavbarFragment implements NodeListUneGridAdapter.NodeGridUneListener{

    private boolean mIsColorMode;

    public NodeListGrid() {
        recoverBundle(getArguments());
    }

    /**
     * The colour-mode flag is stored in the base class's argument bundle so that it survives
     * re-creation.
     */
    public NodeListGrid(String sectionId, boolean isColorMode) {
        super(sectionId, -1);
        Bundle args = createOrGetBundle();
        args.putBoolean("isColorMode", isColorMode);
        setArguments(args);
    }

    @Override
    protected void recoverBundle(final Bundle savedState) {
        super.recoverBundle(savedState);
        if (savedState != null) {
            mIsColorMode = savedState.getBoolean("isColorMode", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the creation arguments, and the flag is restored
        // before the base onCreate runs.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.node_grid_fragment, getContentView(), true);

        final String templateString = Settings.getGbsettingsSectionsTemplateString(mSectionId);
        // The background uses the template's image, falling back to its background colour through
        // DataManager's default drawable.
        final String backgroundUrl = Settings.getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(mSectionId, templateString);
        final int backgroundColor = Settings.getGbsettingsSectionsTemplatetokenBackgroundcolor(mSectionId, templateString);
        ImageView background = (ImageView) mRootView.findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.getDefaultDrawable(backgroundUrl, backgroundColor));

        ListView list = (ListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(list);

        // Half of the spacing between cells is added above and below the list. For example, a
        // 20-pixel spacing gives 10 pixels of padding at each end.
        int cellPadding = getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells) / 2;
        list.setPadding(0, cellPadding, 0, cellPadding);
        // A wrap-content height centred in the parent keeps a short grid vertically centred over
        // the background.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        list.setLayoutParams(params);

        // The fragment is passed twice: once as the click listener and once as the fragment the
        // adapter works with.
        list.setAdapter(new NodeListGridAdapter(this, mSectionId, this, mIsColorMode));

        attachNavbarToScroll(list);

        return view;
    }

    @Override
    protected void computeUnderNavbarHeight() {
        // The content below the navbar is offset by the full navbar height.
        mUnderNavbarHeight = mNavbar.getNavBarHeight();
    }

    @Override
    public void onClickItem(String sectionId) {
        // Click-to-call sections are handed to the links manager; any other section opens in a new
        // HomeRootActivity with a lateral slide.
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
        } else {
            Intent intent = new Intent(getActivity(), HomeRootActivity.class);
            intent.putExtra("sectionId", sectionId);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }
}
