/*
 * Abstract Application base. onCreate copies the subclass values of getAppId and getChanic into
 * companion fields that can be read without an instance, and registers the instance with AppCache.
 * exitAPP finishes every activity that ActivityManager tracks and, when asked, also clears that
 * registration and ends the process.
 */
package com.galmeto.base

import android.app.Application
import android.content.Context
import android.util.Log
import com.quararen.ut.AppCache
import com.quararen.ut.constans.Constants
import com.quararen.ut.helper.ActivityManager

abstract class BaseApplication : Application() {

    companion object {
        var appId: Int = 231
        var chanic: String = "ASO000"

        var watchTime: Int = 0

        fun exitAPP(complete: Boolean) {
            ActivityManager.getInstance().finishAll()
            // With complete false only the activities are finished and the process stays alive.
            if (complete) {
                AppCache.setApplication(null)
                System.exit(0)
            }
        }
    }

    abstract fun getAppId(): Int

    abstract fun getChanic(): String

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    override fun onCreate() {
        // These are set before super.onCreate, so the companion fields already hold the subclass
        // values while it runs.
        appId = getAppId()
        chanic = getChanic()
        Constants.a = false
        AppCache.setApplication(this)
        super.onCreate()
        Log.d("BaseApplication", "BaseApplication onCreate")
    }

}
