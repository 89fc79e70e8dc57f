/*
 * Reads the build's configuration from resources, through one shared instance for plain values and
 * static methods for app units. Units come from the raw app_units JSON file. It is parsed again on
 * every getAppUnits call, so each find method reads and parses the whole file once. The active
 * unit is stored as a uid in the app preferences and resolved back to a unit by getActiveAppUnit.
 */
package com.bravolor.mainmodel.helper.dictionarymanager;

import android.content.Context;

import com.bravolor.mainmodel.helper.PreferenceStore;
import com.bravolor.mainmodel.helper.dictionarymanager.shareable.AppUnit;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import app.resources.R;

/**
 * The build's configuration: flags, numbers, texts and lists kept as the app's own resources, and
 * the app units (dictionaries and apps) of the app units file.
 */
public class DictionaryConfiguration {
    /**
     * The instance holds no state; its getters only pass a resource id to the given context's
     * resources.
     */
    private static final DictionaryConfiguration resource = new DictionaryConfiguration();

    public static DictionaryConfiguration getResource() {
        return resource;
    }

    public boolean getBoolean(Context context, int id) {
        return context.getResources().getBoolean(id);
    }

    public int getInteger(Context context, int id) {
        return context.getResources().getInteger(id);
    }

    public String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public String[] getStringArray(Context context, int id) {
        return context.getResources().getStringArray(id);
    }

    public static List<AppUnit> getAppUnits(Context context) {
        try (InputStreamReader in = new InputStreamReader(context.getResources().openRawResource(R.raw.app_units),
                StandardCharsets.UTF_8)) {
            // Gson fills an AppUnit array from the JSON, and Arrays.asList wraps it in a
            // fixed-size list, so callers cannot add or remove units.
            return Arrays.asList(new Gson().fromJson(in, AppUnit[].class));
        } catch (java.io.IOException e) {
            // A read failure of a resource bundled with the app becomes an unchecked exception, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static AppUnit findAppUnit(String uid, Context context) {
        // Scans in file order and returns the first unit whose uid matches, or null when none
        // does.
        for (AppUnit unit : getAppUnits(context)) if (unit.uid.equals(uid)) return unit;
        return null;
    }

    public static AppUnit findAppUnitByPackageId(String packageId, Context context) {
        for (AppUnit unit : getAppUnits(context)) if (unit.package_id.equals(packageId)) return unit;
        return null;
    }

    /** The unit chosen as active, else this app's own. */
    public static AppUnit getActiveAppUnit(Context context) {
        String uid = PreferenceStore.getAppPreferences(context).getString("active_app_unit", null);
        // A missing or stale saved uid falls back to the unit whose package_id is this app's
        // package, which is null if the file has none.
        AppUnit unit = uid != null ? findAppUnit(uid, context) : null;
        return unit != null ? unit : findAppUnitByPackageId(context.getPackageName(), context);
    }

    public static void setActiveAppUnit(Context context, AppUnit unit) {
        // Only the uid is saved, so getActiveAppUnit rereads the unit's other fields from the file
        // each time.
        PreferenceStore.getAppPreferences(context).edit().putString("active_app_unit", unit.uid).apply();
    }
}
