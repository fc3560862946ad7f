/*
 * Builds the Intents that open the app's screens: the root browsing activity chosen by the root
 * type setting, a single section shown in HomeRootActivity, and the detail activity that matches
 * an item's class. createDetailActivityIntentToDisplayItem checks the position and dispatches on
 * the item's runtime type to one of the create*DetailIntent methods. Those methods pick the
 * activity class, from the section's detail template for articles and videos, and all of them end
 * in createDetailIntent. That helper stores the items in DataManager's cache and passes only their
 * ids, so the cache must still hold them when the detail screen starts. The detail paths return
 * null rather than an intent when the context or the list is null.
 */
package com.obvizo.v2.core.common.routes;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailClassicActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Intents of the app's screens: the root browsing screen of the root type, a section screen, and
 * the detail screen of each kind of item.
 * 
 * Detail screens all read the same extras: "sectionIndex" (section id), "items_ids" (the ids of the
 * swiped items, read back from the items cache), "selectedItem" (position of the item shown first)
 * and "subsectionIndex".
 */
public class NavigationAndDetailsFactory
{
	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final String TAG = "NavigationAndDetailsFactory";

	/**
	 * Created lazily by instance() and then kept; the class holds no other state.
	 */
	private static NavigationAndDetailsFactory sInstance;

	// ////////////////////////////////////////
	// INSTANCE
	// ////////////////////////////////////////

	public static NavigationAndDetailsFactory instance()
	{
		if (sInstance == null)
		{
			sInstance = new NavigationAndDetailsFactory();
		}
		return sInstance;
	}

	/**
	 * Builds the links manager's section url maps from the loaded settings, so that links met from
	 * now on are matched against every section.
	 */
	public void createNavigationPathForEachSection()
	{
		// The only effect is obtaining the GBLinksManager singleton, so whatever setup takes place
		// is done by GBLinksManager.instance() itself.
		GBLinksManager.instance();
	}

	// ////////////////////////////////////////
	// ROOT AND SECTIONS
	// ////////////////////////////////////////

	/**
	 * The root browsing screen of the root type, opened on the given section when one is given.
	 */
	public static Intent getNavigationIntent(Context context, String sectionId)
	{
		BrowsingSettings.GBBrowsingModeType rootType = Settings.getGbsettingsRootType();
		// With no root type configured there is no screen to open, so the caller receives null and
		// must check for it.
		if (rootType == null)
		{
			GBLog.e(TAG, "No root type in the settings");
			return null;
		}

		Class<?> rootActivity;
		switch (rootType)
		{
			case BROWSING_MODE_SWIPE:
				rootActivity = SwipeRootBrowsingActivity.class;
				break;
			case BROWSING_MODE_LITTLE_SWIPE:
				rootActivity = LittleSwipeRootBrowsingActivity.class;
				break;
			case BROWSING_MODE_TABBAR:
				rootActivity = TabBarRootBrowsingActivity.class;
				break;
			case BROWSING_MODE_SLATE:
				rootActivity = SlateRootBrowsingActivity.class;
				break;
			case BROWSING_MODE_OLDGRID:
			// BROWSING_MODE_OLDGRID and any other root type share this branch, so a new type
			// without a case opens the old grid root.
			default:
				rootActivity = OldGridRootBrowsingActivity.class;
				break;
		}

		Intent intent = new Intent(context, rootActivity);
		// The extra is added only when Utils.isStringValid accepts the id; otherwise the intent
		// carries no section at all.
		if (Utils.isStringValid(sectionId))
		{
			// Root screens read the key "sectionId", whereas detail screens get the section id
			// under "sectionIndex".
			intent.putExtra("sectionId", sectionId);
		}
		return intent;
	}

	/**
	 * A section shown on its own screen above the root one.
	 */
	public static Intent createSectionIntent(Context context, String sectionId)
	{
		// Both a context and a section id are required; otherwise null is returned.
		if (context == null || !Utils.isStringValid(sectionId))
		{
			return null;
		}
		Intent intent = new Intent(context, HomeRootActivity.class);
		intent.putExtra("sectionId", sectionId);
		return intent;
	}

	// ////////////////////////////////////////
	// DETAILS
	// ////////////////////////////////////////

	public static Intent createDetailActivityIntentToDisplayItem(Context context, String sectionId, ArrayList<GBItem> items, int position)
	{
		// -1 is passed to mean no subsection.
		return createDetailActivityIntentToDisplayItem(context, sectionId, items, position, -1);
	}

