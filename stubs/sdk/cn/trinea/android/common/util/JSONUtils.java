// Stand-in for trinea-android-common's JSONUtils: lenient getters that answer a default.
package cn.trinea.android.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    private static JSONObject parse(String json) {
        try {
            return json == null || json.isEmpty() ? null : new JSONObject(json);
        } catch (JSONException e) {
            // Unlike trinea's JSONUtils, which prints the stack trace of a JSONException while its
            // isPrintException flag is set, this stub drops parse and lookup failures silently.
            return null;
        }
    }

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        try {
            // Only a null key gives the default without a lookup here; trinea's version also does
            // so for an empty key.
            return jsonObject == null || key == null ? defaultValue : jsonObject.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static String getString(String json, String key, String defaultValue) {
        return getString(parse(json), key, defaultValue);
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        try {
            return jsonObject == null || key == null ? defaultValue : jsonObject.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static int getInt(String json, String key, int defaultValue) {
        return getInt(parse(json), key, defaultValue);
    }

    public static double getDouble(JSONObject jsonObject, String key, double defaultValue) {
        try {
            return jsonObject == null || key == null ? defaultValue : jsonObject.getDouble(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
        try {
            return jsonObject == null || key == null ? defaultValue : jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONObject getJSONObject(String json, String key, JSONObject defaultValue) {
        return getJSONObject(parse(json), key, defaultValue);
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
        try {
            return jsonObject == null || key == null ? defaultValue : jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONArray getJSONArray(String json, String key, JSONArray defaultValue) {
        return getJSONArray(parse(json), key, defaultValue);
    }
}
