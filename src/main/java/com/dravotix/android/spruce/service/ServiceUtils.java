/*
 * Turns a NetworkResponse into the return code and description of a ServiceResponse, plus the
 * payload as JSON text for JsonHandler to parse. Failures are reported through the codes below
 * rather than through exceptions.
 */
package com.dravotix.android.spruce.service;

import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Unwraps the server envelope {"returnCode":0,"returnDesc":"...","response":payload}.
 */
public class ServiceUtils {
	/** No network, or the server could not be reached / did not answer 200. */
	public static final int CODE_NO_NETWORK = 90004;
	/** The answer was not a readable envelope. */
	public static final int CODE_BAD_RESPONSE = 90001;
	/** The payload could not be turned into the expected type. */
	public static final int CODE_PARSE_ERROR = 90002;
	/** The call itself failed inside the client. */
	public static final int CODE_CALL_FAILED = 90003;
	/** A response nothing has filled in yet. */
	public static final int CODE_NOT_FILLED = 90000;

	public static final String DESC_NO_NETWORK = "网络异常";

	/**
	 * Copies the envelope's return code and description into result and returns the payload as
	 * JSON text (null when there is none). Network failures give 90004.
	 */
	public static String getRequestResult(ServiceResponse<?> result, NetworkResponse net) {
		// Status 500, a null body or a body of only spaces all give 90004, before any JSON
		// parsing.
		if (net == null || net.getStatusCode() != 200 || net.getData() == null
				|| net.getData().trim().length() == 0) {
			result.setReturnCode(CODE_NO_NETWORK);
			result.setReturnDesc(DESC_NO_NETWORK);
			return null;
		}
		JsonObject envelope;
		try {
			JsonElement element = JsonParser.parseString(net.getData());
			// Anything but an object carrying returnCode, such as an array or a bare string, is
			// treated as a broken envelope.
			if (!element.isJsonObject() || !element.getAsJsonObject().has("returnCode")) {
				throw new IllegalStateException("no envelope");
			}
			envelope = element.getAsJsonObject();
			// A returnCode that is not numeric makes getAsInt throw, which also lands in 90001.
			result.setReturnCode(envelope.get("returnCode").getAsInt());
		} catch (RuntimeException e) {
			result.setReturnCode(CODE_BAD_RESPONSE);
			result.setReturnDesc("服务器返回数据异常");
			return null;
		}
		JsonElement desc = envelope.get("returnDesc");
		// A missing or null returnDesc becomes an empty string.
		result.setReturnDesc(desc == null || desc.isJsonNull() ? "" : desc.getAsString());
		JsonElement payload = envelope.get("response");
		if (payload == null || payload.isJsonNull()) {
			return null;
		}
		// Returns compact JSON of just the payload; for {"returnCode":0,"response":{"a":1}} the
		// result is {"a":1}.
		return payload.toString();
	}
}