	/**
	 * The detail screen matching the kind of the item at position; null for kinds without one
	 * (tweets) or a position outside the list.
	 */
	public static Intent createDetailActivityIntentToDisplayItem(Context context, String sectionId, ArrayList<GBItem> items, int position, int subsectionIndex)
	{
		// The position must index the list: for example, position 5 in a list of 5 items returns
		// null before any item is read.
		if (context == null || items == null || position < 0 || position >= items.size())
		{
			return null;
		}

		GBItem item = items.get(position);
		Intent intent = null;
		// The instanceof tests run in this order, so an item that matches more than one class
		// takes the first matching branch.
		if (item instanceof GBArticle)
		{
			intent = createArticleDetailIntent(sectionId, items, position, context);
		} else if (item instanceof GBVideo)
		{
			intent = createVideoDetailIntent(sectionId, items, position, context);
		} else if (item instanceof GBEvent)
		{
			intent = createEventDetailIntent(sectionId, items, position, context);
		} else if (item instanceof GBPhoto)
		{
			intent = createPhotoDetailIntent(sectionId, items, position, context);
		} else if (item instanceof GBMaps)
		{
			intent = createMapDetailIntent(sectionId, items, position, context);
		} else if (item instanceof GBUser)
		{
			intent = createUserDetailIntent(sectionId, items, position, context);
		} else if (item instanceof GBSound || item instanceof GBSoundCloud)
		{
			// Both sound classes go to one method, which tells them apart again by class.
			intent = createSoundDetailIntent(sectionId, items, position, context, Settings.getGbsettingsSectionsService(sectionId), -1);
		}

		// Items of any other class leave intent null, and the subsection extra is only added to an
		// intent that was built.
		if (intent != null)
		{
			intent.putExtra("subsectionIndex", subsectionIndex);
		}
		return intent;
	}

	/**
	 * The article detail screen of the section's detail template, the classic one by default.
	 */
	public static Intent createArticleDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context)
	{
		Class<?> detailActivity;
		SettingsConstants.TemplateType template = Settings.getGbsettingsSectionDetailTemplate(sectionId);
		// A null template, or one not listed, falls through to the classic activity.
		if (template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
		{
			detailActivity = ArticleDetailToolbarUpActivity.class;
		} else if (template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
		{
			detailActivity = ArticleDetailToolbarSwipeActivity.class;
		} else if (template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
		{
			detailActivity = ArticleDetailToolbarAndroidActivity.class;
		} else
		{
			detailActivity = ArticleDetailClassicActivity.class;
		}
		return createDetailIntent(context, detailActivity, sectionId, items, position);
	}

	/**
	 * The video detail screen of the section's detail template, the classic one by default.
	 */
	public static Intent createVideoDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context)
	{
		Class<?> detailActivity;
		SettingsConstants.TemplateType template = Settings.getGbsettingsSectionDetailTemplate(sectionId);
		// Videos are matched against the same ARTICLE_DETAIL_* template values as articles, each
		// mapped to its Video activity counterpart.
		if (template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
		{
			detailActivity = VideoDetailToolbarUpActivity.class;
		} else if (template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
		{
			detailActivity = VideoDetailToolbarSwipeActivity.class;
		} else if (template == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
		{
			detailActivity = VideoDetailToolbarAndroidActivity.class;
		} else
		{
			detailActivity = VideoDetailClassicActivity.class;
		}
		return createDetailIntent(context, detailActivity, sectionId, items, position);
	}

	public static Intent createEventDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context)
	{
		// Event, map, photo and user screens have one activity each, whatever the section's
		// template.
		return createDetailIntent(context, EventDetailActivity.class, sectionId, items, position);
	}

	public static Intent createMapDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context)
	{
		return createDetailIntent(context, MapsDetailClassicActivity.class, sectionId, items, position);
	}

	public static Intent createPhotoDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context)
	{
		return createDetailIntent(context, PhotoDetailActivity.class, sectionId, items, position);
	}

	public static Intent createUserDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context)
	{
		return createDetailIntent(context, ProfilPublicDetailActivity.class, sectionId, items, position);
	}

	/**
	 * SoundCloud tracks open the SoundCloud player screen, podcast episodes the podcast screen.
	 */
	public static Intent createSoundDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context, SettingsConstants.Service service, int numericSectionId)
	{
		// The position is checked here because the item is read to choose the class; the other
		// detail methods rely on their caller for it.
		if (items == null || position < 0 || position >= items.size())
		{
			GBLog.w(TAG, "No detail screen for the sound of section " + sectionId);
			return null;
		}
		// Any item that is not a GBSoundCloud, including one of another kind, opens the podcast
		// screen.
		Class<?> detailActivity = items.get(position) instanceof GBSoundCloud ? SoundCloudDetailActivity.class : SoundPodcastDetailClassicActivity.class;
		return createDetailIntent(context, detailActivity, sectionId, items, position);
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	/**
	 * The items are put in the items cache, where detail screens read them back by id.
	 */
	private static Intent createDetailIntent(Context context, Class<?> detailActivity, String sectionId, List<? extends GBItem> items, int position)
	{
		if (context == null || items == null)
		{
			return null;
		}

		// Null entries are dropped from both lists, while the position is passed on unchanged.
		ArrayList<String> itemsIds = new ArrayList<String>();
		List<GBItem> cachedItems = new ArrayList<GBItem>();
		for (GBItem item : items)
		{
			if (item != null)
			{
				itemsIds.add(item.getId());
				cachedItems.add(item);
			}
		}
		// The items are cached before the intent exists, so they are in the cache whether or not
		// the caller starts the activity.
		DataManager.instance().saveItemsIntoCache(cachedItems);

		Intent intent = new Intent(context, detailActivity);
		intent.putStringArrayListExtra("items_ids", itemsIds);
		// selectedItem is the index into the caller's list: for example, position 2 of [a, b, c]
		// shows c first.
		intent.putExtra("selectedItem", position);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}
}
