/*
 * Shows a live radio screen: a horizontal pager of recent track metadata, artist and title labels,
 * buy and share buttons, a blurred cover background, a volume bar tied to the music stream, an
 * equalizer animation and, while the live is off, an HTML description over an off image. Settings
 * come either from Settings for a playlist id or from a Properties map, and are copied into the
 * fragment arguments so the empty constructor can restore them through recoverBundle. Metadata
 * arrives by broadcast between onStart and onStop, flows through itemsRetrieved into mLiveItems
 * and the pager adapter, and setSelection copies the chosen item into the labels and buttons.
 * Playback changes from the base class land in refreshUI, which also stores or clears the playing
 * params filename in shared preferences.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Acts as its own seek bar listener to drive the stream volume, as the metadata listener handed to
 * the broadcast receiver, and as the image listener for photos downloaded for the off description.
 */
public class LivePlusRadioClassic extends LiveClassic implements SeekBar.OnSeekBarChangeListener, IMetadataListener, IDataManager.ImageListener {
	private static final String TAG = LivePlusRadioClassic.class.getSimpleName();

	private CustomViewPager mPager;
	private LiveplusClassicInfosCellAdapter mPagerAdapter;
	/**
	 * Pager position last shown by setSelection; itemsRetrieved sets it to the newest entry, the
	 * list size minus one.
	 */
	public int currentIndex;
	private TextView mAuthor;
	private TextView mTitle;
	private ImageView mPurchaseButton;
	private ImageView mShareButton;
	private ImageView mBlurredBackground;

	private SeekBar mVolumeBar;
	private AudioManager mAudioManager;
	private VolumeObserver mVolumeObserver;

	/**
	 * The MetadataList below is built during field initialization, which runs before the
	 * constructor bodies, so it receives the value 5 from here; the count assigned later is passed
	 * to the pager adapter and stored in the bundle.
	 */
	private int mMaxItemsAllowedInSlidePager = 5;
	/**
	 * Local copy of the last metadata batch, cleared and refilled on each non-empty update so
	 * pager positions line up with its indices.
	 */
	private MetadataList mLiveItems = new MetadataList(mMaxItemsAllowedInSlidePager);
	
	private MetadataBroadcastReceiver metadataBroadcastReceiver;
	
	private Handler mHandler = new Handler();
	/**
	 * Any callback posted under this runnable is removed in onStop.
	 */
	private Runnable mRunnable;
	
	/**
	 * Set only by the Properties constructor and written to shared preferences while a plugin
	 * section is playing; saveBundle does not store it, so a recreated fragment keeps the empty
	 * default.
	 */
	private String mParamsFilename = "";

	private ImageView mOffImage;

	private WebView mLiveDescription;
	protected boolean mIsLivePlus;

	private boolean mIsTheFirstDataUpdate;
	
	private String mSubtitlefont;
	private int mSubtitleColor;
	private int mSubtitleSize;
	private String mTextfont;
	private int mTextSize;
	private int mTextFontColor;
	private String mContentUrl;
	private String mLiveTitleString;
	private String mLiveOffDescription;
	private String mLiveOffBackgroundImage;
	protected String mTitlefont;
	protected int mTitleSize;
	protected int mTitleColor;
	protected String mTitleFontName;
	
	/**
	 * The top margin later grows by the navigation bar height in onCreateView.
	 */
	private int mMarginLeft;
	private int mMarginTop;
	private int mMarginRight;
	private int mMarginBottom;
	
	private int mPlayerTintColor;
	private int mOverlayColor;
	private String mLiveDefaultThumb;
	
	private boolean mHistoryEnabled;
	
	private float mEquilizerOpacity;
	private int mEquilizerColor;
	private boolean mEquilizerEnabled;
	private EqualizatorLayout mEqualizatorLayout;


	/*
	 * Empty constructor used by the Android Framework to recreate the fragment; the values are restored
	 * from the arguments bundle.
	 */
	public LivePlusRadioClassic() {
		// Restores every value from the arguments bundle; this class's part of recoverBundle reads
		// nothing when the bundle is null, so fields keep their initial values.
		recoverBundle(getArguments());
	}

