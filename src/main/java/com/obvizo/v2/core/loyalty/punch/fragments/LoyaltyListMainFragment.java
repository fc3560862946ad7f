/*
 * Builds a loyalty screen that holds up to two child fragments, a punch-card list and a club-card
 * view, in one container and switches between them by hiding and showing. onCreate reads the
 * requested starting tab from the host activity's intent. onCreateView builds the layout once,
 * adds the enabled child fragments hidden, creates a tab bar only when both are present, and then
 * shows the starting tab. Tab presses arrive through notifyChangeSorting, and floating-menu
 * presses arrive through onItemClick, which opens the history or gifts screens. currentTabSelected
 * records the visible index, so each switch needs to hide only the previously shown fragment.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyHistoricalListGiftsActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyListMainFragment extends SimpleNavbarFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, RootActivity.SortingChangeListener
{
	private static final String TAG =  LoyaltyListMainFragment.class.getSimpleName();

	private ViewGroup mParentLayout;
	private ViewGroup mLayoutContainer;
	private FloatingButtonContainerView mFloatingButtonsContainer;
	private ViewGroup mFragmentContainer;

	/**
	 * -1 means nothing is shown yet, so the first changeSelectedTab call hides no fragment because
	 * no list index equals -1.
	 */
	private int currentTabSelected = -1;
	/**
	 * The list position is the tab index. The punch fragment comes first when enabled, then the
	 * club card, so with punches disabled the club card sits at index 0.
	 */
	private List<Fragment> mListTabFragments;
	
	private LoyaltyPunchTabSelection mExtraTabSelection;
	private SortingTab mSortingTab;
	private ViewGroup mSortingTabsContainer;

	/*
     *  CONSTRUCTOR
     */
    public LoyaltyListMainFragment() { }
    public LoyaltyListMainFragment(String sectionId) {
        super(sectionId, -1);
    }


	/*
     *  LIFECYCLE
     */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		// A missing extra yields null, which falls back to the punch tab below.
		mExtraTabSelection = (LoyaltyPunchTabSelection) getActivity().getIntent().getSerializableExtra("EXTRA_TAB_SELECTION");
		if (mExtraTabSelection == null)
			mExtraTabSelection = LoyaltyPunchTabSelection.PUNCHARD;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The built layout is kept in the field and reused when the view is recreated, so child
		// fragments are added only once. The reward list request below still runs on every call.
		if (mParentLayout == null)
		{
            /*
             *  INITIALIZE PARENT LAYOUT
             */
            mParentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            GBLog.i(TAG, "onCreateView");

            inflater.inflate(R.layout.loyalty_list_main_fragment, getContentView(), true);

			mFragmentContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListFragmentsContainer);
            mLayoutContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListMainContainer);
			mSortingTabsContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListTopTabs);
			mFloatingButtonsContainer = (FloatingButtonContainerView) mParentLayout.findViewById(R.id.floating_buttons_container);

            /*
             *  INITIALIZE UI
             */
			// Background
			getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
			getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

			setupTabFragments();

			// Top padding equal to the navbar height keeps the content below the navbar, which
			// this fragment never collapses.
			mLayoutContainer.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

			// CLUBCARD asks for index 1. If only the club card is enabled, the list has one entry
			// and changeSelectedTab clamps 1 to 0. If nothing is enabled, the index becomes -1 and
			// nothing is shown.
			switch (mExtraTabSelection)
			{
				case PUNCHARD:
					changeSelectedTab(0);
					break;
				case CLUBCARD:
					changeSelectedTab(1);
					break;
			}

			setupFloatingButtons();
		}

		LoyaltyManager.instance().getUserRewardList(getActivity(), null, true, true);

		return mParentLayout;
	}


	/*
	 *  UI
	 */
	private void setupFloatingButtons()
	{
		FloatingButtonView.FloatingButtonUIParameters parameters = new FloatingButtonView.FloatingButtonUIParameters(
				0,
				mSectionId,
				DataManager.getVectorDrawableFromResource(R.drawable.ic_menu_material_android));

		mFloatingButtonsContainer
				.initUI(mSectionId, parameters);

		// onItemClick treats position 0 as history and position 1 as gifts, which is the order the
		// buttons are added here. Reordering these calls means changing that switch as well.
		mFloatingButtonsContainer
				.addSecondaryFloatingButton(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(
						Languages.getHistorical(),
						-1,
						parameters.cloneWithInvertedColorsNewIcon(2, parameters,
								DataManager.getVectorDrawableFromResource(R.drawable.history))))
				.addSecondaryFloatingButton(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(
						Languages.getMyGifts(),
						-1,
						parameters.cloneWithInvertedColorsNewIcon(1, parameters,
								DataManager.getVectorDrawableFromResource(R.drawable.gift_icon))))
				.cleanAndCommit();

		mFloatingButtonsContainer.setOnMenuClickListener(this);
	}

	@Override
	public void onItemClick(View view, GBRecyclerViewIndicator parent, int position)
	{
		switch (position)
		{
			//History
			case 0:
				LoyaltyHistoricalListGiftsActivity.startActivity(getActivity(), mSectionId);
				break;
			//My Gifts
			case 1:
                LoyaltyGiftListActivity.startActivity(getActivity());
				break;
		}
	}


	/*
     *  ACTION
     */
	@Override
	public void notifyChangeSorting(int buttonId)
	{
		// The button id is used directly as the tab index, and changeSelectedTab clamps values
		// past the last tab.
		changeSelectedTab(buttonId);
	}


	/*
     *  SUBFUNCTIONS
     */
	private void changeTabSelection(int selectedTab)
	{
		// Negative indexes are ignored. mSortingTab stays null when there are fewer than two tabs,
		// so no bar is updated then.
		if (selectedTab >= 0)
		{
			if (mSortingTab != null)
				mSortingTab.setSelection(selectedTab);
		}
	}

	private void changeSelectedTab(int selectedTab)
	{
		// If we go too far (click on a non existing btn), we go to the latest tab
		if(selectedTab >= mListTabFragments.size())
		{
			selectedTab = mListTabFragments.size() - 1;
		}

		for(int i=0; i<mListTabFragments.size(); i++)
		{
			Fragment fragment = mListTabFragments.get(i);

			// Add animation
			int enterAnimation = R.anim.activity_forward_enter_lateral_animation;
			int exitAnimation = R.anim.activity_forward_exit_lateral_animation;

			// Moving to the first tab uses the back animations, and any other target uses the
			// forward ones. The choice depends only on the target, not on the direction of travel.
			if (selectedTab == 0)
			{
				enterAnimation = R.anim.activity_back_enter_lateral_animation;
				exitAnimation = R.anim.activity_back_exit_lateral_animation;
			}

			// Hide or Show fragments
			if(i == selectedTab)
			{
				getChildFragmentManager().beginTransaction().setCustomAnimations(enterAnimation, exitAnimation).show(fragment).commit();
			}
			else if (i == currentTabSelected)
			{
				getChildFragmentManager().beginTransaction().setCustomAnimations(enterAnimation, exitAnimation).hide(fragment).commit();
			}
		}

		// Change sorting menu selection
		changeTabSelection(selectedTab);

		// The index is stored after the transactions so that the next call knows which fragment to
		// hide.
		currentTabSelected = selectedTab;
	}

	private Fragment getPunchTemplateFragment()
	{
		// Get template and fragment for section
		Fragment punchFragment;
		// The LOYALTY_LIST_PROGRESS template gets the progress layout. Every other template value
		// falls back to the rounded-or-square fragment.
		switch (Settings.getGbsettingsSectionsTemplate(mSectionId))
		{
			case LOYALTY_LIST_PROGRESS:
				punchFragment = new LoyaltyListPunchProgressFragment(mSectionId);
				break;
			default:
				punchFragment = new LoyaltyListPunchRoundedOrSquareFragment(mSectionId);
				break;
		}
		return punchFragment;
	}

	private void setupTabFragments()
	{
		mListTabFragments = new ArrayList<>();

		boolean punchEnabled = Settings.getGbsettingsSectionsPunchenabled(mSectionId);
		boolean clubCardEnabled = Settings.getGbsettingsSectionsClubcardenabled(mSectionId);

		if (punchEnabled)
		{
			Fragment punchFragment = getPunchTemplateFragment();
			// Each fragment is added and then hidden in a separate commit, so all tabs start
			// hidden until changeSelectedTab shows one.
			getChildFragmentManager().beginTransaction().add(mFragmentContainer.getId(), punchFragment).commit();
			mListTabFragments.add(punchFragment);
			getChildFragmentManager().beginTransaction().hide(punchFragment).commit();
		}

		if (clubCardEnabled)
		{
			LoyaltyClubCardFragment punchArdFragment = LoyaltyClubCardFragment.newInstance(mSectionId);
			getChildFragmentManager().beginTransaction().add(mFragmentContainer.getId(), punchArdFragment).commit();
			mListTabFragments.add(punchArdFragment);
			getChildFragmentManager().beginTransaction().hide(punchArdFragment).commit();
		}

		// The tab bar exists only when both fragments are enabled. With one fragment, no bar is
		// created and mSortingTab stays null.
		if (mListTabFragments.size() > 1)
		{
			// Create the sorting tab and add it to the ViewGroup
			mSortingTab = initializeTabbar(mSortingTabsContainer, true);
		}
	}

	private SortingTab initializeTabbar(ViewGroup viewGroup, final boolean isTopBarOrRight)
	{
		// BLOCK and CAPSULE have their own tab styles, and any other value gets the Material
		// style.
		SettingsConstants.TabTemplate template = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

		SortingTab sortingTab;

		switch (template)
		{
			case BLOCK:
				sortingTab = new SortingTabBlock(getActivity());
				break;
			case CAPSULE:
				sortingTab = new SortingTabCapsule(getActivity());
				break;
			default:
				sortingTab = new SortingTabMaterial(getActivity());
		}

		// Tab names are fixed as Punches then Club card. This matches the fragment order only
		// because the bar is built solely when both fragments exist.
		List<String> tabList = new ArrayList<>();
		tabList.add(Languages.getPunches());
		tabList.add(Languages.getClubCard());
		// Passing this registers the fragment as the sorting listener, so tab presses reach
		// notifyChangeSorting.
		sortingTab.initUIWithTabsName(getActivity(), mSectionId, this, tabList);

		viewGroup.addView(sortingTab);

		// A false flag hides the whole container. The only caller passes true.
		if (!isTopBarOrRight)
			viewGroup.setVisibility(View.GONE);

		return sortingTab;
	}

	@Override
	protected boolean isNavbarCollapsed()
	{
		return false;
	}


	/*
     *  INNER
     */
    public enum LoyaltyPunchTabSelection
	{
		/**
		 * onCreateView maps PUNCHARD to tab index 0 and CLUBCARD to index 1.
		 */
		PUNCHARD,
		CLUBCARD
	}
}
