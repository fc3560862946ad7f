/*
 * Shows a swipeable pager of events from one section, with a toolbar for comments, favourites,
 * sharing and adding the event to a calendar. onCreate reads the section id, start index and event
 * ids from the intent extras, resolves the events from the DataManager cache and builds the
 * navbar, toolbar and background. The pager adapter is attached only when the banner manager
 * created in onResume reports onAdExists or onAdFailed, so newFragment builds each page knowing
 * whether an ad is on screen. Each page change goes through setCurrentSelection, which records
 * stats and syncs the toolbar with the selected event. A page's layout comes from the event's own
 * content template, falling back to the section's.
 */
package com.obvizo.v2.core.events.detail.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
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
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.events.detail.views.EventDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

public class EventDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener {

	private static final String TAG = EventDetailActivity.class.getSimpleName();
	
	/**
	 * Section-level template, used by newFragment when an event has no valid template of its own.
	 * It is set at the end of onCreate, before the adapter can exist.
	 */
	protected SettingsConstants.ContentTemplateType mContentTemplateType;

    private Activity mActivity;
    private AdsBannerManager bannerManager;
	private EventDetailToolbarUp mTb;
	/**
	 * Same order as the items_ids extra; pager position i shows mEvents.get(i).
	 */
	private List<GBEvent> mEvents;
	/**
	 * Updated on every selection; the ad callbacks use it to position the pager when they attach
	 * the adapter.
	 */
	private int mSelectedIndex;
    
    
    private ViewGroup mAdView;
    /**
     * Read by newFragment for each page; the ad callbacks set it before they attach the adapter.
     */
    private boolean mHasAdView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
		
		// The extras are required here; getIntent().getExtras() returning null would throw on the
		// next line.
		Bundle args = getIntent().getExtras();
		mSectionId = args.getString("sectionIndex");
		mSelectedIndex = args.getInt("selectedItem");

		ArrayList<String> selectedIds = args.getStringArrayList("items_ids");
		// The raw-List cast lets the cached items be treated as GBEvent, so every id passed in
		// must refer to an event.
		mEvents = (List<GBEvent>) (List) DataManager.instance().getItemsFromCacheForDetails(selectedIds);

		getLayoutInflater().inflate(R.layout.event_detail_activity, mRootContainer, true);

		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		
		addBackButtonToNavbar();

