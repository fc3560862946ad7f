/*
 * Activity that pages through public user profiles in a ViewPager, one ProfilePublicDetailFragment
 * per user. onCreate reads the item ids, section id and starting index from the intent extras,
 * loads the users from the DataManager cache, and builds the navbar and background from the
 * section settings. It then wires the inherited pager adapter, which asks nbFragments for the page
 * count and newFragment for each page.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.profile.fragments.ProfilePublicDetailFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class ProfilPublicDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener {

    private List<GBUser> mUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        ArrayList<String> items_ids = args.getStringArrayList("items_ids");
        // Unchecked cast through a raw List; pager positions index straight into this list in the
        // order the cache returns it.
        mUsers = (List<GBUser>) (List) DataManager.instance().getItemsFromCacheForDetails(items_ids);

        // getInt gives 0 when the extra is missing, so the first profile is shown.
        int selectedItem = args.getInt("selectedItem");
        mSectionId = args.getString("sectionIndex");

        // The layout must be inflated into mRootContainer before the findViewById calls below can
        // find the navbar container, background and pager.
        getLayoutInflater().inflate(R.layout.profil_public_detail_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);

        // Refreshes the adapter now that mUsers is set, so setCurrentItem sees the real page
        // count.
        mPagerAdapter.notifyDataSetChanged();

        mPager.setCurrentItem(selectedItem);
    }

    @Override
    protected Fragment newFragment(int position) {
        // The page position is also the index into mUsers.
        ProfilePublicDetailFragment f = new ProfilePublicDetailFragment(mSectionId, mUsers.get(position), position);
        return f;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected int nbFragments() {
        // One page per cached user.
        return mUsers.size();
    }
}
