/*
 * Callback contract: onEvent takes each collected message, and onException takes a throwable along
 * with a context and app id.
 */
package com.dravotix.android.messagecollector.util;

import android.content.Context;

import com.dravotix.android.messagecollector.NCMessage;

public interface MessageCollectionInterface {
	public void onEvent(NCMessage message);
	public void onException(Context ctx, String appId, Throwable message);
}
