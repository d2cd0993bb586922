/*
 * Loads a bitmap from a web address or a local file path into an ImageView without blocking the
 * main thread. with hands out a fresh Request, and its builder calls collect the source and the
 * placeholder and error resources. into shows the placeholder, decodes on a shared pool, and posts
 * the result back through a main-looper Handler. The view's tag is set to the source first, so a
 * view bound to another source in the meantime drops the late result.
 */
package com.quararen.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.imageloader.config.GlobalConfig
import java.io.File
import java.net.URL
import java.util.concurrent.Executors

/**
 * Loads images (a web address or a file path) into image views.
 */
object ImageLoader {
    const val DEFAULT_LOADER = 0

    /**
     * Null until init runs, and only init in this object assigns it.
     */
    var config: GlobalConfig? = null
        private set
    /**
     * Two worker threads are shared by every request, so further loads wait in the pool's queue.
     */
    private val executor = Executors.newFixedThreadPool(2)
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun init(context: Context, builder: GlobalConfig.Builder) {
        config = builder.build()
    }

    @JvmStatic
    fun with(context: Context?) = Request()

    class Request {
        private var url: String? = null
        private var placeholder = 0
        private var error = 0

        fun load(url: String?) = apply { this.url = url }
        fun placeholder(res: Int) = apply { placeholder = res }
        fun error(res: Int) = apply { error = res }
        fun diskCacheStrategy(strategy: DiskCacheStrategy) = this
        fun thumbnail(sizeMultiplier: Float) = this
        fun resize(width: Int, height: Int) = this

        fun into(view: ImageView) {
            if (placeholder != 0) view.setImageResource(placeholder)
            val source = url
            // A null, empty or blank source skips decoding. It shows the error drawable if one was
            // set; otherwise the placeholder stays.
            if (source.isNullOrBlank()) {
                if (error != 0) view.setImageResource(error)
                return
            }
            view.tag = source
            executor.execute {
                val bitmap: Bitmap? = try {
                    // Anything starting with "http" (so "https" too) is streamed from the network,
                    // and anything else is read as a file path. Any exception becomes a null
                    // bitmap, for example a bad address or a missing file.
                    if (source.startsWith("http")) URL(source).openStream().use { BitmapFactory.decodeStream(it) }
                    else BitmapFactory.decodeFile(File(source).path)
                } catch (e: Exception) {
                    null
                }
                main.post {
                    // The result is dropped if the view was rebound to another source while
                    // decoding, as happens to a reused list row.
                    if (view.tag != source) return@post
                    if (bitmap != null) view.setImageBitmap(bitmap) else if (error != 0) view.setImageResource(error)
                }
            }
        }
    }
}
