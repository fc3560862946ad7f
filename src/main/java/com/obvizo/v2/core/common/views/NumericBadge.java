/*
 * A TextView that shows a positive count and stays hidden otherwise. The count is drawn as plain
 * text or on a badge shape, as chosen by initButtonUI.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;

public class NumericBadge extends TextView {

  /**
   * SIMPLE until initButtonUI changes it; setNumber reads it to choose the display cap.
   */
  NumToolbarType mType = NumToolbarType.SIMPLE;

  public NumericBadge(Context context) {
    super(context);
    setVisibility(GONE);
  }

  public NumericBadge(Context context, AttributeSet attrs) {
    super(context, attrs);
    setVisibility(GONE);
  }

  public NumericBadge(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setVisibility(GONE);
  }

  public void initButtonUI(NumToolbarType type, int color) {
    mType = type;
    setTextColor(color);
    switch (type) {
      case BADGE:
        setBackgroundResource(R.drawable.badge_shape);
        break;
      // SIMPLE only gets the text color, and its background is left as it is.
      default:
        break;
    }
  }

  public void setNumber(int num) {
    if (num > 0) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.badge_text_size));
      int padding = getResources().getDimensionPixelOffset(R.dimen.badge_padding);
      setPadding(padding, 0, padding, 0);
      if (mType == NumToolbarType.BADGE) {
        // BADGE caps at 99 and SIMPLE at 999, so 100 shows "+99" on a badge and 1000 shows "+999"
        // as plain text.
        setText(num > 99 ? "+99" : String.valueOf(num));
      } else {
        setText(num > 999 ? "+999" : String.valueOf(num));
      }

      setVisibility(VISIBLE);
    } else {
      // A count of zero or less hides the view and frees its space.
      setVisibility(GONE);
    }
  }

  public static enum NumToolbarType {
    SIMPLE,
    BADGE
  }
}
