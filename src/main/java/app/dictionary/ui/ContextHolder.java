/*
 * Lazily creates one shared instance on the first getInstance call; callers set and read context
 * themselves.
 */
package app.dictionary.ui;

import android.content.Context;

public class ContextHolder {
    public Context context;

    private static ContextHolder instance;

    public static ContextHolder getInstance() {
        if (instance == null) {
            instance = new ContextHolder();
        }

        return instance;
    }
}
