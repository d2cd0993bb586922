/*
 * Compares two dates by calendar day in the device's default time zone.
 */
package com.quararen.ut

import java.util.Calendar
import java.util.Date

object TimeUtil {
    /** True when both dates fall on the same calendar day. */
    @JvmStatic
    fun isSameDay(a: Date, b: Date): Boolean {
        val calendarA = Calendar.getInstance().apply { time = a }
        val calendarB = Calendar.getInstance().apply { time = b }
        // Both fields must match, because day of year alone would pair the same day of different
        // years.
        return calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) && calendarA.get(Calendar.DAY_OF_YEAR) == calendarB.get(Calendar.DAY_OF_YEAR)
    }
}
