/*
 * Hosts a swipeable pager of sound/podcast detail pages and a mini player that drives a media
 * session through MediaBrowserCompat. onCreate loads the sounds by ID from the cache, and onStart
 * connects the browser; once connected, a MediaControllerCompat is attached to the activity and
 * its callbacks keep the mini player's buttons and seek bar in step with playback. The first play
 * request sends the whole list of track IDs to the service as a custom action, and later requests
 * only name a media ID, until playback stops and the flag resets. Toolbar clicks change font size
 * in the live pages, toggle favorites and offer downloads, and handle sharing, comments and
 * purchase. Scroll events from a page show or hide the mini player depending on where that page's
 * own player sits.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must set mMiniPlayer and mPodcastUnderNavbar and call setupMiniPlayer before any
 * playback callback arrives, because updatePlaybackState and the scroll handlers use those views
 * without null checks.
 */
public abstract class SoundPodcastDetailActivity extends DetailSwipeActivity implements MediaBrowserProvider, AbstractToolbar.CommonToolbarListener, SoundPodcastDetailFragment.Callback {

	private final static String TAG = SoundPodcastDetailActivity.class.getSimpleName();

	protected SoundPodcastMiniPlayer mMiniPlayer;
	protected View mPodcastUnderNavbar;
	protected List<GBSound> mSounds;

	/**
	 * Index from the launch intent; the play button starts the sound at this index when it is not
	 * already loaded in the session.
	 */
	protected int mSelectedIndex;
	/**
	 * Page index used by the mini player, dialogs and first/last checks to pick the shown sound
	 * from mSounds.
	 */
	protected int currentPosition;

	/**
	 * Text size passed to each new page and changed in steps of 3 by the font toolbar buttons,
	 * clamped to 12..25.
	 */
	protected int mSoundTextSize;
	/**
	 * Font button pressed last; it is re-enabled on the next font press so a button disabled at a
	 * limit becomes usable again once the other button moves away from it.
	 */
	protected CommonToolbarItem mLastFontItem;
	protected boolean shouldAutoplay;

	private int mSubsectionIndex;
	/**
	 * True only when the BOOKMARK module is present and downloads are not disabled for this
	 * section; gates the download offer after adding a favorite.
	 */
	private boolean mIsDownloadEnabled;

	private MediaBrowserCompat mMediaBrowser;

	//miniplayer
	private SeekBar mSeekBar;
	private TextView mStart;
	private TextView mEnd;
	private ImageButton mRewindButton;
	private ImageButton mPlayButton;
	private ImageButton mForwardButton;
	private ProgressBar mProgressBar;
	private ImageView mThumb;
	private TextView mTitle;

	/**
	 * Whether the full playlist has been sent to the music service; reset to false when playback
	 * is stopped, none or in error.
	 */
	private boolean mPlaylistSent;
	/**
	 * When false, position updates from the player do not move the seek bar, so a user drag or a
	 * page for a sound that is not playing is not overwritten.
	 */
	private boolean mUpdateSeekbar = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSubsectionIndex = -1;

		// The launching intent must carry extras; getExtras returns null otherwise and the
		// following reads would throw.
		Bundle extrasBundle = getIntent().getExtras();
		mSectionId = extrasBundle.getString("sectionIndex");
		mSelectedIndex = extrasBundle.getInt("selectedItem");
		// getInt replaces the -1 above with the extra, or with 0 when the key is absent.
		mSubsectionIndex = extrasBundle.getInt("subsectionIndex");

		ArrayList<String> ids = extrasBundle.getStringArrayList("items_ids");

		mSounds = (List) DataManager.instance().getItemsFromCacheForDetails(ids);

		//font size
		mSoundTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
		// A stored size of 0 means no setting, so 15 is used.
		mSoundTextSize = mSoundTextSize == 0 ? 15 : mSoundTextSize;

		mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
				&& !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