	public LivePlusRadioClassic(String playlistId) {
		super(playlistId);
		
		// Each setting is read for this playlist id and cached in a field, and saveBundle at the
		// end writes them into the arguments so a recreation through the empty constructor sees
		// the same values.
		mMaxItemsAllowedInSlidePager = Settings.getGbsettingsSectionsNbitems(playlistId);
		mSubtitlefont = Settings.getGbsettingsSectionsSubtitlefontUrl(playlistId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(playlistId);
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(playlistId);
		mTextfont = Settings.getGbsettingsSectionsTextfontUrl(playlistId);
		mTextFontColor = Settings.getGbsettingsSectionsTextfontColor(playlistId);
		mTextSize = Settings.getGbsettingsSectionsTextfontSize(playlistId);
		mContentUrl = Settings.getGbsettingsSectionsContentsourceObject(playlistId).getRequestString();
		mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(playlistId, true);
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(playlistId, true);
		mMarginRight = Settings.getGbsettingsSectionsMarginRight(playlistId, true);
		mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(playlistId, true);
		
		mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(playlistId);
		mOverlayColor = Settings.getGbsettingsSectionsListbackgroundcolor(playlistId);
		// The list background colour is passed through UiUtils.addOpacity with 0.6 here, whereas
		// the Properties constructor keeps the parsed colour as given.
		mOverlayColor = UiUtils.addOpacity(mOverlayColor, 0.6f);
		mLiveDefaultThumb = Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(playlistId);
		
		mHistoryEnabled = Settings.getGbsettingsSectionsHistoryenabled(playlistId);
		
		mEquilizerOpacity = Settings.getGbsettingsSectionsEqualizeropacity(playlistId);
		mEquilizerColor = Settings.getGbsettingsSectionsEqualizercolor(playlistId);
		mEquilizerEnabled = Settings.getGbsettingsSectionsEqualizerenabled(playlistId);
		
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(playlistId);
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(playlistId);
		mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(playlistId);
		mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(playlistId);
		mLiveTitleString = Settings.getGbsettingsSectionsLivetitle(playlistId);
		mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(playlistId);
		mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(playlistId);

		saveBundle();
	}
	
	public LivePlusRadioClassic(String playlistId, Properties properties) {
		super(playlistId, properties);

		// Each numeric or colour property goes through Utils.getValidSectionProperty with a
		// default string, such as "5" for nbItems, before parsing; Integer.parseInt and
		// Color.parseColor throw on text they cannot parse.
		mMaxItemsAllowedInSlidePager = Integer.parseInt(Utils.getValidSectionProperty(properties.getProperty("nbItems"), "5"));
		mSubtitlefont = properties.getProperty("subtitleFont", null);
		mSubtitleColor = Color.parseColor(Utils.getValidSectionProperty(properties.getProperty("subtitleColor"), "#000000"));
		mSubtitleSize = Integer.parseInt(Utils.getValidSectionProperty(properties.getProperty("subtitleSize"), "14"));
		mTextfont = properties.getProperty("textFont", null);
		mTextFontColor = Color.parseColor(Utils.getValidSectionProperty(properties.getProperty("textColor"), "#000000"));
		mTextSize = Integer.parseInt(Utils.getValidSectionProperty(properties.getProperty("textSize"), "13"));
		mContentUrl = properties.getProperty("contentUrl", null);
		mParamsFilename = properties.getProperty("paramsFilename", "");
		mMarginLeft = Integer.parseInt(Utils.getValidSectionProperty(properties.getProperty("margin-left"), "0"));
		mMarginTop = Integer.parseInt(Utils.getValidSectionProperty(properties.getProperty("margin-top"), "0"));
		mMarginRight = Integer.parseInt(Utils.getValidSectionProperty(properties.getProperty("margin-right"), "0"));
		mMarginBottom = Integer.parseInt(Utils.getValidSectionProperty(properties.getProperty("margin-bottom"), "0"));
		
		mPlayerTintColor = Color.parseColor(Utils.getValidSectionProperty(properties.getProperty("playerTintColor"), "#000000"));
		// The list background defaults to "#00000000", fully transparent.
		mOverlayColor = Color.parseColor(Utils.getValidSectionProperty(properties.getProperty("listBackgroundColor"), "#00000000"));
		mLiveDefaultThumb = properties.getProperty("liveDefaultThumb", null);
		
		// Only the equalizer colour is read on this path; equalizer opacity, the equalizer flag
		// and the history flag keep their Java defaults of 0 and false.
		mEquilizerColor = Color.parseColor(Utils.getValidSectionProperty(properties.getProperty("equalizerColor"),"#000000"));
		
		mTitleColor = Color.parseColor(Utils.getValidSectionProperty(properties.getProperty("titleColor"),"#000000"));
		mTitleSize = Integer.parseInt(Utils.getValidSectionProperty(properties.getProperty("titleSize"),"16"));
		mTitlefont = properties.getProperty("titleFont");
		mTitleFontName = properties.getProperty("titleFontName");
		mLiveTitleString = properties.getProperty("liveTitle");
		mLiveOffDescription = properties.getProperty("liveOffDescription");
		mLiveOffBackgroundImage = properties.getProperty("liveOffBackgroundImage");
		
		// Scheduling turns on only for the exact text "true", while HTML in the off description
		// turns on only for "1"; any other value leaves each off.
		String enable = properties.getProperty("schedulingEnabled", "false");
		String html = properties.getProperty("liveOffDescriptionHtmlEnabled", "false");
		mSchedulingEnabled = enable.contentEquals("true");
		mLiveOffDescriptionEnabled = html.contentEquals("1");

		saveBundle();
	}
	
	/**
	 * The receiver is built with this fragment as listener and the section id, and is registered
	 * on the application context for the player's metadata and error actions; onStart calls this
	 * and onStop undoes it.
	 */
	private void registerBroadcastReceiver() {
		Context ctx = getContext().getApplicationContext();
		metadataBroadcastReceiver = new MetadataBroadcastReceiver(this, mSectionId);
		IntentFilter intentFilterMetadata = new IntentFilter("com.obvizo.v2.core.common.music.player.METADATA_ACTION");
		intentFilterMetadata.addAction("com.obvizo.v2.core.common.music.player.ERROR_ACTION");
		ctx.registerReceiver(metadataBroadcastReceiver, intentFilterMetadata);
	}
	
	/**
	 * Android throws IllegalArgumentException when unregistering a receiver that is not
	 * registered, so this must follow registerBroadcastReceiver, as the onStart and onStop pairing
	 * ensures.
	 */
	private void unRegisterBroadcastReceiver() {
		Context ctx = getContext().getApplicationContext();
		ctx.unregisterReceiver(metadataBroadcastReceiver);
	}

	@Override
	public void onIceCastMetadata(MetadataList l) {
		itemsRetrieved(l);
	}

	@Override
	public void onError(String error, boolean initialTask) {
		// An error on the initial task falls back to the empty state through itemsNotRetrieved;
		// later errors are only logged, so the items already shown stay on screen.
		if (initialTask) {
			itemsNotRetrieved();
		} else {
			GBLog.e(TAG, error);
		}
	}
	
	@Override
	protected void recoverBundle(Bundle bundle) {
		// Keys must match saveBundle exactly, including the "isLivePLus" spelling; missing ints
		// take the defaults given, such as 5 items or black text, while margins, tint and overlay
		// colour fall back to 0.
		super.recoverBundle(bundle);
		if (bundle != null) {
			mMaxItemsAllowedInSlidePager = bundle.getInt("nbItems", 5);
			mSubtitlefont = bundle.getString("subtitleFont");
			mSubtitleSize = bundle.getInt("subtitleSize", 16);
			mSubtitleColor = bundle.getInt("subtitleColor", Color.BLACK);
			mTextfont = bundle.getString("textFont");
			mTextSize = bundle.getInt("textSize", 16);
			mTextFontColor = bundle.getInt("textColor", Color.BLACK);
			mContentUrl = bundle.getString("contentUrl");
			mMarginBottom = bundle.getInt("margin-bottom");
			mMarginTop = bundle.getInt("margin-top");
			mMarginRight = bundle.getInt("margin-right");
			mMarginLeft = bundle.getInt("margin-left");
			mIsLivePlus = bundle.getBoolean("isLivePLus");
			mTitlefont = bundle.getString("titleFont");
			mTitleSize = bundle.getInt("titleSize", 16);
			mTitleColor = bundle.getInt("titleColor", Color.BLACK);
			mTitleFontName = bundle.getString("titleFontName");
			
			mLiveTitleString = bundle.getString("liveTitle");
			mLiveOffDescription = bundle.getString("liveOffDescription");
			mLiveOffBackgroundImage = bundle.getString("liveOffBackgroundImage");
			
			mPlayerTintColor = bundle.getInt("playerTintColor");
			mOverlayColor = bundle.getInt("listBackgroundColor");
			mLiveDefaultThumb = bundle.getString("liveDefaultThumb");
			
			mHistoryEnabled = bundle.getBoolean("historyEnabled");
			
			mEquilizerOpacity = bundle.getFloat("equalizerOpacity");
			mEquilizerColor = bundle.getInt("equalizerColor");
			mEquilizerEnabled = bundle.getBoolean("equalizerEnabled");
		}
	}
	
	@Override
	protected void saveBundle() {
		super.saveBundle();
		// createOrGetBundle lets the base class and this class write into one Bundle, which then
		// becomes the fragment arguments read back by recoverBundle.
		Bundle bundle = createOrGetBundle();
		bundle.putInt("nbItems", mMaxItemsAllowedInSlidePager);
		bundle.putString("subtitleFont", mSubtitlefont);
		bundle.putInt("subtitleSize", mSubtitleSize);
		bundle.putInt("subtitleColor", mSubtitleColor);
		bundle.putString("textFont", mTextfont);
		bundle.putInt("textSize", mTextSize);
		bundle.putInt("textColor", mTextFontColor);
		bundle.putString("contentUrl", mContentUrl);
		bundle.putInt("margin-bottom", mMarginBottom);
		bundle.putInt("margin-top", mMarginTop);
		bundle.putInt("margin-left", mMarginLeft);
		bundle.putInt("margin-right", mMarginRight);
		bundle.putBoolean("isLivePLus", mIsLivePlus);
		bundle.putString("titleFont", mTitlefont);
		bundle.putInt("titleSize", mTitleSize);
		bundle.putInt("titleColor", mTitleColor);
		bundle.putString("titleFontName", mTitleFontName);
		
		bundle.putString("liveTitle", mLiveTitleString);
		bundle.putString("liveOffDescription", mLiveOffDescription);
		bundle.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);
		
		bundle.putInt("playerTintColor", mPlayerTintColor);
		bundle.putInt("listBackgroundColor", mOverlayColor);
		bundle.putString("liveDefaultThumb", mLiveDefaultThumb);
		
		bundle.putBoolean("historyEnabled", mHistoryEnabled);
		
		bundle.putFloat("equalizerOpacity", mEquilizerOpacity);
		bundle.putInt("equalizerColor", mEquilizerColor);
		bundle.putBoolean("equalizerEnabled", mEquilizerEnabled);
		setArguments(bundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
	    // Inflating with a root attaches the layout to the base content view and returns that
	    // root, so liveView is the container, not the inflated child.
	    ViewGroup liveView = (ViewGroup) inflater.inflate(R.layout.live_plus_fragment, getContentView());
	    
	    // Content sits below the navigation bar, so its height is added to the top margin and the
	    // top ad view is pushed down by the same amount.
	    mMarginTop += mNavbar.getNavBarHeight();
	    
	    mAdView = (ViewGroup) v.findViewById(R.id.ad_view_top);
		RelativeLayout.LayoutParams paramsNav = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
		paramsNav.topMargin = mNavbar.getNavBarHeight();
		mAdView.setLayoutParams(paramsNav);
		
		mIsTheFirstDataUpdate = true;
		
		// The player tint is applied with MULTIPLY to the separator, volume icons, buttons and
		// seek bar so they share one colour.
		v.findViewById(R.id.liveplus_soundseparator).setBackgroundColor(mPlayerTintColor);
		((ImageView)v.findViewById(R.id.liveplus_soundicon_minus)).setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
		((ImageView)v.findViewById(R.id.liveplus_soundicon_max)).setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
		
		// The artist label takes the title font settings, while the song title label below takes
		// the text font settings.
		mAuthor = (TextView) v.findViewById(R.id.liveplus_cell_author);
		mAuthor.setTextColor(mTitleColor);
		mAuthor.setTypeface(DataManager.instance().getTypeface(mTitlefont));
		mAuthor.setTextSize(mTitleSize);
        
        mTitle =(TextView) v.findViewById(R.id.liveplus_cell_title);
        mTitle.setTextColor(mTextFontColor);
        mTitle.setTypeface(DataManager.instance().getTypeface(mTextfont));
        mTitle.setTextSize(mTextSize);
        
        mBlurredBackground = (ImageView) v.findViewById(R.id.blurred_cover);
        
        mPurchaseButton = (ImageView) v.findViewById(R.id.liveplus_cell_buy);
        mPurchaseButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mShareButton = (ImageView) v.findViewById(R.id.liveplus_cell_share);
        mShareButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        
        mOffImage = (ImageView) v.findViewById(R.id.live_off_image);
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));
        
