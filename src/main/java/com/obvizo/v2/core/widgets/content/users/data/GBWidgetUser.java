/*
 * Holds one user for a widget cell: the Builder creates the instance, setGBUser writes the user
 * into it, and build returns that same object, so getGbUser and getItem give the user last set, or
 * null if none was.
 */
package com.obvizo.v2.core.widgets.content.users.data;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell showing a user.
 */
public class GBWidgetUser extends GBWidgetItem {

	private GBUser mUser;

	public GBUser getGbUser() {
		return mUser;
	}

	@Override
	public GBItem getItem() {
		return mUser;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int viewType) {
			super(new GBWidgetUser(), widgetId, viewType);
		}

		public Builder setGBUser(GBUser value) {
			((GBWidgetUser) mItem).mUser = value;
			return this;
		}

		@Override
		public GBWidgetUser build() {
			return (GBWidgetUser) mItem;
		}
	}
}
