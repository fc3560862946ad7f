/*
 * Builds the up toolbar of a bookmark detail screen from section settings and later enables or
 * disables its buttons. initUI reads the section's list of enabled button indexes and looks at no
 * more than the first five. For each one it creates a toolbar item with its configured icon and
 * adds it both to the inherited items list and to the layout's item container. refreshButtonsState
 * walks the same first five indexes to re-enable share, comment and font-size buttons after first
 * disabling them; buttons that initUI did not create are still null and are skipped.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class BookmarkDetailToolbarUp extends AbstractToolbar {
	private static final String TAG = BookmarkDetailToolbarUp.class.getSimpleName();
	
	private ViewGroup itemsContainer;
	
	/**
	 * Each of these stays null unless its type appears among the first five enabled indexes, which
	 * is why every later use checks for null.
	 */
	private UpToolbarItem mFavButton;
	private UpToolbarItem mFontPlusButton;
	private UpToolbarItem mFontMinusButton;
	private UpToolbarItem mShareButton;
	private UpToolbarItem mCommentButton;
	
	/**
	 * All three constructors inflate the same layout into this view, so initUI's findViewById
	 * finds the item container whichever constructor ran.
	 */
	public BookmarkDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);	
	}

	public BookmarkDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);	
	}
	
	public BookmarkDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);	
	}

	/**
	 * Each call appends new items to itemsList and to the container without removing earlier ones.
	 * The listener is stored before the loop because every item's initUI receives mListener.
	 */
	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		LinearLayout.LayoutParams wrapContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(wrapContent);
		
		mListener = listener;

		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		List<Integer> listEnabledButtons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		// Only the first five enabled indexes are used, so a list of seven drops the last two.
		// Each index is passed on to look up that button's type and its icon setting.
		for (int i=0; i<listEnabledButtons.size() && i<5; i++) {
			int buttonIndex = listEnabledButtons.get(i);
			SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonIndex);
			
			switch (buttonType) {
				case FAVORITE:
					mFavButton = new UpToolbarItem(context);
					String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonIndex);
					Bitmap iconBitmap = DataManager.instance().getSettingsBitmap(iconUrl);
					mFavButton.initUI(sectionId, iconBitmap, mListener, CommonToolbarItem.ItemType.FAVORITE);
					itemsList.add(mFavButton);
					itemsContainer.addView(mFavButton);
					break;
	
				// One font-size entry creates two buttons, minus first and then plus, each with
				// its own icon setting.
				case FONTSIZE:
					mFontMinusButton = new UpToolbarItem(context);
					String iconMinusUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, buttonIndex);
					Bitmap iconMinusBitmap = DataManager.instance().getSettingsBitmap(iconMinusUrl);
					mFontMinusButton.initUI(sectionId, iconMinusBitmap, mListener, CommonToolbarItem.ItemType.FONT_MINUS);
					itemsList.add(mFontMinusButton);
					itemsContainer.addView(mFontMinusButton);
					
					mFontPlusButton = new UpToolbarItem(context);
					String iconPlusUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, buttonIndex);
					Bitmap iconPlusBitmap = DataManager.instance().getSettingsBitmap(iconPlusUrl);
					mFontPlusButton.initUI(sectionId, iconPlusBitmap, mListener, CommonToolbarItem.ItemType.FONT_PLUS);
					itemsList.add(mFontPlusButton);
					itemsContainer.addView(mFontPlusButton);
					break;
	
				case SHARE:
					mShareButton = new UpToolbarItem(context);
					String iconShareUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonIndex);
					Bitmap iconShareBitmap = DataManager.instance().getSettingsBitmap(iconShareUrl);
					mShareButton.initUI(sectionId, iconShareBitmap, mListener, CommonToolbarItem.ItemType.SHARE);
					itemsList.add(mShareButton);
					itemsContainer.addView(mShareButton);
					break;

				case COMMENT:
					mCommentButton = new UpToolbarItem(context);
					String iconCommentUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonIndex);
					Bitmap iconCommentBitmap = DataManager.instance().getSettingsBitmap(iconCommentUrl);
					mCommentButton.initUI(sectionId, iconCommentBitmap, mListener, CommonToolbarItem.ItemType.COMMENT);
					itemsList.add(mCommentButton);
					itemsContainer.addView(mCommentButton);
					break;
				
				// Unknown and unhandled types only log a warning and add no button.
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
	 * Disables every button except favorite, then re-enables those whose type is among the first
	 * five enabled indexes. Font buttons return only when fontRange is true and both exist, so
	 * with fontRange false both stay disabled even when font size is enabled. The favorite
	 * button's state is never changed here.
	 */
	public void refreshButtonsState(String sectionId, boolean fontRange) {
		if (mShareButton != null) { 
			mShareButton.mImageButton.setEnabled(false);
		}
		if (mCommentButton != null) { 
			mCommentButton.mImageButton.setEnabled(false);
		}
		if (mFontMinusButton != null) {
			mFontMinusButton.mImageButton.setEnabled(false);
		}
		if (mFontPlusButton != null) {
			mFontPlusButton.mImageButton.setEnabled(false);
		}
		List<Integer> listEnabledButtons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		for (int i=0; i<listEnabledButtons.size() && i<5; i++) {
			int buttonIndex = listEnabledButtons.get(i);
			SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonIndex);
			
			switch (buttonType) {
				case SHARE:
					if (mShareButton != null) {
						mShareButton.mImageButton.setEnabled(true);
					}
					break;

				case COMMENT:
					if (mCommentButton != null) {
						mCommentButton.mImageButton.setEnabled(true);
					}
					break;
	
				case FONTSIZE:
					if (fontRange) {
						if (mFontMinusButton != null && mFontPlusButton != null) {
							mFontMinusButton.mImageButton.setEnabled(true);
							mFontPlusButton.mImageButton.setEnabled(true);
						}
					}
					break;
		
				default:
					break;
			}
		}
	}
}
