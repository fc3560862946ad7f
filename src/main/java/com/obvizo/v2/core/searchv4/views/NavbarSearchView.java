/*
 * Search bar that styles an edit field and a clear (cross) icon from the section's search tint and
 * forwards user actions to an OnSearchListener. initUI must follow construction, because it stores
 * the section id and listener and installs every handler; before that, Enter, focus changes and
 * the cross do nothing. Enter runs executeSearch, which records the trimmed text as a recent
 * search for the section and then reports it. Focus changes, taps, clearing and a hidden hardware
 * keyboard are all reported through onSearchFocusChanged.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;

public class NavbarSearchView extends RelativeLayout implements View.OnClickListener
{

	private EditText mEditText;
	private ImageView mCrossImage;
	private String mSectionId;
	/**
	 * May be null; every callback checks it before use.
	 */
	private OnSearchListener mOnSearchListener;

	public interface OnSearchListener
	{
		public void onSearchPressed(String searchedText);

		public void onSearchFocusChanged(boolean hasFocus);
	}

	public NavbarSearchView(Context context)
	{
		super(context);
		inflateLayout();
	}

	public NavbarSearchView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflateLayout();
	}

	public NavbarSearchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateLayout();
	}

	private void inflateLayout()
	{
		// Attaches the layout to this view, so the lookups below find its children; every
		// constructor calls this, so both fields are set however the view is built.
		LayoutInflater.from(getContext()).inflate(R.layout.search_navbar_view, this, true);

		mEditText = (EditText) findViewById(R.id.et_search_navbar);
		mCrossImage = (ImageView) findViewById(R.id.iv_search_cross);
	}

	@SuppressWarnings("deprecation")
	public void initUI(String sectionId, OnSearchListener onSearchListener)
	{
		mSectionId = sectionId;
		mOnSearchListener = onSearchListener;
		int tintColor = Settings.getGbsettingsSectionsSearchSearchbarTintcolor(sectionId);
		// Hint color is the tint with opacity 0.2 applied by addOpacity, a fainter form of the
		// text color set below.
		int hintOpacityColor = UiUtils.addOpacity(tintColor, 0.2f);

		mEditText.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
					UtilsSearch.hideKeyboard(v);
				if (mOnSearchListener != null)
					mOnSearchListener.onSearchFocusChanged(hasFocus);

			}
		});
		
		// Tapping a field that already has focus fires no focus change, so the current focus state
		// is reported here as well.
		mEditText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if (mOnSearchListener != null)
					mOnSearchListener.onSearchFocusChanged(v.hasFocus());
			}
		});

		mEditText.setHintTextColor(hintOpacityColor);
		mEditText.setHint(Languages.getSearchPlaceholder());
		mEditText.setTextColor(tintColor);
		mEditText.setOnKeyListener(new OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only the release of Enter searches, so one press runs one search; returning
				// false for every other event leaves normal typing, and the Enter key-down, to the
				// field.
				if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))
				{
					executeSearch();
					return true;
				}
				return false;
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Tests the raw text, not the trimmed one, so a field holding only spaces still
				// shows the cross while getSearchedText returns "".
				if (s.toString().isEmpty())
					mCrossImage.setVisibility(View.INVISIBLE);
				else
					mCrossImage.setVisibility(View.VISIBLE);

			}
		});
		
		mCrossImage.setOnClickListener(this);
		mCrossImage.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
		mCrossImage.setVisibility(View.INVISIBLE);

	}

	public void executeSearch() {
		String searchedText = getSearchedText();
		// The text is recorded before the check below, so putSearch receives it even when it is
		// empty or no listener is set.
		RecentSearchManager.getInstance().putSearch(mSectionId, searchedText);
		if (mOnSearchListener != null && !getSearchedText().isEmpty())
		{
			mOnSearchListener.onSearchPressed(searchedText);
			UtilsSearch.hideKeyboard(this);

		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == mCrossImage)
		{
			// Clearing the text also hides the cross through the text watcher; focus is then taken
			// back and the keyboard toggled so a new query can be typed.
			mEditText.setText("");
			mEditText.requestFocus();
			mEditText.setSelected(true);
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			if (mOnSearchListener != null)
				mOnSearchListener.onSearchFocusChanged(true);
		}
	}

	public String getSearchedText()
	{
		return mEditText.getText().toString().trim();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (mOnSearchListener != null && newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
			mOnSearchListener.onSearchFocusChanged(false);
	}

	/**
	 * Fills the field without searching and puts the cursor after the last character; text must
	 * not be null, since its length is read.
	 */
	public void setSearchKeyword(String text)
	{
		mEditText.setText(text);
		mEditText.setSelection(text.length());
	}

	public EditText getEditText()
	{
		return mEditText;
	}

	/**
	 * Same reset as tapping the cross, but it does not notify the listener and passes no hide flag
	 * to toggleSoftInput.
	 */
	public void resetEditTextWithFocus()
	{
		mEditText.setText("");
		mEditText.requestFocus();
		mEditText.setSelected(true);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
