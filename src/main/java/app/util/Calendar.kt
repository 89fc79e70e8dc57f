/*
 * Decides a leap year by checking whether that year's actual day count exceeds 365.
 */
package app.util

import java.util.Calendar

fun Calendar.isLeapYear(year: Int): Boolean {
    return Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
    }.getActualMaximum(Calendar.DAY_OF_YEAR) > 365
}
