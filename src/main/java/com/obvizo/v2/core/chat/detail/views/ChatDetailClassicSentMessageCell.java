/*
 * Draws one message sent by the user, laid out like the received cell but with an error bullet and
 * a tap-to-resend action. initUI must run once after construction to find the child views, style
 * them, and store the template and resend listener. refreshUI then fills the views from a
 * GBChatMessage. The listener reaches the cell through initUI and is called only from the click
 * handler that refreshUI installs on messages flagged in error.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.SettingsConstants;

public class ChatDetailClassicSentMessageCell extends RelativeLayout 
{
	private TextView mMessageDate, mMessage, mDateSeparator, mErrorBullet;
	private RoundedImageView mProfileIcon;
	private SettingsConstants.TemplateType mTemplateType;
	/**
	 * May be null; the click handler checks it before calling.
	 */
	private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendMessageListener;
	
	public ChatDetailClassicSentMessageCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent,this,true);
	}
	
	public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent, this, true);
	}

	public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent, this, true);
	}
	
	public void initUI(final Typeface messageTypeface, final int messageSize, final int messageColor, final Typeface dateTypeface, final int cellSize, final int cellColor, final Typeface sepDateTypeface,  final int sepSize, final int sepColor, final int cellBackgroundColor, final SettingsConstants.TemplateType templateType, final GBChatApiManager.GBChatOne2OneResendMessageClickListener resendMessageListener)
	{
		@SuppressWarnings("unused")
		int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
		
		mTemplateType = templateType;
		mResendMessageListener = resendMessageListener;
		
		mDateSeparator = (TextView)findViewById(R.id.textview_date_messages);
		mProfileIcon = (RoundedImageView)findViewById(R.id.user_icon_round);
		LinearLayout message_layout = (LinearLayout)findViewById(R.id.message_layout);
		
		mMessage = (TextView)findViewById(R.id.message_textView);
		mMessageDate = (TextView)findViewById(R.id.message_date_textview);
		mErrorBullet = (TextView)findViewById(R.id.error_bullet);
		
		mMessage.setTextColor(messageColor);
		mMessage.setTypeface(messageTypeface);
		mMessage.setTextSize(messageSize);
		
		mMessageDate.setTextColor(cellColor);
		mMessageDate.setTypeface(dateTypeface);
		mMessageDate.setTextSize(cellSize);
		
		mDateSeparator.setTextColor(sepColor);
		mDateSeparator.setTypeface(sepDateTypeface);
		mDateSeparator.setTextSize(sepSize);
		
		// The error bullet is an oval of a fixed colour with white text, independent of section
		// settings.
		GradientDrawable backgroundShape = UiUtils.createOvalBackground(Color.parseColor("#c0392b"));
		mErrorBullet.setBackground(backgroundShape);
		mErrorBullet.setTextColor(Color.WHITE);
		
		// Same corner rule as received bubbles: 0 dp for square templates, 3 dp otherwise.
		message_layout.setBackground(mTemplateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE ? UiUtils.createRectangleBackground(cellBackgroundColor, UiUtils.convertDpToPixel(0, getContext())) : UiUtils.createRectangleBackground(cellBackgroundColor, UiUtils.convertDpToPixel(3, getContext())));
		
		switch (mTemplateType)
		{
			case CHAT_DETAIL_SQUARE:
				mProfileIcon.setImageRadius(0);
				break;

			// Besides hiding the icon, the container's minimum width drops to 0, so no empty
			// column is kept where the picture would be.
			case CHAT_DETAIL_NO_PIC :
				mProfileIcon.setVisibility(View.GONE);
				((ViewGroup) findViewById(R.id.layoutChatMessageSentIconContainer)).setMinimumWidth(0);
				break;

			case CHAT_DETAIL_ROUNDED:
				mProfileIcon.setImageRadius(1);
				break;

			default:
				mProfileIcon.setImageRadius(1);
				break;	
		}
	}
	
	public void refreshUI(final GBChatMessage chatMessage, String image, boolean show_icon, boolean displayTimeSeparator, Bitmap default_icon)
	{
		mMessageDate.setText(chatMessage.getDateMsg());
		mMessage.setText(chatMessage.getMessage());
		
		if (mTemplateType != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC)
		{
			// Unlike the received cell, a hidden icon here is GONE and frees its space.
			if (show_icon)
			{
				mProfileIcon.setVisibility(View.VISIBLE);
				DataManager.instance().loadItemImage(image, mProfileIcon, default_icon);
			}
			else
				mProfileIcon.setVisibility(View.GONE);
		}
		
		// The separator appears with the message's text only when the adapter found a change from
		// the previous message.
		if(!displayTimeSeparator)
			mDateSeparator.setVisibility(View.GONE);
		else
		{
			mDateSeparator.setVisibility(View.VISIBLE);
			mDateSeparator.setText(chatMessage.getTimeSeparator());
		}
		
		// A message in error shows the bullet and makes the whole cell clickable. The handler
		// passes this exact message, captured through the final parameter, to the resend listener.
		if (chatMessage.isMessageInError())
		{
			mErrorBullet.setVisibility(View.VISIBLE);
			
			setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					if (mResendMessageListener != null)
						mResendMessageListener.onErrorMessageClicked(chatMessage);
				}
			});
		}
		else
		{
			// Clearing the listener keeps a tap on a message not in error from reaching the resend
			// path.
			mErrorBullet.setVisibility(View.GONE);
			setOnClickListener(null);
		}
	}
}
