/*
 * Plain holder that parseKml fills while it walks one Style element. A sub-style object exists
 * only if its tag appeared, and every value stays a string for the caller to convert.
 */
package com.obvizo.v2.core.maps.utils;

/**
 * A KML Style: its IconStyle, LineStyle and PolyStyle (each null when the style has none). Colours
 * are given as "#AARRGGBB" (KML writes them aabbggrr; the parser turns them round).
 */
public class NavigationDataSetStyle {

	private IconStyle mIconStyle;
	private LineStyle mLineStyle;
	private PolyStyle mPolyStyle;

	public IconStyle getIconStyle() {
		return mIconStyle;
	}

	public void setIconStyle(IconStyle iconStyle) {
		mIconStyle = iconStyle;
	}

	public LineStyle getLineStyle() {
		return mLineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		mLineStyle = lineStyle;
	}

	public PolyStyle getPolyStyle() {
		return mPolyStyle;
	}

	public void setPolyStyle(PolyStyle polyStyle) {
		mPolyStyle = polyStyle;
	}

	// ////////////////////////////////////////
	// SUB STYLES
	// ////////////////////////////////////////

	public static class IconStyle {
		/**
		 * Null when the file's value was not 8 hex digits, as well as when the IconStyle had no
		 * color.
		 */
		private String mColor;
		private String mUrl;

		public String getIconStyleColor() {
			return mColor;
		}

		public void setIconStyleColor(String color) {
			mColor = color;
		}

		/**
		 * The href of the style's Icon.
		 */
		public String getIconStyleUrl() {
			return mUrl;
		}

		public void setIconStyleUrl(String url) {
			mUrl = url;
		}
	}

	public static class LineStyle {
		private String mColor;
		/**
		 * The file's text, e.g. "2.5", not parsed or checked.
		 */
		private String mWidth;

		public String getLineStyleColor() {
			return mColor;
		}

		public void setLineStyleColor(String color) {
			mColor = color;
		}

		/**
		 * The width as written in the file (a number).
		 */
		public String getLineStyleWidth() {
			return mWidth;
		}

		public void setLineStyleWidth(String width) {
			mWidth = width;
		}
	}

	public static class PolyStyle {
		private String mColor;

		public String getPolyStyleColor() {
			return mColor;
		}

		public void setPolyStyleColor(String color) {
			mColor = color;
		}
	}
}
