/*
 * A FrameLayout that stacks three full-size layers: the picture, an effect overlay above it, and a
 * column with the icon above the title. initUI builds the layers and keeps references to them.
 * refresh fills in the text, colours, icon and picture and sets the padding and height, using only
 * those references. buildContent is shared with NodeListVisuelsColorCell, which uses the same
 * column without the picture layers.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Hub cell on a picture: the section's picture with the template's effect, its icon and its title
 * placed as the template says. initUI first, then refresh.
 */
public class NodeListVisuelsCell extends FrameLayout {

	private ImageView mBackground;
	private View mEffect;
	private LinearLayout mContent;
	private ImageView mIcon;
	private TextView mTitle;
	private boolean mShowIcon;
	private boolean mShowTitle;

	public NodeListVisuelsCell(Context context) {
		super(context);
	}

	public void initUI(Typeface titleFont, int titleSize, SettingsConstants.EffectImage effectImage, boolean showIcon, boolean showTitle,
					   SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isRtl) {
		Context context = getContext();
		mShowIcon = showIcon;
		mShowTitle = showTitle;

		// The order of addView matters: FrameLayout draws later children on top, so the effect
		// covers the picture and the content covers both.
		mBackground = new ImageView(context);
		mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mBackground, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mEffect = new View(context);
		addView(mEffect, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A null effect is passed on as 0.
		UiUtils.generateEffectImageOverlay(effectImage != null ? effectImage.getIntImageEffect() : 0, mEffect);

		mContent = buildContent(context, titleFont, titleSize, verticalAlign, horizontalAlign, isRtl);
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// These casts depend on buildContent adding the icon first and the title second.
		mIcon = (ImageView) mContent.getChildAt(0);
		mTitle = (TextView) mContent.getChildAt(1);
	}

	/**
	 * @param topPadding space above the cell (under the navbar)
	 * @param cellHeight height of the picture, 0 or less to fill the parent
	 * @param topOffset  space above the icon and title, when the picture goes under the navbar
	 */
	public void refresh(String title, int titleColor, String backgroundImageUrl, Drawable icon, int topPadding, int cellHeight, int topOffset) {
		mTitle.setText(title);
		mTitle.setTextColor(titleColor);
		// The title hides only by template setting; the icon also hides when there is none.
		mTitle.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
		mIcon.setImageDrawable(icon);
		mIcon.setVisibility(mShowIcon && icon != null ? View.VISIBLE : View.GONE);
		// Without a valid URL the picture is cleared, so an earlier picture does not stay on the
		// cell.
		if (Utils.isStringValid(backgroundImageUrl)) {
			mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundImageUrl));
		} else {
			mBackground.setImageDrawable(null);
		}
		// The cell's top padding moves all layers down. The column's top padding adds topOffset to
		// the usual padding: a topOffset of 48 with common_padding at 16 puts the icon 64 px
		// lower.
		setPadding(0, topPadding, 0, 0);
		mContent.setPadding(mContent.getPaddingLeft(), topOffset + getResources().getDimensionPixelSize(R.dimen.common_padding), mContent.getPaddingRight(), mContent.getPaddingBottom());
		// The padding is added to the height so that the picture keeps cellHeight: 200 with
		// topPadding 56 gives a 256 px cell. A cellHeight of 0 or less gives MATCH_PARENT, and the
		// padding then comes out of that height.
		int height = cellHeight > 0 ? cellHeight + topPadding : ViewGroup.LayoutParams.MATCH_PARENT;
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * Icon above the title, placed in the cell as the template aligns the title.
	 */
	static LinearLayout buildContent(Context context, Typeface titleFont, int titleSize, SettingsConstants.VerticalAlign verticalAlign,
									 SettingsConstants.HorizontalAlign horizontalAlign, boolean isRtl) {
		int padding = context.getResources().getDimensionPixelSize(R.dimen.common_padding);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		// Any vertical value other than TOP or CENTER, including null, means bottom. A
		// right-to-left section always aligns right; otherwise anything but RIGHT or CENTER means
		// left.
		int vertical = verticalAlign == SettingsConstants.VerticalAlign.TOP ? Gravity.TOP
				: verticalAlign == SettingsConstants.VerticalAlign.CENTER ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
		int horizontal = isRtl || horizontalAlign == SettingsConstants.HorizontalAlign.RIGHT ? Gravity.RIGHT
				: horizontalAlign == SettingsConstants.HorizontalAlign.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
		content.setGravity(vertical | horizontal);

		ImageView icon = new ImageView(context);
		int iconSize = context.getResources().getDimensionPixelSize(R.dimen.node_une_grid_icon_size);
		content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

		TextView title = new TextView(context);
		title.setTypeface(titleFont);
		title.setTextSize(titleSize);
		// Repeating the alignment on the text itself lines up the lines of a wrapped title the
		// same way.
		title.setGravity(horizontal);
		content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return content;
	}
}
