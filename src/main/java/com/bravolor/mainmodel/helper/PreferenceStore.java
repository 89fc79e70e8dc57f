/*
 * Opens the private SharedPreferences files where settings live, each one by its file name. The
 * app file uses the package name plus "_preferences", which is the name Android's default
 * preferences file has. The other two files use fixed names.
 */
package com.bravolor.mainmodel.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SharedPreferences files the settings live in. The app store is the default preferences
 * file, where a settings screen keeps its keys.
 */
public class PreferenceStore {
    public static SharedPreferences getNamedPreferences(String name, Context context) {
        // MODE_PRIVATE keeps each file readable only by this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppPreferences(Context context) {
        return getNamedPreferences(context.getPackageName() + "_preferences", context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getNamedPreferences("app_preferences", context);
    }

    public static SharedPreferences getExportPreferences(Context context) {
        return getNamedPreferences("export_preferences", context);
    }
}
