/*
 * Callback contract that MetadataBroadcastReceiver calls for each matching broadcast, with either
 * the song history or an error text.
 */
package com.obvizo.v2.core.common.music.utils;

/**
 * Receives what the MusicService learns from a live stream: the now playing history, or an error
 * (initialTask: the error came from the first reading of the stream, nothing was ever received).
 */
public interface IMetadataListener {

	void onIceCastMetadata(MetadataList list);

	void onError(String error, boolean initialTask);
}
