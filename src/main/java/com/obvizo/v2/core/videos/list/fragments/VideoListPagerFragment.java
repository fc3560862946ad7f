/*
 * Hosts a view pager inside the content area that the navbar pager base class creates, with pages
 * supplied by a VideosListPagerAdapter built from the section id and template type. onCreateView
 * lets the base class build the root view first, then inflates the pager layout into its content
 * view, finds the pager, attaches the adapter and only then calls initPagerBehaviour.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.videos.list.adapters.VideosListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListPagerFragment extends SimpleNavbarPagerFragment {

    private SettingsConstants.TemplateType mTemplateType;
    private VideosListPagerAdapter adapter;

    /**
     * With this constructor mTemplateType stays null, and that null is what onCreateView hands to
     * the adapter.
     */
    public VideoListPagerFragment() {
        super();
    }

    public VideoListPagerFragment(String sectionIndex, final int position, final SettingsConstants.TemplateType templateType) {
        super(sectionIndex, position);
        mTemplateType = templateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        //Inflating specific layout for multicat into contentView
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
        // The pager is found from the root view, which works only because the layout was inflated
        // and attached into the content view just above.
        setPager((ViewPager) v.findViewById(R.id.multicat_pager));
        adapter = new VideosListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(adapter);
        // Runs last, once the pager and its adapter are in place.
        initPagerBehaviour();
        return v;
    }
}
