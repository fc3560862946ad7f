/*
 * Shows the user's saved favorites (articles, videos, photos, sounds, events and maps) as
 * swipeable detail pages, each with a content fragment chosen from the item's own section
 * settings. onCreate reads the item ids and start position from the intent, builds the navbar,
 * toolbar, mini player, background and pager, then settles the text size and syncs the toolbar for
 * the selected page. Each page change goes through onPageSelected into setCurrentSelection, which
 * also decides whether the sound mini player or an ad banner is shown. Playback state arrives from
 * MusicService through a MediaBrowserCompat connection, opened in onStart and closed in onStop.
 */
package com.obvizo.v2.core.bookmarks.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.bookmarks.views.BookmarkDetailToolbarUp;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookmarkDetailActivity extends DetailSwipeActivity
        implements ViewPager.OnPageChangeListener, MediaBrowserProvider, AbstractToolbar.CommonToolbarListener,
        SoundPodcastDetailFragment.Callback, AdsManagerListener {

    private static final String TAG = BookmarkDetailActivity.class.getSimpleName();

    /**
     * Items loaded from the favorites cache for the ids passed in the intent; its size is the page
     * count given to the pager, and it is never null after onCreate.
     */
    private List<GBItem> mItemList;
    /**
     * Position of the page on screen; setCurrentSelection, the toolbar handlers and the mini
     * player all read the current item from it.
     */
    private int mSelectedIndex;

    /**
     * Maps each favorite item to the id of the section it was saved from; every per-item setting
     * lookup uses that section id, not the activity's own mSectionId.
     */
    private Map<GBItem, String> mFavoritesMap = DataManager.instance().getFavorites();

    private BookmarkDetailToolbarUp mTb;
    private ImageView background;
    /**
     * Kept so restoreBackground can put the section image back after setBackgroundColor has
     * cleared it.
     */
    private Drawable backgroundDrawable;

    // Font settings
    protected int mCurrentTextSize;
    /**
     * The font button that was pressed last; it is enabled again on the next font press, so a
     * button disabled at a size limit comes back once the other button is used.
     */
    protected CommonToolbarItem mLastFontItem;
    /**
     * Text size changes in steps of 3 and is clamped to the range 12 to 25; 15 is used when
     * neither the preferences nor the section give a size.
     */
    protected static int FONT_SIZE_GAP = 3;
    protected static int FONT_SIZE_MIN = 12;
    protected static int FONT_SIZE_MAX = 25;
    private static int FONT_SIZE_DEFAULT = 15;
    /**
     * Preferences file holding the chosen text size under "textSize", shared by every detail page
     * so the size survives between sessions.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Container passed to the video fragments for full-screen playback.
     */
    private RelativeLayout mFullScreenVideo;

    /**
     * Set in onCreate; only when true does adding a sound with a download URL offer to download
     * it.
     */
    private boolean mIsDownloadEnabled;

    // Ads
    protected AdsBannerManager bannerManager;
    /**
     * Set by the ad listener callbacks and handed to event fragments when they are built, so an
     * event page built before any ad arrives gets false.
     */
    protected boolean mHasAdView;
    /**
     * Holder for the banner ad view; it is hidden while a sound is selected and whenever an ad
     * fails.
     */
    protected ViewGroup mAdView;

    // Miniplayer
    protected SoundPodcastMiniPlayer mMiniPlayer;
    /**
     * Strip behind a transparent navbar, shown and hidden together with the mini player so the
     * player does not sit under a see-through bar.
     */
    protected View mPodcastUnderNavbar;
    private ImageButton mPlayButton;
    private ImageButton mRewindButton;
    private ImageButton mForwardButton;
    private SeekBar mSeekBar;
    private ProgressBar mProgressBar;
    private TextView mStart;
    private TextView mEnd;
    private ImageView mThumb;
    private TextView mTitle;
    
    /**
     * False while the user drags the seek bar or while the selected sound is not the one playing,
     * so playback position updates do not move the bar.
     */
    private boolean mUpdateSeekbar = true;

    // Media Session
    private MediaBrowserCompat mMediaBrowser;
    /**
     * Media session link to MusicService: once connected it creates a controller, attaches it to
     * this activity and starts listening for playback changes.
     */
    private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            // Building the controller from the session token can throw RemoteException; the user
            // then sees an error toast and no callback is registered.
            try {
                MediaControllerCompat mediaController =
                        new MediaControllerCompat(BookmarkDetailActivity.this,
                                mMediaBrowser.getSessionToken());
                MediaControllerCompat.setMediaController(BookmarkDetailActivity.this, mediaController);
            } catch (RemoteException e) {
                // Returning here leaves the activity without a controller, so every later
                // getMediaController call returns null and the play button does nothing.
                Toast.makeText(BookmarkDetailActivity.this,
                        Languages.getErrorTitle(),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Read back through the activity so the same controller used by the rest of the class
            // is the one registered on.
            MediaControllerCompat mediaController =
                    MediaControllerCompat.getMediaController(BookmarkDetailActivity.this);
            mediaController.registerCallback(mMediaControllerCallback);
            updatePlaybackState(mediaController.getPlaybackState());

            // Local broadcast that tells other in-process listeners the media session is ready.
            LocalBroadcastManager.getInstance(BookmarkDetailActivity.this).sendBroadcast(
                    new Intent("CMD_CONNECTED"));
        }

        @Override
        public void onConnectionSuspended() {
            // The Service has crashed. Disable transport controls until it automatically reconnects
            MediaControllerCompat.setMediaController(BookmarkDetailActivity.this, null);
        }

        @Override
        public void onConnectionFailed() {
            // Connection failure only shows a toast; transport controls stay unavailable until the
            // next connect in onStart.
            Toast.makeText(BookmarkDetailActivity.this,
                    Languages.getErrorTitle(),
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Keeps the mini player in step with the service: every state change and metadata change
     * re-runs updatePlaybackState.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    updatePlaybackState(state);
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    // A metadata change can mean another track became current, so the state is
                    // re-read from the controller to re-evaluate whether the selected sound is the
                    // one playing.
                    MediaControllerCompat mediaController =
                            MediaControllerCompat.getMediaController(BookmarkDetailActivity.this);
                    if (mediaController != null) {
                        updatePlaybackState(mediaController.getPlaybackState());
                    }
                }
            };

    /**
     * Order matters here: the layout must be inflated before any findViewById, the mini player
     * view must exist before setupMiniPlayer, and the text size must be settled before
     * setCurrentSelection syncs the toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects "items_ids" (favorite ids), "selectedItem" (start page) and "sectionIndex" (the
        // section that opened this screen) in the intent extras.
        Bundle bundle = getIntent().getExtras();
        ArrayList<String> itemsIds = bundle.getStringArrayList("items_ids");
        // A null result is replaced by an empty list so the page count and later size checks stay
        // valid.
        mItemList = DataManager.instance().getFavoritesFromCacheForDetails(itemsIds);
        if (mItemList == null) {
            mItemList = new ArrayList<GBItem>();
        }

        mSelectedIndex = bundle.getInt("selectedItem");

        mSectionId = bundle.getString("sectionIndex");

        // Re-read here so the item to section map matches the favorites at the moment the screen
        // opens.
        mFavoritesMap = DataManager.instance().getFavorites();
        String itemSectionId = null;
        // The selected item's section is looked up only when the index is in range; with an
        // out-of-range index itemSectionId stays null and the default text size is used.
        if (getFavoritesList().size() > mSelectedIndex) {
            GBItem item = getFavoritesList().get(mSelectedIndex);
            itemSectionId = mFavoritesMap.get(item);
        }

        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated into the parent activity's root container and attached at once, so later
        // findViewById calls find these views.
        View rootView = inflater.inflate(R.layout.bookmark_detail_activity, mRootContainer, true);

        // Navbar
        mNavbar = NavbarUtils
                .generateNavbar(BookmarkDetailActivity.this, mSectionId,
                        -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));

        // The back button is added first, then the bookmark toolbar is created and attached to the
        // navbar of the opening section.
        addBackButtonToNavbar();
        mTb = new BookmarkDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);

        // The section's show-title setting is passed for both boolean arguments of addToolbar.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        mFullScreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);


        // Miniplayer
        mMiniPlayer = (SoundPodcastMiniPlayer)rootView.findViewById(R.id.sound_miniplayer);
        // The mini player's top margin is set to the collapsed navbar height so it appears just
        // below the navbar once the navbar collapses.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mMiniPlayer.getLayoutParams();
        layoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        mMiniPlayer.setLayoutParams(layoutParams);
        // Must run after mMiniPlayer is found; it looks for a sound among the favorites and wires
        // the player's controls only if one exists.
        setupMiniPlayer(rootView);

        mPodcastUnderNavbar = findViewById(R.id.podcast_undernavbar);
        mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));
        ViewGroup.LayoutParams layoutParamsUnderNavbar = mPodcastUnderNavbar.getLayoutParams();
        // Same height as the collapsed navbar, so the strip exactly fills the area behind a
        // transparent bar.
        layoutParamsUnderNavbar.height = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        mPodcastUnderNavbar.setLayoutParams(layoutParamsUnderNavbar);

        // Background
        background = (ImageView) findViewById(R.id.main_background);
        // The section background image sits on top of a gradient or plain color background;
        // restoreBackground repeats these two calls.
        backgroundDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        background.setImageDrawable(backgroundDrawable);
        background.setBackground(
                UiUtils.getGradientOrColorDrawable(
                        Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                        Settings.getGbsettingsSectionsBackgroundcolor(mSectionId))
        );

        // Ad
        mAdView = (ViewGroup) findViewById(R.id.ad_view);

        // Pager & adapter
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is set and notified before setCurrentItem so the pager knows the page count
        // from nbFragments and can move to the requested page.
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(mSelectedIndex);

        // Font settings
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix()
                + "GB_TEXT_FONT_SIZE",
                Context.MODE_PRIVATE);
        // -1 means no size has ever been saved; the first visit then takes the selected item's
        // section size, falling back to 15 when that setting is 0, and stores it.
        mCurrentTextSize = mSharedPreferences.getInt("textSize", -1);
        if (mCurrentTextSize == -1) {
            if (itemSectionId != null) {
                mCurrentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(itemSectionId);
            } else {
                mCurrentTextSize = 0;
            }
            // Example: no stored size and the section setting is 0, so the size becomes 15 and is
            // saved; later visits read 15 from the preferences and skip the section setting.
            mCurrentTextSize = mCurrentTextSize == 0 ? BookmarkDetailActivity.FONT_SIZE_DEFAULT : mCurrentTextSize;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("textSize", mCurrentTextSize);
            // commit writes the preference synchronously before the first page is synced.
            editor.commit();
        }
        // Syncs the navbar title, favorite button, mini player or ad for the starting page.
        setCurrentSelection(mSelectedIndex);


        // Downloads are offered only when the bookmark module is present and the opening section
        // does not disable downloads.
        mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

        // Created here but connected only in onStart, so no media callbacks fire before the
        // activity is started.
        mMediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, MusicService.class),
                mConnectionCallback,
                null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start opens the connection; onConnected then attaches a controller and refreshes
        // the mini player.
        mMediaBrowser.connect();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sound pages use the mini player instead of a banner, so the banner is created or
        // refreshed only when the current page is not a sound fragment.
        if (!(mPagerAdapter.getItem(mSelectedIndex) instanceof SoundPodcastDetailFragment)) {
            if (bannerManager == null) {
                bannerManager = new AdsBannerManager(this, this, true, mSectionId);
            } else {
                bannerManager.refreshBanner(this);
            }
        }
    }

    @Override
    public void onStop() {
        // The callback is unregistered before disconnecting so the controller stops calling into a
        // stopped activity.
        MediaControllerCompat mediaController =
                MediaControllerCompat.getMediaController(this);
        if (mediaController != null) {
            mediaController.unregisterCallback(mMediaControllerCallback);
        }
        mMediaBrowser.disconnect();
        super.onStop();
    }

    @Override
    protected int nbFragments() {
        // One page per cached favorite item.
        return mItemList.size();
    }

    @Override
    protected Fragment newFragment(int position) {
        // Items are taken from the favorites map, and each page uses the section the item was
        // saved from for its settings.
        GBItem item = getFavoritesList().get(position);
        String itemSectionId = mFavoritesMap.get(item);
        GBLog.d(TAG, "Item " + item.getId() + " sera ouvert avec la section " + itemSectionId);

        // This per-section size, with 15 as fallback, is used only for sound pages; article and
        // video pages use the shared mCurrentTextSize instead.
        int textSize = Settings.getGbsettingsSectionDetailTextfontSize(itemSectionId);
        textSize = textSize != 0 ? textSize : FONT_SIZE_DEFAULT;

        GBArticle article;
        GBVideo video;
        GBPhoto photo;
        GBSound sound;
        GBEvent event;
        GBMaps maps;
        SettingsConstants.ContentTemplateType templateType;
        // Header height for article and video templates comes from one dimension resource.
        int headerHeight = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);
        switch (item.getItemType()) {
            case ARTICLE:
                article = (GBArticle) item;
                // An article's own template string wins; without a valid one the section's detail
                // template setting is used.
                SettingsConstants.ContentTemplateType type = Utils.isStringValid(article.getContentTemplate()) ? getArticleContentTemplateType(article.getContentTemplate()) : Settings.getGbsettingsSectionDetailContenttemplate(itemSectionId);
                // UNKNOWN falls back to the section's default article type; this and the section
                // setting are the only ways to reach the no-navbar banner layout, since the string
                // mapping never returns it.
                type = type == SettingsConstants.ContentTemplateType.UNKNOWN ? Utils.getArticleContentTypeByDefault(itemSectionId) : type;
                // BANNER, BANNER_INFOS and BANNER_NO_NAVBAR get dedicated fragments; every other
                // type, including CLASSIC, gets the classic article fragment with a warning
                // logged.
                switch (type) {
                    case BANNER:
                        return new ArticleDetailBannerFragment(itemSectionId, article, mCurrentTextSize, headerHeight, null);
                    case BANNER_INFOS:
                        return new ArticleDetailBannerInfosFragment(itemSectionId, article, mCurrentTextSize, headerHeight);
                    case BANNER_NO_NAVBAR:
                        return new ArticleDetailBannerNoNavbarFragment(itemSectionId, article, mCurrentTextSize, headerHeight);
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + itemSectionId);
                        return new ArticleDetailClassicFragment(itemSectionId, article, mCurrentTextSize, headerHeight);
                }

            case VIDEO:
                video = (GBVideo) item;
                // A video without a template string gets UNKNOWN and so the classic fragment; with
                // one, the video mapping picks banner or classic.
                templateType = video.getContentTemplate() != null ? getVideoContentTemplateType(video.getContentTemplate()) :  SettingsConstants.ContentTemplateType.UNKNOWN;

                switch (templateType){
                    case BANNER:
                        return new VideoDetailBannerFragment(itemSectionId, video, mCurrentTextSize, headerHeight, mFullScreenVideo);
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + itemSectionId);
                        return new VideoDetailClassicFragment(itemSectionId, video, mCurrentTextSize, headerHeight, mFullScreenVideo);
                }

            case PHOTO:
                photo = (GBPhoto) item;
                return new PhotoDetailFragment(itemSectionId, photo);

            case SOUND:
                sound = (GBSound) item;
                // Sound pages get the section text size and -1 as last argument; their scroll
                // offsets drive the mini player through simulateScroll.
                return new SoundPodcastDetailFragment(itemSectionId, sound, textSize, -1);

            case EVENT:
                event = (GBEvent) item;
                // An event's own template wins, otherwise the section's event template setting
                // decides between banner, cover and classic.
                templateType = event.getContentTemplate() != null ? getEventContentTemplateType(event.getContentTemplate()) :  Settings.getGbsettingsSectionDetailEventcontenttemplate(itemSectionId);

                switch(templateType){
                    case BANNER:
                        return new EventDetailBannerFragment(itemSectionId, event, mHasAdView);
                    case COVER:
                        return new EventDetailCoverFragment(itemSectionId, event, mHasAdView);
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + itemSectionId);
                        return new EventDetailClassicFragment(itemSectionId, event, mHasAdView);
                }
            case MAPS:
                maps = (GBMaps) item;
                // Maps templates go through the article string mapping; only an HTML type gives
                // the grid fragment, any other gives the standard maps fragment.
                templateType = maps.getContentTemplate() != null ? getArticleContentTemplateType(maps.getContentTemplate()) :  SettingsConstants.ContentTemplateType.UNKNOWN;

                switch(templateType){
                    case HTML:
                        return new MapsDetailGridFragment(itemSectionId, maps, false);
                    default:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                        return new MapsDetailFragment(itemSectionId, maps, false);
                }
        }

        // Item types not listed above produce no fragment.
        return null;
    }

    @Override
    public void onPageSelected(int position) {
        updateMiniPlayerThumbAndTitle();

        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(BookmarkDetailActivity.this);
        if (mediaController != null) {
            updatePlaybackState(mediaController.getPlaybackState());
        }

        // When the photo navbar is hidden (photo shown full screen) and the new page is not a
        // photo, the previous page is treated as a photo and told to leave full screen, neighbours
        // are refreshed and the section background is restored.
        if (!getDetailPhotoNavbar().getIsVisible() && !(mPagerAdapter.getItem(position) instanceof PhotoDetailFragment)) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mSelectedIndex)).onClickImage();
            refreshUI();
            restoreBackground();
        }

        // mSelectedIndex must be updated before setCurrentSelection, because that method reads the
        // field, not its argument.
        mSelectedIndex = position;
        setCurrentSelection(position);
    }

    public List<GBItem> getFavoritesList() {
        // Builds a new list from the map's keys on every call, so positions follow the map's key
        // iteration order; the pager, toolbar and dialogs all index into it with mSelectedIndex.
        return new ArrayList<GBItem>(mFavoritesMap.keySet());
    }

    // PRIVE
//TODO: Centraliser ces 3 fonctions
    private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentTemplate) {
        // Maps the article template string to a type: the banner string gives BANNER, the
        // banner-infos string gives BANNER_INFOS, anything else including null gives CLASSIC.
        try {
            if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.BANNER_INFOS;
            } else {
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }
//TODO: Centraliser ces 3 fonctions
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String contentTemplate) {
        // Event mapping: the cover string gives COVER, the banner string gives BANNER, anything
        // else gives CLASSIC.
        try {
            if ("GBEventContentTemplateTypeCover".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.COVER;
            } else if ("GBEventContentTemplateTypeBanner".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else {
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }
//TODO: Centraliser ces 3 fonctions
    private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String contentTemplate) {
        // Video mapping reuses the article strings; both the banner and the banner-infos strings
        // give BANNER, anything else gives CLASSIC.
        try {
            if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else {
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem toolbarItem) {
        // With no items there is nothing to act on, which also keeps getFavoritesList().get from
        // being called on an empty list.
        if (mItemList == null || mItemList.size() == 0) {
            return;
        }

        // Every action applies to the current page's item and uses the section that item was saved
        // from.
        GBItem item = getFavoritesList().get(mSelectedIndex);

        String itemSectionId = mFavoritesMap.get(item);
        GBArticle article;
        GBVideo video;
        GBPhoto photo;
        GBSound sound;
        GBEvent event;
        GBMaps maps;
        GBItem.GBItemType type = item.getItemType();
        switch (toolbarItem.getType()) {
            case SHARE:
                // Shares the item's title and URL along with its id and section.
                IntentUtils.share(this,
                        item.getTitle(),
                        item.getUrl(),
                        item.getId(),
                        itemSectionId);
                break;

            case COMMENT:
                // Articles, videos, sounds and maps use Disqus when their section enables it,
                // falling back to the item URL when the Disqus URL is not valid; otherwise, and
                // always for photos and events, the standard comment list opens.
                switch (type) {
                    case ARTICLE:
                        article = (GBArticle) item;
                        if (Settings.getGbsettingsSectionsDisqusenabled(itemSectionId)) {
                            DisqusCommentsActivity.startActivity(this,
                                    itemSectionId,
                                    Settings.getGbsettingsSectionsDisqusshortname(itemSectionId),
                                    Utils.isStringValid(article.getDisqusUrl()) ? article.getDisqusUrl() : article.getUrl(),
                                    article.getTitle(),
                                    article.getDisqusIdentifier());
                        } else {
                            CommentListActivity.startActivity(this,
                                    itemSectionId,
                                    article.getCommentsUrl(),
                                    article.getCommentsPostUrl(),
                                    article.getId(),
                                    article.getTitle());
                        }
                        break;
                    case VIDEO:
                        video = (GBVideo) item;
                        if (Settings.getGbsettingsSectionsDisqusenabled(itemSectionId)) {
                            DisqusCommentsActivity.startActivity(this,
                                    itemSectionId,
                                    Settings.getGbsettingsSectionsDisqusshortname(itemSectionId),
                                    Utils.isStringValid(video.getDisqusUrl()) ? video.getDisqusUrl() : video.getUrl(),
                                    video.getTitle(),
                                    video.getDisqusIdentifier());
                        } else {
                            CommentListActivity.startActivity(this,
                                    itemSectionId,
                                    video.getCommentsUrl(),
                                    video.getCommentsPostUrl(),
                                    video.getId(),
                                    video.getTitle());
                        }
                        break;
                    case PHOTO:
                        photo = (GBPhoto) item;
                        CommentListActivity.startActivity(this,
                                itemSectionId,
                                photo.getCommentsUrl(),
                                photo.getCommentsPostUrl(),
                                item.getId(),
                                item.getTitle());
                        break;
                    case SOUND:
                        sound = (GBSound) item;
                        if (Settings.getGbsettingsSectionsDisqusenabled(itemSectionId)) {
                            DisqusCommentsActivity.startActivity(this,
                                    itemSectionId,
                                    Settings.getGbsettingsSectionsDisqusshortname(itemSectionId),
                                    Utils.isStringValid(sound.getDisqusUrl()) ? sound.getDisqusUrl() : sound.getUrl(),
                                    sound.getTitle(),
                                    sound.getDisqusIdentifier());
                        } else {
                            CommentListActivity.startActivity(this,
                                    itemSectionId,
                                    sound.getCommentsUrl(),
                                    sound.getCommentsPostUrl(),
                                    sound.getId(),
                                    sound.getTitle());
                        }
                        break;
                    case EVENT:
                        event = (GBEvent) item;
                        CommentListActivity.startActivity(this,
                                itemSectionId,
                                event.getCommentsUrl(),
                                event.getCommentsPostUrl(),
                                item.getId(),
                                item.getTitle());
                        break;
                    case MAPS:
                        maps = (GBMaps) item;
                        if (Settings.getGbsettingsSectionsDisqusenabled(itemSectionId)) {
                            DisqusCommentsActivity.startActivity(this,
                                    itemSectionId,
                                    Settings.getGbsettingsSectionsDisqusshortname(itemSectionId),
                                    Utils.isStringValid(maps.getDisqusUrl()) ? maps.getDisqusUrl() : maps.getUrl(),
                                    maps.getTitle(),
                                    maps.getDisqusIdentifier());
                        } else {
                            CommentListActivity.startActivity(this,
                                    itemSectionId,
                                    maps.getCommentsUrl(),
                                    maps.getCommentsPostUrl(),
                                    maps.getId(),
                                    maps.getTitle());
                        }
                        break;

                    default:
                        break;

                }
                break;

            case FAVORITE:
                // A selected favorite button means the item is currently a favorite, so the press
                // removes it; an unselected one adds it.
                if (toolbarItem.isSelected()) {
                    switch (type) {
                        case SOUND:
                            // A sound that is downloaded or downloading asks the user first
                            // whether to drop only the file or the favorite too; any other item is
                            // removed at once.
                            if (GBDownloadManager.instance().isItemDownloadedOrDownloading(item)) {
                                showAlertDialogToRemovePodcast(BookmarkDetailActivity.this, toolbarItem);
                            } else {
                                DataManager.instance().deleteFavorite(item);
                            }
                            break;
                        default:
                            DataManager.instance().deleteFavorite(item);
                            break;
                    }

                } else {
                    // Each type is added with its section and reported to stats together with a
                    // thumbnail URL, which for photos is the photo URL itself.
                    switch (type) {
                        case ARTICLE:
                            DataManager.instance().addFavorite(item, itemSectionId);
                            StatsManager.getInstance().trackItemFavorite(item, itemSectionId,
                                    ((GBArticle) item).getThumbnail());
                            break;
                        case VIDEO:
                            DataManager.instance().addFavorite(item, itemSectionId);
                            StatsManager.getInstance().trackItemFavorite(item, itemSectionId,
                                    ((GBVideo) item).getThumbnail());
                            break;
                        case PHOTO:
                            DataManager.instance().addFavorite(item, itemSectionId);
                            StatsManager.getInstance().trackItemFavorite(item, itemSectionId,
                                    ((GBPhoto) item).getUrlPhoto());
                            break;
                        case SOUND:
                            DataManager.instance().addFavorite(item, itemSectionId);
                            StatsManager.getInstance().trackItemFavorite(item, itemSectionId,
                                    ((GBSound) item).getThumbnail());

                            // After adding a sound, a download is offered only if downloads are
                            // enabled and the sound has a non-empty download URL.
                            if (item instanceof GBSound && mIsDownloadEnabled) {
                                GBSound aTrack = (GBSound) item;
                                if (aTrack.getDownloadUrl() != null && aTrack.getDownloadUrl().length()>0) {
                                    showAlertDialogToDownloadPodcast(BookmarkDetailActivity.this);
                                }
                            }
                            break;
                        case EVENT:
                            DataManager.instance().addFavorite(item, itemSectionId);
                            StatsManager.getInstance().trackItemFavorite(item, itemSectionId,
                                    ((GBEvent) item).getThumbnail());
                            break;
                        case MAPS:
                            DataManager.instance().addFavorite(item, itemSectionId);
                            StatsManager.getInstance().trackItemFavorite(item, itemSectionId,
                                    ((GBMaps) item).getThumbnail());
                            break;

                        default:
                            break;
                    }

                }

                // The button is re-synced from the stored state; for the remove dialog this runs
                // before the user answers, and the dialog's own handler updates the button
                // afterwards.
                toolbarItem.setSelected(DataManager.instance().isFavorite(item));
                break;

            case FONT_MINUS:
                // Example: from 15, one press gives 12, which reaches the minimum, so the size
                // stays 12 and this button is disabled until the plus button re-enables it.
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = toolbarItem;
                // The new size is clamped, applied to the live fragments and saved in the
                // preferences by setFontSizeInFragments.
                mCurrentTextSize = mCurrentTextSize - FONT_SIZE_GAP;

                if (mCurrentTextSize <= FONT_SIZE_MIN) {
                    mCurrentTextSize = FONT_SIZE_MIN;
                    toolbarItem.setEnabled(false);
                } else {
                    toolbarItem.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("Article font", "Decreased",
                        item.getTitle());
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is " + mCurrentTextSize);
                break;

            case FONT_PLUS:
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = toolbarItem;
                // Example: from 24, one press gives 27, which is at or above 25, so the size is
                // clamped to 25 and this button is disabled.
                mCurrentTextSize = mCurrentTextSize + FONT_SIZE_GAP;

                if (mCurrentTextSize >= FONT_SIZE_MAX) {
                    mCurrentTextSize = FONT_SIZE_MAX;
                    toolbarItem.setEnabled(false);
                } else {
                    toolbarItem.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("Article font", "Increased",
                        item.getTitle());
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is " + mCurrentTextSize);
                break;

            default:
                break;
        }
    }

    /**
     * Only acts when the current item is a sound; the view passed in is the favorite toolbar item,
     * updated after removal.
     */
    private void showAlertDialogToRemovePodcast(final Context context, final View view) {
        final GBItem item = getFavoritesList().get(mSelectedIndex) ;
        if (item instanceof GBSound) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            final GBSound currentSound = (GBSound) item;
            alert.setMessage(Languages.getRemoveFileOrFavorite());
            // This button removes the favorite and deletes the downloaded file, then syncs the
            // favorite button with the new state.
            alert.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    DataManager.instance().deleteFavorite(currentSound);
                    GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
                    view.setSelected(DataManager.instance().isFavorite(currentSound));
                }
            });
            // This button deletes only the downloaded file; the item stays a favorite and the
            // button stays selected.
            alert.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
                }
            });
            alert.show();
        }
    }

    /**
     * Asks whether to download the current sound; nothing happens if the current item is not a
     * sound.
     */
    private void showAlertDialogToDownloadPodcast(final Context context) {
        final GBItem item = getFavoritesList().get(mSelectedIndex) ;
        if (item instanceof GBSound) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            final GBSound currentSound = (GBSound) item;
            alert.setMessage(Languages.getDoYouWantToDownloadFile());
            alert.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    // The download is started under the activity's own section id; a false result
                    // means it did not start and the user sees a toast.
                    final boolean aIsDownloadStarted = GBDownloadManager.instance().beginDownload(currentSound, mSectionId);
                    if (!aIsDownloadStarted) {
                        Toast.makeText(context, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            alert.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }



    // ADMANAGERLISTENER

    @Override
    public void onAdExists(View adView) {
        // A new ad view replaces any previous one in the container.
        mHasAdView = true;
        mAdView.removeAllViews();
        mAdView.addView(adView);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        // The container is hidden so no empty space stays on screen.
        mHasAdView = false;
        mAdView.setVisibility(View.GONE);
    }

    @Override public void onAdExists(GBNativeAd nativeAdView) {
        // Native ads only set the flag; nothing is added to the ad container.
        mHasAdView = true;
    }


    // CALLBACKS DE SCROLL
    /**
     * Forwards the scroll to the navbar.
     * @param oldX
     * @param newX
     */
    public void onScroll(float oldX, float newX) {
        mNavbar.notifyScrollChanged((int) newX, (int) oldX, 0);
    }

    /**
     * Forwards the scroll to the navbar and shows or hides the mini player
     * depending on the distance to the podcast player bottom.
     * @param oldX
     * @param newX
     */
    public void onScroll(float oldX, float newX, int distanceToBottom) {
        // The threshold is toolbar height plus mini player height, using the fixed toolbar
        // dimension for the toolbar-up template and the live navbar height otherwise.
        float miniplayerHeight;
        float toolbarHeight;
        Resources resources = getResources();
        if (Settings.getGbsettingsSectionDetailTemplate(mSectionId) == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
            toolbarHeight = resources.getDimension(R.dimen.toolbar_height);
        } else {
            toolbarHeight = mNavbar.getNavBarHeight();
        }
        miniplayerHeight = resources.getDimension(R.dimen.sound_miniplayer_height);
        // The new value is passed first and the old one second, matching the other onScroll
        // overload.
        mNavbar.notifyScrollChanged((int) newX, (int) oldX, 0);

        // Example: with a 56 px toolbar and a 64 px mini player the threshold is 120, so once the
        // podcast player's bottom is less than 120 px below the scroll position the mini player
        // appears; otherwise it fades out if shown.
        if (distanceToBottom < toolbarHeight + miniplayerHeight) {
            manageVisibilityAndAnimationOfMiniplayer(false);
        } else if (mMiniPlayer.isShown()) {
            manageInvisibilityAndAnimationOfMiniplayer(false);
        }
    }

    public void simulateScroll() {
        // Current page must be a sound fragment, otherwise these casts throw ClassCastException;
        // it replays the fragment's last scroll so the mini player matches the page without a real
        // scroll.
        int oldScroll = ((SoundPodcastDetailFragment) mPagerAdapter.getItem(mSelectedIndex)).getScrollYCurrentOld();
        int newScroll = ((SoundPodcastDetailFragment) mPagerAdapter.getItem(mSelectedIndex)).getScrollYCurrentNew();
        onScroll(oldScroll, newScroll, ((SoundPodcastDetailFragment) mPagerAdapter.getItem(mSelectedIndex)).getPodcastPlayerBottom() - newScroll);
    }

    private void manageVisibilityAndAnimationOfMiniplayer(boolean force) {
        // Without force it fades in only when not already shown, so repeated scroll events do not
        // restart the animation.
        if (!mMiniPlayer.isShown() || force) {
            // The same 400 ms fade from fully transparent to fully opaque is used for the player
            // and the strip.
            AlphaAnimation animMiniplayerVisible = new AlphaAnimation(0.0f, 1.0f);
            animMiniplayerVisible.setDuration(400);
            mMiniPlayer.setVisibility(View.VISIBLE);
            mMiniPlayer.startAnimation(animMiniplayerVisible);

            // With a transparent navbar the strip is shown too and the navbar is brought to front
            // so it draws above the strip.
            if (NavbarUtils.isNavbarTransparent(mSectionId)) {
                mPodcastUnderNavbar.setVisibility(View.VISIBLE);
                mPodcastUnderNavbar.startAnimation(animMiniplayerVisible);
                mNavbar.bringToFront();
            }
        }
    }

    private void manageInvisibilityAndAnimationOfMiniplayer(boolean force) {
        // 300 ms fade out; the player is made INVISIBLE, so it keeps its layout space.
        AlphaAnimation animMiniplayerGone = new AlphaAnimation(1.0f, 0.0f);
        animMiniplayerGone.setDuration(300);

        // The player is hidden only if shown or forced, but the strip below is hidden whenever the
        // navbar is transparent.
        if (mMiniPlayer.isShown() || force) {
            mMiniPlayer.setVisibility(View.INVISIBLE);
            mMiniPlayer.startAnimation(animMiniplayerGone);
        }

        if (NavbarUtils.isNavbarTransparent(mSectionId)) {
            mPodcastUnderNavbar.setVisibility(View.INVISIBLE);
            mPodcastUnderNavbar.startAnimation(animMiniplayerGone);
        }
    }

    // PRIVE HELPERS

    public int getmArticleTextSize() {
        // Reads the same preferences file as onCreate; -1 means no size has been stored yet.
        SharedPreferences sharedPref = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);

        return sharedPref.getInt("textSize",-1);
    }

    private void setCurrentSelection(int index) {
        // Returns early with no items because the list lookup below would fail on an empty list.
        if (mItemList == null || mItemList.size() == 0) {
            return;
        }

        // Uses mSelectedIndex, so callers must set the field before calling.
        GBItem item = getFavoritesList().get(mSelectedIndex);

        String itemSectionId = mFavoritesMap.get(item);
        mNavbar.refreshNavbarTitle(itemSectionId, -1);
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
        // Refreshes the toolbar buttons for the item's section, passing whether the item is an
        // article or a video.
        mTb.refreshButtonsState(itemSectionId, item instanceof GBArticle || item instanceof GBVideo);

        // Ads
        if (item instanceof GBSound) {
            // For a sound the mini player visibility is recomputed from the page scroll and the ad
            // banner is hidden.
            simulateScroll();
            mAdView.setVisibility(View.GONE);
        } else {
            // Any other item hides the mini player and creates the banner manager on first use or
            // refreshes its banner after that.
            manageInvisibilityAndAnimationOfMiniplayer(false);
            if (bannerManager == null) {
                bannerManager = new AdsBannerManager(this, this, true, mSectionId);
            } else {
                bannerManager.refreshBanner(this);
            }
        }
    }

    private void setFontSizeInFragments() {
        // Walks the fragments kept by the parent activity; entries whose weak reference has been
        // cleared are skipped.
        int size = mFragList.size();
        for(int i = 0; i < size; i++) {
            int key = mFragList.keyAt(i);
            // get the object by the key.
            WeakReference<Fragment> obj = mFragList.get(key);
            if ( obj == null || obj.get() == null)
                continue;

            // Only article and video fragments of these four classes get the new size at once;
            // other pages pick it up from mCurrentTextSize when created.
            if ( obj.get() instanceof ArticleDetailClassicFragment) {
                ((ArticleDetailClassicFragment) obj.get()).updateFontSize(mCurrentTextSize);
            } else if (obj.get() instanceof ArticleDetailBannerFragment) {
                ((ArticleDetailBannerFragment) obj.get()).updateFontSize(mCurrentTextSize);
            } else if (obj.get() instanceof VideoDetailClassicFragment) {
                ((VideoDetailClassicFragment) obj.get()).updateFontSize(mCurrentTextSize);
            } else if (obj.get() instanceof VideoDetailBannerFragment) {
                ((VideoDetailBannerFragment) obj.get()).updateFontSize(mCurrentTextSize);
            }
        }

        // Update preferences
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The size is saved so the next screen and next session start from it.
        editor.putInt("textSize", mCurrentTextSize);
        editor.commit();
    }

    public CommonNavbar getDetailPhotoNavbar() {
        return mNavbar;
    }


    public void refreshUI() {
        // Bounds are checked before looking at the previous and next pages, so the first and last
        // pages only refresh the neighbour that exists.
        if (mPager.getCurrentItem() != 0 &&
                mPagerAdapter.getItem(mPager.getCurrentItem() - 1) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() - 1)).refreshUI();
        }
        if (mPager.getCurrentItem() != mPagerAdapter.getCount() - 1 &&
                mPagerAdapter.getItem(mPager.getCurrentItem() + 1) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() + 1)).refreshUI();
        }
        // The current page, if it is a photo, re-checks its background.
        if (mPagerAdapter.getItem(mPager.getCurrentItem()) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem())).checkBackground();
        }
    }

    public void setBackgroundColor() {
        GBLog.i(TAG, "setBackgroundColor");
        // The image is cleared and a black background used, typically behind a full-screen photo;
        // restoreBackground undoes this.
        background.setImageDrawable(null);
        background.setBackgroundColor(Color.BLACK);
    }

    public void restoreBackground() {
        GBLog.i(TAG, "restoreBackground");
        // Puts back the section image and gradient or color saved in onCreate.
        background.setImageDrawable(backgroundDrawable);
        background.setBackground(
                UiUtils.getGradientOrColorDrawable(
                        Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                        Settings.getGbsettingsSectionsBackgroundcolor(mSectionId))
        );
    }

    /* VUE MINI PLAYER */

    // MediaBrowser accesser
    @Override
    public MediaBrowserCompat getMediaBrowser() {
        // Hands the activity's browser to the sound fragments so they can use the same session.
        return mMediaBrowser;
    }

    // RECUPERER LA LISTE AUDIO && METHODE PAGER
    @Override
    public List<GBSound> getAvailableSongs() {
        // Returns only the current item as the playlist; the current item must be a GBSound or the
        // cast throws ClassCastException.
        List<GBSound> aSoundItems = new ArrayList<GBSound>();
        aSoundItems.add((GBSound)mItemList.get(mSelectedIndex));
        return aSoundItems;
    }

    // INTERDIT EN NON SPECIFIQUE
    @Override
    public void onSkipToNextSong(GBSound song) { }

    // INTERDIT EN NON SPECIFIQUE
    @Override
    public void onSkipToPreviousSong(GBSound song) { }

    // DISPONIBLE QUOIQU IL ARRIVE EN NON SPECIFIQUE
    @Override
    public boolean isPlaylistAlreadySent() { return false; }

    // INUTILE EN NON SPECIFIQUE
    @Override
    public void setPlaylistSent() { }

    // UPDATE SEEKBAR TIME DISPLAY
    @Override
    public void updateMiniplayer(long position) {
        // Position is in milliseconds; the bar moves only while updates are allowed.
        if (mUpdateSeekbar) {
            mSeekBar.setProgress((int) position);
        }
    }

    @Override
    public void updateMiniplayerState() {
        // The bar follows playback only when the selected sound is the track the service is
        // playing.
        mUpdateSeekbar = isSongCurrentlyPlayed();
    }

    // TOUT PLAYBACK
    private void updatePlaybackState(PlaybackStateCompat state) {
        // mPlayButton stays null when no favorite is a sound, so there is no mini player to
        // update.
        if (mPlayButton == null) {
            return;
        }
        // Both checks below always return true, so rewind and forward stay disabled.
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        // Without a state only the skip buttons are refreshed.
        if (state == null) {
            return;
        }

        if (isSongCurrentlyPlayed()) {
            int pbState = state.getState();
            // Playing selects the play button, buffering disables it and shows the spinner, paused
            // deselects it; other states leave the buttons as they are.
            switch (pbState) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mPlayButton.setEnabled(true);
                    mPlayButton.setSelected(true);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                    mPlayButton.setEnabled(false);
                    mPlayButton.setSelected(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    mPlayButton.setEnabled(true);
                    mPlayButton.setSelected(false);
                    mProgressBar.setVisibility(View.GONE);
                    break;
            }

            MediaControllerCompat mediaController =
                    MediaControllerCompat.getMediaController(this);
            if (mediaController != null) {
                // Duration is read from the metadata in milliseconds; for example 185000 ms sets
                // the bar maximum to 185000 and the end label to 185 seconds, three minutes five
                // seconds.
                int duration = (int) mediaController.getMetadata().getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                mSeekBar.setMax(duration);
                mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
            }
        } else {
            // When another track or none is playing, the player shows a stopped state at position
            // zero.
            mPlayButton.setSelected(false);
            mPlayButton.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);
            mSeekBar.setProgress(0);
        }
    }

    // INITIALISE OBJET && PLAYBUTTON && SEEKBAR LISTENER
    protected void setupMiniPlayer(View v) {
        // Finds the first favorite that is a sound and styles the player with that item's section
        // tint and background colors.
        int size = getFavoritesList().size();
        boolean isFirstSoundFound = false;
        for (int i = 0; i < size; i++) {
            if (getFavoritesList().get(i).getItemType().equals(GBItem.GBItemType.SOUND)) {
                mMiniPlayer.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mFavoritesMap.get(getFavoritesList().get(i))),
                                            Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mFavoritesMap.get(getFavoritesList().get(i))));
                isFirstSoundFound = true;
                break;
            }
        }

        // With no sound among the favorites the control views are never looked up and stay null,
        // which updatePlaybackState checks for.
        if (!isFirstSoundFound) {
            return;
        }

        // Root
        mPlayButton = (ImageButton) v.findViewById(R.id.miniplayer_play);
        mRewindButton = (ImageButton) v.findViewById(R.id.miniplayer_rewind);
        mForwardButton = (ImageButton) v.findViewById(R.id.miniplayer_forward);
        mSeekBar = (SeekBar) v.findViewById(R.id.miniplayer_seekbar);
        mProgressBar = (ProgressBar) v.findViewById(R.id.miniplayer_progress);
        mStart = (TextView) v.findViewById(R.id.miniplayer_start);
        mEnd = (TextView) v.findViewById(R.id.miniplayer_end);
        mThumb = (ImageView) v.findViewById(R.id.miniplayer_thumb);
        mTitle = (TextView) v.findViewById(R.id.miniplayer_title);

        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        // Play is ignored without a controller. For the current track it toggles pause and play,
        // or sends the playlist when stopped; for any other track it sends the one-track playlist
        // for the selected item.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaControllerCompat controller =
                        MediaControllerCompat.getMediaController(BookmarkDetailActivity.this);
                if (controller != null) {
                    if (isSongCurrentlyPlayed()) {
                        PlaybackStateCompat stateObject = controller.getPlaybackState();
                        if (stateObject != null) {

                            final MediaControllerCompat.TransportControls controls = controller.getTransportControls();
                            // States other than playing, paused, none and stopped, such as
                            // buffering, are ignored.
                            switch (stateObject.getState()) {
                                case PlaybackStateCompat.STATE_PLAYING:
                                    controls.pause();
                                    break;
                                case PlaybackStateCompat.STATE_PAUSED:
                                    controls.play();
                                    mUpdateSeekbar = true;
                                    break;
                                case PlaybackStateCompat.STATE_NONE:
                                case PlaybackStateCompat.STATE_STOPPED:

                                    // isPlaylistAlreadySent always returns false here, so each
                                    // such press sends the playlist through the custom action.
                                    if (!isPlaylistAlreadySent()) {
                                        setPlaylistSent();
                                        Bundle extras = new Bundle();
                                        // The cast holds because getPlaylistIds builds an
                                        // ArrayList.
                                        extras.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistIds());
                                        // In this branch the section and playlist ids are the
                                        // item's own section; in the not-playing branch below they
                                        // are the activity's section.
                                        extras.putString("BUNDLE_SECTION_ID", mFavoritesMap.get(getFavoritesList().get(mSelectedIndex)));
                                        extras.putString("BUNDLE_PLAYLIST_ID", mFavoritesMap.get(getFavoritesList().get(mSelectedIndex)));
                                        extras.putString("BUNDLE_MEDIA_ID", mItemList.get(mSelectedIndex).getId());
                                        extras.putBoolean("BUNDLE_IS_BOOKMARK", true);
                                        controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", extras);
                                    } else {
                                        controller.getTransportControls().playFromMediaId(mItemList.get(mSelectedIndex).getId(), null);
                                    }
                                    mUpdateSeekbar = true;
                                    break;
                            }
                        }
                    } else {
                        if (!isPlaylistAlreadySent()) {
                            setPlaylistSent();
                            Bundle extras = new Bundle();
                            extras.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistIds());
                            extras.putString("BUNDLE_SECTION_ID", mSectionId);
                            extras.putString("BUNDLE_PLAYLIST_ID", mSectionId);
                            extras.putString("BUNDLE_MEDIA_ID", mItemList.get(mSelectedIndex).getId());
                            extras.putBoolean("BUNDLE_IS_BOOKMARK", true);
                            controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", extras);
                        } else {
                            controller.getTransportControls().playFromMediaId(mItemList.get(mSelectedIndex).getId(), null);
                        }
                        mUpdateSeekbar = true;
                    }
                }
            }
        });

        // The start label follows the bar; dragging stops playback updates, and releasing seeks
        // the service to the chosen millisecond and resumes updates.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is milliseconds; dividing by 1000 gives the seconds the label shows.
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUpdateSeekbar = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaControllerCompat controller =
                        MediaControllerCompat.getMediaController(BookmarkDetailActivity.this);
                if (controller != null) {
                    controller.getTransportControls().seekTo(seekBar.getProgress());
                }
                mUpdateSeekbar = true;
            }
        });

        // Fills the thumbnail and title for the starting page once the controls exist.
        updateMiniPlayerThumbAndTitle();
    }

    private List<String> getPlaylistIds() {
        // Holds only the current item's id; the service gets a one-track playlist.
        final List<String> aTrackIds = new ArrayList<String>(1);
        aTrackIds.add(mItemList.get(mSelectedIndex).getId());
        return aTrackIds;
    }

    // UPDATE THUMB && TITLE
    protected void updateMiniPlayerThumbAndTitle() {

        // Only sound pages change the player; the section default thumbnail is passed to the image
        // loader along with the sound's thumbnail.
        if (mItemList.get(mSelectedIndex) instanceof GBSound) {
            DataManager.instance().loadItemImage(((GBSound)mItemList.get(mSelectedIndex)).getOriginalThumbnail(),
                    mThumb,
                    DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

            mTitle.setText(mItemList.get(mSelectedIndex).getTitle());

            // If the selected sound is not the one playing, the bar is reset to 0 and frozen;
            // otherwise it follows playback again.
            if (!isSongCurrentlyPlayed()) {
                mUpdateSeekbar = false;
                mSeekBar.setProgress(0);
            } else {
                mUpdateSeekbar = true;
            }
        }

    }

    private boolean isSongCurrentlyPlayed() {
        MediaControllerCompat controller =
                MediaControllerCompat.getMediaController(BookmarkDetailActivity.this);

        // True only when a controller exists, it has metadata, the current item is a sound and
        // that sound's id equals the playing media id; every other case gives false.
        if (controller != null) {
            if (controller.getMetadata() == null) {
                return false;
            }

            if (mItemList.get(mSelectedIndex) instanceof GBSound &&
                    mItemList.get(mSelectedIndex).getId().equals(controller.getMetadata().getDescription().getMediaId())) {
                return true;
            }

            return false;
        }

        return false;

    }

    /**
     * Always true since the playlist holds a single track.
     */
    private boolean isFirstSong() {
        return true;
    }

    /**
     * Always true for the same one-track reason, which keeps the forward button disabled.
     */
    private boolean isLastSong() {
        return true;
    }

    /**
     * Page scroll events need no handling; only page selection matters here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
