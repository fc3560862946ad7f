/*
 * A full-width slideshow page. The view inflates its layout into itself at construction and keeps
 * its image and title views, so the getters work even before initUI. initUI only sets the title
 * font from the section's une font setting.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

/**
 * One page of an article slideshow: the article's picture with its title over it.
 */
public class ArticleListSlideshowPageCell extends FrameLayout {

	private ImageView mImage;
	private GBTextView mTitle;

	public ArticleListSlideshowPageCell(Context context) {
		super(context);
		inflateView();
	}

	public ArticleListSlideshowPageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView();
	}

	/**
	 * Both constructors call this, so the two views are looked up once, right after inflation.
	 */
	private void inflateView() {
		LayoutInflater.from(getContext()).inflate(R.layout.article_list_slideshow_page, this, true);
		mImage = (ImageView) findViewById(R.id.slideshow_image);
		mTitle = (GBTextView) findViewById(R.id.cell_title);
	}

	public void initUI(ArticleListSlideshowPageUIParameters parameters) {
		mTitle.setGBSettingsFont(parameters.mUneTitleFont);
	}

	public ImageView getImage() {
		return mImage;
	}

	public GBTextView getTitle() {
		return mTitle;
	}

	public static class ArticleListSlideshowPageUIParameters extends CommonListCellBaseUIParameters {

		public com.obvizo.v2.core.data.models.settings.GBSettingsFont mUneTitleFont;

		@Override
		public ArticleListSlideshowPageUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			// Read on top of the common list parameters, so the page title uses its own font
			// setting rather than the row title font.
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			return this;
		}
	}
}
