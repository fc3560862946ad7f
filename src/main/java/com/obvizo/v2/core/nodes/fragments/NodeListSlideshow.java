/*
 * Shows a section's child sections as pages in a ViewPager, using the section's template string as
 * the adapter's display mode. The section id is kept in the fragment arguments and read back in
 * onCreate. When the adapter reports a page click, the current page index selects the target
 * section, which then opens as a click-to link or in a new HomeRootActivity.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListSlideshowAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListSlideshow extends SimpleNavbarFragment {

    private static final String TAG = NodeListSlideshow.class.getSimpleName();
    private ViewPager nodePager;
    private NodeListSlideshowAdapter pagerAdapter;

    public NodeListSlideshow() {
        super();
        // For the no-argument path, the section id is restored again from saved state or arguments
        // in onCreate.
        recoverBundle(getArguments());
    }

    public NodeListSlideshow(String sectionId) {
        super(sectionId, -1);
        // Stores the section id in the arguments so it survives when the system recreates the
        // fragment.
        Bundle arguments = createOrGetBundle();
        setArguments(arguments);
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority over arguments and is read before super.onCreate runs.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.node_list_slideshow, getContentView(), true);
        String slideshowMode = Settings.getGbsettingsSectionsTemplateString(mSectionId);
        nodePager = (ViewPager) v.findViewById(R.id.view_pager_items);
        // The pager is moved under the navbar only when the section's navbar template rule is
        // non-zero.
        if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nodePager.getLayoutParams();
            params.topMargin = mUnderNavbarHeight;
            nodePager.setLayoutParams(params);
        }
        pagerAdapter = new NodeListSlideshowAdapter(mSectionId, slideshowMode, this);
        pagerAdapter.setOnPagerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page index is used as an index into the section's target list, so the
                // adapter's pages must follow that order, e.g. page 2 opens targets[2].
                String pageSectionId = Settings.getGbsettingsSectionsTargets(mSectionId)[nodePager.getCurrentItem()];
                if(Settings.getGbsettingsSectionsType(pageSectionId) == SettingsConstants.ModuleType.CLICKTO){
            		GBLinksManager.instance().manageClickToCallLink(getActivity(), pageSectionId);

                } else{
                    Intent HomeActivityIntent = new Intent(getActivity(), HomeRootActivity.class);
                    HomeActivityIntent.putExtra("sectionId", pageSectionId);
                    startActivity(HomeActivityIntent);
                    getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            }
        });
        nodePager.setAdapter(pagerAdapter);
        return v;
    }

}
