/*
 * Maps a section's configured module type and template, read from Settings, to the fragment that
 * displays it, and picks the login screen from the login template setting.
 * createSimpleNavbarFragment switches on the module type and, for some types, on the template to
 * choose a list variant. Node sections go to createNodesFragment, which also reads the section's
 * colour mode flag. Each call builds a new fragment and passes it the section id, plus the
 * subsection index and the template for the screens that take them. Unknown types are logged and
 * given a NotFoundFragment, so callers always get a fragment back.
 */
package com.obvizo.v2.core.common.routes;

import com.obvizo.v2.core.about.fragments.AboutListImage;
import com.obvizo.v2.core.articles.list.fragments.ArticleListHorizontalFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListPagerFragment;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListPagerFragment;
import com.obvizo.v2.core.chat.list.fragments.ChatListClassicFragment;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListPagerFragment;
import com.obvizo.v2.core.html.fragments.CustomUrl;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassic;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.maps.list.fragments.MapSingle;
import com.obvizo.v2.core.maps.list.fragments.MapsListPagerFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListClassic;
import com.obvizo.v2.core.nodes.fragments.NodeListGrid;
import com.obvizo.v2.core.nodes.fragments.NodeListScratch;
import com.obvizo.v2.core.nodes.fragments.NodeListSlideshow;
import com.obvizo.v2.core.nodes.fragments.NodeListUneGrid;
import com.obvizo.v2.core.nodes.fragments.NodeListVisuels;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;
import com.obvizo.v2.core.settings.fragments.SettingsListClassic;
import com.obvizo.v2.core.submit.list.fragments.SubmitListClassic;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPagerFragment;
import com.obvizo.v2.core.users.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.users.profile.fragments.ProfileClassicFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginLongFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginShortFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.core.users.search.fragments.UsersSearchFragment;
import com.obvizo.v2.core.videos.list.fragments.VideoListPagerFragment;
import com.obvizo.v2.core.widgets.WidgetsHomeFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The fragment showing a section, chosen by the section's module type (sections/<sid>/type) and
 * template (sections/<sid>/template); a type without a screen of its own gives the not found page.
 * 
 * ARTICLE: pager of article lists (ArticleListPagerFragment), or one horizontal list for
 * ARTICLE_LIST_HORIZONTAL; VIDEO: pager of video lists; EVENT: pager of event lists, or events by
 * date with a map for EVENT_LIST_MAP; MAPS_DISTANT: pager of places lists with their map for
 * MAPS_LIST_CLASSIC or MAPS_LIST_GRID, else the map of fixed points (MapSingle); USERLIST: pager
 * of users, or the users search for USER_SEARCH; COUPONING: pager of coupons; LOYALTY: loyalty
 * card; NODES: links to other sections as NODE_LIST_GRID, NODE_LIST_UNE_GRID, NODE_LIST_VISUELS,
 * NODE_LIST_SLIDESHOW, NODE_LIST_SCRATCH or a classic list (sections/<sid>/colormode shows plain
 * colours instead of images); ABOUT: about page; WEB: web page of the section's url; LIVE: live
 * radio; SETTINGS: the app's settings; SUBMIT: submission form; SEARCH: search of the app;
 * PHOTO: pager of photo grids; BOOKMARK: the bookmarked items; WIDGETS: the section's widgets
 * (WidgetsHomeFragment).
 */
public class FragmentFactory
{
	/**
	 * Log tag for the section lookup and fallback messages below.
	 */
	private static final String TAG = "FragmentFactory";

	// ////////////////////////////////////////
	// SECTIONS
	// ////////////////////////////////////////