        v.findViewById(R.id.overlay_color).setBackgroundColor(mOverlayColor);
        
        mLiveDescription = (WebView) v.findViewById(R.id.live_off_description);
        
    	// JavaScript must stay on because imageRetrieved calls a fadeIn function inside the loaded
    	// page.
    	mLiveDescription.setWebChromeClient(new CustomWebChromeClient());
    	mLiveDescription.getSettings().setJavaScriptEnabled(true);
    	mLiveDescription.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    	mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
    	mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	
    	// From API 21 WebView blocks plain http resources under a secure origin by default; this
    	// setting lets them load.
    	if (Utils.hasLollipop_API21()) {
    		mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
	    }
    	// formatOffDescription returns an empty string when no description is set, which loads an
    	// empty page.
    	mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

		mVolumeBar = (SeekBar) v.findViewById(R.id.liveplus_volume_bar);
		
		Drawable thumb = getResources().getDrawable(R.drawable.sound_podcast_player_thumb);
		thumb.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
		mVolumeBar.setThumb(thumb);
		LayerDrawable progressDrawable = (LayerDrawable)mVolumeBar.getProgressDrawable();
		progressDrawable.setColorFilter((mPlayerTintColor), PorterDuff.Mode.MULTIPLY);
		
		mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// The seek bar range equals the music stream's own maximum, so progress maps straight to
		// volume steps; a maximum of 15 gives positions 0 to 15.
		mVolumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The listener is attached after the first setProgress, so that initial sync does not call
		// setStreamVolume.
		mVolumeBar.setOnSeekBarChangeListener(this);
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		float density = getResources().getDisplayMetrics().density;
		// Screen height in dp: 1280 px at density 2.0 gives 640 dp, above the 550 dp small-screen
		// threshold used below.
		int screenHeight = (int) (outMetrics.heightPixels / density);

