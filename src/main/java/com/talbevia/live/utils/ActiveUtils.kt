/*
 * today() formats the device's current date; isTimeToShow compares the two strings, so any stored
 * day except today allows a showing.
 */
package com.talbevia.live.utils

import java.text.SimpleDateFormat
import java.util.Date

/** The activity popup shows once a day: the last showing's day is kept as yyyy-MM-dd. */
object ActiveUtils {
    fun today(): String = SimpleDateFormat("yyyy-MM-dd").format(Date())

    fun isTimeToShow(last: String) = last != today()
}
