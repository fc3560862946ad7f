package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Login/ User avatar view of the LittleSwipeMenu
 */
public class LittleSwipeMenuELoginView extends RelativeLayout
{
    private final static String TAG = LittleSwipeMenuELoginView.class.getSimpleName();

    private LinearLayout viewRootContainer;
    private RoundedImageView viewImageProfile;
    private GBTextView viewTextTitle;

    /**
     * Constructor, inflate the layout of the LittleSwipeMenuELoginView
     *
     * @param context Context
     */
    public LittleSwipeMenuELoginView(Context context)
    {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // initUI can find them by id.
        LayoutInflater.from(context).inflate(R.layout.browsing_little_swipe_login_layout, this,
                true);
    }

    /**
     * Constructor, inflate the layout of the LittleSwipeMenuELoginView
     *
     * @param context  Context
     * @param attrs    AttributeSet
     */
    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_little_swipe_login_layout, this,
                true);
    }

    /**
     * Constructor, inflate the layout of the LittleSwipeMenuELoginView
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.browsing_little_swipe_login_layout, this,
                true);
    }

    /**
     * Initialize the UI components from the layout
     *
     * @param params {@link LittleSwipeBaseElementUIParams}
     * @param location {@link GBBaseBrowsingElementItem.BrowsingElementLocation}
     */
    public void initUI(LittleSwipeBaseElementUIParams params, GBBaseBrowsingElementItem.BrowsingElementLocation location)
    {
        // Lookups happen here, not in the constructors, so every getter returns null until initUI
        // has run.
        viewRootContainer = (LinearLayout) this.findViewById(R.id.layout_browsing_element_container);
        viewImageProfile = (RoundedImageView) this.findViewById(R.id.iv_browsing_element_user_photo);
        viewTextTitle = (GBTextView) this.findViewById(R.id.tv_browsing_element_title);


        viewImageProfile.setImageRadius(1.0f);

        // Only HEADER and FOOTER set a color, and params is read only in those two cases. Any
        // other location, including null, keeps the background from the layout or attributes,
        // since the == check does not throw on null.
        if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER){
            this.setBackgroundColor(params.mHeaderBackgroundcolor);
        }
        if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER){
            this.setBackgroundColor(params.mFooterBackgroundcolor);
        }
    }

    /**
     * @return LinearLayout viewRootContainer
     */
    public LinearLayout getViewRootContainer()
    {
        return viewRootContainer;
    }

    /**
     * @return RoundedImageView viewImageProfile
     */
    public RoundedImageView getViewImageProfile()
    {
        return viewImageProfile;
    }

    /**
     * @return GBTextView viewTextTitle
     */
    public GBTextView getViewTextTitle()
    {
        return viewTextTitle;
    }

}
