/*
 * Holds a frame's headers in insertion order, so a frame serialises its headers in the order they
 * were set.
 */
package com.dravotix.message.stomp.message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * stomp 帧头，按加入顺序保存 name:value
 */
public class StompMessageHeader {

	public static final String RECEIPT = "receipt";

	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public String getHeaderValue(String name) {
		return values.get(name);
	}

	/** value 为 null 时去掉该头 */
	public void setHeaderValue(String name, String value) {
		// Passing null removes the header, so optional values such as a null token leave no empty
		// header behind.
		if (value == null) {
			values.remove(name);
		} else {
			values.put(name, value);
		}
	}

	public void setReceipt(String receipt) {
		setHeaderValue(RECEIPT, receipt);
	}

	public Map<String, String> getHeaderValues() {
		// Returns the map field itself, so changes made through it alter this header.
		return values;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
