/*
 * Streams a URL into a file on a new thread for each download call. One listener hears the start,
 * a report after each read, a final done report and any exception, all on that thread.
 */
package com.quararen.renovace2.request.download

import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/** Told of a download's start, progress (done at the end) and error, on the download's thread. */
interface DownloadListener {
    fun onProgress(currentOffset: Long, totalSize: Long, done: Boolean)
    fun onError(throwable: Throwable)
    fun onStart()
}

/** Downloads the address into the file at the save path. */
class DownloadRequest(private val url: String) {
    private var savePath = ""

    fun setSavePath(path: String) = apply { savePath = path }

    fun download(listener: DownloadListener) {
        thread {
            try {
                listener.onStart()
                // The save path is read here, on the worker thread, and missing parent folders are
                // created.
                val file = File(savePath).apply { parentFile?.mkdirs() }
                val conn = URL(url).openConnection()
                // This is -1 when the server sends no length, and it is passed as totalSize in
                // every report.
                val total = conn.contentLengthLong
                var done = 0L
                conn.getInputStream().use { input ->
                    file.outputStream().use { out ->
                        val buf = ByteArray(DEFAULT_BUFFER_SIZE)
                        while (true) {
                            val count = input.read(buf)
                            if (count < 0) break
                            out.write(buf, 0, count)
                            done += count
                            listener.onProgress(done, total, false)
                        }
                    }
                }
                // Sent once, after both streams are closed; a 10,000-byte body ends with (10000,
                // 10000, true). Any exception, even one thrown by a listener call, goes to onError
                // and leaves a partial file in place.
                listener.onProgress(done, total, true)
            } catch (e: Exception) {
                listener.onError(e)
            }
        }
    }
}
