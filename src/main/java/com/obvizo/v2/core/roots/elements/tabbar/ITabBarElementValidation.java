/*
 * Lets tab bar code ask whether an element belongs to the fullscreen menu.
 */
package com.obvizo.v2.core.roots.elements.tabbar;

/**
 * Tab bar element: either a tab of the bottom bar or an entry of the fullscreen "other" menu.
 */
public interface ITabBarElementValidation {

	boolean isOnFullscreenMenu();
}
