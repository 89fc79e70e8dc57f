/*
 * Schedules and cancels a repeating broadcast that asks WordOfDayWidget to update. Both public
 * calls rebuild an equal PendingIntent (same component, action and request code 0), so
 * AlarmManager treats them as the same alarm and cancelAlarm removes what scheduleAlarm set.
 */
package app.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.log.Logger
import com.bravolor.mainmodel.widget.WordOfDayWidget

class WidgetAlarmScheduler {

    companion object {
        // Repeat interval in milliseconds
        private const val Delay_In_Millis = 10 * 60 * 1000L

        private fun createPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, WordOfDayWidget::class.java)
            intent.action = "com.bravolor.mainmodel.widget.WordOfDayWidget.action.UPDATE"
            // FLAG_IMMUTABLE is passed only from API 23 (M) upward; earlier levels get no flags.
            return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            )
        }

        fun scheduleAlarm(context: Context) {
            Logger.log("robinwidget: set alarm 1")
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31 and above, the method returns without scheduling when exact alarms
                // aren't permitted.
                if (!alarmMgr.canScheduleExactAlarms()) {
                    return
                }
            }
            Logger.log("robinwidget: set alarm 2")
            val alarmIntent = createPendingIntent(context)
            // Cancelling the matching intent first means a repeat call replaces the existing alarm
            // instead of stacking another.
            alarmMgr.cancel(alarmIntent)
            // First delivery is due now, then about every 600000 ms (10 minutes); the inexact form
            // lets the system shift each delivery.
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), Delay_In_Millis, alarmIntent);
        }

        fun cancelAlarm(context: Context) {
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = createPendingIntent(context)
            alarmMgr.cancel(alarmIntent)
        }
    }
}
