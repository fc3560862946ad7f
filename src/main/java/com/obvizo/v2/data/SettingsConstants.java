/*
 * Groups the enums the settings reader turns JSON strings into, one per settings key or style
 * choice, so the rest of the app switches on typed values rather than strings. Each constant
 * matches the lowercase of its name in the JSON, so renaming a constant changes which JSON value
 * selects it. EffectImage alone carries logic: it maps itself to the integer style code the image
 * overlay takes.
 */
package com.obvizo.v2.data;

/**
 * Enumerations of the settings values. In the JSON an enum is the lowercase constant name
 * (see Settings.readEnum). Values are the ones the code switches on or names; a few more serve
 * the section factory (ModuleType LOYALTY..PROFILE, UNKNOWN defaults).
 */
public class SettingsConstants {

	// ////////////////////////////////////////
	// SECTIONS
	// ////////////////////////////////////////

	// sections/<sid>/type
	public enum ModuleType {
		/**
		 * Each name matches a type string with its underscore kept, e.g. "maps_distant" selects
		 * MAPS_DISTANT and "clickto" selects CLICKTO.
		 */
		ARTICLE, EVENT, SOUND, VIDEO, PHOTO, MAPS_DISTANT, TWITTER, USERLIST, COUPONING, CLICKTO, BOOKMARK, CHAT, LIVE,
		LOYALTY, NODES, ABOUT, WEB, SETTINGS, SUBMIT, SEARCH, PROFILE, WIDGETS, UNKNOWN
	}

	// sections/<sid>/template and sections/<sid>/detail/template
	public enum TemplateType {
		/**
		 * List and detail templates share this one enum; a name joins module, list or detail, and
		 * look, e.g. "video_list_grid" selects VIDEO_LIST_GRID.
		 */
		ABOUT_LIST_BANNER_TITLE, ABOUT_LIST_IMAGE, ABOUT_LIST_CLASSIC, COUPONING_LIST_CLASSIC, USER_LIST_CLASSIC,
		COUPONING_LIST_VISUAL, LOYALTY_LIST_ROUNDED, LOYALTY_LIST_SQUARE,
		LOYALTY_LIST_PROGRESS, ARTICLE_DETAIL_TOOLBARUP, ARTICLE_DETAIL_TOOLBAR_SWIPE, ARTICLE_DETAIL_TOOLBAR_ANDROID,
		CHAT_DETAIL_SQUARE, CHAT_DETAIL_ROUNDED, CHAT_DETAIL_NO_PIC, ARTICLE_LIST_SLIDESHOW, ARTICLE_LIST_HORIZONTAL,
		VIDEO_LIST_SLIDESHOW, VIDEO_LIST_GRID, VIDEO_LIST_VISUELS, VIDEO_LIST_CLASSICUNE,
		NODE_LIST_CLASSIC, NODE_LIST_GRID, NODE_LIST_UNE_GRID, NODE_LIST_VISUELS, NODE_LIST_SLIDESHOW, NODE_LIST_SCRATCH,
		EVENT_LIST_MAP, USER_SEARCH, EVENT_LIST_CARD, MAPS_LIST_CLASSIC, MAPS_LIST_GRID, UNKNOWN
	}

	// Detail page layout of an item
	public enum ContentTemplateType {
		CLASSIC, BANNER, BANNER_INFOS, BANNER_NO_NAVBAR, COVER, HTML, UNKNOWN
	}

	// sections/<sid>/categories/template: how the subsections are chosen
	public enum CategoryTemplate {
		NONE, CIRCLEBAND, PAGER, DROPDOWN
	}

	// sections/<sid>/categories/navbartitle
	public enum CategoryNavbarTitle {
		LOGO_CATEGORIES, CATEGORIES_ONLY
	}

	// sections/<sid>/service
	public enum Service {
		MCMS, UNKNOWN
	}

	// ////////////////////////////////////////
	// STYLES
	// ////////////////////////////////////////

	public enum ButtonStyle {
		/**
		 * Each constant pairs a corner shape with a weight, e.g. "rounded_light" selects
		 * ROUNDED_LIGHT.
		 */
		SQUARE_NORMAL, SQUARE_LIGHT, ROUNDED_NORMAL, ROUNDED_LIGHT, SQUARE_ROUNDED_NORMAL, SQUARE_ROUNDED_LIGHT
	}

	public enum SeparatorType {
		PLAIN, DASHED, POINT
	}

	public enum HorizontalAlign {
		LEFT, CENTER, RIGHT
	}

	public enum VerticalAlign {
		TOP, CENTER, BOTTOM
	}

	public enum EffectImage {
		NONE, GRADIENT, OPACITY, BLUR;

		/**
		 * The style code of UiUtils.generateEffectImageOverlay: 1 gradient, 2 opacity, 0 none.
		 */
		public int getIntImageEffect() {
			// GRADIENT gives 1 and OPACITY gives 2; NONE and BLUR both fall to the default and
			// give 0, so BLUR asks for the same overlay code as NONE.
			switch (this) {
				case GRADIENT:
					return 1;
				case OPACITY:
					return 2;
				default:
					return 0;
			}
		}
	}

	public enum ThumbFormat {
		SQUARE, WIDE
	}

	public enum ThumbPosition {
		LEFT, RIGHT
	}

	// Badge shown on a video cell
	public enum VideoItem {
		NONE, CAMERA, DURATION, PLAY
	}

	public enum BulletDisplayType {
		DATE, HOUR
	}

	// Sorting tabs
	public enum TabTemplate {
		BLOCK, CAPSULE
	}

	public enum ExpandableMode {
		OPENING_ONE_CLOSE_OTHERS, OPENING_ONE_OPENS_ALL
	}

	public enum StartExpandableMode {
		NONE_OPENED, ALL_OPENED
	}

	// sections/<sid>/detail/toolbar/button[i]/type
	public enum ToolbarButtonType {
		SHARE, COMMENT, FAVORITE, FONTSIZE, ADD, PURCHASE, UNKNOWN
	}

	// ////////////////////////////////////////
	// USERS
	// ////////////////////////////////////////

	public enum ProfileFieldType {
		NAME, DESCRIPTION, LOCATION, PARAGRAPH, NUMBER, MAIL, PHONE, TEXT, DROPDOWN, UNKNOWN
	}

	public enum ProfileFieldState {
		PUBLIC, PRIVATE, HIDDEN
	}

	// ////////////////////////////////////////
	// LOYALTY
	// ////////////////////////////////////////

	public enum LoyaltyRewardsTemplate {
		LIST, MINIMAL
	}

	public enum LoyaltyProgressTemplate {
		ICON, IMAGE
	}
}