		mTb = new EventDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);
		mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

		// Background
		ImageView background = (ImageView) findViewById(R.id.main_background);
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
				                                                   Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		mPager = (ViewPager) findViewById(R.id.viewpager);

		// When true, every page change sets the activity result to that page.
		boolean needToReturnPageNumber =  getIntent().getExtras().getBoolean("pageNumberReturn", false);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(needToReturnPageNumber){
					int returnedIndex = position;
					// Page 0 is reported as -555 rather than 0; any other page is reported as its
					// index, e.g. page 3 gives result 3.
					if(returnedIndex == 0 ) returnedIndex = -555;
					EventDetailActivity.this.setResult(returnedIndex);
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

		// Banner container; the ad callbacks fill and show it or hide it.
		mAdView = (ViewGroup)findViewById(R.id.ad_view);

		// Runs before any adapter is attached, so the toolbar matches the starting event; it
		// returns early if there are no events.
		setCurrentSelection(mSelectedIndex);

		mContentTemplateType = Settings.getGbsettingsSectionDetailEventcontenttemplate(mSectionId);
	}

	@Override
	public void onResume(){	
		super.onResume();

        // The first resume creates the banner manager with this activity as listener; later
        // resumes refresh it, since onStop stops the banner through onCloseAd.
        if(bannerManager == null)
            bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        else
            bannerManager.refreshBanner(this);
	}

    @Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
	    
		GBEvent event = mEvents.get(mPager.getCurrentItem());
		switch (item.getType()) {
		case COMMENT:
            CommentListActivity.startActivity(this, mSectionId, event.getCommentsUrl(), event.getCommentsPostUrl(), event.getId(), event.getTitle());
            break;
		case FAVORITE:
			// Selected means the event is already a favourite. Afterwards the state is re-read
			// from DataManager, so the toolbar shows what was stored.
			if (item.isSelected()) {
				DataManager.instance().deleteFavorite(event);
			} else {
				DataManager.instance().addFavorite(event, mSectionId);
                StatsManager.getInstance().trackItemFavorite(event, mSectionId, event.getThumbnail());
			}
			item.setSelected(DataManager.instance().isFavorite(event));
			break;
		case SHARE:
			// setCurrentSelection enables sharing only when the event URL is non-null.
			if(item.isEnabled()) {
                IntentUtils.share(this, event.getTitle(), event.getUrl(), event.getId(), mSectionId);
            }
			break;
		case ADD:
		    StatsManager.getInstance().trackEvent("Event add calendar", "Clicked", mEvents.get(mPager.getCurrentItem()).getTitle());
			// Calendar edit intent; begin and end come from getTime() on the parsed start and end
			// dates.
			Intent add = new Intent(Intent.ACTION_EDIT);
			add.setType("vnd.android.cursor.item/event");
			add.putExtra("beginTime", (event.getDateObject(event.getDate())).getTime());
			add.putExtra("allDay", event.isAllDay());
			add.putExtra("endTime", (event.getDateObject(event.getEndDate())).getTime());
			add.putExtra("title", event.getTitle());
			add.putExtra("description", "URL \n" + event.getUrl());
			add.putExtra("eventLocation", event.getAddress());

            // When no app can handle the intent, a short toast with the localized error title is
            // shown instead of starting it.
            if(Utils.canResolveIntent(add)) startActivity(add); else Toast.makeText(item.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
    
	private void setCurrentSelection(int index) {

        if(mEvents == null || mEvents.size() == 0) return;

		mSelectedIndex = index;

		StatsManager.getInstance().trackPageView("EventDetail");

        // Stats are keyed by the pager's current item, while the toolbar below uses the index
        // argument.
        StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), (mEvents.get(mPager.getCurrentItem())).getThumbnail(), mSectionId);
        
        GBEvent event = mEvents.get(index);

        mTb.setShareEnabled(Utils.isStringNonNull(event.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(event));
        // The comment button shows only when comments are enabled and the comments URL is valid,
        // with the comment count.
        mTb.showCommentButton(event.isCommentsEnabled() && Utils.isStringValid(event.getCommentsUrl()), true, event.getNbComments());

        /*************** ADS ****************/
        if(bannerManager != null) bannerManager.refreshBanner(mActivity);
        /*************************************/

		mNavbar.refreshNavbarState(0);
	}

	@Override
	protected Fragment newFragment(int position) {
		
		Fragment fragment;

		// An out-of-range position yields a null fragment.
		if(position < mEvents.size() && position > -1){
			
			// A valid per-event template wins, e.g. "GBEventContentTemplateTypeCover" gives COVER
			// and any other valid string gives CLASSIC; an empty one falls back to the section
			// template.
			SettingsConstants.ContentTemplateType eventTemplate = Utils.isStringValid(mEvents.get(position).getContentTemplate()) ?
				getEventContentTemplateType(mEvents.get(position).getContentTemplate()) : mContentTemplateType;
			
            switch (eventTemplate) {
            case COVER:
            	fragment = new EventDetailCoverFragment(mSectionId, mEvents.get(position), mHasAdView);
            	break;
            case BANNER:
            	fragment = new EventDetailBannerFragment(mSectionId, mEvents.get(position), mHasAdView);
            	break;
            // The default covers CLASSIC as well as any other template type.
            default:
            	GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
            	fragment = new EventDetailClassicFragment(mSectionId, mEvents.get(position), mHasAdView);
            	break;
			}
			
		}else{
			fragment = null;
		}

        return fragment;
	}

	@Override
	protected int nbFragments() {
		// The page count equals the number of events, so mEvents must be set before the adapter is
		// attached.
		return mEvents.size();
	}
    
    @Override
    public void onAdExists(GBNativeAd nativeAd) {
        // Unsupported
    }

    /**
     * The first ad outcome attaches the adapter and jumps to mSelectedIndex. Later outcomes only
     * notify the selected page, and only if it is a classic fragment.
     */
    @Override
    public void onAdExists(View banner) {
    	mAdView.removeAllViews();
    	mAdView.addView(banner);
        mAdView.setVisibility(View.VISIBLE);
        mHasAdView = true;
        
        if (mPager.getAdapter() == null) {
        	mPager.setAdapter(mPagerAdapter);
        	mPager.setCurrentItem(mSelectedIndex);
        } else {
        	Fragment f = mPagerAdapter.getItem(mSelectedIndex);
        	if (f instanceof EventDetailClassicFragment) {
        		EventDetailClassicFragment df = (EventDetailClassicFragment)f;
        		df.onAdRetrieved();
        	}
        }
    }

    @Override
    public void onAdFailed() {
    	// Mirrors onAdExists: hides the container and clears the flag so new pages are built
    	// without the ad space.
    	mAdView.setVisibility(View.GONE);
    	mHasAdView = false;
    	
        if (mPager.getAdapter() == null) {
        	mPager.setAdapter(mPagerAdapter);
        	mPager.setCurrentItem(mSelectedIndex);
        } else {
        	Fragment f = mPagerAdapter.getItem(mSelectedIndex);
        	if (f instanceof EventDetailClassicFragment) {
        		EventDetailClassicFragment df = (EventDetailClassicFragment)f;
        		df.onAdNotRetrieved();
        	}
        }
    }

    /**
     * Also runs from onStop, so the banner is stopped whenever the activity leaves the foreground.
     */
    public void onCloseAd() {
        if(bannerManager != null) bannerManager.stopBanner();
    }

    @Override
    public void onStop(){
        super.onStop();
        onCloseAd();
    }
    
    public void onScroll(float xVelocity, float yVelocity) {
		// The y velocity is passed first and x second, each truncated to int.
		mNavbar.notifyScrollChanged((int) yVelocity, (int) xVelocity, 0);
    }
    
	/**
	 * Maps the two known template names to COVER and BANNER; any other value, including null, or
	 * any exception gives CLASSIC.
	 */
	private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String contentTemplateType)
	{
		try
		{
			final String GBEventContentTemplateTypeCover = "GBEventContentTemplateTypeCover";
			final String GBEventContentTemplateTypeBanner = "GBEventContentTemplateTypeBanner";

			if(GBEventContentTemplateTypeCover.equals(contentTemplateType))
				return SettingsConstants.ContentTemplateType.COVER;

			if(GBEventContentTemplateTypeBanner.equals(contentTemplateType))
				return SettingsConstants.ContentTemplateType.BANNER;

			return SettingsConstants.ContentTemplateType.CLASSIC;
		}
		catch(Exception e)
		{
			GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplateType);
			return SettingsConstants.ContentTemplateType.CLASSIC;
		}
	}

}
