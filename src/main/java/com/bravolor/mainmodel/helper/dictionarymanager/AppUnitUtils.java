/*
 * Answers questions about one app unit that is looked up by uid in DictionaryConfiguration's unit
 * list. Availability depends on the unit's type, and the package check uses PackageManager. Pin
 * times are stored in the app preferences under "pinned_" plus the uid. Writing 0 there makes
 * getPinnedTimeStamp return the same value as never pinned.
 */
package com.bravolor.mainmodel.helper.dictionarymanager;

import android.content.Context;

import com.bravolor.mainmodel.helper.Helper;
import com.bravolor.mainmodel.helper.PreferenceStore;
import com.bravolor.mainmodel.helper.dictionarymanager.shareable.AppUnit;
import com.bravolor.mainmodel.helper.dictionarymanager.shareable.AppUnitType;

public class AppUnitUtils {
    /**
     * Whether the unit can be used here: a dictionary database when it ships with this app, an
     * Android app when it is installed; an iOS app never.
     */
    public static boolean isInstalledAndAvailable(String uid, Context context) {
        AppUnit unit = DictionaryConfiguration.findAppUnit(uid, context);
        if (unit == null || unit.type == AppUnitType.IosApplication) return false;
        // A database counts as shipped here only when its package_id equals this app's own package
        // name.
        if (unit.type == AppUnitType.DictionaryDatabase) return context.getPackageName().equals(unit.package_id);
        // Any other type, Android apps included, is available when its package is installed on the
        // device.
        return Helper.isPackageInstalled(unit.package_id, context.getPackageManager());
    }

    /** When the unit was pinned, in milliseconds; 0 when it is not. */
    public static long getPinnedTimeStamp(String uid, Context context) {
        return PreferenceStore.getAppPreferences(context).getLong("pinned_" + uid, 0);
    }

    public static void setPinnedTimeStamp(String uid, long time, Context context) {
        PreferenceStore.getAppPreferences(context).edit().putLong("pinned_" + uid, time).apply();
    }
}
