package com.lorronia.screentime.datalayers.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Set;

/**
 * The application shared preferences.
 */
@SuppressLint("ApplySharedPref")
public final class AppPref {
    /**
     * Key to store wrong password attempts count for app lock
     */
    public static final String WRONG_ATTEMPTS = "WRONG_ATTEMPTS";
    public static final String PIN = "PIN";
    public static final String PATTERN = "PATTERN";
    public final static String SECURITY_ANSWER = "SECURITY_ANSWER";
    public static final String SECURITY_QUESTION = "SECURITY_QUESTION";
    public static final String IS_LOCK_ENABLE = "IS_LOCK_ENABLE";
    /**
     * The constant's name differs from its stored string. Only the string persists, so changing it
     * orphans values already saved.
     */
    public static final String IS_ENABLE_PASSWORD = "IS_PASSWORD_ENABLE";
    public static final String SYSTEM_LOCK = "SYSTEM_LOCK";
    public static final String IS_APP_LOCK_INTRUDER = "IS_APP_LOCK_INTRUDER";
    public static final String IS_SYSTEM_LOCK_INTRUDER = "IS_SYSTEM_LOCK_INTRUDER";
    public static final String UNLOCK_SOUND = "UNLOCK_SOUND";
    public static final String LOCK_TYPE = "LOCK_TYPE";
    /**
     * Shared preferences name
     */
    private static final String PREF_NAME = "user_data";

    public static final String IS_FOREGROUND_NOTIFICATION = "IS_FOREGROUND_NOTIFICATION";
    /**
     * Key to check first open
     */
    public static final String IS_FIRST_OPEN = "IS_APP_INSTALL";
    /**
     * IS_FIRST_OPEN above has the same string as IS_APP_INSTALL below, so both constants read and
     * write one entry.
     */
    public static final String IS_SCREEN_TIME = "IS_SCREEN_TIME";
    public static final String IS_NOTIFICATION_DENY = "IS_NOTIFICATION_DENY";
    /**
     * Key to check App Installation
     */
    public static final String IS_APP_INSTALL = "IS_APP_INSTALL";
    /**
     * Hint flags live in a separate file, so clear() leaves them in place.
     */
    private static final String PREF_HINT_NAME = "app_hint_data";

    /**
     * Instance for shared preferences
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences sharedPreferencesHint;
    /**
     * Singleton instance
     */
    private static AppPref instance;
    /**
     * Preferences editor
     */
    private Editor edit, editHint;

    public static final String REMOVE_ADS_KEY = "REMOVE_ADS_KEY";
    public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET_KEY";
    public static final String IS_STATUS_CHANGED = "isStatusChanged";
    public static final String SHOW_NON_PERSONALIZE_ADS_KEY = "SHOW_NON_PERSONALIZE_ADS_KEY";
    public static final String EEA_USER_KEY = "EEA_USER";
    public static final String LATENCY_VALUE = "LATENCY_VALUE";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String MIUIAUTOPERMISSION = "MIUIAUTOPERMISSION";

    /**
     * Default constructor is private as it is singleton
     *
     * @param context Application context.
     */
    private AppPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One Editor per file is kept and reused. Every setter commits at once, so no edit is left
        // pending between calls.
        edit = sharedPreferences.edit();
        sharedPreferencesHint = context.getSharedPreferences(PREF_HINT_NAME, Context.MODE_PRIVATE);
        editHint = sharedPreferencesHint.edit();
    }

    /**
     * Instance of shared preferences
     * @param context Application context.
     * @return Shared preferences instance
     */
    public static synchronized AppPref getInstance(Context context) {
        // The first caller's context opens both files for the life of the process. Contexts passed
        // later are ignored.
        if (instance == null) {
            instance = new AppPref(context);
        }
        return instance;
    }

    /**
     * Clear out all the data
     */
    public void clear() {
        // Only the main file is cleared, not the hint file. commit() writes synchronously and
        // blocks the calling thread.
        edit.clear().commit();
    }

    /**
     * Get value of given hint key as Boolean
     * @param key          SharedPreferences key
     * @param defaultValue default value of Boolean
     * @return true/false based on preference
     */
    public boolean getHintValue(String key, boolean defaultValue) {
        return sharedPreferencesHint.getBoolean(key, defaultValue);
    }

    /**
     * Get the value from the given shared preferences key
     * @param key          SharedPreferences key
     * @param defaultValue default value of String set
     * @return String set value.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // The returned set must not be modified in place. To change it, store a new set through
        // setStringSet.
        return sharedPreferences.getStringSet(key, defaultValue);
    }

    /**
     * Get the value from the given shared preferences key
     * @param key          SharedPreferences key
     * @param defaultValue default value of String
     * @return String value.
     */
    public String getValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Set the Boolean value for the given hint key
     * @param key          SharedPreferences key
     * @param value        Boolean value to store
     */
    public void setHintValue(String key, boolean value) {
        // The hint flag goes to the hint file. The success result of commit() is dropped.
        editHint.putBoolean(key, value).commit();
    }

    /**
     * Set the value for the given shared preferences key
     * @param key          SharedPreferences key
     * @param value        String set value to store
     */
    public void setStringSet(String key, Set<String> value) {
        edit.putStringSet(key, value).commit();
    }

    /**
     * Set the value for the given shared preferences key
     * @param key          SharedPreferences key
     * @param value        String value to store
     */
    public void setValue(String key, String value) {
        edit.putString(key, value).commit();
    }

    /**
     * Get the value from the given shared preferences key
     * @param key          SharedPreferences key
     * @param defaultValue default value of int
     * @return int value.
     */
    public int getValue(String key, int defaultValue) {
        // Reading a key stored with another type throws ClassCastException. The overloads never
        // convert between types.
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Set the value for the given shared preferences key
     * @param key          SharedPreferences key
     * @param value        int value to store
     */
    public void setValue(String key, int value) {
        edit.putInt(key, value).commit();
    }

    /**
     * Get the value from the given shared preferences key
     * @param key          SharedPreferences key
     * @param defaultValue default value of long
     * @return long value.
     */
    public long getValue(String key, long defaultValue) {
        // The overload is picked by the default's type. getValue(key, 0) reads an int and
        // getValue(key, 0L) reads a long, and they do not read each other's values.
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * Set the value for the given shared preferences key
     * @param key          SharedPreferences key
     * @param value        long value to store
     */
    public void setValue(String key, long value) {
        edit.putLong(key, value).commit();
    }

    /**
     * Get value of given key as Boolean
     * @param key          SharedPreferences key
     * @param defaultValue default value of Boolean
     * @return true/false based on preference
     */
    public boolean getValue(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Set the value for the given shared preferences key
     * @param key          SharedPreferences key
     * @param value        Boolean value to store
     */
    public void setValue(String key, boolean value) {
        edit.putBoolean(key, value).commit();
    }

    /**
     * A float default needs the f suffix. A plain double such as 1.0 matches no overload and does
     * not compile.
     */
    public float getValue(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public void setValue(String key, float value) {
        edit.putFloat(key, value).commit();
    }
}
