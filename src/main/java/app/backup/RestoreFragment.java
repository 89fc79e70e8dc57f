/*
 * Holds, in static fields, the host activity and application context that BackupFragment sets in
 * onAttach for its static helpers.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;

/** What the backup and restore steps need of the screen that runs them; BackupFragment sets it. */
class RestoreFragment {
    static Activity hostActivity;
    static Context appContext;
}
