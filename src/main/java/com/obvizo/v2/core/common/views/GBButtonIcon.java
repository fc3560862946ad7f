/*
 * A clickable horizontal layout that acts as a button made of an ImageView icon followed by a
 * GBTextView label, both built in code. styleButtonWithIconSVG sets the styled background, picks
 * one text color from the button style, and tints the vector icon with that same color, so label
 * and icon match. setIconOnLeftWithTextCentered waits for layout, then widens the label and adds
 * right-hand space so its text centers across the whole button despite the icon.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBButtonIcon extends LinearLayout {

  private GBTextView mTextView;
  private ImageView mIconView;

  public GBButtonIcon(Context context) {
    super(context);
    initButton(context);
  }

  public GBButtonIcon(Context context, AttributeSet attrs) {
    super(context, attrs);
    initButton(context);
  }

  public GBButtonIcon(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initButton(context);
  }

  private void initButton(Context context) {
    setClickable(true);
    setOrientation(LinearLayout.HORIZONTAL);
    // One padding value is used on all four sides and as the gap right of the icon.
    // setIconOnLeftWithTextCentered relies on this to balance both sides.
    int padding = context.getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_padding);
    setPadding(padding, padding, padding, padding);
    setGravity(Gravity.CENTER);

    //init image view
    mIconView = new ImageView(context);
    mIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    imageLayoutParams.rightMargin = padding;
    mIconView.setAdjustViewBounds(true);
    addView(mIconView, imageLayoutParams);

    //init textview
    mTextView = new GBTextView(context);
    // MATCH_PARENT height with centered gravity keeps the label vertically centered next to a
    // taller icon.
    LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    mTextView.setGravity(Gravity.CENTER);
    addView(mTextView, textViewLayoutParams);
  }

  public GBTextView getTextView() {
    return mTextView;
  }

  public ImageView getIconView() {
    return mIconView;
  }

  public void setText(String text){
    mTextView.setText(text);
  }

  public void setGBSettingsFont(GBSettingsFont fontObject) {
    if (fontObject != null) {
      mTextView.setTextColor(fontObject.getColor());
      if (fontObject.getSize() > 0)
        mTextView.setTextSize(fontObject.getSize());
      if (Utils.isStringValid(fontObject.getUrlFont()))
        mTextView.setTypeface(DataManager.instance().getTypeface(fontObject.getUrlFont()));
    }
  }

  public void styleButtonWithIconSVG(int backgroundColor, GBSettingsGradient backgroundGradient, int icon, int textColor, GBButton.IconDim icondim) {
    // Uses the button style from the current settings; the other overload lets a caller pass a
    // style directly.
    styleButtonWithIconSVG(backgroundColor, backgroundGradient, icon, textColor, icondim, Settings.getGbsettingsButtonstyle());
  }

  public void styleButtonWithIconSVG(int backgroundColor, GBSettingsGradient backgroundGradient, int icon, int textColor, GBButton.IconDim icondim, SettingsConstants.ButtonStyle buttonstyle) {
    setBackground(UiUtils.createStyledBackground(getContext(), backgroundColor, backgroundGradient, true, buttonstyle));
    getResources();
    mTextView.setMaxLines(1);
    mTextView.setEllipsize(TextUtils.TruncateAt.END);
    // The three light styles draw the label and the icon in the background color; other styles use
    // textColor.
    int textColor_computed = buttonstyle == SettingsConstants.ButtonStyle.SQUARE_LIGHT || buttonstyle == SettingsConstants.ButtonStyle.ROUNDED_LIGHT || buttonstyle == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT ? backgroundColor : textColor;
    mTextView.setTextColor(textColor_computed);
    // With -1 the previous drawable stays, but the color filter below is still set to the new
    // color.
    if (icon != -1) {
      VectorDrawableCompat vectorDrawable = DataManager.getVectorDrawableFromResource(icon);
      mIconView.setImageDrawable(vectorDrawable);
    }
    // SRC_IN keeps the icon's shape and fills it with the given color.
    mIconView.setColorFilter(textColor_computed, PorterDuff.Mode.SRC_IN);
  }

  public void setBackgroundGradient(GBSettingsGradient gradient) {
    if (gradient != null && gradient.isEnabled())
      setBackground(gradient.generateDrawable());
  }

  public void setAllCaps(boolean allCaps) {
    mTextView.setAllCaps(allCaps);
  }

  public void setIconOnLeftWithTextCentered() {
    // Posted so it runs after layout, when mIconView.getWidth() returns the measured width rather
    // than 0.
    mIconView.post(new Runnable() {
      @Override
      public void run() {
        LayoutParams textViewLayoutParams = (LayoutParams) mTextView.getLayoutParams();
        textViewLayoutParams.weight = 1f;
        // This right margin mirrors the space on the left. With padding 8 and an icon 24 wide, the
        // left side has 8 + 24 + 8 = 40 px and the right has 8 + 24 + 8 = 40 px. With weight 1 the
        // label fills the middle, and its centered text sits at the button's center.
        textViewLayoutParams.rightMargin = mIconView.getWidth() + getPaddingRight();
        mTextView.setLayoutParams(textViewLayoutParams);
      }
    });
  }

  public enum IconDim {
    SMALL,
    NORMAL
  }
}
