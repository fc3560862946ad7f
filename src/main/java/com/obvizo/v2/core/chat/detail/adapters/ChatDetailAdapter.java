/*
 * Supplies the rows of a one-to-one chat conversation to a list view. The constructor reads each
 * font, size, colour and template choice for one section from Settings once. getView then picks a
 * sent or received cell by isIncomingMessage, builds and styles it with those values, and fills it
 * with the message. For each row it works out two flags from the neighbouring messages: whether
 * the date separator appears and whether the profile picture appears. updateListItems swaps the
 * backing list.
 */
package com.obvizo.v2.core.chat.detail.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicReceivedMessageCell;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicSentMessageCell;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ChatDetailAdapter extends BaseAdapter 
{
	// Customization
	private Typeface mMessageTypefaceRec;
	private int mMessageSizeRec;
    private int mMessageColorRec;
    
    private Typeface mMessageTypefaceSen;
    private int mMessageSizeSen;
    private int mMessageColorSen;
    
    private Typeface mDateTypefaceRec;
    private int mDateSizeRec, mDateColorRec;
    
    private Typeface mDateTypefaceSen;
    private int mDateSizeSen, mDateColorSen;
    private Typeface mDateSeparatorTypeface;
    private int mDateSeparatorSize, mDateSeparatorColor;
    /**
     * Bubble background colours, with the section's configured opacity already folded in by the
     * constructor.
     */
    private int mCellBackgroundColorRec, mCellBackgroundColorSen;
    private SettingsConstants.TemplateType mTemplateType;
    /**
     * Placeholder bitmap passed to every cell along with the profile picture URL.
     */
    private Bitmap mDefaultIcon;
    private int mCesureOffset, mBorderColor;
    
    
	// Datas
	private List <GBChatMessage> items = null;
	/**
	 * Profile picture URL used for incoming messages; outgoing rows use the URL held by
	 * GBAppApiUser instead.
	 */
	private String other_user_urlpic;
	/**
	 * Handed only to sent cells, which call it when a message flagged in error is tapped.
	 */
	private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendListener;
	
	/**
	 * Every setting is looked up by sectionId, so all cells of one adapter share one section's
	 * style. The list is kept by reference, so later changes to it appear after the next
	 * notifyDataSetChanged.
	 */
	public ChatDetailAdapter(final String sectionId, List <GBChatMessage> items, String other_user_urlpic, GBChatApiManager.GBChatOne2OneResendMessageClickListener resendListener)
	{
		this.other_user_urlpic = other_user_urlpic;
		mResendListener = resendListener;
		
		// Initialization of fonts
		mMessageTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(sectionId));
		mMessageSizeRec = Settings.getGbsettingsSectionsDetailRecipientTextFontSize(sectionId);
		mMessageColorRec = Settings.getGbsettingsSectionsDetailRecipientTextFontColor(sectionId);
        
		mMessageTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(sectionId));
		mMessageSizeSen = Settings.getGbsettingsSectionsDetailSenderTextFontSize(sectionId);
		mMessageColorSen = Settings.getGbsettingsSectionsDetailSenderTextFontColor(sectionId);
        
		// Date labels reuse the message font URL of their side, with the size fixed at 11 rather
		// than read from Settings.
		mDateTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(sectionId));
		mDateSizeRec = 11;
		mDateColorRec = Settings.getGbsettingsSectionsDetailRecipientInfosfontcolor(sectionId);
        
		mDateTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(sectionId));
		mDateSizeSen = 11;
		mDateColorSen = Settings.getGbsettingsSectionsDetailSenderInfosfontcolor(sectionId);
        
		mDateSeparatorTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailDatefontUrl(sectionId));
		mDateSeparatorSize = Settings.getGbsettingsSectionDetailDatefontSize(sectionId);
		mDateSeparatorColor = Settings.getGbsettingsSectionDetailDatefontColor(sectionId);
		
		// The raw colour is read first and then replaced by that colour combined with the
		// configured opacity, so only the combined value is kept.
		mCellBackgroundColorRec = Settings.getGbsettingsSectionsDetailRecipientBackgroundcolor(sectionId);
		mCellBackgroundColorRec = UiUtils.addOpacity(mCellBackgroundColorRec, Settings.getGbsettingsSectionsDetailRecipientBackgroundopacity(sectionId));
		mCellBackgroundColorSen = Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(sectionId);
		mCellBackgroundColorSen = UiUtils.addOpacity(mCellBackgroundColorSen, Settings.getGbsettingsSectionsDetailSenderBackgroundopacity(sectionId));
		mDefaultIcon = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
		
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		
		mTemplateType = Settings.getGbsettingsSectionDetailTemplate(sectionId);
		this.items = items;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover the values getItemViewType returns, 0 for sent and 1 for received.
		return 2;
	}
	
	/**
	 * A null list is ignored and the current one is kept; the list in use is returned either way.
	 * With notify false, the caller has to call notifyDataSetChanged itself before the new rows
	 * are drawn.
	 */
	public List<GBChatMessage> updateListItems(List<GBChatMessage> items, boolean notify)
	{
		if (items != null)
		{
			this.items = items;
			if (notify)
				notifyDataSetChanged();
		}
		return this.items;
	}
	
	@Override
	public int getCount()
	{
		// A null list counts as empty, so getView and getItemViewType are not reached before a
		// list is set.
		if(this.items != null)
			return items.size();
		
		return 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Incoming messages map to type 1 and outgoing ones to type 0; getView uses this to choose
		// the cell class.
		GBChatMessage item = items.get(position);
		
		if(item.isIncomingMessage())
			return 1;
		
		return 0;
	}
	
	@Override
    public boolean isEnabled(int position)
    {
        // Rows never take list clicks; the sent cell sets its own click listener for messages in
        // error.
        return false;
    }
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) 
	{
		GBChatMessage item = items.get(position);

		// The first row always gets a separator. Later rows get one only when their separator text
		// differs from the previous message's, compared ignoring case, so "Today" after "today"
		// shows none.
		boolean displayTimeSeparator = true;
		
		if(position > 0)
		{
			GBChatMessage prev_item = items.get(position - 1);
			displayTimeSeparator = !prev_item.getTimeSeparator().equalsIgnoreCase(item.getTimeSeparator());
		}
		
		// convertView is not reused: a new cell is inflated and styled on each call, then filled
		// with this message.
		if (getItemViewType(position) == 1)
		{
			convertView = initReceivedCell(parent.getContext());
			refreshReceivedCell((ChatDetailClassicReceivedMessageCell) convertView, item, displayTimeSeparator, position);
		}
		else
		{
			convertView = initSentCell(parent.getContext());
			refreshSentCell((ChatDetailClassicSentMessageCell)convertView, item, displayTimeSeparator, position);
		}
		
		return convertView;
	}
	
	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	private View initSentCell(Context context)
	{
		ChatDetailClassicSentMessageCell cell = new ChatDetailClassicSentMessageCell(context);
		cell.initUI(mMessageTypefaceSen, mMessageSizeSen, mMessageColorSen, mDateTypefaceSen, mDateSizeSen, mDateColorSen, mDateSeparatorTypeface, mDateSeparatorSize, mDateSeparatorColor, mCellBackgroundColorSen, mTemplateType, mResendListener);
		return cell;
	}
	
	private View initReceivedCell(Context context)
	{
		ChatDetailClassicReceivedMessageCell cell = new ChatDetailClassicReceivedMessageCell(context);
		cell.initUI(mMessageTypefaceRec, mMessageSizeRec, mMessageColorRec, mDateTypefaceRec, mDateSizeRec, mDateColorRec, mDateSeparatorTypeface, mDateSeparatorSize, mDateSeparatorColor, mCellBackgroundColorRec, mTemplateType);
		return cell;
	}
	
	private void refreshSentCell(ChatDetailClassicSentMessageCell cell, GBChatMessage item, boolean displayTimeSeparator, int position)
	{
		// Sent rows show the picture URL from GBAppApiUser rather than other_user_urlpic.
		cell.refreshUI(item, GBAppApiUser.instance().getProfilePictureUrl(), showPicture(item, position), displayTimeSeparator, mDefaultIcon);
	}
	
	/**
	 * Shows the picture only on the last message of a run: it is hidden when the next message
	 * comes from the same side and carries the same separator text. For three incoming messages
	 * under one separator at positions 0 to 2, positions 0 and 1 hide it and 2 shows it. The final
	 * row always shows it.
	 */
	private boolean showPicture(GBChatMessage item, int position)
	{
		if(position + 1 < items.size())
		{
			GBChatMessage item2 = items.get(position + 1);
			
			if (item.isIncomingMessage())
				return !(item2.isIncomingMessage() && item2.getTimeSeparator().equalsIgnoreCase(item.getTimeSeparator()));

			return !(!item2.isIncomingMessage() && item2.getTimeSeparator().equalsIgnoreCase(item.getTimeSeparator()));
		}
		
		return true;
	}
	
	private void refreshReceivedCell(ChatDetailClassicReceivedMessageCell cell, GBChatMessage item, boolean displayTimeSeparator, int position)
	{
		cell.refreshUI(item, other_user_urlpic, showPicture(item, position), displayTimeSeparator, mDefaultIcon);
	}
}
