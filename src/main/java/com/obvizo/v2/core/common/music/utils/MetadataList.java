/*
 * Bounded song history. Every add or addAll first appends, then trim drops entries from the front
 * until at most mMax remain, so the oldest songs go first.
 */
package com.obvizo.v2.core.common.music.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The songs of a live stream, oldest first, newest last. Only the newest max songs are kept (no
 * limit when max is 0 or less).
 */
public class MetadataList extends ArrayList<IceCastMetadata> {

	private static final long serialVersionUID = 1L;

	private final int mMax;

	public MetadataList(int max) {
		super();
		mMax = max;
	}

	@Override
	public boolean add(IceCastMetadata metadata) {
		boolean added = super.add(metadata);
		trim();
		return added;
	}

	@Override
	public boolean addAll(Collection<? extends IceCastMetadata> metadatas) {
		boolean added = super.addAll(metadatas);
		trim();
		return added;
	}

	/**
	 * The newest song, null when empty.
	 */
	public IceCastMetadata getLast() {
		return isEmpty() ? null : get(size() - 1);
	}

	private void trim() {
		if (mMax > 0 && size() > mMax) {
			// Example: with max 5, an addAll that leaves 7 songs removes indices 0 and 1, keeping
			// the newest five in order.
			removeRange(0, size() - mMax);
		}
	}
}