	/**
	 * @param subsectionIndex subsection to show first, -1 for none
	 * @param showNavbar the section screens always show their navbar
	 */
	public static SimpleNavbarFragment createSimpleNavbarFragment(String sectionId, int subsectionIndex, boolean showNavbar)
	{
		// The type must not be null: a switch on a null enum throws NullPointerException before
		// any case is tried.
		SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
		SettingsConstants.TemplateType template = Settings.getGbsettingsSectionsTemplate(sectionId);
		// Every lookup is logged, which shows the type and template pair that chose the screen
		// when a section opens the wrong one.
		GBLog.d(TAG, "Section " + sectionId + ": " + type + " / " + template);

		switch (type)
		{
			case ARTICLE:
				// The horizontal list is not given the template; every other article template goes
				// to the pager, which receives it.
				if (template == SettingsConstants.TemplateType.ARTICLE_LIST_HORIZONTAL)
				{
					return new ArticleListHorizontalFragment(sectionId, subsectionIndex);
				}
				return new ArticleListPagerFragment(sectionId, subsectionIndex, template);

			case VIDEO:
				return new VideoListPagerFragment(sectionId, subsectionIndex, template);

			// The photo and bookmark pagers take no template, so the section's template has no
			// effect on them.
			case PHOTO:
				return new PhotoListPagerFragment(sectionId, subsectionIndex);

			case BOOKMARK:
				return new BookmarkListPagerFragment(sectionId, subsectionIndex);

			case EVENT:
				if (template == SettingsConstants.TemplateType.EVENT_LIST_MAP)
				{
					return new EventListMapPagerFragment(sectionId, subsectionIndex, template);
				}
				return new EventListPagerFragment(sectionId, subsectionIndex, template);

			case MAPS_DISTANT:
				// Only these two list templates show the pager. Any other template, including
				// none, shows MapSingle, which gets neither the subsection nor the template.
				if (template == SettingsConstants.TemplateType.MAPS_LIST_CLASSIC || template == SettingsConstants.TemplateType.MAPS_LIST_GRID)
				{
					return new MapsListPagerFragment(sectionId, subsectionIndex, template);
				}
				return new MapSingle(sectionId);

			case USERLIST:
				// The search screen is built by a static newInstance and takes only the section
				// id.
				if (template == SettingsConstants.TemplateType.USER_SEARCH)
				{
					return (SimpleNavbarFragment) UsersSearchFragment.newInstance(sectionId);
				}
				return new UsersListPagerFragment(sectionId, subsectionIndex, template);

			case COUPONING:
				return new CouponingListPagerFragment(sectionId, subsectionIndex, template);

			// Loyalty and the single-screen types below that take only sectionId ignore
			// subsectionIndex.
			case LOYALTY:
				return new LoyaltyListMainFragment(sectionId);

			case NODES:
				return createNodesFragment(sectionId, template);

			case ABOUT:
				return new AboutListImage(sectionId);

			case WEB:
				return new CustomUrl(sectionId, subsectionIndex);

			case LIVE:
				return new LivePlusRadioClassic(sectionId);

			case SETTINGS:
				return new SettingsListClassic(sectionId);

			case SUBMIT:
				return new SubmitListClassic(sectionId);

			case SEARCH:
				return new SearchSectionFragment(sectionId, subsectionIndex);

			case CHAT:
				return new ChatListClassicFragment(sectionId, subsectionIndex);

			case PROFILE:
				return new ProfileClassicFragment(sectionId, subsectionIndex);

			case WIDGETS:
				return new WidgetsHomeFragment(sectionId, subsectionIndex);

			// Type values without a case land here, so a new module type needs a case above or its
			// sections open the not found page.
			default:
				GBLog.w(TAG, "No screen for the section " + sectionId + " of type " + type);
				return new NotFoundFragment(sectionId);
		}
	}

	private static SimpleNavbarFragment createNodesFragment(String sectionId, SettingsConstants.TemplateType template)
	{
		// A missing colormode node counts as false, so images are shown.
		boolean isColorMode = Settings.readBoolean(Settings.getSectionNode(sectionId, "colormode"), false);
		// The template must not be null here either, or the switch throws.
		switch (template)
		{
			case NODE_LIST_GRID:
				return new NodeListGrid(sectionId, isColorMode);
			case NODE_LIST_UNE_GRID:
				return new NodeListUneGrid(sectionId, isColorMode);
			case NODE_LIST_VISUELS:
				return new NodeListVisuels(sectionId, isColorMode);
			case NODE_LIST_SLIDESHOW:
				// Slideshow and scratch are not given the colour mode flag.
				return new NodeListSlideshow(sectionId);
			case NODE_LIST_SCRATCH:
				return new NodeListScratch(sectionId);
			case NODE_LIST_CLASSIC:
			// NODE_LIST_CLASSIC shares the default branch, so any template not listed above also
			// gives the classic list.
			default:
				return new NodeListClassic(sectionId, isColorMode);
		}
	}

	// ////////////////////////////////////////
	// LOCK SCREENS
	// ////////////////////////////////////////

	/**
	 * The login screen of the login template (gbsettings/login/template): "long", "short", or the
	 * social one by default.
	 */
	public static SimpleNavbarFragment createLoginFragment(String sectionId, UserLoginFragment.GBUserApiLoginListener listener, boolean showNavbar)
	{
		// A missing login template node reads as the empty string, which matches neither name and
		// so gives the social screen.
		String template = Settings.readText(Settings.getNode("login", "template"), "");
		// The match ignores case, so "LONG" or "Long" also picks the long form.
		if ("long".equalsIgnoreCase(template))
		{
			return new UserLoginLongFragment(sectionId, listener, showNavbar);
		} else if ("short".equalsIgnoreCase(template))
		{
			return new UserLoginShortFragment(sectionId, listener, showNavbar);
		}
		return new UserLoginSocialFragment(sectionId, listener, showNavbar);
	}

	public static SimpleNavbarFragment createNotAuthorizedFragmentNavbarFragment(String sectionId, boolean showNavbar, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener listener)
	{
		// showNavbar and the logout listener are passed on unchanged.
		return new UserNotAuthorizedClassicFragment(sectionId, showNavbar, listener);
	}
}
