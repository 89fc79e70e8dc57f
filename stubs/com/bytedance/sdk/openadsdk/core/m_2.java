/*
 * Stand-in for a minified class of the ad SDK (not served here): the application the SDK runs in
 * and the settings its server would send, which here allow nothing.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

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
        /** Whether the SDK may use what a key names: no server answers here, so nothing is allowed. */
        public boolean p(String key) {
            return false;
        }
    }
}
