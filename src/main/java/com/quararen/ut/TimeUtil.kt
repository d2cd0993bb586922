package com.quararen.ut

import java.util.Calendar
import java.util.Date

object TimeUtil {
    /** True when both dates fall on the same calendar day. */
    @JvmStatic
    fun isSameDay(a: Date, b: Date): Boolean {
        val x = Calendar.getInstance().apply { time = a }
        val y = Calendar.getInstance().apply { time = b }
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR)
    }
}
