/*
 * Writes a bitmap as JPEG at quality 90. A null bitmap still leaves an empty file at the path.
 */
package com.quararen.ut

import android.graphics.Bitmap
import java.io.File

object BitmapUtils {
    /** Saves the bitmap as a JPEG at the path. */
    @JvmStatic
    fun saveJpeg(bitmap: Bitmap?, path: String) {
        File(path).outputStream().use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
}
