/*
 * Shows one item's comments, read on a background task from its comments URL as a JSON "items"
 * array, with author, date and text. The list is read once in onCreate. It is read again when
 * CommentPostActivity comes back with RESULT_OK. The post bar appears only when a post URL was
 * given. A failed read shows the error title in the empty view and leaves the adapter's previous
 * comments in place.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one item, read from its comments URL ({"items":[{author, content, date}...]}),
 * oldest first, with a bar to post one (CommentPostActivity) when the item has a post URL. The
 * list is read again after a comment was posted.
 */
public class CommentListActivity extends GBNavbarActivity {

	private static final String TAG = CommentListActivity.class.getSimpleName();
	/**
	 * Request code for CommentPostActivity, checked in onActivityResult.
	 */
	private static final int REQUEST_POST = 1;

	// ===========================================================
	// Fields
	// ===========================================================

	private String mCommentsUrl;
	private String mPostUrl;
	private String mItemId;
	private String mItemTitle;

	private CommentsAdapter mAdapter;
	private GBTextView mEmptyView;

	public static void startActivity(Activity activity, String sectionId, String commentsUrl, String postUrl, String itemId, String title) {
		Intent intent = new Intent(activity, CommentListActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("commentsUrl", commentsUrl);
		// The post URL travels under "postCommentUrl", the key onCreate reads and passes on to
		// CommentPostActivity.
		intent.putExtra("postCommentUrl", postUrl);
		intent.putExtra("itemId", itemId);
		intent.putExtra("itemTitle", title);
		activity.startActivity(intent);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCommentsUrl = getIntent().getStringExtra("commentsUrl");
		mPostUrl = getIntent().getStringExtra("postCommentUrl");
		mItemId = getIntent().getStringExtra("itemId");
		mItemTitle = getIntent().getStringExtra("itemTitle");

		getLayoutInflater().inflate(R.layout.comment_list_activity, mContent, true);
		findViewById(R.id.comment_list_container).setBackgroundColor(Settings.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId));

		mNavBar.setTitle(mItemTitle, true);
		mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ListView list = (ListView) findViewById(R.id.comment_list);
		RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
		// The top margin keeps the list below the collapsed navbar.
		listParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		list.setLayoutParams(listParams);
		mAdapter = new CommentsAdapter();
		list.setAdapter(mAdapter);

		mEmptyView = (GBTextView) findViewById(R.id.comment_list_empty);
		mEmptyView.setGBSettingsFont(Settings.getGbsettingsSectionCommentsTextfont(mSectionId));

		GBTextView postButton = (GBTextView) findViewById(R.id.comment_list_post_button);
		// Without a post URL the bar is hidden and the comments are read-only.
		if (Utils.isStringValid(mPostUrl)) {
			postButton.setText(Languages.getCommentPostTitle());
			postButton.setTextColor(Settings.getGbsettingsSectionCommentsPostbariconcolor(mSectionId));
			postButton.setBackgroundColor(Settings.getGbsettingsSectionCommentsPostbarbackgroundcolor(mSectionId));
			postButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommentListActivity.this, CommentPostActivity.class);
					intent.putExtra("sectionId", mSectionId);
					intent.putExtra("postCommentUrl", mPostUrl);
					intent.putExtra("itemId", mItemId);
					intent.putExtra("itemTitle", mItemTitle);
					// Started for a result so a successful post can reload the list.
					startActivityForResult(intent, REQUEST_POST);
				}
			});
		} else {
			postButton.setVisibility(View.GONE);
		}

		loadComments();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful post reloads; a cancelled one leaves the list as is.
		if (requestCode == REQUEST_POST && resultCode == Activity.RESULT_OK) {
			loadComments();
		}
	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void loadComments() {
		// Without a comments URL no request is made; the list is shown empty.
		if (!Utils.isStringValid(mCommentsUrl)) {
			showComments(new ArrayList<Comment>());
			return;
		}
		// The download and parsing run off the main thread; onPostExecute applies the result on
		// the main thread.
		new AsyncTask<String, Void, List<Comment>>() {
			@Override
			protected List<Comment> doInBackground(String... urls) {
				try {
					HttpResult result = GBNetworkManager.instance().get(urls[0], null);
					// A non-2XX answer counts as an error, not as an empty list.
					if (!result.is2XX()) {
						return null;
					}
					// A missing "items" array gives an empty list rather than an error.
					JSONArray items = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())).optJSONArray("items");
					List<Comment> comments = new ArrayList<Comment>();
					for (int i = 0; items != null && i < items.length(); i++) {
						// getJSONObject throws when an entry is not an object, so one bad entry
						// fails the whole load; optString gives "" for missing fields.
						JSONObject item = items.getJSONObject(i);
						comments.add(new Comment(item.optString("author"), item.optString("content"), item.optString("date")));
					}
					return comments;
				} catch (Exception e) {
					GBLog.e(TAG, "Comments could not be read", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<Comment> comments) {
				if (comments == null) {
					// The adapter is not changed, so comments already shown stay visible under the
					// error.
					mEmptyView.setText(Languages.getErrorTitle());
					mEmptyView.setVisibility(View.VISIBLE);
					return;
				}
				showComments(comments);
			}
		}.execute(mCommentsUrl);
	}

	private void showComments(List<Comment> comments) {
		mAdapter.setComments(comments);
		// Clearing the text removes an error left by an earlier failed load.
		mEmptyView.setText("");
		mEmptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
	}

	// ===========================================================
	// Inner classes
	// ===========================================================

	private static class Comment {

		final String author;
		final String content;
		final String date;

		Comment(String author, String content, String date) {
			this.author = author;
			this.content = content;
			this.date = date;
		}
	}

	private class CommentsAdapter extends BaseAdapter {

		/**
		 * Starts empty, so the list can be drawn before the first load ends.
		 */
		private List<Comment> mComments = new ArrayList<Comment>();

		void setComments(List<Comment> comments) {
			// The given list replaces the current one; it is not copied.
			mComments = comments;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mComments.size();
		}

		@Override
		public Comment getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cell = convertView;
			// Fonts are set only when a cell is inflated; a recycled cell keeps them.
			if (cell == null) {
				cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_cell, parent, false);
				((GBTextView) cell.findViewById(R.id.comment_cell_author)).setGBSettingsFont(Settings.getGbsettingsSectionCommentsAuthorfont(mSectionId));
				((GBTextView) cell.findViewById(R.id.comment_cell_date)).setGBSettingsFont(Settings.getGbsettingsSectionCommentsTextfont(mSectionId));
				((GBTextView) cell.findViewById(R.id.comment_cell_content)).setGBSettingsFont(Settings.getGbsettingsSectionCommentsTextfont(mSectionId));
			}
			Comment comment = getItem(position);
			((GBTextView) cell.findViewById(R.id.comment_cell_author)).setText(comment.author);
			((GBTextView) cell.findViewById(R.id.comment_cell_date)).setText(GBItem.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, comment.date));
			((GBTextView) cell.findViewById(R.id.comment_cell_content)).setText(comment.content);
			return cell;
		}
	}
}
