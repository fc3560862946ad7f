/*
 * A single-line label with an icon drawn above it that switches between two drawables according to
 * its selected state. The icon is chosen at draw time from isSelected, so callers only need to
 * call setSelected.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;

public class CategorieIconCircleBandItem extends TextView {

    private Drawable iconOn;
    private Drawable iconOff;

    public CategorieIconCircleBandItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CategorieIconCircleBandItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategorieIconCircleBandItem(Context context) {
        super(context);
    }

    /**
     * @param title     Text shown under the icon
     * @param iconOn    Drawable used when the item is selected
     * @param iconOff   Drawable used when the item is unselected
     * @param textColor Text color
     * @param textSize  Text size
     * @param typeface  Text typeface
     */
    public void initUI(String title, Drawable iconOn, Drawable iconOff, int textColor, int textSize, Typeface typeface) {
        // Fixed width from a dimension with height wrapping content. These are LinearLayout
        // params, which assumes the parent is a LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.categorie_circleband_icon_item_width),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.iconOn = iconOn;
        this.iconOff = iconOff;
        setText(title);
        setTypeface(typeface);
        setTextSize(textSize);
        setTextColor(textColor);
        setSingleLine(true);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Each item starts selected, so it shows iconOn and its MARQUEE label can scroll, since
        // TextView only animates a marquee while selected. It stays that way until the band
        // deselects it.
        setSelected(true);
        setGravity(Gravity.CENTER);

        final int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        // Bottom padding is zero; the icon gap uses the same padding value.
        setPadding(padding, padding, padding, 0);
        setCompoundDrawablePadding(padding);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The top drawable is picked on every draw. Intrinsic bounds keep each drawable's own
        // size, so on and off icons of different sizes shift the text.
        setCompoundDrawablesWithIntrinsicBounds(null, isSelected() ? iconOn : iconOff, null, null);
        super.onDraw(canvas);
    }
}
