/*
 * Reads a punch card and its optional nested reward and gift, then fills text templates with its
 * counts. The counts are fixed at construction; only the reward can be replaced later, and
 * replaceTokens reads whichever reward is current.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The user's punch card: punches so far out of punchesLimit, the reward it leads to and, in the
 * answer to the punch that fills it, the gift won.
 */
public class GBPunchCard extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	// ////////////////////////////////////////
	// TOKENS (used by the texts Languages.getPunchesProgressionTemplate / getPunchesUntilTemplate)
	// ////////////////////////////////////////

	public static final String TOKEN_PUNCHES = "[PUNCHES]";
	public static final String TOKEN_LIMIT = "[PUNCHES_LIMIT]";
	public static final String TOKEN_REMAINING = "[PUNCHES_LEFT]";
	public static final String TOKEN_REWARD = "[REWARD]";

	// ////////////////////////////////////////
	// DATA
	// ////////////////////////////////////////

	private int mId;
	private int mPunches;
	private int mPunchesLimit;
	private boolean mValid;
	private GBReward mGBReward;
	private GBGiftDetail mGBGiftDetail;

	/**
	 * Reads {"id": 1, "punches": 3, "punchesLimit": 10, "valid": true, "reward": {...},
	 * "giftDetail": {...}}; reward and giftDetail may be absent.
	 */
	public GBPunchCard(JsonNode node) {
		mId = readInt(node, "id", -1);
		mPunches = readInt(node, "punches", 0);
		mPunchesLimit = readInt(node, "punchesLimit", 0);
		// Must come after punchesLimit because the default depends on it: a card without "valid"
		// counts as valid only when its limit is positive.
		mValid = readBoolean(node, "valid", mPunchesLimit > 0);
		// node.get is called directly here, so unlike the readX helpers this constructor needs a
		// non-null node; a reward that is not an object is ignored and left null.
		JsonNode reward = node.get("reward");
		if (reward != null && reward.isObject()) {
			mGBReward = new GBReward(reward);
		}
		JsonNode gift = node.get("giftDetail");
		// Same object check as for the reward; otherwise the gift stays null.
		if (gift != null && gift.isObject()) {
			mGBGiftDetail = new GBGiftDetail(gift);
		}
	}

	// ////////////////////////////////////////
	// TEXTS
	// ////////////////////////////////////////

	/**
	 * Replaces [PUNCHES], [PUNCHES_LIMIT], [PUNCHES_LEFT] and [REWARD] in a text template, e.g.
	 * "[PUNCHES] / [PUNCHES_LIMIT]" gives "3 / 10".
	 */
	public String replaceTokens(String template) {
		if (template == null) {
			return "";
		}
		// A missing reward, or a reward without text, leaves [REWARD] empty.
		String reward = mGBReward != null && mGBReward.getReward() != null ? mGBReward.getReward() : "";
		// The tags never overlap, since "[PUNCHES]" does not match inside "[PUNCHES_LIMIT]" or
		// "[PUNCHES_LEFT]", so the order of replacement does not matter. The punches left are
		// clamped at 0: 3 of 10 gives 7, and 12 of 10 gives 0.
		return template.replace(TOKEN_PUNCHES, String.valueOf(mPunches))
				.replace(TOKEN_LIMIT, String.valueOf(mPunchesLimit))
				.replace(TOKEN_REMAINING, String.valueOf(Math.max(0, mPunchesLimit - mPunches)))
				.replace(TOKEN_REWARD, reward);
	}

	// ////////////////////////////////////////
	// GETTERS / SETTERS
	// ////////////////////////////////////////

	public int getId() {
		return mId;
	}

	public int getPunches() {
		return mPunches;
	}

	public int getPunchesLimit() {
		return mPunchesLimit;
	}

	public boolean isValid() {
		return mValid;
	}

	public GBReward getGBReward() {
		return mGBReward;
	}

	public void setGBReward(GBReward reward) {
		// replaceTokens reads the reward when it is called, so setting a new reward changes later
		// texts.
		mGBReward = reward;
	}

	public GBGiftDetail getGBGiftDetail() {
		return mGBGiftDetail;
	}
}
