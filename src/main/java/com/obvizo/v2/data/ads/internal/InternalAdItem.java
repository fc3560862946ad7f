/*
 * Holds one campaign's ads as four slots of three parallel URL lists, filled from the campaign's
 * JSON. completeAdItemWithJson clears every slot and rereads all four, so a reload replaces rather
 * than appends. The getters return the lists themselves, which the next reload empties and refills
 * in place.
 */
package com.obvizo.v2.data.ads.internal;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * One campaign of the app's own ads, as served by getAdSettings under "campains"/<campaignId>:
 * for each slot (banner, homeBanner, homeRectangle, splash) a list of entries
 * {"imageUrl": "...", "linkUrl": "...", "internalUrl": "..."}. The three lists of a slot line up:
 * index i of each belongs to entry i.
 */
public class InternalAdItem {

	// ////////////////////////////////////////
	// DATA
	// ////////////////////////////////////////

	private final String mCampaignId;

	/**
	 * Each slot is built once and kept; only its contents change.
	 */
	private final Slot mBanner = new Slot();
	private final Slot mHomeBanner = new Slot();
	private final Slot mHomeRectangle = new Slot();
	private final Slot mSplash = new Slot();

	public InternalAdItem(String campaignId) {
		mCampaignId = campaignId;
	}

	public String getCampaignId() {
		return mCampaignId;
	}

	/** Forgets every entry, before the campaign is read again. */
	public void resetCampain() {
		mBanner.clear();
		mHomeBanner.clear();
		mHomeRectangle.clear();
		mSplash.clear();
	}

	/** Takes the entries of the campaign object; slots absent from it stay empty. */
	public void completeAdItemWithJson(JsonNode campaign) {
		// Without the reset a second read would append: a campaign with two banner entries read
		// twice would leave four.
		resetCampain();
		// path never returns null; an absent key gives a missing node, which iterates as empty, so
		// that slot stays empty.
		mBanner.read(campaign.path("banner"));
		mHomeBanner.read(campaign.path("homeBanner"));
		mHomeRectangle.read(campaign.path("homeRectangle"));
		mSplash.read(campaign.path("splash"));
	}

	// ////////////////////////////////////////
	// GETTERS
	// ////////////////////////////////////////

	public ArrayList<String> getBannerImageUrl() {
		return mBanner.imageUrls;
	}

	public ArrayList<String> getBannerLinkUrl() {
		return mBanner.linkUrls;
	}

	public ArrayList<String> getBannerInternalUrl() {
		return mBanner.internalUrls;
	}

	public ArrayList<String> getHomeBannerImageUrl() {
		return mHomeBanner.imageUrls;
	}

	public ArrayList<String> getHomeBannerLinkUrl() {
		return mHomeBanner.linkUrls;
	}

	public ArrayList<String> getHomeBannerInternalUrl() {
		return mHomeBanner.internalUrls;
	}

	public ArrayList<String> getHomeRectangleImageUrl() {
		return mHomeRectangle.imageUrls;
	}

	public ArrayList<String> getHomeRectangleLinkUrl() {
		return mHomeRectangle.linkUrls;
	}

	public ArrayList<String> getHomeRectangleInternalUrl() {
		return mHomeRectangle.internalUrls;
	}

	public ArrayList<String> getSplashImageUrl() {
		return mSplash.imageUrls;
	}

	public ArrayList<String> getSplashLinkUrl() {
		return mSplash.linkUrls;
	}

	public ArrayList<String> getSplashInternalUrl() {
		return mSplash.internalUrls;
	}

	// ////////////////////////////////////////
	// SLOT
	// ////////////////////////////////////////

	private static class Slot {
		/**
		 * The three lists always hold the same number of entries, one per JSON entry.
		 */
		final ArrayList<String> imageUrls = new ArrayList<>();
		final ArrayList<String> linkUrls = new ArrayList<>();
		final ArrayList<String> internalUrls = new ArrayList<>();

		void clear() {
			imageUrls.clear();
			linkUrls.clear();
			internalUrls.clear();
		}

		void read(JsonNode entries) {
			// Iterating a JSON object walks its values, so an object in place of an array also
			// gives entries; a scalar gives none.
			for (JsonNode entry : entries) {
				// A key missing from an entry is stored as "", so the three lists grow together
				// and index i stays aligned.
				imageUrls.add(entry.path("imageUrl").asText(""));
				linkUrls.add(entry.path("linkUrl").asText(""));
				internalUrls.add(entry.path("internalUrl").asText(""));
			}
		}
	}
}
