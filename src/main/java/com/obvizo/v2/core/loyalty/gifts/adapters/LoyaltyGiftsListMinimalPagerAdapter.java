/*
 * Pager adapter that gives one LoyaltyGiftDetailsFragment page per gift, in list order.
 * setListGiftsData replaces the section, list, opening type and listener all at once and notifies
 * the pager. Because getItemPosition always answers POSITION_NONE, every notify rebuilds all pages
 * from the new list.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts' pager (MINIMAL template, or the detail pager opened from the list): one gift detail
 * page per gift. Every new list rebuilds the pages.
 */
public class LoyaltyGiftsListMinimalPagerAdapter extends FragmentStatePagerAdapter {

	private String mSectionId;
	private List<GBGiftDetail> mGifts = new ArrayList<>();
	private LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType mOpenedType;
	private LoyaltyGiftDetailsFragment.OnGiftDetailListener mListener;

	public LoyaltyGiftsListMinimalPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public void setListGiftsData(String sectionId, List<GBGiftDetail> gifts, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType openedType,
			LoyaltyGiftDetailsFragment.OnGiftDetailListener listener) {
		mSectionId = sectionId;
		// The list is copied, so changes to the caller's list reach the pager only through another
		// setListGiftsData call. A null list gives zero pages.
		mGifts = gifts != null ? new ArrayList<>(gifts) : new ArrayList<GBGiftDetail>();
		mOpenedType = openedType;
		mListener = listener;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		GBGiftDetail gift = mGifts.get(position);
		// The gift id is also passed as a string, next to the gift itself.
		LoyaltyGiftDetailsFragment fragment = LoyaltyGiftDetailsFragment.newInstance(mSectionId, gift, false, String.valueOf(gift.getId()),
				mOpenedType);
		// Each page gets the listener that was current when the page was built; a new listener
		// reaches existing pages only through a rebuild.
		fragment.setOnGiftDetailListener(mListener);
		return fragment;
	}

	@Override
	public int getCount() {
		return mGifts.size();
	}

	/** Pages are rebuilt on each new list, so a redeemed gift leaves the pager. */
	@Override
	public int getItemPosition(Object object) {
		// With POSITION_NONE the pager discards every existing page on notify. For example, a list
		// that drops from 3 gifts to 2 shows 2 fresh pages instead of keeping stale ones.
		return POSITION_NONE;
	}
}
