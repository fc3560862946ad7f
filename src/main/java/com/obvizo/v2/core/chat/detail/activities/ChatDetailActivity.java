/*
 * One conversation with another user: it lists the messages and sends new ones from the input bar.
 * While the activity is resumed, a main-thread handler reloads the messages every five seconds. A
 * broadcast receiver also reloads them when a chat notification for this user arrives. Messages
 * not yet stored (empty id) sit in the same list as downloaded ones; each reload keeps them at the
 * bottom. A send failure marks a message with an error, and tapping it calls sendMessage again
 * with the same object.
 */
package com.obvizo.v2.core.chat.detail.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A conversation with one user (extras "sectionId", "userId", "userName", "userPic"; a chat
 * notification adds "isNotification" and "exp"). The messages are read again every few seconds
 * and when a chat notification arrives, so the other side's answers appear. A message that could
 * not be sent is marked, and a tap sends it again.
 */
public class ChatDetailActivity extends FragmentActivity implements GBChatApiManager.GBChatOne2OneResendMessageClickListener {

	// ////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////

	private static final long REFRESH_DELAY_MS = 5000;
	/**
	 * Action of the chat-notification broadcast this screen listens for while resumed.
	 */
	private static final String CHAT_NOTIFICATION_BROADCAST = "gb_chat_notification_broadcast";

	// ////////////////////////////////////////
	// CLASS
	// ////////////////////////////////////////

	private String mSectionId;
	private String mUserId;

	// The one list the adapter shows: it is changed in place
	private final List<GBChatMessage> mMessages = new ArrayList<>();
	private ChatDetailAdapter mAdapter;
	private ListView mListView;
	private EditText mInput;

	/**
	 * Bound to the main looper, so the refresh runs on the UI thread, where the list and adapter
	 * may be changed.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set in onResume and cleared in onPause; the refresh runnable reschedules itself only while
	 * it is true.
	 */
	private boolean mIsResumed = false;

	/**
	 * Posted at once in onResume, then about every 5000 ms (at 0, 5, 10 s...) until onPause
	 * removes it.
	 */
	private final Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			loadMessages();
			if (mIsResumed) {
				mHandler.postDelayed(this, REFRESH_DELAY_MS);
			}
		}
	};

	private final BroadcastReceiver mChatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("exp");
			// A broadcast without a sender also reloads; a message from another user is ignored
			// here.
			if (from == null || from.equals(mUserId)) {
				loadMessages();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_detail_activity);
		// Resizing the window keeps the input bar above the soft keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mSectionId = getIntent().getStringExtra("sectionId");
		if (!Utils.isStringValid(mSectionId)) {
			mSectionId = Settings.getChatSectionId();
		}
		mUserId = getIntent().getStringExtra("userId");
		if (!Utils.isStringValid(mUserId)) {
			// Opened from a notification, the correspondent's id comes in "exp" instead of
			// "userId".
			mUserId = getIntent().getStringExtra("exp");
		}

		ImageView background = (ImageView) findViewById(R.id.main_background);
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		CommonNavbar navbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		navbar.setTitle(getIntent().getStringExtra("userName"), true);
		navbar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.chat_detail_list);
		mAdapter = new ChatDetailAdapter(mSectionId, mMessages, getIntent().getStringExtra("userPic"), this);
		mListView.setAdapter(mAdapter);

		mInput = (EditText) findViewById(R.id.chat_detail_input);
		mInput.setHint(Languages.getYourMessage());
		TextView send = (TextView) findViewById(R.id.chat_detail_send);
		send.setText(Languages.getEnvoyer());
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is blank after trimming is not sent, and the input keeps it.
				String text = mInput.getText().toString().trim();
				if (Utils.isStringValid(text)) {
					mInput.setText("");
					sendMessage(newPendingMessage(text));
				}
			}
		});

		// Only a signed-in user has conversations
		Utils.startActivityOnlyIfLoggedIn(this, mSectionId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsResumed = true;
		registerReceiver(mChatReceiver, new IntentFilter(CHAT_NOTIFICATION_BROADCAST));
		// Posting at once means the first load happens on resume, not five seconds later.
		mHandler.post(mRefreshRunnable);
	}

	@Override
	protected void onPause() {
		mIsResumed = false;
		// Undoes onResume: a pending refresh is dropped, and the receiver registered in onResume
		// is unregistered, the pair a receiver requires.
		mHandler.removeCallbacks(mRefreshRunnable);
		unregisterReceiver(mChatReceiver);
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}

	// ////////////////////////////////////////
	// MESSAGES
	// ////////////////////////////////////////

	private void loadMessages() {
		// Nothing is requested when not signed in or when no correspondent id is known.
		if (!GBAppApiUser.instance().isValid() || !Utils.isStringValid(mUserId)) {
			return;
		}
		GBChatApiManager.instance().getMessagesAsync(mUserId, new GBChatApiManager.GBChatMessagesApiListener() {
			@Override
			public void onMessagesDownload(List<GBChatMessage> messages) {
				// Messages still being sent or in error stay below the stored ones
				List<GBChatMessage> local = new ArrayList<>();
				for (GBChatMessage message : mMessages) {
					if (!Utils.isStringValid(message.getId())) {
						local.add(message);
					}
				}
				// Only sizes are compared: 10 stored plus 1 local against 10 listed gives 11 ≠ 10,
				// so the list scrolls to the last message; equal counts do not scroll.
				boolean changed = messages.size() + local.size() != mMessages.size();
				mMessages.clear();
				mMessages.addAll(messages);
				mMessages.addAll(local);
				mAdapter.updateListItems(mMessages, true);
				if (changed) {
					mListView.setSelection(mMessages.size() - 1);
				}
			}

			@Override
			public void onRequestFailed() {
			}
		});
	}

	private GBChatMessage newPendingMessage(String text) {
		// The US locale keeps the digits of the timestamp in ASCII.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		// The empty id marks the message as local, which is how loadMessages keeps it.
		return new GBChatMessage("", text, now, GBAppApiUser.instance().getId(), mUserId, false);
	}

	private void sendMessage(GBChatMessage pending) {
		// A resent message leaves its error state before it is sent again.
		pending.setMessageInError(false);
		// A resent message is already in the list, so it is not added a second time.
		if (!mMessages.contains(pending)) {
			mMessages.add(pending);
		}
		mAdapter.updateListItems(mMessages, true);
		mListView.setSelection(mMessages.size() - 1);

		GBChatApiManager.instance().sendMessageAsync(mUserId, pending, new GBChatApiManager.GBChatSendApiListener() {
			@Override
			public void onMessageSent(GBChatMessage pending, GBChatMessage sent) {
				// The stored copy takes the pending message's place; if it is no longer in the
				// list, only the adapter is refreshed.
				int index = mMessages.indexOf(pending);
				if (index >= 0) {
					mMessages.set(index, sent);
				}
				mAdapter.updateListItems(mMessages, true);
			}

			@Override
			public void onMessageFailed(GBChatMessage pending) {
				// The message stays in the list, marked, so a tap can send it again.
				pending.setMessageInError(true);
				mAdapter.updateListItems(mMessages, true);
			}
		});
	}

	@Override
	public void onErrorMessageClicked(GBChatMessage message) {
		sendMessage(message);
	}
}
