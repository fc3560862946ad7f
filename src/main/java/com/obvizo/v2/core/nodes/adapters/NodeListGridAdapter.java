/*
 * Passes its arguments straight to NodeListUneGridAdapter, with false for that constructor's final
 * flag.
 */
package com.obvizo.v2.core.nodes.adapters;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;

/**
 * Rows of a hub grid without a cover: the targets two by two.
 */
public class NodeListGridAdapter extends NodeListUneGridAdapter {

	public NodeListGridAdapter(SimpleNavbarFragment fragment, String sectionId, NodeListUneGridAdapter.NodeGridUneListener listener, boolean isColorMode) {
		super(fragment, sectionId, listener, isColorMode, false);
	}
}
