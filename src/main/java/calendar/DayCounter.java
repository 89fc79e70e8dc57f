/*
 * Shifts the current UTC milliseconds by the default zone's offset at that instant, then divides
 * by 86,400,000 milliseconds per day.
 */
package calendar;

import java.util.Calendar;
import java.util.TimeZone;

/** The number of the current day, counted from 1 January 1970 in the device's time zone. */
public class DayCounter {
    public int getCurrentDay() {
        long now = Calendar.getInstance().getTimeInMillis();
        return (int) ((now + TimeZone.getDefault().getOffset(now)) / 86400000L);
    }
}
