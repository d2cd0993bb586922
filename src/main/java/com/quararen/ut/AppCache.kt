/*
 * Keeps the application once it is set and registers the ActivityManager tracker on it; each call
 * registers the tracker again. getContext throws if no application was set.
 */
package com.quararen.ut

import android.app.Application
import com.quararen.ut.helper.ActivityManager

/**
 * Holds the application for code that has no context of its own.
 */
object AppCache {
    private var application: Application? = null

    @JvmStatic
    fun setApplication(app: Application?) {
        application = app
        app?.registerActivityLifecycleCallbacks(ActivityManager.getInstance())
    }

    @JvmStatic
    fun getContext(): Application = application!!
}
