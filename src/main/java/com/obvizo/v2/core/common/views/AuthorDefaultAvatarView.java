package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;

/**
 * Round author avatar: the author's picture when there is one, else the initials of the name on a
 * disc whose colour comes from the name.
 */
public class AuthorDefaultAvatarView extends FrameLayout {

	private RoundedImageView mImageView;
	private TextView mInitialsView;

	public AuthorDefaultAvatarView(Context context) {
		super(context);
		initViews(context);
	}

	public AuthorDefaultAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public AuthorDefaultAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		mInitialsView = new TextView(context);
		mInitialsView.setGravity(Gravity.CENTER);
		mInitialsView.setTextColor(Color.WHITE);
		mInitialsView.setMaxLines(1);
		addView(mInitialsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mImageView = new RoundedImageView(context);
		mImageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
		mImageView.setImageRadius(1f);
		mImageView.setVisibility(View.GONE);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param pictureUrl the author's picture, null or empty for the initials
	 * @param name the author's name, its initials are shown under or instead of the picture
	 */
	public void setAvatarUI(String pictureUrl, String name) {
		String safeName = name == null ? "" : name.trim();
		mInitialsView.setText(getInitials(safeName));

		GradientDrawable disc = new GradientDrawable();
		disc.setShape(GradientDrawable.OVAL);
		disc.setColor(getColorForName(safeName));
		mInitialsView.setBackground(disc);

		if (Utils.isStringValid(pictureUrl)) {
			mImageView.setVisibility(View.VISIBLE);
			DataManager.instance().loadItemImage(pictureUrl, mImageView, null);
		} else {
			mImageView.setImageDrawable(null);
			mImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Size of the initials, in sp.
	 */
	public void setTextSize(float size) {
		mInitialsView.setTextSize(size);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////

	private static String getInitials(String name) {
		StringBuilder initials = new StringBuilder();
		for (String word : name.split("\\s+")) {
			if (word.length() > 0 && initials.length() < 2) {
				initials.appendCodePoint(Character.toUpperCase(word.codePointAt(0)));
			}
		}
		return initials.toString();
	}

	private static int getColorForName(String name) {
		float hue = (name.hashCode() & 0x7fffffff) % 360;
		return Color.HSVToColor(new float[]{hue, 0.45f, 0.75f});
	}
}
