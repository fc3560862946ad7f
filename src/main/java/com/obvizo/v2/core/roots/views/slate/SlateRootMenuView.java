/*
 * Builds the slate menu in the order set by AbsRootMenuView.initMenuUI. First, initUI computes
 * mUIParams, inflates the layout and anchors the body above the footer when the footer does not
 * float. Then onAddingIndicators fills the body and footer containers from the sorted indicators.
 * onShowMenu and onHiddingMenu switch visibility with a fade each time.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.List;

/**
 * Slate root menu: a full screen over the content, with the header and body elements one under the
 * other (each slate body cell of the settings' cell height) and the footer elements at the bottom,
 * under the body or floating over it, on the footer's background colour. It fades in and out.
 */
public class SlateRootMenuView extends AbsRootMenuView {

	/**
	 * Fade length in milliseconds, as AlphaAnimation.setDuration takes it, shared by show and
	 * hide.
	 */
	private static final long FADE_DURATION = 300;

	private ViewGroup mBackgroundView;
	private LinearLayout mBodyContainer;
	private LinearLayout mFooterContainer;

	/**
	 * Built in initUI with location ROOT, so it is null until initMenuUI has run.
	 */
	private SlateBaseElementUIParams mUIParams;

	public SlateRootMenuView(Context context) {
		super(context);
	}

	public SlateRootMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlateRootMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initUI() {
		// Parameters come first because the footer colour and floating flag are read right after
		// inflating.
		mUIParams = new SlateBaseElementUIParams().generateParameters(getGBBrowsingModeType(), BrowsingElementLocation.ROOT);
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_slate_menu, this, true);
		mBackgroundView = (ViewGroup) findViewById(R.id.root_menu_background);
		mBodyContainer = (LinearLayout) findViewById(R.id.root_menu_body_container);
		mFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);
		mFooterContainer.setBackgroundColor(mUIParams.footerBackgroundColor);

		// A footer that does not float takes its own place under the body
		if (!mUIParams.footerIsFloating) {
			View body = findViewById(R.id.root_menu_content_container);
			// The cast needs the content container's parent to be a RelativeLayout, or the ABOVE
			// rule has no meaning.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) body.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE, R.id.root_menu_footer_container);
			body.setLayoutParams(params);
		}
	}

	@Override
	public void onShowMenu() {
		// The background is re-read from the settings on every show, not from mUIParams, so
		// settings changed after init still apply.
		BrowsingUtils.setMenuBackgroundEffect(getContext(), mBackgroundView,
				BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(getGBBrowsingModeType()),
				BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(getGBBrowsingModeType()).getImageUrl(),
				BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()),
				BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getGBBrowsingModeType()));
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(FADE_DURATION);
		// The animation is attached before the visibility change so the change is animated.
		setAnimation(animation);
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onHiddingMenu() {
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setDuration(FADE_DURATION);
		setAnimation(animation);
		setVisibility(View.GONE);
	}

	/**
	 * The header elements come first in the body; the footer shows when enabled.
	 */
	@Override
	protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators, List<GBBaseBrowsingElementIndicator> bodyIndicators,
			List<GBBaseBrowsingElementIndicator> footerIndicators, List<GBBaseBrowsingElementIndicator> elementIndicators) {
		// Header indicators go into the body container ahead of the body ones, keeping each
		// group's own order.
		for (GBBaseBrowsingElementIndicator indicator : headerIndicators) {
			mBodyContainer.addView(indicator.getStaticView(getContext()));
		}
		for (GBBaseBrowsingElementIndicator indicator : bodyIndicators) {
			mBodyContainer.addView(indicator.getStaticView(getContext()));
		}
		// With the footer disabled its indicators are never added, and the container is GONE
		// below.
		if (mUIParams.footerIsEnabled) {
			for (GBBaseBrowsingElementIndicator indicator : footerIndicators) {
				mFooterContainer.addView(indicator.getStaticView(getContext()));
			}
		}
		mFooterContainer.setVisibility(mUIParams.footerIsEnabled ? View.VISIBLE : View.GONE);
		// Runs once everything is attached, so each static view reflects the current selection
		// flags.
		refreshUIElements();
	}

	@Override
	protected void onRefreshUIElements() {
	}

	@Override
	protected GBBrowsingModeType getGBBrowsingModeType() {
		return GBBrowsingModeType.BROWSING_MODE_SLATE;
	}
}
