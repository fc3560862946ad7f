/*
 * Chooses and prepares the loader for a widget. newLoader reads the widget's type and template
 * from WidgetsSettings, lowercases both, and maps the pair to one concrete loader class.
 * createWidgetLoader then records the parent widgets section on that loader and runs selfInit, so
 * callers get a loader ready for load. Any pair not listed gives null, which createWidgetLoader
 * logs and returns.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerMinimal;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerPolaroid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerVisual;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightGrid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListCard;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListSplit;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListUneClassic;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerMinimal;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerPolaroid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerVisual;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventHighlightGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListCard;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerMinimal;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerPolaroid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerVisual;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapHighlightGrid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListCard;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListClassic;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListSplit;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListVisual;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerClassic;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerMinimal;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerPolaroid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerVisual;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosHighlightGrid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListEdgeToEdge;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerMinimal;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerPolaroid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerVisual;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastHighlightGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListCard;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListCardSplit;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListClassic;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListUneClassic;
import com.obvizo.v2.core.widgets.content.users.loaders.WidgetLoaderUserBannerClassicRounded;
import com.obvizo.v2.core.widgets.content.users.loaders.WidgetLoaderUsersListClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerMinimal;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerPolaroid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerVisual;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoHighlightGrid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListCard;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListSplit;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListUneClassic;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderNavigation;

import java.util.Locale;

/**
 * Makes the loader of a widget from its settings: content type (widgets/<id>/type: article,
 * event, map, photo, podcast, user, video, navigation) and template (widgets/<id>/template, the
 * loader's name without its content word, lowercase: bannerclassic, listuneclassic...).
 */
public class WidgetLoaderFactory {

	private static final String TAG = WidgetLoaderFactory.class.getSimpleName();

	/**
	 * @param parentSectionId the widgets section showing the widget
	 * @return the loader, already self-initialised, or null for an unknown type/template
	 */
	public static WidgetLoader createWidgetLoader(Context context, String parentSectionId, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		// A null here means the type and template matched no case; callers must handle a null
		// loader.
		WidgetLoader loader = newLoader(context, widgetId, listener);
		if (loader == null) {
			// The warning names the widget so the setting behind it can be traced; nothing else is
			// done.
			GBLog.w(TAG, "No loader for the widget " + widgetId);
			return null;
		}
		// Set before selfInit, so selfInit keeps this section instead of reading the widget's
		// section setting. A null parentSectionId makes selfInit fall back to that setting.
		loader.mParentSectionWidgetId = parentSectionId;
		// selfInit reads the item count, so the loader returned is ready for load.
		loader.selfInit();
		return loader;
	}

