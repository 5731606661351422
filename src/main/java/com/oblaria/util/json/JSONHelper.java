package com.oblaria.util.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a named member of a JSON object; null when it is missing or of another type.
 */
public class JSONHelper {
	public static JSONObject parseJsonObject(JSONObject json, String name) {
		return json == null ? null : json.optJSONObject(name);
	}

	public static JSONArray ParseJsonArray(JSONObject json, String name) {
		return json == null ? null : json.optJSONArray(name);
	}
}
