/*
 * Computes an age from a "yyyy-MM-dd" birthday: the year difference drops by one while this year's
 * birthday is still ahead.
 */
package com.galmeto.base.ext

import java.util.Calendar

/** The age in years today of a birthday "yyyy-MM-dd". */
fun String.birthDayAgeFormat(): Int {
    // Needs three numeric parts: a part that is not a number throws NumberFormatException, and
    // fewer than three parts throw IndexOutOfBoundsException.
    val (y, m, d) = split("-").map { it.toInt() }
    val now = Calendar.getInstance()
    val month = now.get(Calendar.MONTH) + 1
    // Calendar months count from 0, hence the +1 above. On the day before the birthday, before is
    // true, so a year difference of 24 gives 23.
    val before = month < m || (month == m && now.get(Calendar.DAY_OF_MONTH) < d)
    return now.get(Calendar.YEAR) - y - if (before) 1 else 0
}
