/*
 * Shows a section's coupon lists as pages under a navigation bar, with a floating menu button
 * whose two secondary entries open the historical coupons screen and the saved coupons screen.
 * onCreateView builds everything once: the parent's view, the pager layout inflated into the
 * content view, an adapter made from the section id, template type and navbar, then the pager
 * behaviour, then a floating button container placed on top and set up. The template type is
 * classic unless the three-argument constructor sets it, and it reaches the adapter only on the
 * first view creation. Floating menu clicks come back to onItemClick, which picks the screen by
 * position.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListPagerAdapter;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants;

public class CouponingListPagerFragment extends SimpleNavbarPagerFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {


    /*
     *  LOG
     */
    private static final String                 TAG                     = CouponingListPagerFragment.class.getSimpleName();


    /*
    * VIEWS
    */
    private ViewGroup                           viewMainContainer;
    /**
     * Created in onCreateView and set up in setupFloatingButtons; null until the first view
     * creation.
     */
    private FloatingButtonContainerView         mFloatingButtonsContainer;


    /*
     *  DATA
     */
    private SettingsConstants.TemplateType      mTemplateType           = SettingsConstants.TemplateType.COUPONING_LIST_CLASSIC;


    /*
     *  LIFECYCLE
     */
    public CouponingListPagerFragment() {
        super();
    }


    public CouponingListPagerFragment(String pSectionId, int pSectionIndex, SettingsConstants.TemplateType pTemplateType) {
        super(pSectionId, pSectionIndex);

        // Stored before any view exists so onCreateView can pass it to the pager adapter; the
        // no-argument constructor keeps the classic default.
        mTemplateType = pTemplateType;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On later calls the cached container is returned as is, so the pager, adapter and
        // floating buttons are built only once per fragment instance.
        if (viewMainContainer == null) {

            viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            GBLog.i(TAG, "onCreateView");
            // Attaching the pager layout to the content view must happen before the lookup below,
            // which searches viewMainContainer for the pager inside this inflated layout.
            inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
            setPager((ViewPager) viewMainContainer.findViewById(R.id.multicat_pager));

            // The child fragment manager is used because the pages belong to this fragment; the
            // navbar and section id are passed on as they stand when the view is first made.
            CouponingListPagerAdapter adapter = new CouponingListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mNavbar);
            getPager().setAdapter(adapter);

            initPagerBehaviour();

            // Added after the pager, so it is the container's last child and draws above the
            // pages.
            mFloatingButtonsContainer = new FloatingButtonContainerView(getContext());
            viewMainContainer.addView(mFloatingButtonsContainer);

            // Must run after mFloatingButtonsContainer is assigned, since setupFloatingButtons
            // calls into it right away.
            setupFloatingButtons();
        }

        return viewMainContainer;
    }

    /**
     * Builds the main button from the section id and a menu icon, derives both secondary buttons
     * from those same parameters with inverted colours and their own icons, and commits them in
     * order: history first, then saved.
     */
    private void setupFloatingButtons() {
        //MainButton
        FloatingButtonView.FloatingButtonUIParameters uiParameters = new FloatingButtonView.FloatingButtonUIParameters(0, mSectionId, DataManager.getVectorDrawableFromResource(R.drawable.ic_menu_material_android)); //generate first parameters
        mFloatingButtonsContainer.initUI(mSectionId, uiParameters);

        //Secondary Button
        mFloatingButtonsContainer.addSecondaryFloatingButton(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(Languages.getHistoricalCoupons(), -1, uiParameters.cloneWithInvertedColorsNewIcon(2, uiParameters, DataManager.getVectorDrawableFromResource(R.drawable.history))))
                .addSecondaryFloatingButton(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(Languages.getSavedCoupons(), -1, uiParameters.cloneWithInvertedColorsNewIcon(1, uiParameters, DataManager.getVectorDrawableFromResource(R.drawable.ic_couponing_empty_icon))))
                .cleanAndCommit();

        // Routes menu item clicks to onItemClick below.
        mFloatingButtonsContainer.setOnMenuClickListener(this);
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator parent, int position) {
        // Position 0 opens the historical screen and 1 the saved screen, the same order in which
        // setupFloatingButtons adds the history and saved entries. Any other position is ignored.
        switch (position) {
            case 0 :
                CouponingHistoricalActivity.startActivity(getContext(), mSectionId);
                break;

            case 1 :
                CouponingFavoritesSavedActivity.startActivity(getContext(), mSectionId);
                break;

            default :
                break;
        }
    }
}
