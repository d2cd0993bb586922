package com.quararen.imageloader

import android.content.Context
import com.quararen.imageloader.config.GlobalConfig

/**
 * Loads images into views.
 */
object ImageLoader {
    const val DEFAULT_LOADER = 0

    var config: GlobalConfig? = null
        private set

    @JvmStatic
    fun init(context: Context, builder: GlobalConfig.Builder) {
        config = builder.build()
    }
}
