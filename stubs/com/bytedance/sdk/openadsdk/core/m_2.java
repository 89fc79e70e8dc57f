/*
 * Stand-in for a minified class of the ad SDK (not served here): the application the SDK runs in
 * and the settings its server would send, which here allow what a caller sets and nothing else.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class m_2 {
    private static final Settings settings = new Settings();

    private m_2() {
    }

    /** The application's context. */
    public static Context a() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Settings h() {
        return settings;
    }

    public static final class Settings {
        private final Set<String> allowed = new HashSet<>();

        /** Whether the SDK may use what a key names. */
        public boolean p(String key) {
            return allowed.contains(key);
        }

        /** What the server's settings would say of a key. */
        public void set(String key, boolean allow) {
            if (allow) allowed.add(key); else allowed.remove(key);
        }
    }
}
