/*
 * Creates the images and download folders side by side under the external files folder, or under
 * the internal one when external storage is unavailable. Both paths hold no folder until init
 * runs.
 */
package com.quararen.ut.constans

import android.content.Context
import java.io.File

/**
 * Directories of the app's files.
 */
object FileConstants {
    /** Images (video covers); ends with a separator. */
    @JvmField
    var IMAGE_DIR: String = ""

    @JvmStatic
    fun init(context: Context) {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "images")
        dir.mkdirs()
        IMAGE_DIR = dir.absolutePath + File.separator
        DOWNLOAD_DIR = File(dir.parentFile, "download").apply { mkdirs() }.absolutePath + File.separator
    }

    /** Downloaded APKs; ends with a separator. */
    @JvmField
    var DOWNLOAD_DIR: String = ""
}
