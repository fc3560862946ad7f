/*
 * Records where a link was opened from, so later handling can decide what to do and which
 * transition to play. Instances come only from the Builder or the two factories, which set the
 * context and link first and then the origin flags. The scheme is the one field left open, filled
 * later through setGbLinkScheme. The Builder writes straight into a single instance and build
 * returns that same object, so setters called on a builder after build also change the bundle
 * already handed out.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;

import com.obvizo.v2.core.common.activities.DetailSwipeActivity;

/**
 * Where a link was followed from: the screen (context), the section, the original link and its
 * origin (section page, web page, detail, browsing menu, another app). The links manager sets the
 * translated scheme on it before acting, and the animations are chosen from it.
 */
public class GBLinkContextBundle
{
	// ////////////////////////////////////////
	// MEMBERS
	// ////////////////////////////////////////

	private Context mContext;
	private String mOriginalLink;
	private String mSectionId;
	/**
	 * Null until setGbLinkScheme is called; the only field with a public setter.
	 */
	private GBLinkScheme mGbLinkScheme;
	/**
	 * The origin flags default to false, and more than one can be true, as createWebviewContext
	 * shows.
	 */
	private boolean mFromSection;
	private boolean mFromWebview;
	private boolean mFromDetail;
	private boolean mFromBrowsingMode;
	private boolean mFromOtherApp;

	/**
	 * Private, so every bundle is made through the Builder.
	 */
	private GBLinkContextBundle()
	{
	}

	// ////////////////////////////////////////
	// FACTORIES
	// ////////////////////////////////////////

	/**
	 * A link followed from a section screen (navbar button, section content).
	 */
	public static GBLinkContextBundle createSectionContext(Context context, String url, String sectionId)
	{
		// Only the section flag is set; the other origins stay false.
		return new Builder(context, url).setSectionId(sectionId).setFromSection(true).build();
	}

	/**
	 * A link tapped in a web page; pages of a detail screen count as coming from the detail.
	 */
	public static GBLinkContextBundle createWebviewContext(Context context, String url, String sectionId)
	{
		// A link tapped in a page shown by a DetailSwipeActivity gets both fromWebview and
		// fromDetail set; from any other screen only fromWebview is true.
		return new Builder(context, url).setSectionId(sectionId).setFromWebview(true).setFromDetail(context instanceof DetailSwipeActivity).build();
	}

	// ////////////////////////////////////////
	// GETTERS / SETTERS
	// ////////////////////////////////////////

	public Context getContext()
	{
		return mContext;
	}

	public String getOriginalLink()
	{
		return mOriginalLink;
	}

	public String getSectionId()
	{
		return mSectionId;
	}

	public GBLinkScheme getGbLinkScheme()
	{
		return mGbLinkScheme;
	}

	public void setGbLinkScheme(GBLinkScheme gbLinkScheme)
	{
		mGbLinkScheme = gbLinkScheme;
	}

	public boolean isFromSection()
	{
		return mFromSection;
	}

	public boolean isFromWebview()
	{
		return mFromWebview;
	}

	public boolean isFromDetail()
	{
		return mFromDetail;
	}

	public boolean isFromBrowsingMode()
	{
		return mFromBrowsingMode;
	}

	public boolean isFromOtherApp()
	{
		return mFromOtherApp;
	}

	// ////////////////////////////////////////
	// BUILDER
	// ////////////////////////////////////////

	public static class Builder
	{
		/**
		 * The builder owns one bundle from the start; each setter writes into it directly and
		 * returns the builder for chaining.
		 */
		private final GBLinkContextBundle mBundle = new GBLinkContextBundle();

		public Builder(Context context, String originalLink)
		{
			mBundle.mContext = context;
			mBundle.mOriginalLink = originalLink;
		}

		public Builder setSectionId(String sectionId)
		{
			mBundle.mSectionId = sectionId;
			return this;
		}

		public Builder setFromSection(boolean fromSection)
		{
			mBundle.mFromSection = fromSection;
			return this;
		}

		public Builder setFromWebview(boolean fromWebview)
		{
			mBundle.mFromWebview = fromWebview;
			return this;
		}

		public Builder setFromDetail(boolean fromDetail)
		{
			mBundle.mFromDetail = fromDetail;
			return this;
		}

		public Builder setFromBrowsingMode(boolean fromBrowsingMode)
		{
			mBundle.mFromBrowsingMode = fromBrowsingMode;
			return this;
		}

		public Builder setFromOtherApp(boolean fromOtherApp)
		{
			mBundle.mFromOtherApp = fromOtherApp;
			return this;
		}

		public GBLinkContextBundle build()
		{
			// Returns the same object on every call, not a copy.
			return mBundle;
		}
	}
}
