/*
 * Swipeable detail screen for a list of map items taken from the cache by the ids in the launching
 * intent, opening on the selected index. onCreate builds the navbar, toolbar, background and
 * pager. Page changes call setCurrentSelection, which syncs the toolbar's favorite and comment
 * state and records stats for the shown item. newFragment picks the fragment type per item: the
 * item's own content template if set, otherwise the section template. Toolbar clicks act on the
 * item at the pager's current position.
 */
package com.obvizo.v2.core.maps.detail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.maps.detail.views.MapsDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;

import java.util.ArrayList;
import java.util.List;

public class MapsDetailClassicActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {

    private static final String TAG = MapsDetailClassicActivity.class.getSimpleName();

    /**
     * Section-wide template, resolved in onCreate; UNKNOWN is swapped for the CLASSIC default.
     */
    protected ContentTemplateType mContentTemplateType = ContentTemplateType.UNKNOWN;

    private ViewGroup mAdView;
    private MapsDetailToolbarUp mTb;


    /**
     * Starts as the intent's selected position and then follows page selections.
     */
    private int mSelectedIndex;
    private List<GBMaps> mMaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get data
        Bundle extras = this.getIntent().getExtras();
        // Intent contract: section id under "sectionIndex", start position under "selectedItem",
        // item ids under "items_ids".
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        ArrayList<String> itemIds = extras.getStringArrayList("items_ids");
        // The double cast through a raw List lets the cache result be typed as GBMaps; element
        // types are not checked here.
        mMaps = (List<GBMaps>) (List) DataManager.instance().getItemsFromCacheForDetails(itemIds);

        // Inflate the root container of the base activity
        getLayoutInflater().inflate(R.layout.maps_detail_activity, mRootContainer, true);

