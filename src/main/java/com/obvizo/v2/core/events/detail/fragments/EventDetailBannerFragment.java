/*
 * Shows an event page with the event's picture as a banner of fixed height. Everything else comes
 * from EventDetailClassicFragment; only the banner height changes.
 */
package com.obvizo.v2.core.events.detail.fragments;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.data.models.content.GBEvent;

/**
 * Page of an event with the event's picture as a banner under the navbar, the text below it.
 */
public class EventDetailBannerFragment extends EventDetailClassicFragment {

	public EventDetailBannerFragment() {
		super();
	}

	public EventDetailBannerFragment(String sectionId, GBEvent event, boolean hasAdView) {
		super(sectionId, event, hasAdView);
	}

	@Override
	protected int getBannerHeight() {
		// A non-zero height is what makes the classic fragment show the banner, at the default top
		// just under the collapsed navbar.
		return getResources().getDimensionPixelSize(R.dimen.article_content_detail_banner_image_header_height);
	}
}