		// Three quarters of the width left beside one player becomes a negative page margin that
		// pulls neighbouring pages into view; a 1080 px width with a 600 px player gives 480 *
		// 0.75 = 360 px of overlap.
		int pageMargin = (int) ((outMetrics.widthPixels - getResources().getDimensionPixelOffset(R.dimen.live_player_size)) * 0.75f);
		
		mPager = (CustomViewPager) v.findViewById(R.id.liveplus_viewpager);
		
		mPager.setPageMargin(-pageMargin);
		// Up to five pages on each side of the current one stay attached.
		mPager.setOffscreenPageLimit(5);
		mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		mPagerAdapter = new LiveplusClassicInfosCellAdapter(LivePlusRadioClassic.this, mPlayerTintColor, mTextSize, DataManager.instance().getTypeface(mTextfont), mHistoryEnabled, mLiveDefaultThumb, mMaxItemsAllowedInSlidePager);
		
		//Make player smaller on small screens
		if (screenHeight < 550) {
			
			// On screens under 550 dp the pager shrinks to the small-screen player height and the
			// buy and share row moves up to its small margin.
			int newHeight = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
			
			//reduce pager
			RelativeLayout.LayoutParams pagerLayout = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
			pagerLayout.height = newHeight;
			mPager.setLayoutParams(pagerLayout);
			mPager.invalidate();
			
			//reload adapter
			mPagerAdapter.notifyDataSetChanged();
			
			ViewGroup buyShareContainer = (ViewGroup) liveView.findViewById(R.id.layoutLivePlusFragmentBuyShareContainer);
			RelativeLayout.LayoutParams buyShareLayout = (RelativeLayout.LayoutParams) buyShareContainer.getLayoutParams();
			buyShareLayout.setMargins(0, getResources().getDimensionPixelSize(R.dimen.buy_and_share_pager_small_margin), 0, 0);
			buyShareContainer.setLayoutParams(buyShareLayout);
			
			liveView.invalidate();
		}
		
