package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;

/**
 * Wrapper of the logo view inside the LittleSwipe menu
 */
public class LittleSwipeMenuELogoView extends LinearLayout
{
    private ImageView viewImageLogo;

    /**
     * Constructor. Inflate the root menu logo view for the little_swipe workspace
     * 
     * @param context Context
     */
    public LittleSwipeMenuELogoView(Context context)
    {
        super(context);
        // Inflating with attachToRoot true adds the layout's contents as children of this
        // LinearLayout, so initUI can find the logo by id.
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_logo_layout, this,
                                                  true);
    }

    /**
     * Constructor. Inflate the root menu logo view for the little_swipe workspace
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public LittleSwipeMenuELogoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_logo_layout, this,
                                                  true);
    }

    /**
     * Constructor. Inflate the root menu logo view for the little_swipe workspace
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public LittleSwipeMenuELogoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_logo_layout, this,
                                                  true);
    }

    /**
     * initialize the ui components from the layout
     *
     * @param objData {@link LittleSwipeBaseElementUIParams}
     */
    public void initUI(LittleSwipeBaseElementUIParams objData)
    {
        // The logo view is looked up only here, so getViewImageLogo returns null before initUI.
        viewImageLogo = (ImageView) this.findViewById(R.id.iv_browsing_element_image_logo);
        // The logo always takes the header background color, so it matches the header. objData
        // must not be null.
        setBackgroundColor(objData.mHeaderBackgroundcolor);
    }

    /**
     * @return ImageView viewImageLogo
     */
    public ImageView getViewImageLogo()
    {
        return viewImageLogo;
    }
}
