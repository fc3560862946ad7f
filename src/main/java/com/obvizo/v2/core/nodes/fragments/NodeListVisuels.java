/*
 * Shows a section's child sections as a list of visual rows built by NodeListVisuelsAdapter, in
 * color mode or not. The color flag is kept in the fragment arguments and read back in onCreate. A
 * row tap reads the target section id from the row's tag and opens it as a click-to link or in a
 * new HomeRootActivity.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListVisuelsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListVisuels extends SimpleNavbarFragment {

	private ListView visualList;
	private NodeListVisuelsAdapter listViewAdapter;

	/** 
	 * True if this fragment is shown in color mode.
	 */
	private boolean mIsColorMode;
	
	public NodeListVisuels() {
		super();
		// For the no-argument path, the flag is restored again from saved state or arguments in
		// onCreate.
		recoverBundle(getArguments());
	}
	
	public NodeListVisuels(String sectionId, boolean isColorMode) {
		super(sectionId, -1);
		Bundle args = createOrGetBundle();
		args.putBoolean("isColorMode", isColorMode);
        setArguments(args);
	}
	
	@Override
	protected void recoverBundle(Bundle args) {
		super.recoverBundle(args);
		if(args != null) {
			mIsColorMode = args.getBoolean("isColorMode", false);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state takes priority over arguments and is read before super.onCreate runs.
		recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview, getContentView(), true);
		visualList = (ListView) v.findViewById(R.id.items_list);
    	UiUtils.reinitListView(visualList);
		listViewAdapter = new NodeListVisuelsAdapter(getActivity(), mSectionId, this, mIsColorMode);
		visualList.setAdapter(listViewAdapter);
		// Here the navbar is tied to scrolling after the adapter is set, unlike the grid fragment.
		attachNavbarToScroll(visualList);

		visualList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The target comes from the row view's tag, not from the position, so the adapter
				// has to tag each row with its section id as a String.
				String pageSectionId = (String) view.getTag();
				if(Settings.getGbsettingsSectionsType(pageSectionId) == SettingsConstants.ModuleType.CLICKTO){
            		GBLinksManager.instance().manageClickToCallLink(getActivity(), pageSectionId);

				} else{
					Intent HomeActivityIntent = new Intent(getActivity(), HomeRootActivity.class);
					HomeActivityIntent.putExtra("sectionId", pageSectionId);
					startActivity(HomeActivityIntent);
					getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
				}
			}
		});
		return v;
	}


}
