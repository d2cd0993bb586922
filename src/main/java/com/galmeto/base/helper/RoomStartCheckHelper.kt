/*
 * Reads a saved room value when asked and writes it to the debug log.
 */
package com.galmeto.base.helper

import android.app.Activity
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil

/** Looks for a live room left at the last exit (lastliveRoome/room) and only logs it; no room is returned to. */
class RoomStartCheckHelper(private val activity: Activity) {
    /**
     * The activity's name goes into the message; with no "room" value saved, the default "" is
     * logged.
     */
    fun check() = LogUtil.d("last room of ${activity.localClassName}: " + SpUtil.getInstance("lastliveRoome").getString("room", ""))
}
