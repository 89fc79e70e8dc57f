/*
 * Reads a boolean from the app's preference store, returning def when the key is unset.
 */
package config;

import android.content.Context;

import com.bravolor.mainmodel.helper.PreferenceStore;

/** Reads a boolean the user or the app stored, falling back to the given default. */
public class BooleanPreferenceReader {
    public static boolean read(String key, boolean def, Context context) {
        return PreferenceStore.getAppPreferences(context).getBoolean(key, def);
    }
}
