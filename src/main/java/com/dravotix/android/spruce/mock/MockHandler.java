/*
 * Loads a canned response from the assets and passes its text to the listener synchronously. A
 * missing context, a null type or an unreadable asset ends silently without calling the listener.
 */
package com.dravotix.android.spruce.mock;

import com.dravotix.android.spruce.util.ENVConfig;
import com.dravotix.android.spruce.util.StreamUtils;

import java.io.InputStream;

/**
 * Answers a request from the app's assets instead of the network: the request URL's path, with
 * "/" replaced by "_", names the file under ENVConfig.MOCK_ASSET_DIR. Only request types
 * registered with ENVConfig.addMockRequestType are sent here.
 */
public class MockHandler {
	private MockHandlerSucceedListener listener;

	public void setRequestFinishedListener(MockHandlerSucceedListener listener) {
		this.listener = listener;
	}

	public void getDataFormMock(String requestType, String postParams) {
		if (ENVConfig.appContext == null || requestType == null) {
			return;
		}
		String path = requestType.trim().replaceFirst("^[a-zA-Z]+://[^/]*", "");
		String fileName = ENVConfig.MOCK_ASSET_DIR + "/" + path.replaceAll("^/+", "").replace('/', '_') + ".json";
		InputStream in = null;
		try {
			in = ENVConfig.appContext.getAssets().open(fileName);
			String text = StreamUtils.convertStreamToString(in);
			if (listener != null) {
				listener.responseFetched(text);
			}
		} catch (Exception e) {
			// A missing asset throws here, so the listener is simply not called.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
