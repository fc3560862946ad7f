/*
 * Maps navigation context to pairs of enter and exit animation resources and applies them with
 * overridePendingTransition. A link bundle is reduced to a NavigationAnimationType, the type picks
 * a lateral or vertical forward or back pair, and the two override methods apply that pair right
 * after a start or a finish. The type chosen at launch can travel in an intent extra named
 * navigationAnimation, which overrideBackAnimation reads so that leaving a screen mirrors the way
 * it was entered.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;

public class NavigationAnimationUtils
{
	public static NavigationAnimation getLateralForwardNavigation()
	{
		NavigationAnimation forwardAnimation = new NavigationAnimation();
		forwardAnimation.setEnterAnimation(R.anim.activity_forward_enter_lateral_animation);
		forwardAnimation.setExitAnimation(R.anim.activity_forward_exit_lateral_animation);

		return forwardAnimation;
	}

	public static NavigationAnimation getLateralBackNavigation()
	{
		NavigationAnimation backAnimation = new NavigationAnimation();
		backAnimation.setEnterAnimation(R.anim.activity_back_enter_lateral_animation);
		backAnimation.setExitAnimation(R.anim.activity_back_exit_lateral_animation);

		return backAnimation;
	}
	
	public static NavigationAnimation getVerticalForwardNavigation()
	{
		NavigationAnimation forwardAnimation = new NavigationAnimation();
		forwardAnimation.setEnterAnimation(R.anim.swipe_in_bottom_to_top);
		forwardAnimation.setExitAnimation(R.anim.stay_animation);
		
		return forwardAnimation;
	}

	/**
	 * Enter 0 means the revealed activity appears with no animation while the closing one slides
	 * down, mirroring the vertical slide-up used going forward.
	 */
	public static NavigationAnimation getVerticalBackNavigation()
	{
		NavigationAnimation backAnimation = new NavigationAnimation();
		backAnimation.setEnterAnimation(0);
		backAnimation.setExitAnimation(R.anim.swipe_out_top_to_bottom);
		
		return backAnimation;
	}

	/**
	 * NONE goes to the default branch and returns the freshly built NavigationAnimation unchanged;
	 * a null type throws NullPointerException at the switch.
	 */
	public static NavigationAnimation getForwardAnimation(NavigationAnimationType navigationAnimationType)
	{
		NavigationAnimation animation = new NavigationAnimation();
		
		switch (navigationAnimationType)
		{
			case LATERAL:
				animation = getLateralForwardNavigation();
				break;
			case VERTICAL:
				animation = getVerticalForwardNavigation();
				break;
			default:
				break;
		}
		
		return animation;
	}
	
	public static NavigationAnimation getBackAnimation(NavigationAnimationType navigationAnimationType)
	{
		NavigationAnimation animation = new NavigationAnimation();
		
		switch (navigationAnimationType)
		{
			case LATERAL:
				animation = getLateralBackNavigation();
				break;
			case VERTICAL:
				animation = getVerticalBackNavigation();
				break;
			default:
				break;
		}
		
		return animation;
	}
	
	/**
	 * Resolves to VERTICAL only for an item link (by id or url) or a new chat message opened from
	 * browsing mode, and for an internal browser link opened from a detail screen. A null bundle,
	 * a null scheme or any other type gives LATERAL, so this never returns NONE.
	 */
	public static NavigationAnimationType getAnimationType(GBLinkContextBundle bundle)
	{
		NavigationAnimationType navigationAnimationType = NavigationAnimationType.LATERAL;
		
		if ((bundle != null) && (bundle.getGbLinkScheme() != null))
		{
			switch (bundle.getGbLinkScheme().getType())
			{
				case SECTION:
				{
					navigationAnimationType = NavigationAnimationType.LATERAL;
					break;
				}

				case ITEM_BY_ID:
				case ITEM_BY_URL:
				{
					navigationAnimationType = bundle.isFromBrowsingMode() ? NavigationAnimationType.VERTICAL : NavigationAnimationType.LATERAL;
					break;
				}
				
				case HOME:
				{
					navigationAnimationType = NavigationAnimationType.LATERAL;
					break;
				}

				case ACTION_CALL:
				case ACTION_MAILTO:
				case ACTION_SMSTO:
				case ACTION_SMS:
				case ACTION_LOGOUT:
				case SCREEN_CHAT_MESSAGE:
				{
					navigationAnimationType = NavigationAnimationType.LATERAL;
					break;
				}

				case SCREEN_CHAT_NEW_MESSAGE:
				{
					navigationAnimationType = bundle.isFromBrowsingMode() ? NavigationAnimationType.VERTICAL : NavigationAnimationType.LATERAL;
					break;
				}

				case SCREEN_PUSH_HISTORY:
				case SCREEN_PUSH_SETTINGS:
				case SCREEN_SAVED_COUPONS:
				case SCREEN_COUPON_HISTORY:
				case SCREEN_MYGIFTS:
				case SCREEN_CLUBCARD:
				{
					navigationAnimationType = NavigationAnimationType.LATERAL;
					break;
				}
				
				case INTERN_BROWSER:
				{
					navigationAnimationType = bundle.isFromDetail() ? NavigationAnimationType.VERTICAL : NavigationAnimationType.LATERAL;
					break;
				}

				default:
					break;
			}
		}
		
		return navigationAnimationType;
	}
	
	/**
	 * Example: an ITEM_BY_URL link from browsing mode resolves to VERTICAL and yields the slide-up
	 * pair.
	 */
	public static NavigationAnimation getForwardAnimationFromContext(GBLinkContextBundle bundle)
	{
		NavigationAnimationType navigationAnimationType = getAnimationType(bundle);
		return getForwardAnimation(navigationAnimationType);
	}
	
	/**
	 * With NONE as the default, only the launching intent's extra can cause an override.
	 */
	public static void overrideBackAnimation(Activity activity)
	{
		overrideBackAnimation(activity, NavigationAnimationType.NONE);
	}
	
	/**
	 * Example: an activity started by startCustomBrowser with VERTICAL finds that type in its
	 * extra and plays the vertical back pair; with no extra and a NONE default nothing is
	 * overridden and the system transition stays. Call this right after finish, since Android
	 * applies the pair to the transition just requested.
	 */
	public static void overrideBackAnimation(Activity activity, NavigationAnimationType defaultNavigationAnimationType)
	{
		NavigationAnimationType backAnimationType = NavigationAnimationType.NONE;
		
		if (activity.getIntent().hasExtra("navigationAnimation"))
		{
			// The cast relies on the extra having been written as a NavigationAnimationType, as
			// startCustomBrowser does.
			backAnimationType = (NavigationAnimationType) activity.getIntent().getSerializableExtra("navigationAnimation");
		}
		
		if (backAnimationType == NavigationAnimationType.NONE)
		{
			backAnimationType = defaultNavigationAnimationType;
		}
		
		if (backAnimationType != NavigationAnimationType.NONE)
		{
			NavigationAnimation backAnimation = getBackAnimation(backAnimationType);
			activity.overridePendingTransition(backAnimation.getEnterAnimation(), backAnimation.getExitAnimation());
		}
	}
	
	/**
	 * NONE leaves the system transition in place; call this right after startActivity.
	 */
	public static void overrideForwardAnimation(Activity activity, NavigationAnimationType navigationAnimationType)
	{
		if (navigationAnimationType != NavigationAnimationType.NONE)
		{
			NavigationAnimation mForwardAnimation = getForwardAnimation(navigationAnimationType);
			activity.overridePendingTransition(mForwardAnimation.getEnterAnimation(), mForwardAnimation.getExitAnimation());
		}
	}
	
	/**
	 * NONE makes both override methods keep the system transition, except that in
	 * overrideBackAnimation a stored NONE first gives way to the supplied default.
	 */
	public enum NavigationAnimationType
	{
		LATERAL,
		VERTICAL,
		NONE
	}
}
