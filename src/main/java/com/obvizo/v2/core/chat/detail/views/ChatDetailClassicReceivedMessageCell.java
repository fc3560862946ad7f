/*
 * Draws one received chat message: the inflated layout holds a date separator, the sender's
 * picture and a bubble with text and time. initUI must run once after construction to look up the
 * child views and apply fonts, colours, bubble shape and template. refreshUI then fills those
 * stored views from a GBChatMessage, so calling it before initUI would find them unset.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.SettingsConstants;

public class ChatDetailClassicReceivedMessageCell extends RelativeLayout 
{
	private TextView mDateSeparator;
	private TextView mMessageDate;
	private TextView mMessage;
	private RoundedImageView mProfileIcon;
	private SettingsConstants.TemplateType mTemplateType;
	
	public ChatDetailClassicReceivedMessageCell(Context context)
	{
		super(context);
		// The layout is inflated into this view itself, so initUI can find its children with
		// findViewById on the cell.
		LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received,this,true);
	}
	
	public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received, this, true);
	}

	public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received, this, true);
	}

	public void initUI(final Typeface messageTypeface, final int messageSize, final int messageColor, final Typeface dateTypeface, final int cellSize, final int cellColor, final Typeface sepDateTypeface, final int sepSize, final int sepColor, final int cellBackgroundColor, final SettingsConstants.TemplateType templateType)
	{
		// Padding goes on the left, top and bottom only; the right edge gets none.
		int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
		this.setPadding(padding, padding, 0, padding);
		
		mTemplateType = templateType;
		
		mDateSeparator = (TextView)findViewById(R.id.textview_date_messages);
		mProfileIcon = (RoundedImageView)findViewById(R.id.user_icon_round);
		LinearLayout message_layout = (LinearLayout)findViewById(R.id.message_layout);
		
		mMessage = (TextView)findViewById(R.id.message_textView);
		mMessageDate = (TextView)findViewById(R.id.message_date_textview);
		
		mMessage.setTextColor(messageColor);
		mMessage.setTypeface(messageTypeface);
		mMessage.setTextSize(messageSize);
		
		mMessageDate.setTextColor(cellColor);
		mMessageDate.setTypeface(dateTypeface);
		mMessageDate.setTextSize(cellSize);
		
		mDateSeparator.setTextColor(sepColor);
		mDateSeparator.setTypeface(sepDateTypeface);
		mDateSeparator.setTextSize(sepSize);
		
		// Square templates get corners of 0 dp and every other template 3 dp, converted to pixels
		// for this device.
		message_layout.setBackground(mTemplateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE ? UiUtils.createRectangleBackground(cellBackgroundColor, UiUtils.convertDpToPixel(0, getContext())) : UiUtils.createRectangleBackground(cellBackgroundColor, UiUtils.convertDpToPixel(3, getContext())));
		
		// The no-picture template removes the icon from layout. Square gives radius 0, and rounded
		// or any other template gives radius 1.
		switch (mTemplateType)
		{
			case CHAT_DETAIL_SQUARE :
				mProfileIcon.setImageRadius(0);
				break;

			case CHAT_DETAIL_NO_PIC :
				mProfileIcon.setVisibility(View.GONE);
				break;

			case CHAT_DETAIL_ROUNDED :
				mProfileIcon.setImageRadius(1);
				break;

			default :
				mProfileIcon.setImageRadius(1);
				break;	
		}
	}
	
	/**
	 * show_icon and displayTimeSeparator come from the adapter's neighbour checks; image is the
	 * URL loaded into the icon, with default_icon passed alongside.
	 */
	public void refreshUI(GBChatMessage item, String image, boolean show_icon, boolean displayTimeSeparator, Bitmap default_icon)
	{
		mMessageDate.setText(item.getDateMsg());
		mMessage.setText(item.getMessage());
		
		// In the no-picture template the icon stays GONE from initUI and is not touched here.
		if (mTemplateType != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC)
		{
			// A hidden icon is made INVISIBLE, not GONE, so it still takes its space and the
			// bubbles of a run stay lined up with the one that shows the picture.
			if (show_icon)
			{
				mProfileIcon.setVisibility(View.VISIBLE);
				DataManager.instance().loadItemImage(image, mProfileIcon, default_icon);
			}
			else
				mProfileIcon.setVisibility(View.INVISIBLE);
		}
		
		// The separator is either removed from layout or shown with this message's own separator
		// text.
		if(!displayTimeSeparator)
		{
			mDateSeparator.setVisibility(View.GONE);
		}
		else
		{
			mDateSeparator.setVisibility(View.VISIBLE);
			mDateSeparator.setText(item.getTimeSeparator());
		}
	}
}
