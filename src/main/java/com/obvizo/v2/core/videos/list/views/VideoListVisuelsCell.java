/*
 * Builds a video list cell on CommonSpacedCell with a thumbnail, title, subtitle, duration and
 * author block. The constructors inflate the cell layout into the cell_content container from the
 * base layout. initUI must run before the getters are used: it looks up every view, applies fonts,
 * RTL alignment and the video indicator from a VideoListVisuelsUIParameters, and finally clears
 * the custom padding. generateParameters fills those parameters from the section settings,
 * including the spacing handed to the base cell.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListVisuelsCell extends CommonSpacedCell
{
	private GBTextView mTitle;
	private GBTextView mSubtitle;
	private GBTextView mDuration;
	public ImageView mIcon;
	protected ViewGroup mInfosContianer;
    private LinearLayout mAuthorContainer;
    private com.obvizo.v2.core.common.views.AuthorDefaultAvatarView mAuthorAvatar;
    private GBTextView mAuthorText;
	
	public VideoListVisuelsCell(Context context) 
	{
		super(context);
		
		// Each constructor attaches the same layout to cell_content, which must already exist in
		// the view that super built.
		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.video_cell_visuels, parent, true);
	}

	public VideoListVisuelsCell(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context,attrs,defStyle);

		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.video_cell_visuels, parent, true);
	}

	public VideoListVisuelsCell(Context context, AttributeSet attrs) 
	{
		super(context,attrs);

		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.video_cell_visuels, parent, true);
	}
	
	public void initUI(VideoListVisuelsUIParameters params)
	{
		// The base cell receives the section's bottom-margin setting as its spacing value.
		super.initUI(params, params.mCellSpace);
		
		// Every view field is looked up here rather than in the constructors, so each getter
		// returns null until initUI has run.
		mTitle = (GBTextView) findViewById(R.id.video_title);
		mSubtitle = (GBTextView) findViewById(R.id.video_subtitle);
		mDuration = (GBTextView) findViewById(R.id.duration);
		mInfosContianer = (ViewGroup) findViewById(R.id.cell_infos_container);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.cell_author_avatar);
        mAuthorText = (GBTextView) findViewById(R.id.cell_author_text);
        mAuthorContainer = (LinearLayout) findViewById(R.id.cell_author_container);
		mIcon = (ImageView) findViewById(R.id.video_icon);
		mInfosContianer.setBackgroundColor(params.mCellBackgroundColor);

		mTitle.setGBSettingsFont(params.mTitleFont);
		
		// Only the title is realigned for right-to-left sections; the subtitle keeps its layout
		// gravity.
		if(params.mIsRtl)
		{
			mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}


		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
		
		// The icon container is always shown, and the switch only decides which indicator inside
		// it appears.
		findViewById(R.id.rl_icon).setVisibility(View.VISIBLE);
		switch (params.mVideoItem)
		{
			case CAMERA:
				findViewById(R.id.icon_camera).setVisibility(VISIBLE);
				break;
			case DURATION:
				mDuration.setVisibility(View.VISIBLE);
				break;
			// PLAY hides the duration and then falls through to default. Both PLAY and unknown
			// items therefore show the play icon, but only PLAY explicitly hides the duration.
			case PLAY:
                mDuration.setVisibility(View.GONE);
                // falls through to show the play icon
			default:
				findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
				break;
		}

        mAuthorText.setGBSettingsFont(params.mAuthorFont);
		mAuthorAvatar.setTextSize(17);
        // Zero custom padding is applied as the last step, after the base initUI call and the view
        // styling.
        setCustomPadding(0,0,0,0);
	}

    public GBTextView getTitle() 
    {
        return mTitle;
    }
    
    public ImageView getIcon()
    {
    	return mIcon;
    }
    
    public GBTextView getDuration()
    {
    	return mDuration;
    }
    
    public GBTextView getSubtitle()
    {
    	return mSubtitle;
    }

    public GBTextView getAuthorText() {
        return mAuthorText;
    }

    public com.obvizo.v2.core.common.views.AuthorDefaultAvatarView getAuthorAvatar() {
        return mAuthorAvatar;
    }

    public LinearLayout getAuthorContainer(){
        return mAuthorContainer;
    }


    public static class VideoListVisuelsUIParameters extends CommonListCellBaseUIParameters
    {
        public int mCellSpace;
        public GBSettingsFont mAuthorFont;
        public SettingsConstants.VideoItem mVideoItem;
		public int mMarginLeft;
		public int mMarginRight;
        public boolean mShowAuthor;

        @Override
        public VideoListVisuelsUIParameters generateParameters(String sectionId)
        {
            super.generateParameters(sectionId);
            // Left, right and bottom margins are all read with the same true flag. The bottom
            // margin becomes the cell spacing that initUI hands to super.initUI.
            mCellSpace = Settings.getGbsettingsSectionsMarginBottom(sectionId,true);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
			mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId,true);
			mMarginRight= Settings.getGbsettingsSectionsMarginRight(sectionId,true);
            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionId);
            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId);
            return this;
        }
    }
}
