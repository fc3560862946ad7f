/*
 * Shows an event page that opens on a tall cover: the event's picture from the top of the screen,
 * darkened at the bottom, with the title and date written over it. It changes only the template
 * hooks of EventDetailClassicFragment: the banner's size and top, no title in the page itself, and
 * the text over the picture.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.data.Settings;

/**
 * Page of an event opening on a cover: the event's picture over most of the screen, under the
 * navbar, with the title and date written on it; the text follows below.
 */
public class EventDetailCoverFragment extends EventDetailClassicFragment {

	/** Part of the screen height the cover takes. */
	private static final float COVER_RATIO = 0.6f;

	public EventDetailCoverFragment() {
		super();
	}

	public EventDetailCoverFragment(String sectionId, GBEvent event, boolean hasAdView) {
		super(sectionId, event, hasAdView);
	}

	@Override
	protected int getBannerHeight() {
		// The cover takes 60% of the screen height: on a 2000 px tall screen, 1200 px.
		return (int) (getResources().getDisplayMetrics().heightPixels * COVER_RATIO);
	}

	@Override
	protected int getBannerTop() {
		// Top 0 puts the picture at the very top, under the navbar's area, instead of below it.
		return 0;
	}

	@Override
	protected boolean showsTitleInPage() {
		return false;
	}

	@Override
	protected void initBanner(View banner, TextView overTitle, View gradient) {
		// A top-to-bottom fade from transparent to a dark, partly see-through black keeps the
		// white-on-picture title readable at the bottom of the cover.
		gradient.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.TRANSPARENT, 0xAA000000 }));
		gradient.setVisibility(View.VISIBLE);
		// The title and the date line go on two lines over the picture, which is why
		// showsTitleInPage returns false and the page does not repeat the title.
		overTitle.setText(mEvent.getTitle() + "\n" + getWhenText());
		overTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		overTitle.setVisibility(View.VISIBLE);
	}
}
