/*
 * Base for the preference stores: each subclass must assign preferences in its constructor,
 * because every getter and put helper dereferences it. Getters come in fixed-default and
 * caller-default pairs, and each put helper opens its own editor for a single change.
 */
package com.fenbevia.jsq.preference;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePreference {
    protected Context context;
    /**
     * Null until the subclass constructor assigns it; any call before that throws
     * NullPointerException.
     */
    protected SharedPreferences preferences;

    public BasePreference(Context context) {
        this.context = context;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean getBooleanOrFalse(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getIntOrDefault(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        // Unlike the other fixed-default getters, an absent long reads as -1, not 0.
        return preferences.getLong(key, -1L);
    }

    public long getLongOrDefault(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void clearAll() {
        preferences.edit().clear().apply();
    }

    public void putBoolean2(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt2(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong2(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString2(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
