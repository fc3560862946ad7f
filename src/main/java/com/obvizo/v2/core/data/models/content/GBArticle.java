/*
 * The plain content item: it adds only the ARTICLE kind to GBItem, so every shared field and
 * common template tag applies to it.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * An article: title, HTML content, author, date, images; its own detail template when set.
 */
public class GBArticle extends GBItem {

	public GBArticle(JSONObject json) {
		super(json);
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.ARTICLE;
	}
}
