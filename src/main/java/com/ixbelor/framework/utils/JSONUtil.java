package com.ixbelor.framework.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one member of a JSON text, giving the default when the text or the member is missing.
 */
public class JSONUtil {

	public static String getString(String json, String key, String defaultValue) {
		if (StringUtil.isBlank(json)) {
			return defaultValue;
		}
		try {
			JSONObject object = new JSONObject(json);
			return object.has(key) && !object.isNull(key) ? object.get(key).toString() : defaultValue;
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static JSONObject getJSONObject(String json, String key, JSONObject defaultValue) {
		if (StringUtil.isBlank(json)) {
			return defaultValue;
		}
		try {
			JSONObject object = new JSONObject(json).optJSONObject(key);
			return object == null ? defaultValue : object;
		} catch (JSONException e) {
			return defaultValue;
		}
	}
}
