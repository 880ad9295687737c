/*
 * Wraps org.json lookups so that callers get a value or a fallback instead of handling
 * JSONException. toJSONObject parses text, and the getters then read fields from the result. Each
 * scalar getter first checks for a null object, an absent key or a JSON null, and then catches any
 * conversion failure.
 */
package com.selrito.androidtv.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe readers for org.json: a null object, a missing key or a value of another type gives
 * the default (or null), never an exception.
 */
public class JsonData
{
    public static JSONObject toJSONObject(String json)
    {
        if (json == null)
        {
            return null;
        }
        try
        {
            // Text that is not a JSON object, such as an array or malformed input, throws here and
            // yields null.
            return new JSONObject(json);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String getString(JSONObject object, String key, String defaultValue)
    {
        // A key holding JSON null counts as missing, so it also yields the default.
        if (object == null || !object.has(key) || object.isNull(key))
        {
            return defaultValue;
        }
        try
        {
            return object.getString(key);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public static int getInt(JSONObject object, String key, int defaultValue)
    {
        if (object == null || !object.has(key) || object.isNull(key))
        {
            return defaultValue;
        }
        try
        {
            // getInt converts other numbers, so 3.7 becomes 3; text that is not a number throws
            // and gives the default.
            return object.getInt(key);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public static double getDouble(JSONObject object, String key, double defaultValue)
    {
        if (object == null || !object.has(key) || object.isNull(key))
        {
            return defaultValue;
        }
        try
        {
            return object.getDouble(key);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue)
    {
        if (object == null || !object.has(key) || object.isNull(key))
        {
            return defaultValue;
        }
        try
        {
            return object.getBoolean(key);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public static JSONArray getJSONArray(JSONObject object, String key)
    {
        // optJSONArray gives null when the key is absent or holds something other than an array.
        return object == null ? null : object.optJSONArray(key);
    }

    public static JSONObject getJSONObject(JSONObject object, String key)
    {
        return object == null ? null : object.optJSONObject(key);
    }
}
