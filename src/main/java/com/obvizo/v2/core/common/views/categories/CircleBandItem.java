/*
 * A one-line text tab whose text color follows the pressed and selected states and whose
 * background becomes the selected drawable only while selected, staying transparent otherwise.
 * initUI sizes the tab to its measured title plus padding, with a minimum width, and stores that
 * width in its layout params for CircleBand to read and stretch.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.Utils;

public class CircleBandItem extends TextView {

    private Drawable backgroundOn;
    private Drawable backgroundOff;

    public CircleBandItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircleBandItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleBandItem(Context context) {
        super(context);
    }

    /**
     * @param title              Text of the item
     * @param backgroundSelected Background used when the item is selected
     * @param backgroundNormal   Not used, the unselected background is transparent
     * @param textColorOn        Text color when pressed or selected
     * @param textColor          Text color otherwise
     * @param textSize           Text size
     * @param typeface           Text typeface
     */
    public void initUI(String title, Drawable backgroundSelected, Drawable backgroundNormal, int textColorOn, int textColor, int textSize, Typeface typeface) {

        this.backgroundOn = backgroundSelected;
        // Transparent when unselected, so the container background set by CircleBand shows
        // through.
        this.backgroundOff = new ColorDrawable(Color.TRANSPARENT);

        // ColorStateList uses the first matching state set, so pressed and selected come before
        // the empty set, which matches any state and acts as the default.
        int[][] states = new int[][] { //
            new int[] { android.R.attr.state_pressed }, //
            new int[] { android.R.attr.state_selected }, //
            new int[] {}//
        };

        int[] tabTextcolors = new int[] { //
            textColorOn, //
            textColorOn, //
            textColor //
        };

        setTextColor(new ColorStateList(states, tabTextcolors));
        setText(title);
        setTypeface(typeface);
        setTextSize(textSize);
        setLines(1);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        Resources res = getResources();
        int padding = res.getDimensionPixelSize(R.dimen.common_padding);
        setPadding(padding, padding, padding, padding);

        int minWidth = res.getDimensionPixelSize(R.dimen.circlebanditem_minwidth);
        int width = minWidth;

        // Measured after the typeface and text size are set above, so the paint reflects them.
        if (Utils.isStringValid(title)) {
            // The fractional pixel is rounded up.
            float lenth = getPaint().measureText(title);
            // Example: text measuring 87.3px with 16px padding gives 88 + 32 = 120; with a minimum
            // of 140 the final width is 140.
            width = (int) Math.ceil(lenth) + padding * 2;
        }

        width = width > minWidth ? width : minWidth;

        setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The background is chosen on every draw, so a setSelected call alone switches it.
        setBackground(isSelected() ? backgroundOn : backgroundOff);
        super.onDraw(canvas);
    }
}
