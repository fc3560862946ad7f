/*
 * Builds the root menu of the little swipe workspace. initUI inflates the layout, styles the
 * header, footer and background from parameters generated for this browsing mode at the ROOT
 * location, sets the menu width, and binds the one lazily created recycler adapter.
 * onAddingIndicators then ranks header and body indicators into that adapter's list and adds
 * footer indicators as static views in the footer container. On the first pre-draw after initUI,
 * if the list fills its body container and the footer is enabled, footer indicators from the
 * indicators manager move into the list, and the footer container is emptied and hidden.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.LittleSwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.core.roots.views.swipe.SwipeRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Root menu for the Little swipe workspace.
 */
public class LittleSwipeRootMenuView extends AbsRootMenuView
{
    private final static String TAG = SwipeRootMenuView.class.getSimpleName();

    /**
     * Set by initUI and read by onAddingIndicators and the footer check, so initUI must run before
     * either of them.
     */
    private LittleSwipeBaseElementUIParams mUIParams;

    private ViewGroup mViewBackground;
    private ImageView mViewBackgroundImage;
    private ViewGroup mViewMenuContainer;
    private LinearLayout mViewHeaderContainer;
    private ViewGroup mViewBodyContainer;
    private LinearLayout mViewFooterContainer;

    private GBRecyclerView mRecycleViewBody;
    private LittleSwipeMenuRecyclerAdapter mGBRecyclerAdapter;

    /**
     * Constructor.
     *
     * @param context Context
     */
    public LittleSwipeRootMenuView(Context context)
    {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public LittleSwipeRootMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public LittleSwipeRootMenuView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onRefreshUIElements()
    {
        // getRecyclerViewAdapter creates the adapter on first call, so this check passes and the
        // adapter is notified even before initUI has bound it.
        if (getRecyclerViewAdapter() != null)
        {
            getRecyclerViewAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void initUI()
    {
        // All later styling (colors, gradient, image, width, header and footer flags) is read from
        // these parameters.
        mUIParams =
                new LittleSwipeBaseElementUIParams().generateParameters(getGBBrowsingModeType(),
                        GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        // Inflation must come before the findViewById lookups below, or they would find nothing.
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_little_swipe_menu, this, true);

        mViewBackgroundImage = (ImageView) this.findViewById(R.id.root_menu_background_image);
        mViewBackground = (ViewGroup) this.findViewById(R.id.root_menu_background);
        mViewMenuContainer = (ViewGroup) this.findViewById(R.id.root_menu_content_container);
        mViewHeaderContainer = (LinearLayout) this.findViewById(R.id.root_menu_header_container);
        mViewBodyContainer = (ViewGroup) this.findViewById(R.id.root_menu_body_container);
        mViewFooterContainer = (LinearLayout) this.findViewById(R.id.root_menu_footer_container);
        mRecycleViewBody = (GBRecyclerView) this.findViewById(R.id.root_menu_recyclerview);

        // The same adapter instance is filled later by onAddingIndicators and the footer check, so
        // the list shows their data.
        mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());

        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);

        // A gradient is used only when present and enabled; otherwise the plain background color
        // is applied.
        if (mUIParams.mBackgroundgradient != null && mUIParams.mBackgroundgradient.isEnabled())
        {
            mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
        }
        else
        {
            mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);
        }

        // The image is set only when the URL passes Utils.isStringNonNull; the bitmap comes from
        // the DataManager settings lookup for that URL.
        if (mUIParams.mBackgroundimage != null
                && Utils.isStringNonNull(mUIParams.mBackgroundimage.getImageUrl()))
        {
            mViewBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(
                    mUIParams.mBackgroundimage.getImageUrl()));
        }

        // Measured heights are only known after layout, so the footer check waits for the first
        // pre-draw. The listener removes itself so the check runs once, and returning true lets
        // that frame draw.
        mRecycleViewBody.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener()
                {
                    @Override
                    public boolean onPreDraw()
                    {
                        checkBodyHeightAndMoveFooterElementsInBody();
                        mRecycleViewBody.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });

