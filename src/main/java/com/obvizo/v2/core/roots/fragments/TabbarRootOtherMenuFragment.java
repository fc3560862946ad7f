/*
 * Hosts the full-screen "other" tab-bar menu inside a navbar fragment whose root view is built
 * once and then reused on later onCreateView calls. A menu view can be handed over through
 * attachTabbarFullscreenMenuView before or after that view exists. If the container is not built
 * yet, the menu view is only stored and onCreateView places it later; if the container already
 * exists, it is placed at once. Either way the menu becomes the container's only child, is
 * stretched to fill it and is asked to refresh its UI.
 */
package com.obvizo.v2.core.roots.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;

public class TabbarRootOtherMenuFragment extends SimpleNavbarFragment
{
    //==============================================================================================
    // VARIABLES
    //==============================================================================================
    
    private ViewGroup 					layoutContainer;
    private FrameLayout 				layoutMenuContainer;
    
    
    private TabBarFullscreenRootMenuView	attachedTabbarFullscreenMenuView;

    //==============================================================================================
    // LIFE CYCLE
    //==============================================================================================
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
    	mSectionId = "other";
    	
    	// Caching layoutContainer keeps the inflated hierarchy and the placed menu across view
    	// recreation, so only the first call inflates the layout.
    	if (layoutContainer == null)
        {
        	//Initilization of the view
    		layoutContainer		= (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        	inflater.inflate(R.layout.tabbar_root_other_menu_layout, getContentView(), true);
        
        	
        	layoutMenuContainer 		= (FrameLayout) layoutContainer.findViewById(R.id.layout_root_other_menu_container);
            
	        	
            
            // Covers the case where a menu view was attached before the fragment's view existed.
            if (attachedTabbarFullscreenMenuView != null)
            {
            	// Clearing first keeps the menu as the container's single child.
            	layoutMenuContainer.removeAllViews();
            	layoutMenuContainer.addView(attachedTabbarFullscreenMenuView);
            	
            	setupMenuLayoutParams();
            }
        }
    	// Runs on every call, including when the cached view is returned, so the right buttons are
    	// removed each time the view is handed out.
    	mNavbar.removeRightButtons();
    	
        return layoutContainer;
    }
    
    //==============================================================================================
    // INITIALIZATION
    //==============================================================================================

	private void setupMenuLayoutParams() 
	{
        // The cast holds because FrameLayout.addView converts any other LayoutParams type into
        // FrameLayout.LayoutParams, so this must run only after the menu view has been added to
        // the container.
        FrameLayout.LayoutParams menuLayout = (FrameLayout.LayoutParams) attachedTabbarFullscreenMenuView.getLayoutParams();
        menuLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
        menuLayout.height = FrameLayout.LayoutParams.MATCH_PARENT;
        
        attachedTabbarFullscreenMenuView.refreshUIElements();
	}
	
	//==============================================================================================
    // METHODS
    //==============================================================================================
	
	public void attachTabbarFullscreenMenuView(TabBarFullscreenRootMenuView tabbarFullscreenMenuView)
	{
		if (tabbarFullscreenMenuView != null)
		{
			// Android throws when a view that still has a parent is added to another group, so the
			// menu view is detached from its old parent first.
			if (tabbarFullscreenMenuView.getParent() != null && tabbarFullscreenMenuView.getParent() instanceof ViewGroup)
			{
				((ViewGroup)tabbarFullscreenMenuView.getParent()).removeView(tabbarFullscreenMenuView);
			}
			this.attachedTabbarFullscreenMenuView = tabbarFullscreenMenuView;
			
			// A null container means the view is not built yet; the stored reference lets
			// onCreateView place the menu later.
			if (layoutMenuContainer != null)
			{
				layoutMenuContainer.removeAllViews();
				layoutMenuContainer.addView(attachedTabbarFullscreenMenuView);
				
				setupMenuLayoutParams();
			}
			
			
			
		}
	}
	
	public boolean isAlreadyViewAttached()
	{
		return attachedTabbarFullscreenMenuView != null;
	}
    

	/**
	 * Always reports true, so this fragment's navbar is treated as collapsed.
	 */
	@Override
	protected boolean isNavbarCollapsed()
	{
		return true;
	}
}
