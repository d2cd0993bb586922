package com.quararen.lib_multi_share

import android.content.Context

/**
 * Share and third-party login of the app.
 */
object IcedShare {
    var configuration: IcedShareConfiguration? = null
        private set
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context, configuration: IcedShareConfiguration) {
        this.context = context.applicationContext
        this.configuration = configuration
    }
}
