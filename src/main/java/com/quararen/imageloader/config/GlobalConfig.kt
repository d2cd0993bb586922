/*
 * Holds the image loader's settings, which can only be made through Builder; any field left unset
 * stays zero. The companion's appContext reads the Context kept by AppCache on each access.
 */
package com.quararen.imageloader.config

import android.content.Context
import com.quararen.ut.AppCache

/**
 * Settings of the image loader.
 */
class GlobalConfig private constructor(val loader: Int, val fadeDuration: Int, val diskCacheSize: Long) {
    class Builder {
        private var loader = 0
        private var fadeDuration = 0
        private var diskCacheSize = 0L

        fun setLoader(loader: Int) = apply { this.loader = loader }
        fun setFadeDuration(duration: Int) = apply { this.fadeDuration = duration }
        fun setDiskCacheSize(size: Long) = apply { this.diskCacheSize = size }
        /**
         * Each build copies the builder's current values, so later setter calls don't change
         * configs that were already built.
         */
        fun build() = GlobalConfig(loader, fadeDuration, diskCacheSize)
    }

    companion object {
        @JvmStatic
        val appContext: Context? get() = AppCache.getContext()
    }
}
