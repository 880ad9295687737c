/*
 * Keeps the app's settings in one private SharedPreferences file: the saved account (user name,
 * password and auto-login flag), a first-start flag, and JSON text for the topic list and for each
 * hotspot page type. Every write goes through apply(), so the change is visible to reads at once
 * in memory and is written to disk in the background.
 */
package com.selrito.androidtv.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.AccountData;

/**
 * The old version's stored settings: the current account, whether this is the first start, and
 * the cached topic and hotspot lists.
 */
public class ConfigUtility
{
    private static final String CONFIG_NAME = "atv_config";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String AUTO_LOGIN = "auto_login";
    private static final String FIRST_START = "first_start";
    private static final String TOPIC_LIST = "topic_list";
    /**
     * A prefix, not a full key: saveHotspotList appends the page type, so page type 3 is stored
     * under hotspot_list_3 and each type keeps its own entry.
     */
    private static final String HOTSPOT_LIST = "hotspot_list_";

    private static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static void saveCurrentUserAccount(Context context, AccountData accountData)
    {
        // All three fields go into one edit, so a later read sees them together; accountData is
        // dereferenced and must not be null.
        getPreferences(context).edit()
                .putString(USER_NAME, accountData.getUserName())
                .putString(PASSWORD, accountData.getPassword())
                .putBoolean(AUTO_LOGIN, accountData.isAutoLogin())
                .apply();
    }

    /**
     * The stored account, or null when none was ever saved.
     */
    public static AccountData readCurrentUserAccount(Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        // Only the user name key decides whether an account exists; if the other two keys are
        // missing they read as null and false.
        if (!preferences.contains(USER_NAME))
        {
            return null;
        }
        AccountData accountData = new AccountData();
        accountData.setUserName(preferences.getString(USER_NAME, null));
        accountData.setPassword(preferences.getString(PASSWORD, null));
        accountData.setAutoLogin(preferences.getBoolean(AUTO_LOGIN, false));
        return accountData;
    }

    /**
     * True on the first call after installation only.
     */
    public static boolean checkFirstStart(Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        // A missing key reads as true, so only the first call sees true; it then stores false and
        // every later call returns false.
        boolean first = preferences.getBoolean(FIRST_START, true);
        if (first)
        {
            preferences.edit().putBoolean(FIRST_START, false).apply();
        }
        return first;
    }

    public static void saveTopicList(AppContext context, String json)
    {
        getPreferences(context).edit().putString(TOPIC_LIST, json).apply();
    }

    public static String readTopicList(AppContext context)
    {
        // Null until saveTopicList has stored something.
        return getPreferences(context).getString(TOPIC_LIST, null);
    }

    public static void saveHotspotList(AppContext context, int pageType, String json)
    {
        getPreferences(context).edit().putString(HOTSPOT_LIST + pageType, json).apply();
    }
}
