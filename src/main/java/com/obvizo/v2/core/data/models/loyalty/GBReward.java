/*
 * Holds one loyalty reward read from a JSON node: the reward text, the way a punch is checked, and
 * the URLs and title that QR-code and social-sharing checks use. The constructor reads every field
 * once, through the readString helper inherited from GBBaseModel. The getters only hand back what
 * it stored, and no method changes a field afterwards, so an instance stays as it was built.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * What a punch card promises once full, and how a punch is validated (QR code, social sharing,
 * manual or automatic check-in).
 */
public class GBReward extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	// ////////////////////////////////////////
	// TYPES
	// ////////////////////////////////////////

	public enum GBRewardValidationType {
		QRCODE_VALIDATION,
		SOCIAL_SHARING_VALIDATION,
		MANUAL_CHECK_IN_VALIDATION,
		AUTO_CHECK_IN_VALIDATION
	}

	// ////////////////////////////////////////
	// DATA
	// ////////////////////////////////////////

	private GBRewardValidationType mValidationType = GBRewardValidationType.QRCODE_VALIDATION;
	private String mReward;
	private String mQrcodeValidationUrl;
	private String mSocialSharingUrl;
	private String mSocialSharingTitle;

	/**
	 * Reads {"validationType": "QRCODE_VALIDATION", "reward": "...", "qrcodeValidationUrl": "...",
	 * "socialSharingUrl": "...", "socialSharingTitle": "..."}. An unknown validation type stays
	 * QRCODE_VALIDATION.
	 */
	public GBReward(JsonNode node) {
		// A null default lets an absent "validationType" skip the lookup and keep the field's
		// initial value.
		String type = readString(node, "validationType", null);
		if (type != null) {
			for (GBRewardValidationType value : GBRewardValidationType.values()) {
				// The comparison ignores case, so "qrcode_validation" and "QRCODE_VALIDATION" both
				// select the same constant. Enum names differ even when case is ignored, so at
				// most one value matches.
				if (value.name().equalsIgnoreCase(type)) {
					mValidationType = value;
				}
			}
		}
		// An absent reward becomes the empty string, while the three URL and title fields stay
		// null, so callers must check those for null.
		mReward = readString(node, "reward", "");
		mQrcodeValidationUrl = readString(node, "qrcodeValidationUrl", null);
		mSocialSharingUrl = readString(node, "socialSharingUrl", null);
		mSocialSharingTitle = readString(node, "socialSharingTitle", null);
	}

	// ////////////////////////////////////////
	// GETTERS
	// ////////////////////////////////////////

	public GBRewardValidationType getValidationType() {
		return mValidationType;
	}

	public String getReward() {
		return mReward;
	}

	public String getQrcodeValidationUrl() {
		return mQrcodeValidationUrl;
	}

	public String getSocialSharingUrl() {
		return mSocialSharingUrl;
	}

	public String getSocialSharingTitle() {
		return mSocialSharingTitle;
	}
}
