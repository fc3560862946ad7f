/*
 * Builds a tabbed search screen on top of the searchable base fragment. It inflates a tab strip
 * and a pager into the base's content area, fills the pager from the section's enabled sorting
 * targets, and styles the tabs from the section's settings. A navbar search is passed to the
 * adapter together with the current page index. Each page change notifies the adapter and hides
 * the keyboard. The layout is built on the first onCreateView and returned unchanged on later
 * calls.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CommonTabLayout;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.adapters.SearchSectionPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class SearchSectionFragment extends SearchableSectionFragment implements ViewPager.OnPageChangeListener {

    private View mFragmentLayout;
    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    private SearchSectionPagerAdapter mPagerAdapter;

    public SearchSectionFragment() {

    }

    public SearchSectionFragment(String sectionId, int itemPosition) {
        super(sectionId, itemPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is cached. super.onCreateView must run first because it is what sets
        // getLayoutContent, the container used below.
        if (mFragmentLayout == null) {
            mFragmentLayout = super.onCreateView(inflater, container, savedInstanceState);

//            Inflate our view
            LayoutInflater layoutInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), com.facebook.R.style.Theme_AppCompat_NoActionBar));
            // Attached with attachToRoot true, so tab_layout and view_pager can be found by
            // searching the whole fragment layout.
            layoutInflater.inflate(R.layout.search_section_layout, getLayoutContent(), true);
            mTabLayout = (CommonTabLayout) mFragmentLayout.findViewById(R.id.tab_layout);
            mViewPager = (ViewPager) mFragmentLayout.findViewById(R.id.view_pager);

            List<String> enabledNodes = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
            // The adapter must be set before setupUITablayout, which reads its page count to size
            // and show the tabs.
            mPagerAdapter = new SearchSectionPagerAdapter(getChildFragmentManager(), mSectionId, enabledNodes);
            mViewPager.setAdapter(mPagerAdapter);

            setupUITablayout();

            // Registered after setupUITablayout, so the setCurrentItem(0) call there is not
            // reported to onPageSelected by this listener.
            mViewPager.addOnPageChangeListener(this);

        }

        return mFragmentLayout;
    }

    private void setupUITablayout() {
        final GBSettingsFont tabsFont = Settings.getGbsettingsSectionsSortingTitlefont(mSectionId);
        tabsFont.setSelectedColor(Settings.getGbsettingsSectionsSortingTitleselectedcolor(mSectionId));

        final int selectedlColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(mSectionId);
        final int normalColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(mSectionId);

        SettingsConstants.TabTemplate template = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

        // Links the tabs to the pager before init and setupTabs style them.
        mTabLayout.setupWithViewPager(mViewPager, true);

        mTabLayout.init();
        // The tab width depends on the page count. With more than 3 pages, tabs take a fixed
        // dimension and scroll. With 2 or 3 pages, the screen width is split, so 1080 px over 3
        // pages gives 360 px each. With 0 or 1 page, the strip is hidden and the width stays 0.
        int pagerWith = 0;
        if (mPagerAdapter.getCount() > 3)  {
            pagerWith = getResources().getDimensionPixelSize(R.dimen.search_default_tab_width);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else if (mPagerAdapter.getCount() > 1) {
            pagerWith = UiUtils.getScreenWidth(getContext()) / mPagerAdapter.getCount();
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
        mViewPager.requestLayout();

        mTabLayout.setTabTextColors(tabsFont.getColor(), tabsFont.getSelectedColor());
        mTabLayout.setBackgroundColor(normalColor);


        mTabLayout.setupTabs(tabsFont, pagerWith);

        mViewPager.setCurrentItem(0);

        // The BLOCK template marks the selection with a tab background and no indicator. Any other
        // template uses a 4 dp indicator in the selected text color.
        if (template == SettingsConstants.TabTemplate.BLOCK) {
            mTabLayout.setSelectedTabIndicatorHeight(0);

            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mTabLayout.setTabBackgroundColor(tab.getPosition(), selectedlColor);

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    mTabLayout.setTabBackgroundColor(tab.getPosition(), normalColor);

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // The listener is added after page 0 is already current, so tab 0 is coloured here by
            // hand.
            mTabLayout.setTabBackgroundColor(0, selectedlColor);
        }
        else {
            mTabLayout.setSelectedTabIndicatorHeight(UiUtils.convertDpToPixel(4.f));
            mTabLayout.setSelectedTabIndicatorColor(tabsFont.getSelectedColor());

        }

    }

    @Override
    public void onSearchPressed(String keyword) {
        // Only the page currently shown receives the keyword.
        mPagerAdapter.executeSearch(keyword, mViewPager.getCurrentItem());
        // Hides the recent-search list held by the base class once a search is made.
        mRecentSearchContainerView.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        mPagerAdapter.notifyPageSelected(position);
        // Switching tabs dismisses the keyboard, so typing does not carry over to the new page.
        UtilsSearch.hideKeyboard(mViewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
