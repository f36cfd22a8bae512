/*
 * Shared Gson helpers that store a parsed payload in a ServiceResponse, one for each target kind;
 * objectToJson serializes in the other direction. Every parse catches RuntimeException into
 * parseFailed, which clears the payload and sets 90002 over whatever code the envelope gave.
 */
package com.dravotix.android.spruce.jsonhandler;

import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Turns payload JSON into the response object of a ServiceResponse (Gson). A payload that does
 * not fit sets a non-zero return code instead of throwing.
 */
public class JsonHandler {
	/**
	 * A Gson instance is thread-safe, so one shared copy serves all callers.
	 */
	private static final Gson gson = new Gson();

	public static <T> void jsonToObject(String json, Class<T> cls, ServiceResponse<T> result) {
		try {
			result.setResponse(gson.fromJson(json, cls));
		} catch (RuntimeException e) {
			parseFailed(result, e);
		}
	}

	/**
	 * Takes a Type, such as one from a TypeToken, for generic targets like List<Item> that a Class
	 * cannot describe.
	 */
	@SuppressWarnings("unchecked")
	public static <T> void jsonToList(String json, Type type, ServiceResponse<T> result) {
		try {
			result.setResponse((T) gson.fromJson(json, type));
		} catch (RuntimeException e) {
			parseFailed(result, e);
		}
	}

	public static void jsonToBoolean(String json, ServiceResponse<Boolean> result) {
		try {
			result.setResponse(gson.fromJson(json, Boolean.class));
		} catch (RuntimeException e) {
			parseFailed(result, e);
		}
	}

	public static void jsonToString(String json, ServiceResponse<String> result) {
		try {
			result.setResponse(gson.fromJson(json, String.class));
		} catch (RuntimeException e) {
			parseFailed(result, e);
		}
	}

	public static void jsonToNumber(String json, ServiceResponse<Number> result) {
		try {
			// Null text gives a null payload and leaves the return code as it was.
			if (json == null) {
				result.setResponse(null);
				return;
			}
			JsonElement element = JsonParser.parseString(json);
			// "null" gives null and "12" gives 12; an object makes getAsNumber throw and ends in
			// parseFailed.
			result.setResponse(element.isJsonNull() ? null : element.getAsNumber());
		} catch (RuntimeException e) {
			parseFailed(result, e);
		}
	}

	public static String objectToJson(Object o) {
		return gson.toJson(o);
	}

	private static void parseFailed(ServiceResponse<?> result, RuntimeException e) {
		result.setResponse(null);
		result.setReturnCode(ServiceUtils.CODE_PARSE_ERROR);
		result.setReturnDesc("数据解析错误");
	}
}
