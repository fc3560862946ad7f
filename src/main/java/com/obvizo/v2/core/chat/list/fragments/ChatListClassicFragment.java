/*
 * Lists the signed-in user's chat conversations, showing the correspondent's photo and name, the
 * last message, its date and an unread count. Conversations are fetched again each time the
 * fragment resumes and replace the contents of the list the adapter reads. A tap opens
 * ChatDetailActivity with that correspondent's id, name and photo URL. When no one is signed in
 * nothing is requested, and the list keeps what it held.
 */
package com.obvizo.v2.core.chat.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The conversations of a chat section: correspondent, last message, date and unread count. A tap
 * opens the conversation.
 */
public class ChatListClassicFragment extends SimpleNavbarFragment {

	/**
	 * The one list ConversationsAdapter reads; it is changed in place and the adapter is then
	 * notified.
	 */
	private final List<GBChatConversation> mConversations = new ArrayList<>();
	private ConversationsAdapter mAdapter;
	private View mEmptyView;

	public ChatListClassicFragment() {
		super();
	}

	public ChatListClassicFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.chat_list_fragment, getContentView(), true);

		ListView list = (ListView) rootView.findViewById(R.id.chat_list_listview);
		// The top padding keeps the first row below the navbar.
		list.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
		mEmptyView = rootView.findViewById(R.id.chat_list_empty);
		mAdapter = new ConversationsAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes straight into mConversations, the list the adapter shows.
				GBUserChat user = mConversations.get(position).getUser();
				Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
				intent.putExtra("sectionId", mSectionId);
				intent.putExtra("userId", user.getUserId());
				intent.putExtra("userName", user.getName());
				intent.putExtra("userPic", user.getUrlPhoto());
				intent.putExtra("newMessage", false);
				startActivity(intent);
				NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume brings back updated unread counts and last messages after
		// leaving a conversation.
		loadConversations();
	}

	private void loadConversations() {
		if (!GBAppApiUser.instance().isValid()) {
			return;
		}
		GBChatApiManager.instance().getConversationsAsync(new GBChatApiManager.GBChatListApiListener() {
			@Override
			public void onUserListDownload(Map<String, GBUserChat> usersList) {
			}

			@Override
			public void onRequestSuccess(List<GBChatConversation> list) {
				mConversations.clear();
				mConversations.addAll(list);
				mAdapter.notifyDataSetChanged();
				// The empty view is switched only after a successful load.
				mEmptyView.setVisibility(mConversations.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onRequestFailed() {
			}
		});
	}

	// ////////////////////////////////////////
	// ADAPTER
	// ////////////////////////////////////////

	private class ConversationsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mConversations.size();
		}

		@Override
		public Object getItem(int position) {
			return mConversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			// No stable id: the row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused, so every field below is set again on each bind.
			View cell = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_cell, parent, false);
			GBChatConversation conversation = mConversations.get(position);
			cell.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

			TextView name = (TextView) cell.findViewById(R.id.chat_list_cell_name);
			name.setText(conversation.getUser().getName());
			name.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

			TextView message = (TextView) cell.findViewById(R.id.chat_list_cell_message);
			message.setText(conversation.getLastMessage());
			message.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));

			TextView date = (TextView) cell.findViewById(R.id.chat_list_cell_date);
			date.setText(conversation.getDate());
			date.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));

			TextView unread = (TextView) cell.findViewById(R.id.chat_list_cell_unread);
			unread.setText(String.valueOf(conversation.getUnread()));
			// The badge is hidden when there is nothing unread.
			unread.setVisibility(conversation.getUnread() > 0 ? View.VISIBLE : View.GONE);

			RoundedImageView photo = (RoundedImageView) cell.findViewById(R.id.chat_list_cell_photo);
			photo.setImageRadius(1);
			// The placeholder shows until the correspondent's photo is loaded.
			DataManager.instance().loadItemImage(conversation.getUser().getUrlPhoto(), photo,
					DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
			return cell;
		}
	}
}
