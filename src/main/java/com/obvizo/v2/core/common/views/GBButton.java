/*
 * A Button styled from app settings: fonts, a global button style, an optional left icon tinted to
 * match the text, and gradients for the background and the label. Both styling methods build the
 * background from the current button style and pick the text color by that style. The icon variant
 * also fixes padding, gravity and single-line ellipsizing, then draws a recolored bitmap through
 * setIcon. A label gradient is stored and applied as a text shader whenever the view size changes.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBButton extends Button {

  private GBSettingsGradient mLabelGradient;
  private GBSettingsGradient mBackgroundGradient;

  public GBButton(Context context) {
    super(context);
    initButton();
  }

  public GBButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initButton();
  }

  public GBButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initButton();
  }

  private void initButton() {
    // On API 21 and up, removing the state list animator drops the platform button's default press
    // elevation and shadow.
    if (Utils.hasLollipop_API21()) {
      setStateListAnimator(null);
    }
  }

  public void setGBSettingsFont(GBSettingsFont fontObject) {
    if (fontObject != null) {
      setTextColor(fontObject.getColor());
      // A size of zero or less keeps the current text size, and an invalid font URL keeps the
      // current typeface.
      if (fontObject.getSize() > 0)
        setTextSize(fontObject.getSize());
      if (Utils.isStringValid(fontObject.getUrlFont()))
        setTypeface(DataManager.instance().getTypeface(fontObject.getUrlFont()));
    }
  }

  public void styleButton(int background, GBSettingsGradient backgroundGradient, int textColor) {
    SettingsConstants.ButtonStyle buttonstyle = Settings.getGbsettingsButtonstyle();
    setBackground(UiUtils.createStyledBackground(getContext(), background, backgroundGradient, true, buttonstyle));
    // For the three light styles the text takes the background color, or textColor if that
    // background is 0; every other style uses textColor. For example, SQUARE_LIGHT with a red
    // background gives red text.
    setTextColor(buttonstyle == SettingsConstants.ButtonStyle.SQUARE_LIGHT || buttonstyle == SettingsConstants.ButtonStyle.ROUNDED_LIGHT || buttonstyle == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT ? (background == 0 ? textColor : background) : textColor);
  }

  public void styleButtonWithIcon(int background, GBSettingsGradient backgroundGradient, int icon, int textColor, IconDim icondim) {
    SettingsConstants.ButtonStyle buttonstyle = Settings.getGbsettingsButtonstyle();
    setBackground(UiUtils.createStyledBackground(getContext(), background, backgroundGradient, true, buttonstyle));
    int padding = getResources().getDimensionPixelOffset(R.dimen.gbbutton_padding);
    setPadding(padding, 0, padding, 0);
    setGravity(Gravity.CENTER);
    setMaxLines(1);
    setEllipsize(TextUtils.TruncateAt.END);
    // For the three light styles both the text and the icon below take the background color; other
    // styles use textColor.
    int textColor_computed = buttonstyle == SettingsConstants.ButtonStyle.SQUARE_LIGHT || buttonstyle == SettingsConstants.ButtonStyle.ROUNDED_LIGHT || buttonstyle == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT ? background : textColor;
    setTextColor(textColor_computed);
    // -1 means no icon; setIcon also skips any id of zero or less.
    if (icon != -1)
      setIcon(icondim, icon, textColor_computed);
  }

  private void setIcon(IconDim icondim, int icon, int textColor) {
    if (icon <= 0)
      return;

    Resources res = getResources();
    int padding = res.getDimensionPixelOffset(R.dimen.gbbutton_margin);
    int widthTmp, heightTmp;

    // NORMAL and any other value use the regular icon size. SMALL uses the small size and also
    // sets the text to 12 sp, since one-argument setTextSize takes scaled pixels.
    switch (icondim) {
      case NORMAL:
        widthTmp = res.getDimensionPixelSize(R.dimen.gbbutton_icon_w);
        heightTmp = res.getDimensionPixelSize(R.dimen.gbbutton_icon_h);
        break;
      case SMALL:
        widthTmp = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_w);
        heightTmp = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        setTextSize(12);
        break;
      default:
        widthTmp = res.getDimensionPixelSize(R.dimen.gbbutton_icon_w);
        heightTmp = res.getDimensionPixelSize(R.dimen.gbbutton_icon_h);
        break;
    }

    final int width = widthTmp;
    final int height = heightTmp;

    Bitmap bitmap = UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(icon), textColor);
    BitmapDrawable iconBitmapDrawable = new BitmapDrawable(res, bitmap);
    // setCompoundDrawables draws the drawable at the bounds it already has, so the chosen width
    // and height become the icon's drawn size, left of the text.
    iconBitmapDrawable.setBounds(0, 0, width, height);
    setCompoundDrawables(iconBitmapDrawable, null, null, null);
    setCompoundDrawablePadding(padding);
  }

  /**
   * Only stores the gradient; the shader is built in onSizeChanged, so the gradient shows from the
   * next size change on.
   */
  public void setLabelGradient(GBSettingsGradient gradient) {
    mLabelGradient = gradient;
  }

  public void setBackgroundGradient(GBSettingsGradient gradient) {
    mBackgroundGradient = gradient;
    if (gradient != null && gradient.isEnabled())
      setBackground(gradient.generateDrawable());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    if (mLabelGradient != null) {
      TextPaint paint = getPaint();
      // The gradient is rebuilt for the new width and height so it spans the whole view after each
      // resize. Without a label gradient, the paint keeps its plain text color.
      LinearGradient linearGradient = mLabelGradient.getLinearGradient(w, h);
      paint.setShader(linearGradient);
    }
  }

  public enum IconDim {
    SMALL,
    NORMAL
  }

}