		// The title stays blank until the first selection fills it.
		mTitle.setText("");
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
				@Override
				public void onPageSelected(int position) {
					// Swiping to a page mirrors that entry into the labels, buttons and
					// background.
					setSelection(position);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		

		//Check start state playing in the start Player
		if (!isPlaying()) {
			// When nothing is playing at creation, the stored params filename is cleared.
			resetParamsFilenameOfPlayingLive();
		} 
		
		mEqualizatorLayout = (EqualizatorLayout) v.findViewById(R.id.equalizator_layout);
		// Equalizer colour, opacity and visibility are read from Settings by section id here, not
		// from the fields restored from the bundle.
		mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(Settings.getGbsettingsSectionsEqualizerColor(mSectionId), Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId)));
		if (!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
			mEqualizatorLayout.setVisibility(View.GONE);
		}

		// Runs last because it needs the adapter, the audio manager and the equalizer view set up
		// above.
		refreshUI();
		
		return v;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void refreshUI() {
		// Called from onCreateView, onResume and each playback state update to sync the current
		// cell, the volume bar, the equalizer and the stored params filename. While loading but
		// not yet playing, the stored filename is left untouched.
		mPagerAdapter.refreshCurrentSongCellUI(isPlaying(), isLoading());
		setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		if (isPlaying()) {
			setParamsFilenameOfPlayingLive();
			
			if(Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
				mEqualizatorLayout.start();
			}
		} else {
			
			if(Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
				mEqualizatorLayout.stop();
			}
			
			if (!isLoading()) {
				resetParamsFilenameOfPlayingLive();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// A new observer is made and registered on each start for Settings.System and all URIs
		// below it, so volume changes made elsewhere reach VolumeObserver.onChange; onStop
		// unregisters that same instance.
		mVolumeObserver = new VolumeObserver(mAudioManager, new Handler());
		getContext().getContentResolver().registerContentObserver(
				android.provider.Settings.System.CONTENT_URI, true, mVolumeObserver);
		
		registerBroadcastReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs after onStart has registered the receiver, so metadata broadcasts that follow can
		// reach onIceCastMetadata.
		requestMetadataUpdate();
		refreshUI();
	}
	
	@Override
	public void onStop() {
		// The current cell is shown as stopped before observers detach; the receiver is
		// unregistered after super.onStop while getContext still returns the attached context.
		mPagerAdapter.refreshCurrentSongCellUI(false, false);
		
		mHandler.removeCallbacks(mRunnable);
		getContext().getContentResolver().unregisterContentObserver(mVolumeObserver);
		super.onStop();
		unRegisterBroadcastReceiver();
    }

	/**
	 * Replaces the whole history with the new batch, then selects the newest entry, so three items
	 * put the pager on index 2. setSelection is called directly because ViewPager does not report
	 * onPageSelected when the current position does not change.
	 */
	private void itemsRetrieved(MetadataList l) {
		//Show the retrieved items and select the last one
		if (!l.isEmpty()) {
			mPager.setVisibility(View.VISIBLE);
			mLiveItems.clear();
			mLiveItems.addAll(l);
			
			mPagerAdapter.refresh(mLiveItems);
			
			mPagerAdapter.notifyDataSetChanged();
			currentIndex = mLiveItems.size() - 1;
			setSelection(currentIndex);
			mPager.setCurrentItem(currentIndex);
		}
		else {
			// An empty batch is handled like a failed retrieval.
			itemsNotRetrieved();
		}
	}
	
	/**
	 * A position of -1 is ignored; any other value must be a valid index into a non-empty
	 * mLiveItems, since it is passed straight to get.
	 */
	public void setSelection(int position) {
		
		if (position == -1) {
			return;
		}
		
		setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		
		currentIndex = position;
		
		if(mLiveItems != null && !mLiveItems.isEmpty()) {
        	final IceCastMetadata song = mLiveItems.get(position);
        	
            mAuthor.setText(song.getArtist());
            mTitle.setText(song.getTitle());
            final String url = song.getPurchaseUrl();
            // The buy button shows only for absolute http or https links; null, relative or other
            // schemes hide it.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                mPurchaseButton.setVisibility(View.VISIBLE);
                // The listener captures this song's url, so each selection rebinds the button to
                // the current entry.
                mPurchaseButton.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    					getActivity().startActivity(intent);
    				}
    			});
            } else {
            	mPurchaseButton.setVisibility(View.GONE);
            }
            
            if (Settings.getGbsettingsSectionsShowshare(mSectionId)) {
            	mShareButton.setVisibility(View.VISIBLE);
            	mShareButton.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				// Shares the song's purchase URL when it is a valid string, otherwise the
        				// section's Android stream URL, with "Artist Title" as the text.
        				String uri = "";
        				if (Utils.isStringValid(song.getPurchaseUrl())) {
        					uri = song.getPurchaseUrl();
        				} else {
        					uri = Settings.getGbsettingsSectionsStreamurlandroid(mSectionId);
        				}
        				IntentUtils.share(getActivity(),
        						song.getArtist() + " " + song.getTitle(),
        						uri, "", mSectionId);
        			}
        		});
            	LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) mShareButton.getLayoutParams();
            	// The share button gets a left gap only when the buy button is visible beside it;
            	// otherwise its left margin is 0.
            	marginParams.leftMargin = (mPurchaseButton.getVisibility() == View.VISIBLE ? (mShareButton.getResources().getDimensionPixelOffset(R.dimen.liveplus_infos_cell_margin_title_left)) : 0);
            	mShareButton.setLayoutParams(marginParams);
            } else {
            	mShareButton.setVisibility(View.GONE);
            }
            
            // When either the cover art URL or the default thumb is a valid string, the cover
            // loads into the background with the default thumb bitmap as fallback; with neither,
            // the background is cleared.
            if (Utils.isStringValid(mLiveItems.get(position).getCoverartUrl()) || Utils.isStringValid(mLiveDefaultThumb)) {
            	DataManager.instance().loadItemImage(mLiveItems.get(position).getCoverartUrl(), mBlurredBackground, DataManager.instance().getSettingsBitmap(mLiveDefaultThumb), true, false, true);
            } else {
            	mBlurredBackground.setImageDrawable(null);
            }
            
        } else {
        	// With no items both buttons become INVISIBLE, keeping their layout space, unlike the
        	// GONE used above.
        	mPurchaseButton.setVisibility(View.INVISIBLE);
        	mShareButton.setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * Shows the empty state: the adapter is refreshed with the current history, which may still
	 * hold earlier items, and the artist label shows the configured live title.
	 */
	public void itemsNotRetrieved() {
		mPagerAdapter.refresh(mLiveItems);
		mPagerAdapter.notifyDataSetChanged();
		mAuthor.setText(Settings.getGbsettingsSectionsLivetitle(mSectionId));
        mTitle.setText("");
        // The blurred default thumb needs an activity, so this step is skipped while the fragment
        // is detached.
        if (mLiveDefaultThumb != null && mLiveDefaultThumb.length() != 0 && getActivity() != null) {
        	mBlurredBackground.setImageDrawable(DataManager.instance().getSettingsDrawableWithBlur(getActivity(), mLiveDefaultThumb, 20, 0.0, 0.0, 1.0, 1.0));
        }
        mPurchaseButton.setVisibility(View.INVISIBLE);
    	mShareButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Clear the paramsfilename stored for the currently playing live.
	 */
	private void resetParamsFilenameOfPlayingLive() {
		// Uses the application context so it still runs when getActivity is null; commit writes at
		// once, before the method returns.
		SharedPreferences pref = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "");
		editor.commit();
	}

	private void setParamsFilenameOfPlayingLive() {
		// Only sections opened from a plugin record their params filename; for others the stored
		// value is left as it is.
		if (mIsFromPlugin) {
			if (mParamsFilename != null) {
				SharedPreferences pref = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, mParamsFilename);
				editor.commit();
			} else {
				resetParamsFilenameOfPlayingLive();
			}
		}
	}
	
	private void setVolumeBarProgress(int value) {
		mVolumeBar.setProgress(value);
	}

	@Override
	protected void manageIsLiveUI(boolean isLive) {
		// The off state swaps the pager for the description and off image and pauses any playback;
		// INVISIBLE keeps each view's layout space when toggling.
		if (isLive) {
			mPager.setVisibility(View.VISIBLE);
			mLiveDescription.setVisibility(View.INVISIBLE);
			mOffImage.setVisibility(View.INVISIBLE);
			
		} else {
			mPager.setVisibility(View.INVISIBLE);
			mLiveDescription.setVisibility(View.VISIBLE);
			mOffImage.setVisibility(View.VISIBLE);
			if (isPlaying()) {
				pause();
			}
		}
	}

	
	public void onPlayClicked() {
		// play receives the bundle from getCurrentItemInfo, which describes the newest item.
		if (!isPlaying()) {
			play(getCurrentItemInfo());
		} else {
			pause();
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// fromUser is not checked, so setProgress calls from refreshUI, setSelection or
		// VolumeObserver also reach setStreamVolume with the value just read from the stream; flag
		// 0 shows no system volume UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);	
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	protected void updatePlaybackState(PlaybackStateCompat state) {
		refreshUI();
	}
	
	/**
	 * Keeps the seek bar in step with the music stream when system settings change; it is an inner
	 * class so it can call setVolumeBarProgress, and its callbacks run on the handler created in
	 * onStart.
	 */
	public class VolumeObserver extends ContentObserver {

		private final AudioManager mAudioManager;

		public VolumeObserver(AudioManager audioManager, Handler handler) {
			super(handler);
			mAudioManager = audioManager;
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	@Override
	protected Bundle getCurrentItemInfo() {
		// The section id is stored under both the section and playlist keys; track fields come
		// from the newest list entry, not the pager selection, and are left out when the list is
		// empty.
		Bundle bundle = new Bundle();
		
		bundle.putString("BUNDLE_SECTION_ID", mSectionId);
		bundle.putString("BUNDLE_PLAYLIST_ID", mSectionId);
		if (!mLiveItems.isEmpty()) {
			IceCastMetadata song = mLiveItems.get(mLiveItems.size() - 1);
			bundle.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle());
			bundle.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getArtist());
			bundle.putString("__LARGE_THUMBNAIL__", song.getCoverartUrl());
		}
		
		return bundle;
	}
	
	/**
	 * Fills the live_html template placeholders [VIEWPORT], [FONT-FACE], [TITLEFONT] and
	 * [CONTENT]. Unless HTML is enabled the text is escaped first; escapeHtml4 returns null for
	 * null, so a missing description gives an empty string.
	 */
	private String formatOffDescription() {
		
        String htmlDescription = mLiveOffDescription;
        if(!mLiveOffDescriptionEnabled)
            htmlDescription = StringEscapeUtils.escapeHtml4(htmlDescription);
        
        if (htmlDescription == null) {
            return "";
        }
        
        String html = DataManager.instance().getStringFromResources(R.raw.live_html);

        String viewport = String.format(
                        "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        
        html = html.replace("[VIEWPORT]", viewport);
        
        // The off page text uses the title font name, size and colour, with the font file resolved
        // to an absolute URL for the @font-face rule.
        String fontstyle = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);
        final String url1 = DataManager.instance().getItemsAbsoluteUrl(
                        mTitlefont);
        html = html.replace("[FONT-FACE]",
                        String.format("%s\n", Utils.fontFaceCss(mTitleFontName, url1)));
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), fontstyle);
        
        //Manage images 
        int options = Pattern.DOTALL | Pattern.MULTILINE;
        // Lazy groups take the first src after each img tag, so for an img tag with class a and
        // src x.png, group 2 is x.png; DOTALL lets a tag span several lines.
        final Pattern p = Pattern.compile("(<img.*?src=\")(.+?)(\")",
                        options);
        final Matcher m = p.matcher(htmlDescription);
        while (m.find()) {
            final String match = m.group(0);
            final String url = m.group(2);

            // Each image URL is hashed to an MD5 key and its download starts with this fragment as
            // listener, so imageRetrieved later receives that key.
            String encodedUrl = CryptoHelper.toMD5(url);
            DataManager.instance().getItemPhoto(encodedUrl, url, this, -1, -1);
            // The tag gains an id equal to the key and the first occurrence of the URL in the text
            // becomes the key, so an img with src a.png turns into one with src H and id H, where
            // H is the hash; the matcher keeps scanning the unchanged original text.
            htmlDescription = htmlDescription.replaceFirst(Pattern.quote(match), Matcher.quoteReplacement(match + " id=\"" + encodedUrl + "\"")).replaceFirst(Pattern.quote(url), Matcher.quoteReplacement(encodedUrl));
        }
        
        String result = html.replace("[CONTENT]", htmlDescription);

        return result;
}
	
	@Override
	public void imageRetrieved(String key, String filepath) {
	    if (mLiveDescription != null) {
	        final String js = String.format(Locale.US,
	                "javascript:fadeIn('%s', '%s', %d, %d);", key,
	                "file://" + filepath, FADE_IN_TIME, -1);

	        mLiveDescription.loadUrl(js);
	    }
	}
}
