/*
 * Turns settings link navigations and plain link strings into screen changes by delegating to the
 * GBLinksManager singleton, the user manager or a view intent. Opening a GBLinkNavigation first
 * wraps the context, the link's url, its section id and the browsing flag in a
 * GBLinkContextBundle, then picks a route by the navigation's type. Section-like types go to
 * navigateToSection. Url types try the internal-link processor before falling back to web content.
 * generateSectionLinkNavigation produces objects of the kind this opener consumes, and
 * openLinkFirstSection either restarts the root navigation screen in a fresh task or asks the
 * links manager for home.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimation;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;

/**
 * Opens the link navigations of the settings (menu elements, navbar elements, click-to sections)
 * through the links manager.
 */
public class GBLinkNavigationController
{
	// ////////////////////////////////////////
	// GENERATION
	// ////////////////////////////////////////

	/**
	 * A section link, or a category link when a category index above 0 is given (0 is the
	 * subsection a section opens on anyway). Null without a section id.
	 */
	public static GBLinkNavigation generateSectionLinkNavigation(String sectionId, int categoryIndex)
	{
		// Callers must null-check the result, although openLinkNavigation ignores a null
		// navigation anyway.
		if (!Utils.isStringValid(sectionId))
		{
			return null;
		}
		GBLinkNavigation linkNavigation = new GBLinkNavigation();
		linkNavigation.setSectionid(sectionId);
		// Example: index 2 gives a CATEGORY link with category index "2". An index of 0 or below
		// gives a plain SECTION link with no index, so navigateToSection later receives null for
		// the category.
		if (categoryIndex > 0)
		{
			linkNavigation.setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_CATEGORY);
			linkNavigation.setCategoryIndex(String.valueOf(categoryIndex));
		} else
		{
			linkNavigation.setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION);
		}
		return linkNavigation;
	}

	// ////////////////////////////////////////
	// OPENING
	// ////////////////////////////////////////

	public static void openLinkNavigation(Context context, GBLinkNavigation linkNavigation)
	{
		// Callers that give no browsing flag are treated as opened from the root menu.
		openLinkNavigation(context, linkNavigation, true);
	}

	/**
	 * @param fromBrowsingMode true when opened from the root menu, which gives vertical transitions
	 */
	public static void openLinkNavigation(Context context, GBLinkNavigation linkNavigation, boolean fromBrowsingMode)
	{
		// A navigation without a type, such as JSON whose type string fromString could not read
		// and which had no section id, is dropped here without any feedback.
		if (context == null || linkNavigation == null || linkNavigation.getType() == null)
		{
			return;
		}

		// The bundle is built for every type, although only the section, category and url branches
		// pass it on.
		GBLinkContextBundle contextBundle = new GBLinkContextBundle.Builder(context, linkNavigation.getUrl())
				.setSectionId(linkNavigation.getSectionid())
				.setFromBrowsingMode(fromBrowsingMode)
				.build();

		switch (linkNavigation.getType())
		{
			case GBLINK_TYPE_SECTION:
			// Chat message links open as their section with no category; only the CATEGORY case
			// passes the index.
			case GBLINK_TYPE_SCREEN_CHATMESSAGES:
				GBLinksManager.instance().navigateToSection(contextBundle, linkNavigation.getSectionid(), null);
				break;

			case GBLINK_TYPE_CATEGORY:
				GBLinksManager.instance().navigateToSection(contextBundle, linkNavigation.getSectionid(), linkNavigation.getCategoryIndex());
				break;

			case GBLINK_TYPE_HOME:
				GBLinksManager.instance().navigateToHome(context);
				break;

			case GBLINK_TYPE_URL:
				openUrl(context, linkNavigation.getUrl(), contextBundle);
				break;

			case GBLINK_TYPE_ACTION_LOGOUT:
				// Logout completes asynchronously. Only on success does a context that implements
				// NotAuthorizedLogoutListener get onLogoutDone, and a failure does nothing here.
				GBApiUserManager.instance().doLogout(context, new GBApiUserManager.GBApiUserListener()
				{
					@Override
					public void onRequestSuccess()
					{
						if (context instanceof UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener) {
							((UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener) context).onLogoutDone();
						}
					}

					@Override
					public void onRequestFailed()
					{
					}
				});
				break;

			default:
				break;
		}
	}

	/**
	 * A plain link (as a click-to section holds): phone, mail and sms links start their apps, the
	 * app's own links are followed, anything else is viewed outside.
	 */
	public static void openLinkNavigation(Context context, String link, boolean fromBrowsingMode)
	{
		if (context == null || !Utils.isStringValid(link))
		{
			return;
		}
		// manageContactLink needs an Activity. With any other context, the link goes straight to
		// IntentUtils.doActionView instead.
		if (context instanceof Activity)
		{
			GBLinksManager.instance().manageContactLink((Activity) context, link);
		} else
		{
			IntentUtils.doActionView(context, link);
		}
	}

	/**
	 * Back to the root menu's first section. From the root browsing screen itself, that screen
	 * is started again from scratch; from any other screen, the screens above the root are
	 * closed.
	 */
	public static void openLinkFirstSection(Context context, boolean destroyRootBrowsingActivity)
	{
		if (context == null)
		{
			return;
		}
		if (destroyRootBrowsingActivity)
		{
			Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, null);
			// With a null intent, nothing is started and no animation is set.
			if (intent != null)
			{
				// NEW_TASK together with CLEAR_TASK removes every activity of the task before the
				// navigation screen starts, so the back stack begins empty.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
				// overridePendingTransition exists only on Activity, so the lateral back animation
				// is skipped for other contexts.
				if (context instanceof Activity)
				{
					NavigationAnimation backAnimation = NavigationAnimationUtils.getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
					((Activity) context).overridePendingTransition(backAnimation.getEnterAnimation(), backAnimation.getExitAnimation());
				}
			}
		} else
		{
			GBLinksManager.instance().navigateToHome(context);
		}
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static void openUrl(Context context, String url, GBLinkContextBundle contextBundle)
	{
		if (!Utils.isStringValid(url))
		{
			return;
		}
		// processInternalLink returns true when it handled the url as an app link. Only otherwise
		// is the url opened as web content, with the bundle's section id and animation type
		// deciding how.
		if (!GBLinksManager.instance().processInternalLink(url, contextBundle))
		{
			if (context instanceof Activity)
			{
				GBLinksManager.instance().goToCustomOrExternalWeb((Activity) context, url, contextBundle.getSectionId(), NavigationAnimationUtils.getAnimationType(contextBundle));
			} else
			{
				IntentUtils.doActionView(context, url);
			}
		}
	}
}
