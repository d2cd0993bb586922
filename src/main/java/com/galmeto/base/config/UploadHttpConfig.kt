/*
 * Every instance returns one shared OkHttpClient, built once in the companion, with a five-minute
 * write timeout and a one-minute read timeout.
 */
package com.galmeto.base.config

import com.quararen.renovace2.request.upload.UploadRequest
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The client of the post uploads: long timeouts, as posts carry photos and videos. */
class UploadHttpConfig : UploadRequest.Config {
    override fun client() = CLIENT

    companion object {
        private val CLIENT = OkHttpClient.Builder().writeTimeout(5, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).build()
    }
}
