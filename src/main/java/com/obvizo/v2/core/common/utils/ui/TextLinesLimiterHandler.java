package com.obvizo.v2.core.common.utils.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shares a number of text lines between the TextViews of a cell. Each text has its own maximum;
 * the texts are served in their priority order (0 first) and the last ones get what is left of
 * the total, so a long title shortens the subtitle. Each text ends with an ellipsis when cut.
 * Made with a TextLinesLimiterBuilder; call notifyDataHasChanged after new texts are set.
 */
public class TextLinesLimiterHandler {

	private final View mObservedView;
	private final List<Rule> mRules;
	private final int mMaxLines;
	private boolean mListening;

	private final ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			stopListening();
			// A change of line numbers needs a new layout before the drawing
			return !applyLimits();
		}
	};

	private TextLinesLimiterHandler(TextLinesLimiterBuilder builder) {
		mObservedView = builder.mObservedView;
		mRules = new ArrayList<>(builder.mRules);
		Collections.sort(mRules, new Comparator<Rule>() {
			@Override
			public int compare(Rule r1, Rule r2) {
				return r1.mPriority - r2.mPriority;
			}
		});
		mMaxLines = builder.mMaxLines;
		notifyDataHasChanged();
	}

	/**
	 * The texts changed: each text gets its own maximum back, and the lines are shared again
	 * before the next drawing.
	 */
	public void notifyDataHasChanged() {
		for (Rule rule : mRules) {
			rule.mTextView.setEllipsize(TextUtils.TruncateAt.END);
			rule.mTextView.setMaxLines(rule.mMaxLines);
		}
		if (mObservedView != null && !mListening) {
			mListening = true;
			mObservedView.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
		}
	}

	private void stopListening() {
		if (mListening && mObservedView != null) {
			mObservedView.getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);
		}
		mListening = false;
	}

	/**
	 * @return true when a max lines value changed
	 */
	private boolean applyLimits() {
		boolean changed = false;
		int remaining = mMaxLines > 0 ? mMaxLines : Integer.MAX_VALUE;
		for (Rule rule : mRules) {
			TextView textView = rule.mTextView;
			if (textView.getVisibility() == View.GONE) {
				continue;
			}
			int needed = textView.getLayout() != null ? textView.getLineCount() : rule.mMaxLines;
			int lines = Math.max(1, Math.min(Math.min(needed, rule.mMaxLines), remaining));
			if (textView.getMaxLines() != lines) {
				textView.setMaxLines(lines);
				changed = true;
			}
			remaining -= lines;
			if (remaining <= 0) {
				remaining = 0;
			}
		}
		return changed;
	}

	private static class Rule {
		final TextView mTextView;
		final int mPriority;
		final int mMaxLines;

		Rule(TextView textView, int priority, int maxLines) {
			mTextView = textView;
			mPriority = priority;
			mMaxLines = maxLines;
		}
	}

	public static class TextLinesLimiterBuilder {

		private View mObservedView;
		private final List<Rule> mRules = new ArrayList<>();
		private int mMaxLines;

		/**
		 * The view whose drawing triggers the sharing (usually the cell).
		 */
		public TextLinesLimiterBuilder setObservedView(View view) {
			mObservedView = view;
			return this;
		}

		/**
		 * @param priority order in which the texts are served, 0 first
		 * @param maxLines maximum lines of this text
		 */
		public TextLinesLimiterBuilder addRule(TextView textView, int priority, int maxLines) {
			if (textView != null) {
				mRules.add(new Rule(textView, priority, maxLines));
			}
			return this;
		}

		/**
		 * Total lines of all the texts.
		 */
		public TextLinesLimiterBuilder setMaxLines(int maxLines) {
			mMaxLines = maxLines;
			return this;
		}

		public TextLinesLimiterHandler build() {
			return new TextLinesLimiterHandler(this);
		}
	}
}
