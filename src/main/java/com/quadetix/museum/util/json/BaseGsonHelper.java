package com.quadetix.museum.util.json;

import com.quadetix.museum.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON array of objects into maps of chosen keys.
 */
public class BaseGsonHelper {
	private static final String TAG = BaseGsonHelper.class.getSimpleName();

	/**
	 * Each object of the array becomes a map of those keys it holds. Values stay as org.json reads
	 * them (a whole number is an Integer or Long, so it prints "3", not "3.0"); nested arrays and
	 * objects are kept as their JSON text and JSON null as null. Empty or unparsable text gives an
	 * empty list.
	 *
	 * @param unused the callers pass null; it is not read
	 */
	public static List<Map<String, Object>> jsonStringToList(String json, String[] keys, Object unused) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (json == null || json.length() == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object == null) {
					continue;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				for (String key : keys) {
					if (!object.has(key)) {
						continue;
					}
					Object value = object.get(key);
					if (value == JSONObject.NULL) {
						value = null;
					} else if (value instanceof JSONArray || value instanceof JSONObject) {
						value = value.toString();
					}
					map.put(key, value);
				}
				list.add(map);
			}
		} catch (JSONException e) {
			AppLog.printE(TAG, e.getMessage());
		}
		return list;
	}
}