		// The browser is only built here; connect and disconnect follow onStart and onStop.
		mMediaBrowser = new MediaBrowserCompat(this,
				new ComponentName(this, MusicService.class), mConnectionCallback, null);
	}

	@Override
	protected Fragment newFragment(int position) {
		return new SoundPodcastDetailFragment(mSectionId, mSounds.get(position), mSoundTextSize, mSubsectionIndex);
	}

	@Override
	protected int nbFragments() {
		return mSounds.size();
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		// Every action below works on the sound of the page currently shown in the pager.
		final GBSound currentSound = mSounds.get(mPager.getCurrentItem());
		switch (item.getType()) {
		case FONT_MINUS:
			if(mLastFontItem != null){
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;
			// Example: from 15 one press gives 12, which hits the floor, so the value stays 12 and
			// this button is disabled.
			mSoundTextSize -= 3;
			if(mSoundTextSize <= 12) {
				mSoundTextSize = 12;
				item.setEnabled(false);
			} else { 
				item.setEnabled(true);
			}
			
			StatsManager.getInstance().trackEvent("Article font", "Decreased", currentSound.getTitle());

			setFontSizeInFragments();
			GBLog.d(TAG, "New font size is " + mSoundTextSize);				

			break;
		case FONT_PLUS:
			if(mLastFontItem != null){
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;
			// Example: from 15 presses give 18, 21, 24, then 27 is clamped to 25 and this button
			// is disabled.
			mSoundTextSize += 3;
			if(mSoundTextSize >= 25) {
				mSoundTextSize = 25;
				item.setEnabled(false);
			} else { 
				item.setEnabled(true);
			}
			
			StatsManager.getInstance().trackEvent("Article font", "Increased", currentSound.getTitle());

			setFontSizeInFragments();
			GBLog.d(TAG, "New font size is " + mSoundTextSize);				

			break;
		case FAVORITE:
			// A selected star means the sound is a favorite; if its file is downloaded or
			// downloading, the user chooses between dropping the favorite or only the file.
			if (item.isSelected()) {
				if(GBDownloadManager.instance().isItemDownloadedOrDownloading(currentSound)) {
					buildAlertDialogToRemovePodcast(this, item).show();
				} else { 
					DataManager.instance().deleteFavorite(currentSound);
				}
			} else {
				DataManager.instance().addFavorite(currentSound, mSectionId);
				StatsManager.getInstance().trackItemFavorite(currentSound, mSectionId, currentSound.getThumbnail());
				if (mIsDownloadEnabled) {
					if(currentSound.getDownloadUrl() != null && currentSound.getDownloadUrl().length() > 0){
						// The download offer appears only when downloads are enabled and the sound
						// has a non-empty download URL.
						buildAlertDialogToDownloadPodcast(this).show();
					}						
				}
			}
			// Selection is re-read from the data store right away; the removal dialog later
			// refreshes it itself, since its choices run after this line.
			item.setSelected(DataManager.instance().isFavorite(currentSound));
			break;

		case SHARE:
			if (item.isEnabled()) {
				IntentUtils.share(this, currentSound.getTitle(), currentSound.getUrl(), currentSound.getId(), mSectionId);
			}
			break;

		case COMMENT:{
			String disqusShortName = Settings.getGbsettingsSectionsDisqusshortname(mSectionId);
			// Comments open in the Disqus screen when the section enables it, using the sound's
			// Disqus URL if valid and its plain URL otherwise; else the standard comment list
			// opens.
			if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
				DisqusCommentsActivity.startActivity(this, mSectionId, disqusShortName,
						Utils.isStringValid(currentSound.getDisqusUrl()) ? currentSound.getDisqusUrl() : currentSound.getUrl(), 
						currentSound.getTitle(),
						currentSound.getDisqusIdentifier()
						);
			}
			else
				CommentListActivity.startActivity(this, mSectionId, currentSound.getCommentsUrl(), currentSound.getCommentsPostUrl(), currentSound.getId(), currentSound.getTitle());

			break;
		}

		case PURCHASE:
			IntentUtils.doActionView(this, currentSound.getPurchaseUrl());
			break;
		default:
			break;
		}

	}

	/**
	 * Pushes the new text size into each page still alive in mFragList; entries whose fragment was
	 * collected are skipped, and each live page is cast to ArticleDetailClassicFragment.
	 */
	private void setFontSizeInFragments() {
		for (int i = 0; i < mFragList.size(); i++) {
			int fragKey = mFragList.keyAt(i);
			WeakReference<Fragment> fragRef = mFragList.get(fragKey);
			if (fragRef != null && fragRef.get() != null) {
				ArticleDetailClassicFragment fragment = (ArticleDetailClassicFragment) fragRef.get();
				fragment.updateFontSize(mSoundTextSize);

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 goes to the fragment of the current page, looked up by pager position; any
		// other request goes to the parent activity.
		if (requestCode == 101) {
			final WeakReference<Fragment> fragRef = mFragList.get(mPager.getCurrentItem());
			if (fragRef != null && fragRef.get() != null) {
				fragRef.get().onActivityResult(requestCode, resultCode, data);
			}
		} else 
			super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Re-runs the scroll logic with the scroll values stored by the current page, so the mini
	 * player's visibility can be recomputed without a real scroll; the last argument is the player
	 * bottom minus the current scroll, its position on screen.
	 */
	public void simulateScroll(){		
		onScroll(((SoundPodcastDetailFragment)mPagerAdapter.getItem(currentPosition)).getScrollYCurrentOld(), 
				((SoundPodcastDetailFragment)mPagerAdapter.getItem(currentPosition)).getScrollYCurrentNew(), 
				((SoundPodcastDetailFragment)mPagerAdapter.getItem(currentPosition)).getPodcastPlayerBottom()
				- ((SoundPodcastDetailFragment)mPagerAdapter.getItem(currentPosition)).getScrollYCurrentNew());
	}	

	/**
	 * The navbar is told of every scroll, then the mini player is shown when the page's player
	 * bottom rises above the top bars plus the mini player height, and hidden otherwise.
	 */
	public void onScroll(float dy, float ty, int podcastPlayerBottom) {	

		final Resources res = getResources();
		final float totDimBars;
		// The toolbar-up template measures the top area with the toolbar dimension; other
		// templates use the navbar height.
		if(Settings.getGbsettingsSectionDetailTemplate(mSectionId) == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP){
			totDimBars =  res.getDimension(R.dimen.toolbar_height);
		} else
			totDimBars = mNavbar.getNavBarHeight();

		final float miniPlayerHeight = res.getDimension(R.dimen.sound_miniplayer_height);		

		mNavbar.notifyScrollChanged((int)ty, (int)dy, 0);

		// Example: with a top area of 56 and a mini player height of 64 the threshold is 120, so a
		// player bottom of 100 shows the mini player and 150 hides it.
		if(podcastPlayerBottom < (totDimBars + miniPlayerHeight)){
			manageVisibilityAndAnimationOfMiniplayer(false);
		} 
		else {
			if(mMiniPlayer.isShown())
				manageInvisibilityAndAnimationOfMiniplayer(false);
		}
	}

	private void manageVisibilityAndAnimationOfMiniplayer(boolean forced) {
		// Fades in over 400 ms only when not already shown, unless forced; with a transparent
		// navbar the backing view fades in too and the navbar is raised above it.
		if(!mMiniPlayer.isShown() || forced){
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(400);		
			mMiniPlayer.setVisibility(View.VISIBLE);
			mMiniPlayer.startAnimation(animation);
			if (NavbarUtils.isNavbarTransparent(mSectionId)){
				mPodcastUnderNavbar.setVisibility(View.VISIBLE);
				mPodcastUnderNavbar.startAnimation(animation);
				mNavbar.bringToFront();
			}
		}
	}	

	private void manageInvisibilityAndAnimationOfMiniplayer(boolean forced) {
		// Fades out over 300 ms; the backing view under a transparent navbar is hidden on its own
		// check, whether or not the mini player was shown.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		if(mMiniPlayer.isShown() || forced){		
			mMiniPlayer.setVisibility(View.INVISIBLE);
			mMiniPlayer.startAnimation(animation);
		}	
		if(NavbarUtils.isNavbarTransparent(mSectionId))
			if(mPodcastUnderNavbar.isShown()){
				mPodcastUnderNavbar.setVisibility(View.INVISIBLE);
				mPodcastUnderNavbar.startAnimation(animation);
			}
	}

	/**
	 * Offers two removals for a favorite that has a file: the negative button drops both the
	 * favorite and the file and refreshes the anchor's star, the positive one deletes only the
	 * file and leaves the favorite.
	 */
	private AlertDialog.Builder buildAlertDialogToRemovePodcast(Context c, final View anchorView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		final GBSound currentSound = mSounds.get(currentPosition);

		builder.setMessage(Languages.getRemoveFileOrFavorite());

		builder.setNegativeButton(Languages.getFavorites(),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DataManager.instance().deleteFavorite(currentSound);
						GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
						anchorView.setSelected(DataManager.instance().isFavorite(currentSound));
					}
				});
		builder.setPositiveButton(Languages.getFileInCache(),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
					}
				});

		return builder;
	}

	/**
	 * Asks whether to download the sound at currentPosition; a refused start from the download
	 * manager means another download is running, and the user gets a toast.
	 */
	private AlertDialog.Builder buildAlertDialogToDownloadPodcast(final Context c) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		final GBSound currentSound = (GBSound) mSounds.get(currentPosition);

		builder.setMessage(Languages.getDoYouWantToDownloadFile());

		builder.setPositiveButton(Languages.getYes(),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(!GBDownloadManager.instance().beginDownload(currentSound, mSectionId)) {
							Toast.makeText(c, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
						} 
					}
				});
		builder.setNegativeButton(Languages.getNo(),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		return builder;
	}
	// MINIPLAYER

	@Override
	public void onResume() {
		super.onResume();
		// The skip receiver is active only between onResume and onPause, so pager sync from player
		// commands happens only while the activity is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(mSkipReceiver, new IntentFilter("ACTION_CMD"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mSkipReceiver);
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		mMediaBrowser.connect();
	}

	@Override
	public void onStop() {
		// The controller callback is removed before disconnecting so no playback update reaches
		// the UI after the activity stops.
		MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
		if (controller != null) {
			controller.unregisterCallback(mMediaControllerCallback);
		}
		mMediaBrowser.disconnect();

		super.onStop();
	}

	@Override
	public MediaBrowserCompat getMediaBrowser() {
		return mMediaBrowser;
	}

	@Override
	public List<GBSound> getAvailableSongs() {
		return mSounds;
	}

	/**
	 * Moves the pager back one page, then asks the player for the sound before the given one; at
	 * the first sound the controller gets no request.
	 */
	@Override
	public void onSkipToPreviousSong(GBSound song) {
		mPager.setCurrentItem(mPager.getCurrentItem()-1);

		//NOTE: ici, on commande le player. On doit lui envoyer la track en cours (song)
		MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
		if (controller != null)
		{
			// Index du morceau precedent
			int pos = mSounds.indexOf(song) - 1;
			if (pos >= 0)
			{
				// The first request of a session carries all track IDs, the section, the playlist
				// ID and the starting media ID in a custom action; later ones just play by media
				// ID.
				if (!isPlaylistAlreadySent()) {
					setPlaylistSent();
					Bundle extrasBundle = new Bundle();
					extrasBundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistTrackIds());
					extrasBundle.putString("BUNDLE_SECTION_ID", mSectionId);
					extrasBundle.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
					extrasBundle.putString("BUNDLE_MEDIA_ID", mSounds.get(pos).getId());
					controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", extrasBundle);
				}
				else
					controller.getTransportControls().playFromMediaId(mSounds.get(pos).getId(), null);				
			}
		}
	}

	/**
	 * Moves the pager forward one page and asks the player for the sound after the given one; past
	 * the last sound no request is sent.
	 */
	@Override
	public void onSkipToNextSong(GBSound song) {
		int i = mPager.getCurrentItem();
		mPager.setCurrentItem(i + 1);

		//NOTE: ici, on commande le player. On doit lui envoyer la track en cours (song)
		MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
		if (controller != null)
		{
			// Index du morceau suivant
			int pos = mSounds.indexOf(song) + 1;
			if (pos < mSounds.size())
			{
				if (!isPlaylistAlreadySent()) {
					setPlaylistSent();
					Bundle extrasBundle = new Bundle();
					extrasBundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistTrackIds());
					extrasBundle.putString("BUNDLE_SECTION_ID", mSectionId);
					extrasBundle.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
					extrasBundle.putString("BUNDLE_MEDIA_ID", mSounds.get(pos).getId());
					controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", extrasBundle);
				}
				else
					controller.getTransportControls().playFromMediaId(mSounds.get(pos).getId(), null);
			}
		}
	}

	private MediaBrowserCompat.ConnectionCallback mConnectionCallback =
			new MediaBrowserCompat.ConnectionCallback() {

		// Attaches a controller built from the session token to the activity, registers for
		// playback updates, refreshes the mini player, and broadcasts CMD_CONNECTED; a
		// RemoteException shows a toast and returns before any of that.
		@Override
		public void onConnected() {
			try {
				// Get a MediaController for the MediaSession.
				MediaControllerCompat mediaController =
						new MediaControllerCompat(SoundPodcastDetailActivity.this, mMediaBrowser.getSessionToken());
				MediaControllerCompat.setMediaController(SoundPodcastDetailActivity.this, mediaController);
			} catch (RemoteException e) {
				Toast.makeText(SoundPodcastDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
				return;
			}

			// Register a Callback to stay in sync
			MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
			mediaController.registerCallback(mMediaControllerCallback);

			updatePlaybackState(mediaController.getPlaybackState());

			// Notify listeners that the connection succeeded
			LocalBroadcastManager.getInstance(SoundPodcastDetailActivity.this).sendBroadcast(new Intent("CMD_CONNECTED"));
		}

		@Override
		public void onConnectionSuspended() {
			// Disable transport controls until the service reconnects
			MediaControllerCompat.setMediaController(SoundPodcastDetailActivity.this, null);
		}

		@Override
		public void onConnectionFailed() {
			Toast.makeText(SoundPodcastDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Keeps the ViewPager in sync with next/previous commands.
	 */

	private BroadcastReceiver mSkipReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only next and previous commands with a non-empty media ID move the pager; other
			// commands are ignored.
			String cmd = intent.getStringExtra("CMD_NAME");
			if ("CMD_NEXT".equals(cmd)
					|| "CMD_PREV".equals(cmd)) {
				String mediaId = intent.getStringExtra("EXTRA_MEDIA_ID");
				if (!TextUtils.isEmpty(mediaId))
					updateViewPagerPosition(mediaId);
			}
		}
	};

	private final MediaControllerCompat.Callback mMediaControllerCallback =
			new MediaControllerCompat.Callback() {

		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			// MEDIA PLAYER STATE HAS CHANGED. UPDATE THE MINIPLAYER ACCORDINGLY
			updatePlaybackState(state);

			// A stopped, idle or failed player loses the playlist, so the next play request sends
			// the whole list again.
			if ((state.getState() == PlaybackStateCompat.STATE_STOPPED) || (state.getState() == PlaybackStateCompat.STATE_NONE) || (state.getState() == PlaybackStateCompat.STATE_ERROR)) {
				mPlaylistSent = false;
			} 
		}

		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata) {
			// NEW SONG SELECTED. UPDATE SEEKBAR AND TITLE
			MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
			PlaybackStateCompat state = controller != null ? controller.getPlaybackState() : null;
			if (controller != null)
				updatePlaybackState(state);
		}
	};
	
	// MINIPLAYER

	@Override
	public void updateMiniplayer(long position) {
		// The player reports positions in milliseconds, the same unit as the seek bar maximum set
		// from the track duration.
		if (mUpdateSeekbar) {
			mSeekBar.setProgress((int) position);
		}
	}

	@Override
	public void updateMiniplayerState() {
		// The seek bar follows the player only while the shown page's sound is the one loaded in
		// the session.
		mUpdateSeekbar = isSongCurrentlyPlayed();
	}

	@Override
	public boolean isPlaylistAlreadySent() {
		return mPlaylistSent;
	}

	@Override
	public void setPlaylistSent() {
		mPlaylistSent = true;
	}

	/**
	 * Binds the mini player's views, sets initial button enablement, wires play, skip and seek
	 * handlers, and sets thumb and title; these views must exist before updatePlaybackState runs.
	 */
	protected void setupMiniPlayer() {
		mMiniPlayer.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), 
				Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));

		mPlayButton = (ImageButton) mMiniPlayer.findViewById(R.id.miniplayer_play);
		mRewindButton = (ImageButton) mMiniPlayer.findViewById(R.id.miniplayer_rewind);
		mForwardButton = (ImageButton) mMiniPlayer.findViewById(R.id.miniplayer_forward);
		mSeekBar = (SeekBar) mMiniPlayer.findViewById(R.id.miniplayer_seekbar);
		mProgressBar = (ProgressBar) mMiniPlayer.findViewById(R.id.miniplayer_progress);
		mStart = (TextView) mMiniPlayer.findViewById(R.id.miniplayer_start);
		mEnd = (TextView) mMiniPlayer.findViewById(R.id.miniplayer_end);
		mThumb = (ImageView) mMiniPlayer.findViewById(R.id.miniplayer_thumb);
		mTitle = (TextView) mMiniPlayer.findViewById(R.id.miniplayer_title);

		mRewindButton.setEnabled(!isFirstSong());
		mForwardButton.setEnabled(!isLastSong());

		mPlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
				if (controller != null) {
					// When the shown sound is the loaded one, the button acts on its state: paused
					// resumes, idle or stopped restarts, playing pauses, and buffering or any
					// other state does nothing.
					if (isSongCurrentlyPlayed()) {
						PlaybackStateCompat stateObj = controller.getPlaybackState();

						if (stateObj != null) {
							final int state = stateObj.getState();

							MediaControllerCompat.TransportControls controls = controller.getTransportControls();
							switch (state) {
							case PlaybackStateCompat.STATE_PAUSED:
								controls.play();
								mUpdateSeekbar = true;
								break;
							case PlaybackStateCompat.STATE_NONE:
							case PlaybackStateCompat.STATE_STOPPED:
							{
								if (!isPlaylistAlreadySent()) {
									setPlaylistSent();
									Bundle extrasBundle = new Bundle();
									extrasBundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistTrackIds());
									extrasBundle.putString("BUNDLE_SECTION_ID", mSectionId);
									extrasBundle.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
									extrasBundle.putString("BUNDLE_MEDIA_ID", mSounds.get(mSelectedIndex).getId());
									controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", extrasBundle);
								}
								else
									controller.getTransportControls().playFromMediaId(mSounds.get(mSelectedIndex).getId(), null);
								mUpdateSeekbar = true;

								break;
							}
							case PlaybackStateCompat.STATE_PLAYING:
								controls.pause();
								break;
							default:
								break;
							}
						}
					} else {
						// The shown sound is not loaded, so the sound at mSelectedIndex is
						// started, sending the playlist first if it has not been sent.
						if (!isPlaylistAlreadySent()) {
							setPlaylistSent();
							Bundle extrasBundle = new Bundle();
							extrasBundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistTrackIds());
							extrasBundle.putString("BUNDLE_SECTION_ID", mSectionId);
							extrasBundle.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
							extrasBundle.putString("BUNDLE_MEDIA_ID", mSounds.get(mSelectedIndex).getId());
							controller.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", extrasBundle);
						}
						else
							controller.getTransportControls().playFromMediaId(mSounds.get(mSelectedIndex).getId(), null);
						mUpdateSeekbar = true;
					}
				}
			}
		});

		mRewindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSkipToPreviousSong(mSounds.get(currentPosition));
			}
		});

		mForwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSkipToNextSong(mSounds.get(currentPosition));
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Update the current time
				mStart.setText(DateUtils.formatElapsedTime(progress/1000));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops player updates from fighting the user's drag until the finger lifts.
				mUpdateSeekbar = false;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
				if (controller != null) {
					// Seeks to the dragged position in milliseconds, then lets player updates move
					// the bar again.
					controller.getTransportControls().seekTo(seekBar.getProgress());
				}
				mUpdateSeekbar = true;
			}
		});

		// NOTE: Let's position the thumb and title
		updateMiniPlayerThumbAndTitle();
	}

	/**
	 * True only when a controller exists and its loaded metadata has the same media ID as the
	 * sound at currentPosition.
	 */
	private boolean isSongCurrentlyPlayed()
	{
		boolean isSongPlayed = false;

		MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
		if (controller != null)
		{
			MediaMetadataCompat mDescription = controller.getMetadata();
			if ((mDescription != null) && (mSounds.get(currentPosition).getId().equals(mDescription.getDescription().getMediaId())))
				isSongPlayed = true;
		}

		return isSongPlayed;
	}

	/**
	 * Uses indexOf on the current sound, so the result is the first index holding an equal
	 * element; null or empty lists give false.
	 */
	private boolean isFirstSong()
	{
		boolean isFirst = false;

		if ((mSounds != null) && (!mSounds.isEmpty()))
		{
			int indexOfCurrentSong = mSounds.indexOf(mSounds.get(currentPosition));
			if (indexOfCurrentSong == 0)
				isFirst = true;
		}

		return isFirst;
	}

	private boolean isLastSong()
	{
		boolean isLast = false;

		if ((mSounds != null) && (!mSounds.isEmpty()))
		{
			int indexOfCurrentSong = mSounds.indexOf(mSounds.get(currentPosition));
			if (indexOfCurrentSong == (mSounds.size()-1))
				isLast = true;
		}

		return isLast;
	}

	/**
	 * NOTE: Main UI update function for the miniplayer, buttons and seekbar
	 */

	protected void updatePlaybackState(PlaybackStateCompat state) {
		// Let's disable the buttons if we are in the first or latest song
		mRewindButton.setEnabled(!isFirstSong());
		mForwardButton.setEnabled(!isLastSong());

		if (state == null) {
			return;
		}

		if (isSongCurrentlyPlayed())
		{
			// Let's update the button UI
			switch (state.getState()) {
			// Buffering disables play and shows the spinner until the state becomes paused or
			// playing.
			case PlaybackStateCompat.STATE_BUFFERING:
				mPlayButton.setEnabled(false);
				mPlayButton.setSelected(false);
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case PlaybackStateCompat.STATE_PAUSED:
				mPlayButton.setSelected(false);
				mPlayButton.setEnabled(true);
				mProgressBar.setVisibility(View.GONE);
				break;
			case PlaybackStateCompat.STATE_PLAYING:
				mPlayButton.setSelected(true);
				mPlayButton.setEnabled(true);
				mProgressBar.setVisibility(View.GONE);
				break;

			default:
				break;
			}

			// Update the SeekBar with the duration of the current song
			MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
			if (controller != null) {
				// Duration comes from the metadata in milliseconds; it becomes the seek bar
				// maximum and is shown as elapsed time in seconds.
				int duration = (int) controller.getMetadata().getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
				mSeekBar.setMax(duration);
				mEnd.setText(DateUtils.formatElapsedTime(duration/1000));
			}
		}
		else
		{
			// Let's update the button UI
			mPlayButton.setSelected(false);
			mPlayButton.setEnabled(true);

			mProgressBar.setVisibility(View.GONE);

			mSeekBar.setProgress(0);
		}

	}

	protected void updateMiniPlayerThumbAndTitle()
	{
		// Loads the current sound's thumbnail, falling back to the section's default thumbnail
		// bitmap.
		DataManager.instance().loadItemImage(mSounds.get(currentPosition).getOriginalThumbnail(), mThumb, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
		mTitle.setText(mSounds.get(currentPosition).getTitle());
		
		// If the shown sound is not the one playing, the seek bar is frozen at 0 so player updates
		// for another track do not move it.
		if(!isSongCurrentlyPlayed()){
			mUpdateSeekbar = false;
			mSeekBar.setProgress(0);
		} else { 			
			mUpdateSeekbar = true;
		}
		
	}

	/**
	 * NOTE: fonction de synchro permettant de faire suivre le ViewPager du MediaSession
	 * @param mediaId
	 */

	private void updateViewPagerPosition(String mediaId) {
		// Scans for the first sound with the given ID and moves the pager there; an unknown ID
		// leaves the pager where it is.
		int count = mSounds.size();
		for (int i=0; i<count; i++)
			if (mSounds.get(i).getId().equals(mediaId))
			{
				mPager.setCurrentItem(i);
				break;
			}
	}

	/**
	 * Returns the IDs in pager order; callers cast the result to ArrayList, which holds because an
	 * ArrayList is built here.
	 */
	public List<String> getPlaylistTrackIds() {
		int size = mSounds.size();
		List<String> ids = new ArrayList<String>(mSounds.size());
		for (int i = 0; i < size; i++) {
			ids.add(mSounds.get(i).getId());
		}
		return ids;
	}

	public String getPlaylistID() {
		// String concatenation of the section ID and subsection index, so section "abc" with
		// subsection 3 gives "abc3", and subsection 0 gives "abc0".
		return mSectionId + mSubsectionIndex;
	}  

}
