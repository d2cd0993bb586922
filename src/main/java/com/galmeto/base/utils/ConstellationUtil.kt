/*
 * Maps a birthday's month and day to a zodiac sign name.
 */
package com.galmeto.base.utils

private val constellations = arrayOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座")
// The first day of the next sign, for each month
private val startDays = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

/** The sign of a birthday's [month] and [day] ("08", "21" -> 狮子座). */
fun getConstellationStr(month: String, day: String): String {
    val m = month.toInt()
    // Days before startDays[m - 1] keep index m - 1, and later days move on to m % 12. For
    // example, 12 and 25 gives index 0, 摩羯座.
    return constellations[if (day.toInt() < startDays[m - 1]) m - 1 else m % 12]
}
