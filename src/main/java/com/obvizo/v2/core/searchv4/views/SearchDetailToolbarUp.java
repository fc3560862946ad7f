/*
 * Detail-screen toolbar whose buttons come from per-section settings. initUI walks the section's
 * enabled button indexes and builds an UpToolbarItem with its icon bitmap for each handled button
 * type. Each button is added both to the inherited itemsList and to the toolbar_items container,
 * and FONTSIZE yields a minus and a plus button. refreshButtonsState resets the created buttons to
 * disabled or hidden. It then enables or shows them again according to the same settings, the
 * network flag and the item's type.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class SearchDetailToolbarUp extends AbstractToolbar
{

	private static final String TAG = "SearchDetailToolbarUp";
	/**
	 * Each button field stays null when its type is not configured, and refreshButtonsState checks
	 * for that before touching it.
	 */
	private UpToolbarItem mFavButton;
	private UpToolbarItem mCommentButton;
	private UpToolbarItem mFontMinusButton;
	private UpToolbarItem mFontPlusButton;
	private UpToolbarItem mShareButton;
	private UpToolbarItem mAddButton;
	private ViewGroup itemsContainer;

	public SearchDetailToolbarUp(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public SearchDetailToolbarUp(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public SearchDetailToolbarUp(final Context context)
	{
		super(context);

		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public void initUI(final Context context, final String sectionId, final CommonToolbarListener listener)
	{
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// mListener and itemsList are fields inherited from AbstractToolbar.
		mListener = listener;
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		List<Integer> buttonsIndexesList = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		// At most the first five configured indexes are used, and refreshButtonsState repeats the
		// same limit so both walk the same entries. Example: indexes [3, 0] with types SHARE then
		// FONTSIZE give share, minus and plus in that order, which is three buttons from two
		// entries.
		for (int i = 0; i < buttonsIndexesList.size() && i < 5; i++)
		{
			final int indexButton = buttonsIndexesList.get(i);
			SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexButton);
			switch (buttonType)
			{

			case FAVORITE:
				mFavButton = new UpToolbarItem(context);
				String favoriteUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, indexButton);
				// The icon bitmap is fetched from DataManager by the URL the settings give for
				// this button index.
				Bitmap bmp = DataManager.instance().getSettingsBitmap(favoriteUrl);
				mFavButton.initUI(sectionId, bmp, listener, CommonToolbarItem.ItemType.FAVORITE);
				itemsList.add(mFavButton);
				itemsContainer.addView(mFavButton);
				break;

			case FONTSIZE:
				mFontMinusButton = new UpToolbarItem(context);
				// Font size reads two icon URLs from the same index, one for each of its two
				// buttons.
				String fontMinusUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, indexButton);
				bmp = DataManager.instance().getSettingsBitmap(fontMinusUrl);
				mFontMinusButton.initUI(sectionId, bmp, listener, CommonToolbarItem.ItemType.FONT_MINUS);
				itemsList.add(mFontMinusButton);
				itemsContainer.addView(mFontMinusButton);

				mFontPlusButton = new UpToolbarItem(context);
				String fontPlusUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, indexButton);
				bmp = DataManager.instance().getSettingsBitmap(fontPlusUrl);
				mFontPlusButton.initUI(sectionId, bmp, listener, CommonToolbarItem.ItemType.FONT_PLUS);
				itemsList.add(mFontPlusButton);
				itemsContainer.addView(mFontPlusButton);

				break;

			case COMMENT:
				mCommentButton = new UpToolbarItem(context);
				String commentUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, indexButton);
				bmp = DataManager.instance().getSettingsBitmap(commentUrl);
				mCommentButton.initUI(sectionId, bmp, listener, CommonToolbarItem.ItemType.COMMENT);
				itemsList.add(mCommentButton);
				itemsContainer.addView(mCommentButton);
				break;

			case SHARE:
				mShareButton = new UpToolbarItem(context);
				String shareUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, indexButton);
				bmp = DataManager.instance().getSettingsBitmap(shareUrl);
				mShareButton.initUI(sectionId, bmp, listener, CommonToolbarItem.ItemType.SHARE);
				itemsList.add(mShareButton);
				itemsContainer.addView(mShareButton);
				break;

			case ADD:
				mAddButton = new UpToolbarItem(context);
				String addUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, indexButton);
				bmp = DataManager.instance().getSettingsBitmap(addUrl);
				mAddButton.initUI(sectionId, bmp, listener, CommonToolbarItem.ItemType.ADD);
				itemsList.add(mAddButton);
				itemsContainer.addView(mAddButton);
				break;

			// Unknown or unhandled types add no button and only log a warning.
			case UNKNOWN:
				GBLog.w(TAG, "Toolbar button type unknown");
				break;

			default:
				GBLog.w(TAG, "Toolbar button type not managed");
				break;
			}

		}
	}

	/**
	 * Reset first, then re-enable. Share and comment are disabled, the font buttons are disabled
	 * and hidden, and the add button is hidden before the settings pass below turns on what
	 * applies. The favorite button is not touched here, and atricle decides only whether add
	 * shows.
	 */
	public void refreshButtonsState(final GBItem atricle, final String sectionId, final boolean isNetworkAvailable)
	{
		if (mShareButton != null)
		{
			mShareButton.mImageButton.setEnabled(false);
		}
		if (mCommentButton != null)
		{
			mCommentButton.mImageButton.setEnabled(false);
		}

		if (mFontMinusButton != null)
		{
			mFontMinusButton.mImageButton.setEnabled(false);
			mFontMinusButton.setVisibility(View.GONE);
		}

		if (mFontPlusButton != null)
		{
			mFontPlusButton.setVisibility(View.GONE);
			mFontPlusButton.mImageButton.setEnabled(false);
		}

		if (mAddButton != null)
		{
			mAddButton.setVisibility(View.GONE);
		}

		// Enable the buttons if necessary
		List<Integer> buttonsIndexesList = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		for (int i = 0; i < buttonsIndexesList.size() && i < 5; i++)
		{
			final int indexButton = buttonsIndexesList.get(i);
			SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, indexButton);

			switch (buttonType)
			{
			case ADD:
				if (mAddButton != null)
				{
					// Add is shown only for items that are a GBEvent; for other items it stays
					// hidden from the reset above.
					if (atricle instanceof GBEvent)
						mAddButton.setVisibility(View.VISIBLE);
				}
				break;

			case FONTSIZE:
				// Both font buttons must exist. They are shown whenever configured but enabled
				// only when isNetworkAvailable is true, so offline they stay visible but disabled.
				if (mFontMinusButton != null && mFontPlusButton != null)
				{
					mFontMinusButton.setVisibility(View.VISIBLE);
					mFontPlusButton.setVisibility(View.VISIBLE);
					if (isNetworkAvailable)
					{
						mFontMinusButton.mImageButton.setEnabled(true);
						mFontPlusButton.mImageButton.setEnabled(true);
					}
				}
				break;

			// Share and comment are enabled whenever configured, regardless of network state.
			case SHARE:
				if (mShareButton != null)
				{
					mShareButton.mImageButton.setEnabled(true);
				}
				break;

			case COMMENT:
				if (mCommentButton != null)
				{
					mCommentButton.mImageButton.setEnabled(true);
				}
				break;

			// Other types, such as FAVORITE, need no change here.
			default:

			}

		}
	}

}
