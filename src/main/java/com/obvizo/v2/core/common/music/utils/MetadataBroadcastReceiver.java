/*
 * Filters intents by section id and action and turns the matching ones into IMetadataListener
 * calls. Each receiver is bound to one listener and one section. Several sections can therefore
 * register receivers for the same two actions and each sees only its own broadcasts.
 */
package com.obvizo.v2.core.common.music.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the MusicService's live broadcasts of one section to a listener: the now playing history
 * (METADATA_ACTION) or an error (ERROR_ACTION).
 */
public class MetadataBroadcastReceiver extends BroadcastReceiver {

	public static final String METADATA_ACTION = "com.obvizo.v2.core.common.music.player.METADATA_ACTION";
	public static final String ERROR_ACTION = "com.obvizo.v2.core.common.music.player.ERROR_ACTION";

	public static final String EXTRA_SECTION_ID = "sectionId";
	public static final String EXTRA_METADATA = "metadata";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_INITIAL_TASK = "initialTask";

	private final IMetadataListener mListener;
	private final String mSectionId;

	public MetadataBroadcastReceiver(IMetadataListener listener, String sectionId) {
		mListener = listener;
		mSectionId = sectionId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A receiver built with a null listener or a null section id ignores every intent. An
		// intent without the section extra never matches.
		if (mListener == null || intent == null || mSectionId == null || !mSectionId.equals(intent.getStringExtra(EXTRA_SECTION_ID))) {
			return;
		}
		if (METADATA_ACTION.equals(intent.getAction())) {
			// The history arrives as a Serializable extra. A missing one is dropped silently, not
			// reported as an error.
			MetadataList list = (MetadataList) intent.getSerializableExtra(EXTRA_METADATA);
			if (list != null) {
				mListener.onIceCastMetadata(list);
			}
		} else if (ERROR_ACTION.equals(intent.getAction())) {
			// A missing initial-task flag reads as false, so the error is treated as not coming
			// from the first reading of the stream.
			mListener.onError(intent.getStringExtra(EXTRA_ERROR), intent.getBooleanExtra(EXTRA_INITIAL_TASK, false));
		}
	}
}
