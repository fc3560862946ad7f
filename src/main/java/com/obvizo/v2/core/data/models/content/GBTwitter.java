/*
 * A tweet item with no fields of its own; it only reports the TWITTER kind to code that branches
 * on it.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A tweet of a Twitter section: title is the text, author the account.
 */
public class GBTwitter extends GBItem {

	public GBTwitter(JSONObject json) {
		super(json);
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.TWITTER;
	}
}
