/*
 * Collects form fields and files into one multipart body, then posts it asynchronously with a
 * client made from the Config class. The body is wrapped so that the bytes written are counted.
 * Every report (progress, failure or answer) reaches the listener on the main thread through
 * MainThreadHelper.
 */
package com.quararen.renovace2.request.upload

import com.quararen.ut.MainThreadHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.io.File
import java.io.IOException

/** A multipart POST of form fields and files with OkHttp, whose client the [Config] class gives. */
class UploadRequest(config: Class<out Config>) {
    interface Config {
        fun client(): OkHttpClient
    }

    /** A file part: the file, its field name and its type. */
    class FileInput(val file: File, val name: String, val type: MediaType?)

    /**
     * The Config class is instantiated by reflection for each request, so it needs an accessible
     * no-argument constructor.
     */
    private val client = config.newInstance().client()
    private var url = ""
    private val body = MultipartBody.Builder().setType(MultipartBody.FORM)

    /** Sets the address. */
    fun setUrl(url: String) {
        this.url = url
    }

    /** Adds a form field. */
    fun addParam(key: String, value: String?) = apply { body.addFormDataPart(key, value.orEmpty()) }

    /** Adds a file. */
    fun addFile(input: FileInput) = apply { body.addFormDataPart(input.name, input.file.name, input.file.asRequestBody(input.type)) }

    /** Sends it; the listener hears the progress, the answer or the error on the main thread. */
    fun upload(listener: UploadListener) {
        // Parts added after this call are not part of this upload.
        val multipart = body.build()
        val counted = object : RequestBody() {
            override fun contentType() = multipart.contentType()
            override fun contentLength() = multipart.contentLength()
            override fun writeTo(sink: BufferedSink) {
                val total = contentLength()
                var written = 0L
                val counting = object : ForwardingSink(sink) {
                    override fun write(source: Buffer, byteCount: Long) {
                        super.write(source, byteCount)
                        written += byteCount
                        // A snapshot is taken because written keeps growing before the posted
                        // block runs.
                        val now = written
                        // done turns true when the count reaches the full length; if the length is
                        // unknown (-1), it never does.
                        post { listener.onProgress(now, total, now == total) }
                    }
                }.buffer()
                // The buffered wrapper passes bytes on in chunks, so progress arrives per chunk.
                // flush pushes the rest through, so the last report reaches the total.
                multipart.writeTo(counting)
                counting.flush()
            }
        }
        client.newCall(Request.Builder().url(url).post(counted).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = post { listener.onError(e) }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) return post { listener.onError(IOException("HTTP ${response.code}")) }
                // The body is read here, off the main thread.
                val kept = response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build()
                response.close()
                post { listener.onSuccess(kept) }
            }
        })
    }

    /**
     * A zero delay still queues the block, so callbacks never run inline, even when the caller is
     * already on the main thread.
     */
    private fun post(block: () -> Unit) = MainThreadHelper.postDelayed(Runnable(block), 0)
}
