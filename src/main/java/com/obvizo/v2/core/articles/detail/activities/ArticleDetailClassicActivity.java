/*
 * Shows a section's articles in a swipeable pager under a navbar and a fixed classic toolbar,
 * built on the article detail base activity whose fields (root container, section id, article
 * list, pager adapter, selected index, banner manager) it reads or fills in. onCreate inflates the
 * layout into the base root container, builds the navbar and toolbar, applies the section's
 * background image and colour, then wires the pager. Each page change updates the selected index,
 * refreshes the toolbar's favourite and comment state, records stats, refreshes the navbar and
 * banner, and can report the page number as the activity result.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailClassicActivity extends ArticleDetailActivity {
    
    private static final String TAG = "ArticleDetailClassicActivity";
    
    private ArticleDetailClassicToolbar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        GBLog.i(TAG, "onCreate ");
        
        // The layout must be inflated into the base root container before any findViewById below,
        // since the navbar container, toolbar, background, pager and ad view all come from it.
        getLayoutInflater().inflate(R.layout.article_detail_classic_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        manageNavbarCustomization();

        mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
        mTb.initUI(this, mSectionId, this);

        ImageView backgroundImage = (ImageView) findViewById(R.id.main_background);
        backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // For this layout the inherited web view bottom padding is the toolbar height in pixels.
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
       
        
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The page listener is added only after this jump, so the starting page fires no
        // onPageSelected here; setCurrentSelection is called directly to set up the toolbar and
        // stats for the first shown article.
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();

        // Read once from the launching intent and captured as final by the listener below; false
        // when the extra is absent.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                
                if (needToReturnPageNumber) {
                    // the first page is reported as -555 instead of 0
                    ArticleDetailClassicActivity.this.setResult(position == 0 ? -555 : position);
                    
                }
                mSelectedIndex = position;
                setCurrentSelection();
                mNavbar.refreshNavbarState(0);
                if (bannerManager != null) bannerManager.refreshBanner(ArticleDetailClassicActivity.this);

            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        
        mPagerAdapter.notifyDataSetChanged();
        
        
        
        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        
    }

    @Override
    public void onStart() {

        super.onStart();
    }


    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Refreshes the toolbar for the article at the pager's current item: favourite state comes
     * from DataManager, and the comment button is shown only when comments are enabled and the
     * comments URL is valid, along with the comment count. It then records a page view and the
     * article for stats. With a null or empty list it returns early, so no toolbar change or stats
     * happen.
     */
    private void setCurrentSelection() {
        if (mArticles == null || mArticles.size() == 0){
            return;
        }
        GBArticle article = mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
        mTb.showCommentButton(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()),false, article.getNbComments());
        
        StatsManager.getInstance().trackPageView("ArticleDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
    }

}
