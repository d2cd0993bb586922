/*
 * Deletes one file or a whole folder tree and returns whether it worked.
 */
package com.quararen.ut

import java.io.File

object FileUtil {
    fun deleteFile(path: String) = File(path).delete()

    fun deleteDir(dir: File) = dir.deleteRecursively()
}