        // UI creation for a detail activity
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        mTb = new MapsDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        ImageView imgBackground = (ImageView) findViewById(R.id.main_background);
        // Background image on top, with the section gradient or plain color set as the view's
        // background behind it.
        Drawable d = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        imgBackground.setImageDrawable(d);
        Drawable backgroundGradientOrColor = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        imgBackground.setBackground(backgroundGradientOrColor);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        // When set, each page change becomes the activity result code.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // The page index is the result, but index 0 is sent as -555 instead of 0; for
                    // example, page 3 gives 3 and page 0 gives -555.
                    MapsDetailClassicActivity.this.setResult(position == 0 ? -555 : position);
                }
                setCurrentSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Per-item templates are checked later in newFragment and take priority over this.
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);

        if(mContentTemplateType == ContentTemplateType.UNKNOWN){
            mContentTemplateType = getContentTypeByDefault();
        }

        mPager.setAdapter(mPagerAdapter);
        // Jumping to a non-zero index fires onPageSelected, which sets the selection.
        mPager.setCurrentItem(mSelectedIndex);

        // onPageSelected does not fire for the initial item 0, so the selection is applied here.
        // The empty check avoids an out-of-range get().
        if(!mMaps.isEmpty() && mPager.getCurrentItem() == 0)
            setCurrentSelection(mSelectedIndex);

        // Only the view reference is stored here.
        mAdView = (ViewGroup) findViewById(R.id.ad_view);
    }

    /**
     * Stores the position but reads the item from the pager's current page; the callers call this
     * after the pager is on that page.
     */
    private void setCurrentSelection(int position) {
        this.mSelectedIndex = position;
        GBMaps mapItem = mMaps.get(mPager.getCurrentItem());

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(mapItem));

        // The button shows only when comments are enabled and the comments URL is valid, and the
        // comment count is passed along with it.
        mTb.showCommentButton(mapItem.isCommentsEnabled() && Utils.isStringValid(mapItem.getCommentsUrl()), true, mapItem.getNbComments());

        StatsManager.getInstance().trackPageView("MapDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(mapItem, mapItem.getThumbnail(), mSectionId);

        mNavbar.refreshNavbarState(0);
    }

    @Override
    protected Fragment newFragment(int position) {
        Fragment retval = null;
        // Positions outside 0..size-1 give a null fragment.
        if (position >= mMaps.size() || position <= -1) {
            return retval;
        }

        ContentTemplateType tempContentTemplateType = mContentTemplateType;

        // A non-empty item template overrides the section one; see getArticleContentTemplateType
        // for how the string maps.
        if(Utils.isStringValid(mMaps.get(position).getContentTemplate())){
            tempContentTemplateType = getArticleContentTemplateType(mMaps.get(position).getContentTemplate());
        }

        // Only HTML gets the grid fragment. CLASSIC and every other type fall to
        // MapsDetailFragment and log the warning.
        switch (tempContentTemplateType){
            case HTML:{
                retval = new MapsDetailGridFragment(mSectionId, mMaps.get(position), false);
                break;
            }
            default: {
                GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"+mSectionId);
                retval = new MapsDetailFragment(mSectionId, mMaps.get(position), false);
                break;
            }
        }

        return retval;
    }

    @Override
    protected int nbFragments() {
        // A null list counts as zero pages.
        return mMaps != null ? mMaps.size() : 0;
    }

    /**
     * Float values are truncated to int. The min height goes first, then the current position,
     * then 0.
     */
    public void onScroll(float scrollFlagCurrentPosition, float scrollFlagMinHeight){
        mNavbar.notifyScrollChanged((int) scrollFlagMinHeight, (int) scrollFlagCurrentPosition, 0);
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem tbi) {
        // An empty list has no current item to act on.
        if(mMaps == null || mMaps.size() == 0){
            return;
        }

        GBMaps mapItem = mMaps.get(mPager.getCurrentItem());

        switch (tbi.getType()) {
            case COMMENT:
                // With Disqus on, the item's Disqus URL is used, or its plain URL when that is not
                // valid. Otherwise the standard comment list opens with the item's comment URLs.
                if(Settings.getGbsettingsSectionsDisqusenabled(mSectionId)){
                    DisqusCommentsActivity.startActivity(
                            MapsDetailClassicActivity.this,
                            mSectionId,
                            Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                            Utils.isStringValid(mapItem.getDisqusUrl()) ? mapItem.getDisqusUrl() : mapItem.getUrl(),
                            mapItem.getTitle(),
                            mapItem.getDisqusIdentifier());
                }
                else {
                    CommentListActivity.startActivity(MapsDetailClassicActivity.this, mSectionId, mapItem.getCommentsUrl(), mapItem.getCommentsPostUrl(), mapItem.getId(), mapItem.getTitle());
                }

                break;
            case SHARE:
                IntentUtils.share(this, mapItem.getTitle(), mapItem.getUrl(), mapItem.getId(), mSectionId);

                break;
            case FAVORITE:
                // The button's current selected state picks the action: selected removes the
                // favorite, unselected adds it and tracks the stat.
                if (tbi.isSelected()) {
                    DataManager.instance().deleteFavorite(mapItem);
                } else {
                    DataManager.instance().addFavorite(mapItem, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(mapItem, mSectionId, mapItem.getThumbnail());
                }
                // The state is re-read from DataManager rather than flipped, so the button matches
                // what was actually stored.
                tbi.setSelected(DataManager.instance().isFavorite(mapItem));
                break;
            default:
                break;
        }
    }

    /**
     * Only the exact string "GBMapsContentTemplateTypeHTML" maps to HTML. Any other value, null
     * included, maps to CLASSIC, since equals on a literal returns false for null.
     */
    private static ContentTemplateType getArticleContentTemplateType(final String toolbarType) {
        try {
            if ("GBMapsContentTemplateTypeHTML".equals(toolbarType)) {
                return ContentTemplateType.HTML;
            } else {
                return ContentTemplateType.CLASSIC;
            }

        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + toolbarType);
            return ContentTemplateType.CLASSIC;
        }
    }

    private ContentTemplateType getContentTypeByDefault(){
        return ContentTemplateType.CLASSIC;
    }
}
