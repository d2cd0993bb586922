package com.galmeto.moudule.user.utils

import com.quararen.ut.AppCache
import java.io.File

/** The app's cache folders: their size and clearing them. */
class CacheUtils {
    private val dirs get() = AppCache.getContext().let { listOfNotNull(it.cacheDir, it.externalCacheDir) }

    fun getCacheSize(): String {
        val bytes = dirs.sumOf { dir -> dir.walkTopDown().filter { it.isFile }.sumOf { it.length() } }
        return if (bytes < 1024 * 1024) "${bytes / 1024}KB" else String.format("%.2fMB", bytes / 1048576.0)
    }

    fun clearCache() {
        dirs.forEach { dir -> dir.listFiles()?.forEach(File::deleteRecursively) }
    }
}
