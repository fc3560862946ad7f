/*
 * Declares the callbacks through which the data layer hands back its results. There are callbacks
 * for init progress and outcome, for one page of items, for a single item paired with the link
 * context that asked for it, and for a downloaded image path keyed by the request id.
 * ItemsContainer carries one page plus the URL of the next page, so a caller can chain load-more
 * requests until nextPage comes back null.
 */
package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the data layer answers with. Every listener is called on the main thread.
 */
public interface IDataManager {

	// ////////////////////////////////////////
	// LISTENERS
	// ////////////////////////////////////////

	interface InitListener {
		/** Settings loaded (true), or the first start cannot go on (false). */
		void onInitDone(boolean success);

		/** 0 to 100. */
		void onInitProgress(int percentage);
	}

	interface ItemsListener {
		void itemsRetrieved(ItemsContainer container);

		void itemsNotRetrieved();
	}

	interface OneItemListener {
		/**
		 * The same context bundle comes back on success and on failure, so the receiver can tell
		 * which request the answer belongs to.
		 */
		void itemRetrieved(GBLinkContextBundle contextBundle, GBItem item);

		void itemNotRetrieved(GBLinkContextBundle contextBundle);
	}

	interface ImageListener {
		/**
		 * @param id        the id given with the request
		 * @param imagePath the downloaded image file on the device
		 */
		void imageRetrieved(String id, String imagePath);
	}

	// ////////////////////////////////////////
	// PAGE OF ITEMS
	// ////////////////////////////////////////

	/**
	 * One page of a list: its items, and the URL of the next page (null on the last page).
	 */
	class ItemsContainer {
		public List<GBItem> items = new ArrayList<>();
		public String nextPage;
		/** True when the page was asked as the continuation of a list (load more). */
		public boolean isLoadMore;

		/**
		 * The empty constructor keeps the empty list from the field initializer, so items is not
		 * null here either.
		 */
		public ItemsContainer() {
		}

		public ItemsContainer(List<GBItem> items, String nextPage, boolean isLoadMore) {
			// A null list becomes an empty one, so items is never null after this constructor and
			// callers can iterate without a check.
			this.items = items == null ? new ArrayList<GBItem>() : items;
			this.nextPage = nextPage;
			this.isLoadMore = isLoadMore;
		}
	}
}