	private static WidgetLoader newLoader(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		String type = WidgetsSettings.getGbsettingsWidgetsType(widgetId).toLowerCase(Locale.US);
		String template = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId).toLowerCase(Locale.US);
		// Navigation has one loader whatever the template, so it is matched before the combined
		// key.
		if (type.equals("navigation")) {
			return new WidgetLoaderNavigation(context, widgetId, listener);
		}
		// The key joins both values with a slash: type "Video" and template "ListClassic" give
		// "video/listclassic". Only exact matches count, so extra spaces or another separator fall
		// to default.
		switch (type + "/" + template) {
			// Article offers ten templates, the same set as video: four banners, two highlights
			// and four lists.
			case "article/bannerclassic":
				return new WidgetLoaderArticleBannerClassic(context, widgetId, listener);
			case "article/bannerminimal":
				return new WidgetLoaderArticleBannerMinimal(context, widgetId, listener);
			case "article/bannerpolaroid":
				return new WidgetLoaderArticleBannerPolaroid(context, widgetId, listener);
			case "article/bannervisual":
				return new WidgetLoaderArticleBannerVisual(context, widgetId, listener);
			case "article/highlightgrid":
				return new WidgetLoaderArticleHighlightGrid(context, widgetId, listener);
			case "article/highlightunegrid":
				return new WidgetLoaderArticleHighlightUneGrid(context, widgetId, listener);
			case "article/listcard":
				return new WidgetLoaderArticleListCard(context, widgetId, listener);
			case "article/listclassic":
				return new WidgetLoaderArticleListClassic(context, widgetId, listener);
			case "article/listsplit":
				return new WidgetLoaderArticleListSplit(context, widgetId, listener);
			case "article/listuneclassic":
				return new WidgetLoaderArticleListUneClassic(context, widgetId, listener);
			// Event has six templates. The pairs event/bannerclassic, event/listclassic,
			// event/listsplit and event/listuneclassic reach default and give null.
			case "event/bannerminimal":
				return new WidgetLoaderEventBannerMinimal(context, widgetId, listener);
			case "event/bannerpolaroid":
				return new WidgetLoaderEventBannerPolaroid(context, widgetId, listener);
			case "event/bannervisual":
				return new WidgetLoaderEventBannerVisual(context, widgetId, listener);
			case "event/highlightgrid":
				return new WidgetLoaderEventHighlightGrid(context, widgetId, listener);
			case "event/highlightunegrid":
				return new WidgetLoaderEventHighlightUneGrid(context, widgetId, listener);
			case "event/listcard":
				return new WidgetLoaderEventListCard(context, widgetId, listener);
			// Map has nine templates, including listvisual, which no other type offers here;
			// map/bannerclassic gives null.
			case "map/bannerminimal":
				return new WidgetLoaderMapBannerMinimal(context, widgetId, listener);
			case "map/bannerpolaroid":
				return new WidgetLoaderMapBannerPolaroid(context, widgetId, listener);
			case "map/bannervisual":
				return new WidgetLoaderMapBannerVisual(context, widgetId, listener);
			case "map/highlightgrid":
				return new WidgetLoaderMapHighlightGrid(context, widgetId, listener);
			case "map/highlightunegrid":
				return new WidgetLoaderMapHighlightUneGrid(context, widgetId, listener);
			case "map/listcard":
				return new WidgetLoaderMapListCard(context, widgetId, listener);
			case "map/listclassic":
				return new WidgetLoaderMapListClassic(context, widgetId, listener);
			case "map/listsplit":
				return new WidgetLoaderMapListSplit(context, widgetId, listener);
			case "map/listvisual":
				return new WidgetLoaderMapListVisual(context, widgetId, listener);
			// The type key is the singular "photo" while the loader classes say Photos. Only photo
			// has listedgetoedge and listgrid, and it has no list card or classic list.
			case "photo/bannerclassic":
				return new WidgetLoaderPhotosBannerClassic(context, widgetId, listener);
			case "photo/bannerminimal":
				return new WidgetLoaderPhotosBannerMinimal(context, widgetId, listener);
			case "photo/bannerpolaroid":
				return new WidgetLoaderPhotosBannerPolaroid(context, widgetId, listener);
			case "photo/bannervisual":
				return new WidgetLoaderPhotosBannerVisual(context, widgetId, listener);
			case "photo/highlightgrid":
				return new WidgetLoaderPhotosHighlightGrid(context, widgetId, listener);
			case "photo/highlightunegrid":
				return new WidgetLoaderPhotosHighlightUneGrid(context, widgetId, listener);
			case "photo/listedgetoedge":
				return new WidgetLoaderPhotosListEdgeToEdge(context, widgetId, listener);
			case "photo/listgrid":
				return new WidgetLoaderPhotosListGrid(context, widgetId, listener);
			// Podcast has nine templates; listcardsplit exists only for podcast, and
			// podcast/bannerclassic gives null.
			case "podcast/bannerminimal":
				return new WidgetLoaderPodcastBannerMinimal(context, widgetId, listener);
			case "podcast/bannerpolaroid":
				return new WidgetLoaderPodcastBannerPolaroid(context, widgetId, listener);
			case "podcast/bannervisual":
				return new WidgetLoaderPodcastBannerVisual(context, widgetId, listener);
			case "podcast/highlightgrid":
				return new WidgetLoaderPodcastHighlightGrid(context, widgetId, listener);
			case "podcast/highlightunegrid":
				return new WidgetLoaderPodcastHighlightUneGrid(context, widgetId, listener);
			case "podcast/listcard":
				return new WidgetLoaderPodcastListCard(context, widgetId, listener);
			case "podcast/listcardsplit":
				return new WidgetLoaderPodcastListCardSplit(context, widgetId, listener);
			case "podcast/listclassic":
				return new WidgetLoaderPodcastListClassic(context, widgetId, listener);
			case "podcast/listuneclassic":
				return new WidgetLoaderPodcastListUneClassic(context, widgetId, listener);
			// User has two templates: the rounded classic banner and the classic list, whose class
			// is WidgetLoaderUsersListClassic.
			case "user/bannerclassicrounded":
				return new WidgetLoaderUserBannerClassicRounded(context, widgetId, listener);
			case "user/listclassic":
				return new WidgetLoaderUsersListClassic(context, widgetId, listener);
			// Video matches article template for template.
			case "video/bannerclassic":
				return new WidgetLoaderVideoBannerClassic(context, widgetId, listener);
			case "video/bannerminimal":
				return new WidgetLoaderVideoBannerMinimal(context, widgetId, listener);
			case "video/bannerpolaroid":
				return new WidgetLoaderVideoBannerPolaroid(context, widgetId, listener);
			case "video/bannervisual":
				return new WidgetLoaderVideoBannerVisual(context, widgetId, listener);
			case "video/highlightgrid":
				return new WidgetLoaderVideoHighlightGrid(context, widgetId, listener);
			case "video/highlightunegrid":
				return new WidgetLoaderVideoHighlightUneGrid(context, widgetId, listener);
			case "video/listcard":
				return new WidgetLoaderVideoListCard(context, widgetId, listener);
			case "video/listclassic":
				return new WidgetLoaderVideoListClassic(context, widgetId, listener);
			case "video/listsplit":
				return new WidgetLoaderVideoListSplit(context, widgetId, listener);
			case "video/listuneclassic":
				return new WidgetLoaderVideoListUneClassic(context, widgetId, listener);
			default:
				// Reached for any other pair, including types this switch does not list at all;
				// createWidgetLoader logs the widget and returns null.
				return null;
		}
	}
}
