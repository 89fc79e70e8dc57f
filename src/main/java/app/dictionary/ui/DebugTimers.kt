/*
 * Measures elapsed wall-clock milliseconds by name and logs each start and end at verbose level.
 * All callers share one start-time map in the companion object. start and toggle record times,
 * logEnd reads them, and only toggle removes a finished name.
 */
package app.dictionary.ui

import android.util.Log

import java.util.LinkedHashMap

class DebugTimers {

    companion object Timers {
        var startTimes: MutableMap<String, Long> = LinkedHashMap()
            private set

        fun start(name: String) {
            val startTime = System.currentTimeMillis()
            startTimes[name] = startTime
            Log.v("alexTimer", "alexTimer: $name: stared...")
        }

        fun logEnd(name: String) {
            val endTime = System.currentTimeMillis()
            // logEnd leaves the entry in place, so repeated calls measure from the same start. An
            // unknown name subtracts 0L, which yields epoch milliseconds.
            val duration = endTime - (startTimes[name] ?: 0L)
            Log.v("alexTimer", "alexTimer: $name: ended. $duration")
        }

        // Ends the timer if it is running, otherwise starts it.
        fun toggle(name: String) {
            if (startTimes.containsKey(name)) {
                val endTime = System.currentTimeMillis()
                val duration = endTime - (startTimes[name] ?: 0L)
                Log.v("alexTimer", "alexTimer: $name: ended. $duration")
                startTimes.remove(name)
            } else {
                startTimes[name] = System.currentTimeMillis()
                Log.v("alexTimer", "alexTimer: $name: started.")
            }
        }
    }
}
