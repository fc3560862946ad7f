/*
 * Adapts a NodeTargets set, built with colour mode off, to a PagerAdapter. Each page is built
 * afresh in instantiateItem and removed in destroyItem, with no caching. A target with an image
 * gets a NodeListVisuelsCell, otherwise a NodeListVisuelsColorCell. The page view itself is the
 * key object handed back to the pager.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsCell;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsColorCell;

/**
 * Pages of a hub slideshow: page i is target i, on its picture (or its colour when it has none),
 * with its icon and title. A tap on a page goes to the listener given by setOnPagerListener.
 */
public class NodeListSlideshowAdapter extends PagerAdapter {

	private final NodeTargets mTargets;
	/**
	 * May be set or replaced at any time, since pages read it only when tapped.
	 */
	private View.OnClickListener mOnPagerListener;

	public NodeListSlideshowAdapter(String sectionId, String templateString, SimpleNavbarFragment fragment) {
		mTargets = new NodeTargets(fragment.getResources(), sectionId, templateString, false);
	}

	public void setOnPagerListener(View.OnClickListener listener) {
		mOnPagerListener = listener;
	}

	@Override
	public int getCount() {
		return mTargets.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page;
		if (Utils.isStringValid(mTargets.cellImages[position])) {
			NodeListVisuelsCell cell = new NodeListVisuelsCell(container.getContext());
			cell.initUI(mTargets.titleTypeface, mTargets.titleSize, mTargets.effectImage, mTargets.showIcon, mTargets.showTitle,
					mTargets.verticalAlign, mTargets.horizontalAlign, mTargets.isRtl);
			cell.refresh(mTargets.titles[position], mTargets.titleColors[position], mTargets.cellImages[position], mTargets.icons[position], 0, 0, 0);
			page = cell;
		} else {
			NodeListVisuelsColorCell cell = new NodeListVisuelsColorCell(container.getContext());
			cell.initUI(mTargets.titleTypeface, mTargets.titleSize, mTargets.showIcon, mTargets.showTitle,
					mTargets.verticalAlign, mTargets.horizontalAlign, mTargets.isRtl);
			cell.refresh(mTargets.titles[position], mTargets.titleColors[position], mTargets.cellColors[position], mTargets.cellOpacities[position],
					mTargets.icons[position], 0);
			page = cell;
		}
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The tapped view, passed on as v, carries the target's section id in this tag.
		page.setTag(mTargets.targets[position]);
		// The field is read at click time, so a listener set after the page exists still applies
		// and while it is null a tap does nothing.
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnPagerListener != null) {
					mOnPagerListener.onClick(v);
				}
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the page view itself as the key.
		return view == object;
	}
}
