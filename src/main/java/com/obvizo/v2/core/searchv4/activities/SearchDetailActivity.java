/*
 * Shows search results one per page in a swipeable pager and builds a detail fragment for each
 * result from its item type and content template. The result list comes from the
 * SearchTransactionBundle keyed by the search keywords. mSelectedIndex follows the visible page
 * and drives the toolbar actions, the overlay locks, the ad banner and the podcast mini player. A
 * MediaBrowserCompat bound to MusicService is created in onCreate, connected in onStart and
 * disconnected in onStop, and it feeds playback state into the mini player. The user's font size
 * is kept in shared preferences and pushed to the article and video fragments that are still
 * alive.
 */
package com.obvizo.v2.core.searchv4.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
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
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.core.searchv4.views.SearchDetailToolbarUp;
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

/**
 * Serves as pager listener, toolbar listener, podcast fragment callback, media browser provider
 * and ad listener at once, so every one of these events reads and updates the same mSelectedIndex
 * and mItemList.
 */
public class SearchDetailActivity extends DetailSwipeActivity
        implements ViewPager.OnPageChangeListener, MediaBrowserProvider,
        AbstractToolbar.CommonToolbarListener, SoundPodcastDetailFragment.Callback, AdsManagerListener {

    private static final String TAG = "SearchDetailActivity";

    // Taille par défaut et taille max/min pour préférences de taille de police
    protected static int FONT_SIZE_GAP = 3;
    /**
     * With the gap of 3 and the default of 15, one press on minus gives 12, which meets the floor
     * and disables the button. On the plus side, 15 becomes 18, 21, then 24, and the fourth press
     * gives 27, which is clamped to 25.
     */
    protected static int FONT_SIZE_MIN = 12;
    protected static int FONT_SIZE_MAX = 25;
    private static int FONT_SIZE_DEFAULT = 15;

    /* Table des GBItem (articles, etc.) chargés.
     * Nécessaire pour appeler le constructeur adapté */
    private List<GBItem> mItemList;
    /* Indice du GBItem sur lequel l'on a cliqué */
    private int mSelectedIndex;

    /**
     * Receives the favorite flag and the button states for the selected item each time
     * setCurrentSelection runs.
     */
    private SearchDetailToolbarUp mTb;

    // Widgets
    private RelativeLayout mFullScreenVideo;
    /**
     * Band behind a transparent navbar. It fades in and out together with the mini player only
     * when NavbarUtils reports the navbar as transparent.
     */
    protected View mPodcastUnderNavbar;

    /** La vue utilisée pour les bannières */
    protected ViewGroup mAdView;
    /** Flag indiquant si une pub a été chargée */
    protected boolean mHasAdView;
    /**
     * Created lazily on the first non-sound page, either in onResume or in setCurrentSelection.
     * After that it is only refreshed.
     */
    protected AdsBannerManager bannerManager;

    private ImageView background;
    /**
     * Kept so that restoreBackground can put the section image back after a photo page has changed
     * the background view.
     */
    private Drawable backgroundDrawable;
    /**
     * Taken from preferences in onCreate and changed by the font buttons. It is passed to article
     * and video fragments when they are built and pushed live by setFontSizeInFragments.
     */
    protected int mCurrentTextSize;
    private SharedPreferences mSharedPreferences;
    /**
     * Last font button pressed. It is re-enabled on the next font press, so a button disabled at
     * its limit becomes usable again once the other button moves the size away.
     */
    protected CommonToolbarItem mLastFontItem = null;

    protected SoundPodcastMiniPlayer mMiniPlayer;

    /**
     * Computed once in onCreate. When false, adding a podcast to favorites never offers a
     * download.
     */
    private boolean mIsDownloadEnabled;

    /**
     * When false, updateMiniplayer ignores progress ticks. It is cleared while the user drags the
     * seek bar and while the shown sound is not the one playing.
     */
    private boolean mUpdateSeekbar = true;

    private MediaBrowserCompat mMediaBrowser;

    /**
     * The mini player widgets are assigned only when the list holds at least one sound. Otherwise
     * they stay null, and updatePlaybackState tests mPlayButton to detect that case.
     */
    private SeekBar mSeekBar;
    private TextView mStart;
    private TextView mTitle;
    private TextView mEnd;
    private ImageView mThumb;
    private ProgressBar mProgressBar;
    private ImageButton mPlayButton;
    private ImageButton mRewindButton;
    private ImageButton mForwardButton;

    /**
     * On connection it builds a controller from the session token and attaches it to the activity,
     * which lets later getMediaController calls find it. It then registers
     * mMediaControllerCallback, applies the current state and broadcasts CMD_CONNECTED locally.
     */
    private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {

            try {
                MediaControllerCompat mMediaSession = new MediaControllerCompat(SearchDetailActivity.this, mMediaBrowser.getSessionToken());
                MediaControllerCompat.setMediaController(SearchDetailActivity.this, mMediaSession);
            } catch (RemoteException remote) {
                // If the controller cannot be built, an error toast is shown and the return skips
                // the callback registration and the broadcast.
                Toast.makeText(SearchDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                return;
            }

            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SearchDetailActivity.this);
            mediaController.registerCallback(mMediaControllerCallback);
            updatePlaybackState(mediaController.getPlaybackState());
            // Sent through LocalBroadcastManager, so only receivers inside this process see that
            // the controller is ready.
            LocalBroadcastManager.getInstance(SearchDetailActivity.this).sendBroadcast(new Intent("CMD_CONNECTED"));

        }

        @Override
        public void onConnectionSuspended() {
            // Detaching the controller makes getMediaController return null, so the null checks
            // elsewhere skip playback updates while the connection is suspended.
            MediaControllerCompat.setMediaController(SearchDetailActivity.this, null);
        }

        @Override
        public void onConnectionFailed() {
            Toast.makeText(SearchDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Both events re-run updatePlaybackState. A metadata change matters because
     * isSongCurrentlyPlayed compares the selected item with the media id in the metadata.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    updatePlaybackState(state);
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {

                    final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SearchDetailActivity.this);
                    if (mediaController != null) {
                        updatePlaybackState(mediaController.getPlaybackState());
                    }
                }
            };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // The keywords select which SearchTransactionBundle instance supplies the results.
        String keywords = b.getString("keywords");
        mItemList = SearchTransactionBundle.instance(keywords).getItems();
        // A missing result list becomes an empty one, so nbFragments returns 0 and the toolbar and
        // selection handlers return early.
        if(mItemList == null)
        {
            mItemList = new ArrayList<GBItem>();
        }
        // Bundle.getInt returns 0 when the key is absent, so the pager then opens on the first
        // result.
        mSelectedIndex = b.getInt("selectedItem");

        // mSectionId is the section of the search screen itself. Each result page uses its own
        // parent section for settings.
        mSectionId = b.getString("sectionIndex");
        // Null when the selected index is past the end of the list. The value is used only to pick
        // the first font size.
        final String parentGrabId = mItemList.size() > mSelectedIndex ? mItemList.get(mSelectedIndex).getParentSectionId() : null;

        final View v = getLayoutInflater().inflate(R.layout.bookmark_detail_activity, mRootContainer, true);

        // Navbar
        mNavbar = NavbarUtils.generateNavbar(this,
                mSectionId,
                -1,
                true,
                false,
                (ViewGroup)findViewById(R.id.navbar_container));
        // The navbar is generated with mSectionId, so the search section's navbar settings apply
        // to every page.
        addBackButtonToNavbar();

        mTb = new SearchDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        // Adds the toolbar, passing the section's show-navbar-title setting for both flags.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));


        mFullScreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
        mMiniPlayer = (SoundPodcastMiniPlayer) v.findViewById(R.id.sound_miniplayer);
        // mMiniPlayer must be found before setupMiniPlayer runs, because that method calls initUI
        // on it.
        setupMiniPlayer(v);

        mPodcastUnderNavbar = findViewById(R.id.podcast_undernavbar);
        mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));

        background = (ImageView) findViewById(R.id.main_background);
        backgroundDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        background.setImageDrawable(backgroundDrawable);
        // The section image is drawn over a gradient or plain colour taken from the same section
        // settings.
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mAdView = (ViewGroup) findViewById(R.id.ad_view);

        // ViewPager
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is set and notified before setCurrentItem, so the page count from
        // nbFragments is known when the pager jumps to the selected index.
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();

        mPager.setCurrentItem(mSelectedIndex);

        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
        // -1 means no size has been stored yet. The size then comes from the selected item's
        // section, and 0 is treated as unset. For example, with no preference and a section
        // setting of 0, the result is 15, and that value is saved.
        mCurrentTextSize = mSharedPreferences.getInt("textSize", -1);
        if (mCurrentTextSize == -1) {
            mCurrentTextSize = (parentGrabId != null)?Settings.getGbsettingsSectionDetailTextfontSize(parentGrabId):0;
            mCurrentTextSize = (mCurrentTextSize == 0)?FONT_SIZE_DEFAULT:mCurrentTextSize;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("textSize", mCurrentTextSize);
            // commit writes synchronously, so the stored value is in place before any font button
            // can change it.
            editor.commit();
        }

        // Must run after the toolbar, the pager and the ad view are set up, because
        // setCurrentSelection uses all three.
        setCurrentSelection(mSelectedIndex);
        // L'on initialise la variable d'appoint qui indique si le téléchargement est actif ou non
        // pour le bookmark
        mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

        // Only created here. connect and disconnect are paired in onStart and onStop.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), mConnectionCallback, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        manageOverlayFragments(mItemList.get(mSelectedIndex).getParentSectionId());
        // Sound pages get no banner, matching setCurrentSelection, which hides the ad view for
        // sounds.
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
        // The controller is null if the browser never connected. The callback is removed before
        // disconnecting so that no state arrives after onStop.
        final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
        if (mediaController != null) {
            mediaController.unregisterCallback(mMediaControllerCallback);
        }
        mMediaBrowser.disconnect();
        super.onStop();
    }

    @Override
    protected int nbFragments() {
        // One page per search result.
        return mItemList.size();
    }

    @Override
    protected Fragment newFragment(int position) {
        final GBItem item = mItemList.get(position);
        // Settings are read from the item's own parent section, not from the search section.
        final String itemSectionId = item.getParentSectionId();
        GBLog.d(TAG, "Item "+item.getId()+" sera ouvert avec la section "+itemSectionId);
        final int itemHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        // This section size is used only for sound fragments. Article and video fragments take
        // mCurrentTextSize, the user's stored preference.
        int textSize  = Settings.getGbsettingsSectionDetailTextfontSize(itemSectionId);
        textSize = textSize == 0?FONT_SIZE_DEFAULT:textSize;

        switch (item.getItemType()) {
            case ARTICLE:
                // Cast en GBArticle
                final GBArticle article = (GBArticle)item;
                // Détermination du type de template en fonction du contenu ou, à défaut,
                // de la section parent
                SettingsConstants.ContentTemplateType type;
                if(Utils.isStringValid(article.getContentTemplate()))
                {
                    // getArticleContentTemplateType never returns UNKNOWN, so the fallback below
                    // can only replace an UNKNOWN coming from the section setting.
                    type = getArticleContentTemplateType(article.getContentTemplate());
                }
                else
                {
                    type = Settings.getGbsettingsSectionDetailContenttemplate(itemSectionId);
                }
                // Si le contentTemplate n'a pas pu être trouvé : récupération via le type par défaut de la section
                type = type == SettingsConstants.ContentTemplateType.UNKNOWN?
                        Utils.getArticleContentTypeByDefault(itemSectionId)	: type;

                // Every branch of this inner switch returns, so control never falls through into
                // the VIDEO case. BANNER_NO_NAVBAR can only come from the section setting or the
                // section default.
                switch (type) {
                    case BANNER:
                        return new ArticleDetailBannerFragment(itemSectionId,
                                article,
                                mCurrentTextSize,
                                itemHeaderHeight,
                                null);

                    case BANNER_INFOS:
                        return new ArticleDetailBannerInfosFragment(itemSectionId,
                                article,
                                mCurrentTextSize,
                                itemHeaderHeight);

                    case BANNER_NO_NAVBAR:
                        return new ArticleDetailBannerNoNavbarFragment(itemSectionId,
                                article,
                                mCurrentTextSize,
                                itemHeaderHeight);
                    default:
                    case CLASSIC:
                        // Dans le cas où le type de template n'est pas géré
                        // (ou que rien n'a été paramétré) le fragment classique est utilisé
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"+itemSectionId);
                        return new ArticleDetailClassicFragment(itemSectionId,
                                article,
                                mCurrentTextSize,
                                itemHeaderHeight);
                }

            case VIDEO:
                final GBVideo video = (GBVideo)item;
                // A null template gives UNKNOWN, which lands on the classic fragment. Both article
                // banner strings map to BANNER here.
                SettingsConstants.ContentTemplateType videoType = video.getContentTemplate() != null
                        ? getVideoContentTemplateType(video.getContentTemplate())
                        : SettingsConstants.ContentTemplateType.UNKNOWN;
                switch(videoType)
                {
                    case BANNER:
                        // Video fragments receive the full-screen container so they can show the
                        // video outside the pager.
                        return new VideoDetailBannerFragment(itemSectionId,
                                video,
                                mCurrentTextSize,
                                itemHeaderHeight,
                                mFullScreenVideo);
                    default:
                    case CLASSIC:
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"+itemSectionId);
                        return new VideoDetailClassicFragment(itemSectionId,
                                video,
                                mCurrentTextSize,
                                itemHeaderHeight,
                                mFullScreenVideo);
                }
            case PHOTO:
                return new PhotoDetailFragment(itemSectionId, (GBPhoto) item);
            case SOUND:
                // Sound pages get the section's configured size, with 0 replaced by 15. -1 is
                // passed as the fourth argument.
                return new SoundPodcastDetailFragment(itemSectionId, (GBSound) item, textSize, -1);
            case EVENT:

                final GBEvent event = (GBEvent) item;
                // Si le contentTemplate de l'item est défini : l'on s'en sert
                // Sinon l'on se réfère au template de la section parent
                SettingsConstants.ContentTemplateType eventType = event.getContentTemplate() != null
                        ? getEventContentTemplateType(event.getContentTemplate())
                        : Settings.getGbsettingsSectionDetailEventcontenttemplate(itemSectionId);
                switch (eventType) {
                    case BANNER:
                        // mHasAdView is read when the fragment is built, so a page created before
                        // an ad loads receives false.
                        return new EventDetailBannerFragment(itemSectionId, event, mHasAdView);
                    case COVER:
                        return new EventDetailCoverFragment(itemSectionId, event, mHasAdView);
                    default:
                    case CLASSIC:
                        // Dans le cas où le type de template n'est pas géré
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"+itemSectionId);
                        return new EventDetailClassicFragment(itemSectionId, event, mHasAdView);
                }
            case MAPS:
                final GBMaps maps = (GBMaps) item;
                // With no template string the type is UNKNOWN, and the default branch builds a
                // MapsDetailFragment.
                SettingsConstants.ContentTemplateType mapsType = maps.getContentTemplate() != null
                        ? getArticleContentTemplateType(maps.getContentTemplate())
                        : SettingsConstants.ContentTemplateType.UNKNOWN;
                switch (mapsType) {
                    case HTML:
                        return new MapsDetailGridFragment(itemSectionId, maps, false);
                    default:
                        // Dans le cas où le type de template n'est pas géré
                        GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                        return new MapsDetailFragment(itemSectionId, maps, false);
                }
            default:
                // Item types not listed above get no fragment.
                return null;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Ce morceau de code sert à réinitialiser la navbar dans le cas où elle serait masquée si
        // jamais l'utilisateur swiperait rapidement lors d'un clic sur une image.
        // Le paramètre position correspond à la position de destination, et non à sa position d'origine
        if(!getDetailPhotoNavbar().getIsVisible() && !(mPagerAdapter.getItem(position) instanceof PhotoDetailFragment)){
            ((PhotoDetailFragment) mPagerAdapter.getItem(mSelectedIndex)).onClickImage();
            refreshUI();
            restoreBackground();
        }

        // The index is updated only after the checks above, because they need the previous page;
        // the mini player then shows the new one.
        mSelectedIndex = position;
        // Loads the new page's thumbnail and title, then re-applies playback state so the play
        // button matches the item now shown.
        updateMiniPlayerThumbAndTitle();
        final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
        if (mediaController != null) {
            updatePlaybackState(mediaController.getPlaybackState());
        }
        // setCurrentSelection reads mSelectedIndex rather than its argument, so the assignment
        // above must come first.
        setCurrentSelection(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        /* pass */
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        /* pass */
    }

    /* Convertit l'identifiant de contentTemplate fourni en paramètre en ContentTemplateType */
    private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentTemplate) {
        SettingsConstants.ContentTemplateType type;
        try {

            // Calling equals on the constant means a null template simply fails every test. For
            // example, the BannerInfos string gives BANNER_INFOS, while null or any unknown string
            // gives CLASSIC.
            if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
                type = SettingsConstants.ContentTemplateType.BANNER;

            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
                type = SettingsConstants.ContentTemplateType.BANNER_INFOS;

            } else {
                type = SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            type = SettingsConstants.ContentTemplateType.CLASSIC;
        }
        return type;
    }

    /**
     * Maps the Cover string to COVER and the Banner string to BANNER. Any other value, null
     * included, gives CLASSIC, so this mapper never returns UNKNOWN.
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String contentTemplate) {
        SettingsConstants.ContentTemplateType type;
        try {
            if ("GBEventContentTemplateTypeCover".equals(contentTemplate)) {
                type = SettingsConstants.ContentTemplateType.COVER;
            } else if ("GBEventContentTemplateTypeBanner".equals(contentTemplate)) {
                type = SettingsConstants.ContentTemplateType.BANNER;
            } else {
                type = SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            type = SettingsConstants.ContentTemplateType.CLASSIC;
        }
        return type;
    }

    /* Méthode utilisée pour fixer manuellement le type de contentTemplate
     * d'une vidéo. */
    private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String contentTemplate) {
        SettingsConstants.ContentTemplateType type;
        try {
            if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
                type = SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
                // The BannerInfos string also maps to BANNER, because only banner and classic
                // video fragments are built.
                type = SettingsConstants.ContentTemplateType.BANNER;
            } else {
                type = SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            type = SettingsConstants.ContentTemplateType.CLASSIC;
        }
        return type;
    }

    /**
     * Every action applies to the item on the visible page and uses that item's parent section for
     * settings, share and comment calls.
     */
    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        if (mItemList == null || mItemList.size() == 0)
            return;

        final GBItem currentItem = mItemList.get(mSelectedIndex);
        final String sectionId = currentItem.getParentSectionId();
        final GBItem.GBItemType type = currentItem.getItemType();

        switch (item.getType()) {
            case SHARE:
                IntentUtils.share(this, currentItem.getTitle(), currentItem.getUrl(), currentItem.getId(), sectionId);
                break;

            // Sections with Disqus enabled open Disqus for articles, videos, sounds and maps,
            // using the item's Disqus URL when valid and its plain URL otherwise. Photos and
            // events always open the standard comment list.
            case COMMENT:
                switch (type) {

                    case ARTICLE:
                        final GBArticle article = (GBArticle)currentItem;
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            DisqusCommentsActivity.startActivity(this,
                                    sectionId,
                                    Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    Utils.isStringValid(article.getDisqusUrl()) ? article.getDisqusUrl() : article.getUrl(),
                                    article.getTitle(),
                                    article.getDisqusIdentifier());
                        } else {
                            CommentListActivity.startActivity(this, sectionId, article.getCommentsUrl(), article.getCommentsPostUrl(), article.getId(), article.getTitle());
                        }
                        break;

                    case VIDEO:
                        final GBVideo video = (GBVideo)currentItem;
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            DisqusCommentsActivity.startActivity(this,
                                    sectionId,
                                    Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    Utils.isStringValid(video.getDisqusUrl()) ? video.getDisqusUrl() : video.getUrl(),
                                    video.getTitle(),
                                    video.getDisqusIdentifier());
                        } else {
                            CommentListActivity.startActivity(this, sectionId, video.getCommentsUrl(), video.getCommentsPostUrl(), video.getId(), video.getTitle());
                        }
                        break;

                    case PHOTO:
                        final GBPhoto photo = (GBPhoto)currentItem;
                        CommentListActivity.startActivity(this, sectionId, photo.getCommentsUrl(), photo.getCommentsPostUrl(), currentItem.getId(), currentItem.getTitle());
                        break;

                    case SOUND:
                        final GBSound sound = (GBSound)currentItem;
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            DisqusCommentsActivity.startActivity(this,
                                    sectionId,
                                    Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    Utils.isStringValid(sound.getDisqusUrl()) ? sound.getDisqusUrl() : sound.getUrl(),
                                    sound.getTitle(),
                                    sound.getDisqusIdentifier());
                        } else {
                            CommentListActivity.startActivity(this, sectionId, sound.getCommentsUrl(), sound.getCommentsPostUrl(), sound.getId(), sound.getTitle());
                        }
                        break;

                    case EVENT:
                        final GBEvent event = (GBEvent)currentItem;
                        CommentListActivity.startActivity(this, sectionId, event.getCommentsUrl(), event.getCommentsPostUrl(), currentItem.getId(), currentItem.getTitle());
                        break;

                    case MAPS:
                        final GBMaps mark = (GBMaps) currentItem;
                        if(Settings.getGbsettingsSectionsDisqusenabled(sectionId))
                        {
                            DisqusCommentsActivity.startActivity(this,
                                    sectionId,
                                    Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    Utils.isStringValid(mark.getDisqusUrl()) ? mark.getDisqusUrl() :  mark.getUrl(),
                                    mark.getTitle(),
                                    mark.getDisqusIdentifier());
                        }
                        else
                        {
                            CommentListActivity.startActivity(this,
                                    sectionId,
                                    mark.getCommentsUrl(),
                                    mark.getCommentsPostUrl(),
                                    mark.getId(),
                                    mark.getTitle());
                        }
                        break;
                }
                break;

            case FAVORITE:
                // The button's selected state stands for "already a favorite". A downloaded or
                // downloading sound asks first, and other items are removed at once.
                if (item.isSelected()) {
                    switch (type) {
                        case SOUND:
                            if (GBDownloadManager.instance().isItemDownloadedOrDownloading(currentItem)) {
                                showAlertDialogToRemovePodcast(this, item);
                            } else {
                                DataManager.instance().deleteFavorite(currentItem);
                            }
                            break;
                        default:
                            DataManager.instance().deleteFavorite(currentItem);
                            break;
                    }
                } else {
                    // Each added favorite is tracked with the item's image. Photos use their photo
                    // URL, and the other types use their thumbnail.
                    switch (type) {
                        case ARTICLE:
                            DataManager.instance().addFavorite(currentItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(currentItem, sectionId, ((GBArticle)currentItem).getThumbnail());
                            break;
                        case VIDEO:
                            DataManager.instance().addFavorite(currentItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(currentItem, sectionId, ((GBVideo)currentItem).getThumbnail());
                            break;
                        case PHOTO:
                            DataManager.instance().addFavorite(currentItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(currentItem, sectionId, ((GBPhoto)currentItem).getUrlPhoto());
                            break;
                        case SOUND:
                            DataManager.instance().addFavorite(currentItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(currentItem, sectionId, ((GBSound)currentItem).getThumbnail());
                            /* L'utilisateur veut ajouter un podcast au favoris, l'on propose directement un téléchargement dès lors
                             * que la catégorie des fichiers téléchargable est activée
                             * Hors dans le cas où celui-ci ne fournit pas un fichier téléchargeable
                             * l'on ignore simplement l'opération */
                            if (currentItem instanceof GBSound) {
                                // The download prompt appears only when downloads are enabled and
                                // the sound has a non-empty download URL.
                                if (mIsDownloadEnabled && ((GBSound)currentItem).getDownloadUrl() != null && ((GBSound)currentItem).getDownloadUrl().length() > 0) {
                                    showAlertDialogToDownloadPodcast(this);
                                }
                            }
                            break;
                        case EVENT:
                            DataManager.instance().addFavorite(currentItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(currentItem,sectionId,((GBEvent)currentItem).getThumbnail());
                            break;
                        case MAPS:
                            DataManager.instance().addFavorite(currentItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(currentItem,sectionId,((GBMaps)currentItem).getThumbnail());
                            break;
                    }
                }

                // Re-read from DataManager so the button matches storage. While the remove dialog
                // is open, the button stays selected until a dialog choice updates it.
                item.setSelected(DataManager.instance().isFavorite(currentItem));
                break;

            case FONT_MINUS:
                // Re-enables whichever font button was pressed last, which may be the plus button
                // disabled at 25.
                if(mLastFontItem != null){
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;

                // For example, 18 becomes 15 and the button stays enabled, while 15 becomes 12,
                // which reaches the floor and disables the button.
                mCurrentTextSize -= FONT_SIZE_GAP;
                if (mCurrentTextSize <= FONT_SIZE_MIN) {
                    mCurrentTextSize = FONT_SIZE_MIN;
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("Article font", "Decreased", currentItem.getTitle());
                // Applies the new size to live fragments and saves it to preferences.
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is "+mCurrentTextSize);
                break;

            case FONT_PLUS:
                if(mLastFontItem != null){
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;

                // For example, 21 becomes 24 and the button stays enabled, while 24 becomes 27,
                // which is clamped to 25 and disables the button.
                mCurrentTextSize += FONT_SIZE_GAP;
                if (mCurrentTextSize >= FONT_SIZE_MAX) {
                    mCurrentTextSize = FONT_SIZE_MAX;
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("Article font", "Increased", currentItem.getTitle());
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is "+mCurrentTextSize);
                break;

            case ADD:
                GBItem currentBookmarkedItem = mItemList.get(mSelectedIndex);
                // Only events add a calendar entry. For other types this action does nothing.
                if (currentBookmarkedItem instanceof GBEvent) {
                    // on autorise l'ajout à l'agenda de l'appareil
                    StatsManager.getInstance().trackEvent("Event add calendar", "Clicked", currentBookmarkedItem.getTitle());

                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    // Begin and end times are epoch milliseconds from getDateObject, and the
                    // all-day flag comes from the event.
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, currentBookmarkedItem.getDateObject(currentBookmarkedItem.getDate()).getTime());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, ((GBEvent) currentBookmarkedItem).isAllDay());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, currentBookmarkedItem.getDateObject(((GBEvent) currentBookmarkedItem).getEndDate()).getTime());
                    intent.putExtra(CalendarContract.Events.TITLE, currentBookmarkedItem.getTitle());
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, "URL \n" + currentBookmarkedItem.getUrl());
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, ((GBEvent) currentBookmarkedItem).getAddress());
                    // The calendar editor starts only when Utils.canResolveIntent accepts the
                    // intent. Otherwise an error toast is shown.
                    if (Utils.canResolveIntent(intent)) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(item.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    /**
     * The button labelled with Languages.getFavorites removes both the favorite and the downloaded
     * file, then refreshes the anchor's selected state. The one labelled with
     * Languages.getFileInCache deletes only the file and keeps the favorite.
     */
    private void showAlertDialogToRemovePodcast(Context context, final View anchor) {
        GBItem currentItem = mItemList.get(mSelectedIndex);
        if (currentItem instanceof GBSound) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final GBSound currentSound = (GBSound)currentItem;
            builder.setMessage(Languages.getRemoveFileOrFavorite());
            builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DataManager.instance().deleteFavorite(currentSound);
                    GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
                    anchor.setSelected(DataManager.instance().isFavorite(currentSound));
                }
            });
            builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
                }
            });
            builder.show();
        }
    }

    /**
     * On yes, the download starts under the search section id. A false return from beginDownload
     * shows a toast instead.
     */
    private void showAlertDialogToDownloadPodcast(Context context) {
        GBItem currentItem = mItemList.get(mSelectedIndex);
        if (currentItem instanceof GBSound) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final GBSound currentSound = (GBSound)currentItem;
            builder.setMessage(Languages.getDoYouWantToDownloadFile());
            builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!GBDownloadManager.instance().beginDownload(currentSound, mSectionId)) {
                        Toast.makeText(context, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Replaces any previous banner with the new view and shows the container. The flag reaches
     * event fragments that are built after this point.
     */
    @Override
    public void onAdExists(View webView) {
        mHasAdView = true;
        mAdView.removeAllViews();
        mAdView.addView(webView);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        // Hides the container. Event fragments built from now on receive false.
        mHasAdView = false;
        mAdView.setVisibility(View.GONE);
    }

    /**
     * Only raises the flag. Nothing is added to the ad container for a native ad.
     */
    @Override
    public void onAdExists(GBNativeAd nativeAd) {
        mHasAdView = true;
    }

    /* Permet de remonter l'information reçue par le scrollview pour permettre à certaines
     * views de réagir en conséquence du scroll lancé.
     * Récupère yNew et yOld */
    public void onScroll(float yOld, float yNew, int bottomMiniPlayerPodcast) {
        final Resources resources = getResources();

        //MAJ de la navbar
        //MAJ de la hauteur de l'espace occupé par le podcast
        final float defaultValueIfNotBookmark = Settings.getGbsettingsSectionDetailTemplate(mSectionId) == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP
                ? resources.getDimension(R.dimen.toolbar_height)
                : mNavbar.getNavBarHeight();
        final float hauteurNavbarPlayer = resources.getDimension(R.dimen.sound_miniplayer_height) + defaultValueIfNotBookmark ;
        // The arguments are passed to the navbar in new-then-old order.
        mNavbar.notifyScrollChanged((int)yNew, (int)yOld, 0);
        // When the bottom of the in-page player rises above the threshold and is covered by the
        // bars, the mini player fades in. Once the player is visible again, the mini player fades
        // out.
        if (bottomMiniPlayerPodcast < hauteurNavbarPlayer) {
            manageVisibilityAndAnimationOfMiniplayer(false);
        } else {
            if(mMiniPlayer.isShown())
                manageInvisibilityAndAnimationOfMiniplayer(false);
        }
    }

    /** Réalise un scroll simulé sur la fragment actuel.
     * Fourni dans le but de faire apparaître la miniplayer dans le cas
     * où le fragment en cours serait un
     * SoundPodcastDetailFragment */
    public void simulateScroll()
    {
        // Precondition: the current page is a SoundPodcastDetailFragment. setCurrentSelection
        // calls this only for GBSound items.
        int oldScrollY = ((SoundPodcastDetailFragment)mPagerAdapter.getItem(mSelectedIndex)).getScrollYCurrentOld();
        int newScrollY = ((SoundPodcastDetailFragment)mPagerAdapter.getItem(mSelectedIndex)).getScrollYCurrentNew();
        // Turns the player's bottom into an on-screen position. For example, a bottom of 500 after
        // a scroll of 400 gives 100, which lies below a threshold of 120 and shows the mini
        // player.
        int bottomPlayer = ((SoundPodcastDetailFragment) mPagerAdapter.getItem(mSelectedIndex)).getPodcastPlayerBottom() - newScrollY;

        onScroll(oldScrollY, newScrollY, bottomPlayer);
    }

    /**
     * Fades in over 400 ms only when hidden, unless forced. With a transparent navbar the band
     * beneath is shown too, and the navbar is brought to the front so it draws above the band.
     */
    private void manageVisibilityAndAnimationOfMiniplayer(boolean force) {
        //MAJ de la miniplayer
        if(!mMiniPlayer.isShown() || force)
        {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(400L);

            mMiniPlayer.setVisibility(View.VISIBLE);
            mMiniPlayer.startAnimation(fadeIn);
            if (NavbarUtils.isNavbarTransparent(mSectionId)) {
                mPodcastUnderNavbar.setVisibility(View.VISIBLE);
                mPodcastUnderNavbar.startAnimation(fadeIn);
                mNavbar.bringToFront();
            }
        }
    }

    /**
     * Fades out over 300 ms. The band under a transparent navbar is hidden even when the mini
     * player was already hidden.
     */
    private void manageInvisibilityAndAnimationOfMiniplayer(boolean force) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300L);

        if(mMiniPlayer.isShown() || force) {
            mMiniPlayer.setVisibility(View.INVISIBLE);
            mMiniPlayer.startAnimation(fadeOut);
        }
        if (NavbarUtils.isNavbarTransparent(mSectionId)) {
            mPodcastUnderNavbar.setVisibility(View.INVISIBLE);
            mPodcastUnderNavbar.startAnimation(fadeOut);
        }
    }

    /** Fonction utilisée pour générer un changement d'item
     * Cette fonction est appelée à la création et à chaque
     * changement de page */
    private void setCurrentSelection(int position) {
        // An empty list leaves the navbar and toolbar as they are.
        if (mItemList == null || mItemList.size() == 0)
            return;
        final GBItem item = mItemList.get(mSelectedIndex);
        final String parentId = item.getParentSectionId();

        // The navbar title follows the item's section, so swiping between results from different
        // sections changes it.
        mNavbar.refreshNavbarTitle(parentId, -1);
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
        // Only articles and videos pass true, the types whose fragments take mCurrentTextSize.
        mTb.refreshButtonsState(item, parentId, item instanceof GBArticle || item instanceof GBVideo);

        if (item instanceof GBSound) {
            // Sounds decide mini player visibility from the page's scroll position and never show
            // the banner.
            simulateScroll();
            mAdView.setVisibility(View.GONE);
        } else {
            // Si l'on passe lors du swiping d'un podcast à un autre item, etc...
            // Pas de gestion du scrolling appliquée, on s'assure donc lors du
            // changement de controler d'item qu'il soit correctement réinitialisé
            manageInvisibilityAndAnimationOfMiniplayer(false);

            // Dans tous les autres cas : l'on s'assure que le mini-player ne sera
            // jamais visible et actualisation de l'adview
            if (bannerManager == null) {
                bannerManager = new AdsBannerManager(this, this, true, mSectionId);
            } else {
                bannerManager.refreshBanner(this);
            }
        }
    }

    private void setFontSizeInFragments() {

        // mFragList holds weak references to the pager's fragments, and cleared references are
        // skipped. Only these four fragment classes receive the new size; other pages pick up
        // mCurrentTextSize when they are created.
        int nbFragments = mFragList.size();
        for (int i=0; i<nbFragments; i++) {
            int key = mFragList.keyAt(i);
            WeakReference<Fragment> fragRefLite = mFragList.get(key);
            if (fragRefLite == null || fragRefLite.get() == null) continue;
            if (fragRefLite.get() instanceof ArticleDetailClassicFragment) {
                ((ArticleDetailClassicFragment)(fragRefLite.get())).updateFontSize(mCurrentTextSize);
            } else if (fragRefLite.get() instanceof ArticleDetailBannerFragment) {
                ((ArticleDetailBannerFragment)(fragRefLite.get())).updateFontSize(mCurrentTextSize);
            } else if (fragRefLite.get() instanceof VideoDetailClassicFragment) {
                ((VideoDetailClassicFragment)(fragRefLite.get())).updateFontSize(mCurrentTextSize);
            } else if (fragRefLite.get() instanceof VideoDetailBannerFragment) {
                ((VideoDetailBannerFragment)(fragRefLite.get())).updateFontSize(mCurrentTextSize);
            }
        }
        // Saved so that the next opening of this screen starts with the same size.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("textSize", mCurrentTextSize);
        editor.commit();
    }

    /**
     * Exposes the shared navbar so photo fragments can check and toggle its visibility.
     */
    public CommonNavbar getDetailPhotoNavbar(){
        return mNavbar;
    }

    /**
     * Refreshes photo fragments on both neighbouring pages, with bounds checks at the first and
     * last page, and asks the current photo page to check the background.
     */
    public void refreshUI(){
        if (mPager.getCurrentItem()!=0 && mPagerAdapter.getItem(mPager.getCurrentItem()-1) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() - 1)).refreshUI();
        }
        if (mPager.getCurrentItem()!=mPagerAdapter.getCount()-1 && mPagerAdapter.getItem(mPager.getCurrentItem()+1) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() + 1)).refreshUI();
        }
        if (mPagerAdapter.getItem(mPager.getCurrentItem()) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment)(mPagerAdapter.getItem(mPager.getCurrentItem()))).checkBackground();
        }
    }

    public void restoreBackground(){
        GBLog.i(TAG, "restoreBackground");
        background.setImageDrawable(backgroundDrawable);
    }

    /**
     * Every caller ends up locking by the selected item's section, whatever section id is passed
     * in.
     */
    @Override
    protected void manageOverlayFragments(String sectionId) {
        // The lock follows the selected item's section, also when the base class asks for the
        // search section's, which would take the item's lock away.
        super.manageOverlayFragments(mItemList.get(mSelectedIndex).getParentSectionId());
    }

    @Override
    public void onLogoutDone() {
        // After logout or login the overlay lock is recomputed for the visible result.
        manageOverlayFragments(mItemList.get(mSelectedIndex).getParentSectionId());
    }

    @Override
    public void loginSuccessful() {
        manageOverlayFragments(mItemList.get(mSelectedIndex).getParentSectionId());
    }

    /**
     * Left empty: the playlist sent from this screen holds only the selected track.
     */
    @Override
    public void onSkipToPreviousSong(GBSound sound) {
    }

    @Override
    public void onSkipToNextSong(GBSound sound) {
    }

    @Override
    public List<GBSound> getAvailableSongs() {
        // Returns only the selected item, cast to GBSound and saved into the cache first. The
        // caller must be on a sound page, or the cast fails.
        List<GBSound> gbSoundList = new ArrayList<GBSound>();
        gbSoundList.add((GBSound) mItemList.get(mSelectedIndex));
        DataManager.instance().saveItemsIntoCache(gbSoundList);
        return gbSoundList;
    }

    @Override
    public void setPlaylistSent() {
        //Nothing to action here
    }

    /**
     * Always false, and setPlaylistSent does nothing, so every play from a stopped or idle state
     * sends ACTION_SEND_PLAYLIST again.
     */
    @Override
    public boolean isPlaylistAlreadySent() {
        return false;
    }

    @Override
    public void updateMiniplayer(long currentInSeconds){
        // Progress ticks are dropped while the user drags the seek bar or while another track is
        // playing.
        if(mUpdateSeekbar) {
            mSeekBar.setProgress((int) currentInSeconds);
        }
    }

    @Override
    public void updateMiniplayerState() {
        // Resumes seek bar updates only when the shown sound is the one in the controller's
        // metadata.
        mUpdateSeekbar = isSongCurrentlyPlayed();
    }

    // ##########################
    // MediaBrowserProvider
    // ##########################

    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mMediaBrowser;
    }

    private void updatePlaybackState(PlaybackStateCompat state) {
        // A null play button means the list holds no sound and the mini player was never wired.
        if (mPlayButton == null) {
            return;
        }

        // isFirstSong and isLastSong both return true, so rewind and forward stay disabled.
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        if (state == null) {
            return;
        }

        // The play button mirrors the service only for the track shown here. Any other state,
        // STOPPED included, leaves the button as it was.
        if (isSongCurrentlyPlayed()) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mPlayButton.setSelected(true);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    mPlayButton.setSelected(false);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                    mPlayButton.setEnabled(false);
                    mPlayButton.setSelected(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
            }

            final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
            if (mediaController!= null) {
                final String duration = "android.media.metadata.DURATION";
                // isSongCurrentlyPlayed has already checked that the metadata is not null.
                // Duration is in milliseconds and formatElapsedTime takes seconds, so for example
                // 185000 ms shows as 03:05.
                int iDuration = (int) mediaController.getMetadata().getBundle().getLong(duration);
                mSeekBar.setMax(iDuration);
                mEnd.setText(DateUtils.formatElapsedTime(iDuration / 1000));
            }
        } else {
            // Another track, or none, is playing, so the mini player shows a paused, empty state.
            mPlayButton.setSelected(false);
            mPlayButton.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);
            mSeekBar.setProgress(0);
        }
    }

    /**
     * Fixed to true. It feeds the rewind and forward button states.
     */
    private boolean isFirstSong() {
        return true;
    }

    private boolean isLastSong() {
        return true;
    }

    /**
     * The first sound in the list sets the tint and background colours. If no sound is present,
     * the widgets and listeners are never set up.
     */
    protected void setupMiniPlayer(View rootView)
    {
        final int songListSize = mItemList.size();
        boolean detailsToActivate = false;
        for(int index = 0; index < songListSize; index++)
        {
            GBItem currentItem = mItemList.get(index);
            if(currentItem != null && currentItem.getItemType().equals(GBItem.GBItemType.SOUND))
            {
                detailsToActivate = true;
                mMiniPlayer.initUI(this,
                        Settings.getGbsettingsSectionDetailPlayertintcolor(currentItem.getParentSectionId()),
                        Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(currentItem.getParentSectionId()));
                break;
            }
        }

        // Le mini-player n'est initialisé que si la liste contient au moins un son
        if(!detailsToActivate)
            return;

        mPlayButton = (ImageButton) rootView.findViewById(R.id.miniplayer_play);
        mRewindButton = (ImageButton) rootView.findViewById(R.id.miniplayer_rewind);
        mForwardButton = (ImageButton) rootView.findViewById(R.id.miniplayer_forward);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.miniplayer_seekbar);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.miniplayer_progress);
        mStart = (TextView) rootView.findViewById(R.id.miniplayer_start);
        mEnd = (TextView) rootView.findViewById(R.id.miniplayer_end);
        mThumb = (ImageView) rootView.findViewById(R.id.miniplayer_thumb);
        mTitle = (TextView) rootView.findViewById(R.id.miniplayer_title);

        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connected controller the tap does nothing.
                final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SearchDetailActivity.this);
                if (mediaController != null) {
                    if (isSongCurrentlyPlayed()) {
                        PlaybackStateCompat pbState = mediaController.getPlaybackState();
                        if (pbState != null) {
                            final MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
                            // Toggles pause and play for the shown track. From stopped or idle it
                            // sends the one-id playlist, or plays by media id if a playlist counts
                            // as already sent.
                            switch (pbState.getState()) {
                                case PlaybackStateCompat.STATE_PLAYING:
                                    controls.pause();
                                    break;
                                case PlaybackStateCompat.STATE_PAUSED:
                                    controls.play();
                                    mUpdateSeekbar = true;
                                    break;
                                case PlaybackStateCompat.STATE_STOPPED:
                                case PlaybackStateCompat.STATE_NONE:
                                    if(!isPlaylistAlreadySent()) {
                                        setPlaylistSent();

                                        Bundle b = new Bundle();
                                        // The cast holds because getPlaylistIds builds an
                                        // ArrayList.
                                        b.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistIds());
                                        // This branch sends the item's parent section as section
                                        // and playlist id. The branch for a track that is not
                                        // current sends mSectionId instead.
                                        b.putString("BUNDLE_SECTION_ID", mItemList.get(mSelectedIndex).getParentSectionId());
                                        b.putString("BUNDLE_PLAYLIST_ID", mItemList.get(mSelectedIndex).getParentSectionId());
                                        b.putString("BUNDLE_MEDIA_ID", mItemList.get(mSelectedIndex).getId());
                                        b.putBoolean("BUNDLE_IS_BOOKMARK", true);
                                        mediaController.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", b);
                                    } else {
                                        mediaController.getTransportControls().playFromMediaId(mItemList.get(mSelectedIndex).getId(),null);
                                    }
                                    mUpdateSeekbar = true;

                                    break;
                            }
                        }
                    } else {
                        if(!isPlaylistAlreadySent()) {
                            setPlaylistSent();

                            Bundle b = new Bundle();
                            b.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistIds());
                            b.putString("BUNDLE_SECTION_ID", mSectionId);
                            b.putString("BUNDLE_PLAYLIST_ID", mSectionId);
                            b.putString("BUNDLE_MEDIA_ID", mItemList.get(mSelectedIndex).getId());
                            b.putBoolean("BUNDLE_IS_BOOKMARK", true);
                            mediaController.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", b);
                        } else {
                            mediaController.getTransportControls().playFromMediaId(mItemList.get(mSelectedIndex).getId(),null);
                        }
                        mUpdateSeekbar = true;
                    }
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds, so it is divided by 1000 for the elapsed-time
                // label.
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops progress ticks from moving the thumb while the user drags it.
                mUpdateSeekbar = false;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SearchDetailActivity.this);
                if (mediaController != null) {
                    // Seeks to the dragged position in milliseconds, then lets progress ticks
                    // resume.
                    mediaController.getTransportControls().seekTo(seekBar.getProgress());
                }
                mUpdateSeekbar = true;
            }
        });
        // Fills the thumbnail and title for the initially selected page.
        updateMiniPlayerThumbAndTitle();
    }

    /* Retourne la liste contenant l'Id du média sélectionné */
    private List<String> getPlaylistIds() {
        // Holds exactly one id, the selected item's, which is why previous and next skip do
        // nothing.
        List<String> idsList = new ArrayList<String>(1);
        idsList.add(mItemList.get(mSelectedIndex).getId());
        return idsList;
    }

    protected void updateMiniPlayerThumbAndTitle() {
        // Non-sound pages leave the mini player content unchanged. Thumbnails fall back to the
        // search section's default image.
        if (mItemList.get(mSelectedIndex) instanceof GBSound) {
            DataManager.instance().loadItemImage(((GBSound) mItemList.get(mSelectedIndex)).getOriginalThumbnail(), mThumb,
                    DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
            mTitle.setText(mItemList.get(mSelectedIndex).getTitle());

            // Freezes the seek bar at 0 for a track that is not playing, so ticks from another
            // track do not show up on it.
            if(!isSongCurrentlyPlayed())
            {
                mUpdateSeekbar = false;
                mSeekBar.setProgress(0);
            }
            else
            {
                mUpdateSeekbar = true;
            }
        }
    }

    /**
     * True only with a connected controller, non-null metadata and a selected sound whose id
     * equals the metadata media id.
     */
    private boolean isSongCurrentlyPlayed() {
        final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
        if (mediaController != null)
            return mediaController.getMetadata() != null && mItemList.get(mSelectedIndex) instanceof GBSound && mItemList.get(mSelectedIndex).getId().equals(mediaController.getMetadata().getDescription().getMediaId());
        else {
            return false;
        }
    }
}
