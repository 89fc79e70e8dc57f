/*
 * Stand-in for a minified class of the ad SDK (not served here): the SDK's key-value store, kept
 * in the app's own preferences.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class c_2 {
    private final SharedPreferences preferences;

    private c_2(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static c_2 a(Context context) {
        return new c_2(context.getSharedPreferences("openadsdk", Context.MODE_PRIVATE));
    }

    /** Stores a value under a key. */
    public void a(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Reads the value under a key, or the default. */
    public String b(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
