package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;

/**
 * Wrapper for the separator view used in the menu (common to every workspace)
 */
public class CommonMenuESeparatorView extends RelativeLayout
{
    private FrameLayout viewLineSeparator;
    private LinearLayout viewRootContainer;

    /**
     * Constructor.
     *
     * @param context Context
     */
    public CommonMenuESeparatorView(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_separator_layout, this,
                true);
    }

    /**
     * Constructor.
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public CommonMenuESeparatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_separator_layout, this,
                true);
    }

    /**
     * Constructor.
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public CommonMenuESeparatorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_separator_layout, this,
                true);
    }

    /**
     * initialize the components from the layout
     * initialize the UI elements
     *
     * @param objData GBBaseBrowsingElementSeparator
     */
    public void initUI(GBBaseBrowsingElementSeparator objData)
    {
        // Views are looked up here, not in the constructors, so both getters return null until
        // initUI has run.
        viewLineSeparator = (FrameLayout) this.findViewById(R.id.root_separator_line);
        viewRootContainer = (LinearLayout) this.findViewById(R.id.root_separator_container);
        // The cast assumes the line's parent in the inflated layout is a LinearLayout; any other
        // parent type makes it throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewLineSeparator.getLayoutParams();
        // The height comes straight from the separator data, and LayoutParams reads it as pixels.
        lp.height = objData.getHeight();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The params must be set again, because changing the fields of lp alone does not request a
        // new layout.
        viewLineSeparator.setLayoutParams(lp);
        viewLineSeparator.setBackgroundColor(objData.getColor());
        viewRootContainer.setGravity(Gravity.CENTER);
        invalidate();
    }

    /**
     * @return FrameLayout viewLineSeparator
     */
    public FrameLayout getViewLineSeparator()
    {
        return viewLineSeparator;
    }

    /**
     * @return LinearLayout viewRootContainer
     */
    public LinearLayout getViewRootContainer()
    {
        return viewRootContainer;
    }

}
