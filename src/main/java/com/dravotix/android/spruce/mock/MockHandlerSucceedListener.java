/*
 * Called by MockHandler on its calling thread, and only after an asset was read in full.
 */
package com.dravotix.android.spruce.mock;

/**
 * Receives the text a mock answer holds.
 */
public interface MockHandlerSucceedListener {
	void responseFetched(String response);
}
