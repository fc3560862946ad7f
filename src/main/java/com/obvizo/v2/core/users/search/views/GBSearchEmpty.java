/*
 * Search field that stands in for a profile field that cannot be searched: it reports the empty
 * string, which the search reads as no filter, and has no selection to restore.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Placeholder for a profile field type that cannot be searched: shows nothing, filters nothing.
 */
public class GBSearchEmpty extends GBSearch {

	public GBSearchEmpty(Context context) {
		super(context);
	}

	public GBSearchEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBSearchEmpty(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public String getFieldDataAsSimpleString() {
		return "";
	}

	@Override
	public void recoverLastSelection() {
	}
}
