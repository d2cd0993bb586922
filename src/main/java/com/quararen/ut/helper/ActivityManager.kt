/*
 * Tracks live activities through the lifecycle callbacks: each is added when created and removed
 * when destroyed, so the list follows creation order. currentActivity is the newest live activity,
 * not necessarily the one on screen.
 */
package com.quararen.ut.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Keeps the started activities, newest last.
 */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = mutableListOf<Activity>()

    fun currentActivity(): Activity? = activities.lastOrNull()

    /**
     * isInstance also matches subclasses of cls.
     */
    fun hasActivity(cls: Class<*>): Boolean = activities.any { cls.isInstance(it) }

    fun finishAll() {
        // Iterates over a copy, so removals made by onActivityDestroyed cannot change the list
        // mid-loop; finish only requests the close.
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /** The context toasts are shown with. */
    class ToastObj {
        var context: Context? = null
            private set

        fun initContext(context: Context) {
            // Only the application context is kept, so no activity is held through it; context
            // stays null until this is called.
            this.context = context.applicationContext
        }
    }

    companion object {
        private val instance = ActivityManager()
        private val toast = ToastObj()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun toastObj() = toast

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T : Activity> getActivity(cls: Class<T>): T? =
            instance.activities.lastOrNull { cls.isInstance(it) } as T?
    }
}
