package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Wrapper for one row of the list used inside the menu of the LittleSwipe
 */
public class LittleSwipeMenuEClassicLinkView extends RelativeLayout
{
    /**
     * Every field is filled only by initUI, and the getters hand the views out so callers can bind
     * icon, title, background and divider themselves.
     */
    private LinearLayout viewInfosContainer;

    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;

    private ImageView viewImageBackground;
    private View viewBottomDivider;

    /**
     * Constructor. Inflate the layout for the browsing classic link view of the little_swipe
     *
     * @param context Context
     */
    public LittleSwipeMenuEClassicLinkView(Context context)
    {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, so findViewById on this finds them in initUI.
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.browsing_little_swipe_classic_link_layout, this,
                         true);
    }

    /**
     * Constructor. Inflate the layout for the browsing classic link view of the little_swipe
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.browsing_little_swipe_classic_link_layout, this,
                         true);
    }

    /**
     * Constructor. Inflate the layout for the browsing classic link view of the little_swipe
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.browsing_little_swipe_classic_link_layout, this,
                         true);
    }

    /**
     * initialize the components from the layout
     *
     * @param params {@link LittleSwipeBaseElementUIParams}
     */
    public void initUI(final LittleSwipeBaseElementUIParams params)
    {
        // initUI must run before any getter is used, or the getters return null.
        viewInfosContainer = (LinearLayout) this
                .findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = (ImageView) this.findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView) this.findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = (ImageView) this.findViewById(R.id.iv_browsing_element_bg);
        // The divider is kept as a plain View, so the layout can change its widget type without
        // breaking a cast here.
        viewBottomDivider = this.findViewById(R.id.v_browsing_bottom_divider);
    }

    /**
     * @return LinearLayout viewInfosContainer
     */
    public LinearLayout getViewInfosContainer()
    {
        return viewInfosContainer;
    }

    /**
     * @return ImageView viewImageIcon
     */
    public ImageView getViewImageIcon()
    {
        return viewImageIcon;
    }

    /**
     * @return GBTextView viewTextTitle
     */
    public GBTextView getViewTextTitle()
    {
        return viewTextTitle;
    }

    /**
     * @return ImageView viewImageBackground
     */
    public ImageView getViewImageBackground()
    {
        return viewImageBackground;
    }

    /**
     * @return View viewBottomDivider
     */
    public View getViewBottomDivider()
    {
        return viewBottomDivider;
    }
}
