/*
 * Holds the single server used by all tests and the helpers that point the app at it and pump the
 * main looper; pointApp must run before the app makes any request.
 */
package com.talbevia.live

import android.os.Looper
import java.time.Duration
import com.galmeto.base.constants.SPConstant
import com.quararen.ut.SpUtil
import org.robolectric.Shadows.shadowOf
import server.ServerStandIn

/**
 * The server stand-in of the tests (one per class loader) and the app's setting that points at it.
 */
object TestServer {
    /**
     * Starts on first access and is then shared by every test in the class loader, so users and
     * posts pile up.
     */
    val server: ServerStandIn by lazy { ServerStandIn.start(null) }

    /** Saves the app's environment setting: the stand-in's address. */
    fun pointApp() {
        SpUtil.getInstance(SPConstant.Env.spName).putString(SPConstant.Env.KEY_HOST_URL, server.url())
    }

    /** Runs the main looper until [done] holds, for at most [millis]. */
    fun idleUntil(millis: Long = 15000, done: () -> Boolean): Boolean {
        // The limit is wall-clock time. Each round advances the looper by 10 ms and then sleeps 10
        // ms, so replies from other threads can arrive. It returns false once the limit passes.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }
}