        // Setup the size of the menu depending of the user settings
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Relies on the view already having layout params when initUI runs. SMALL, MEDIUM and
        // LARGE map to their dimension resources; any other value falls back to the large size.
        switch (mUIParams.mWidth)
        {
            case SMALL:
                lp.width = getResources()
                        .getDimensionPixelSize(R.dimen.browsing_little_swipe_small_menu_size);
                break;
            case MEDIUM:
                lp.width = getResources()
                        .getDimensionPixelSize(R.dimen.browsing_little_swipe_medium_menu_size);
                break;
            case LARGE:
                lp.width = getResources()
                        .getDimensionPixelSize(R.dimen.browsing_little_swipe_large_menu_size);
                break;
            default:
                lp.width = getResources()
                        .getDimensionPixelSize(R.dimen.browsing_little_swipe_large_menu_size);
                break;
        }
        // Setting the params again is what applies the new width and requests a new layout.
        setLayoutParams(lp);
    }

    /**
     * Only header and body indicators go into the list; footer indicators become static views, and
     * unknownIndicators are not used. Example: with the header enabled, 2 header and 3 body
     * indicators give a list of 5 ranked 0, 0, 1, 1, 1.
     */
    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
            List<GBBaseBrowsingElementIndicator> bodyIndicators,
            List<GBBaseBrowsingElementIndicator> footerIndicators,
            List<GBBaseBrowsingElementIndicator> unknownIndicators)
    {
        // Rank positions: 0 = header, 1 = body, 2 = footer
        List<GBBaseBrowsingElementIndicator> listIndicators = new ArrayList<>();
        if (mUIParams.mHeaderEnabled)
        {
            for (GBBaseBrowsingElementIndicator indicator : headerIndicators)
            {
                indicator.setRankPositionList(0);
            }
            listIndicators.addAll(headerIndicators);
            // Header items are shown inside the list, so the separate header container is hidden.
            mViewHeaderContainer.setVisibility(View.GONE);
        }

        for (GBBaseBrowsingElementIndicator indicator : bodyIndicators)
        {
            indicator.setRankPositionList(1);
        }
        listIndicators.addAll(bodyIndicators);
        // Header entries come first, because they are added to the list before the body entries.
        getRecyclerViewAdapter().addListData(listIndicators, true);


        // Footer indicators are ranked 2 and each adds a static view to the footer container, in
        // list order.
        if (mUIParams.mFooterEnabled)
        {
            for (GBBaseBrowsingElementIndicator indicator : footerIndicators)
            {
                indicator.setRankPositionList(2);
            }
            mViewFooterContainer.setVisibility(View.VISIBLE);
            for (GBBaseBrowsingElementIndicator indicator : footerIndicators) {
                mViewFooterContainer.addView(indicator.getStaticView(getContext()));
            }
        }
        refreshUIElements();
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType()
    {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
    }


    /**
     * Created on first call and then reused, with a vertical layout manager.
     */
    protected LittleSwipeMenuRecyclerAdapter getRecyclerViewAdapter()
    {
        if (mGBRecyclerAdapter == null)
        {
            mGBRecyclerAdapter = new LittleSwipeMenuRecyclerAdapter(
                    getContext(),
                    new GBBaseAdapterConfigs.Builder()
                            .setLayoutManagerOrientation(LinearLayout.VERTICAL)
                            .build(),
                    ""
            );
        }
        return mGBRecyclerAdapter;
    }

    /*
     * When the body list fills its container and the footer is enabled,
     * move the footer elements into the body list.
     */
    private void checkBodyHeightAndMoveFooterElementsInBody()
    {
        // Equal measured heights mean the list has grown to the full height of its body container.
        // Only then, and only when the footer is enabled, do the footer items move into the list.
        if (mRecycleViewBody.getMeasuredHeight() == mViewBodyContainer.getMeasuredHeight()
                && mUIParams.mFooterEnabled)
        {
            // The footer indicators are fetched again from the manager for this mode instead of
            // reusing those passed to onAddingIndicators.
            List<GBBaseBrowsingElementIndicator> footerListIndicators = BrowsingIndicatorsManager
                    .getFooterListIndicators(getGBBrowsingModeType());

            if (footerListIndicators != null && !footerListIndicators.isEmpty())
            {
                for (GBBaseBrowsingElementIndicator
                        elementIndicator : footerListIndicators)
                {
                    if (elementIndicator != null && elementIndicator
                            .getObjectData() != null)
                    {
                        // Each indicator with data is registered by element id in the inherited
                        // map and given the shared click listener, so taps on list rows work like
                        // other menu elements. Entries that are null or have null data are skipped
                        // here but still added to the list below.
                        mMapBrowsingIndicators
                                .put(elementIndicator.getObjectData().getElementId(),
                                        elementIndicator);
                        elementIndicator.setOnElementIndicatorClickListener(
                                onElementIndicatorClickListener);
                    }
                }

                // Rank 2 keeps the moved footer items marked as footer inside the list.
                for (GBBaseBrowsingElementIndicator indicator : footerListIndicators)
                {indicator.setRankPositionList(2);
                }

                getRecyclerViewAdapter().addListData(footerListIndicators, false);

                // The static footer views are removed so the same items do not show twice.
                mViewFooterContainer.removeAllViews();
                mViewFooterContainer.setVisibility(View.GONE);

                refreshUIElements();
            }
        }
    }

    /**
     * Showing and hiding this menu need no extra work, so both hooks are left empty.
     */
    @Override
    public void onShowMenu()
    {}

    @Override
    public void onHiddingMenu()
    {}

}
