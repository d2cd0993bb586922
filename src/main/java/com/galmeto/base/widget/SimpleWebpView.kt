/*
 * Loads an image into a Fresco drawee from a resource id or a URL string and keeps its Uri.
 * setAutoPlay then rebuilds the controller for that same Uri with animation on or off. Before any
 * load, setAutoPlay builds a controller for a null Uri.
 */
package com.galmeto.base.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

/** A Fresco view of a (possibly animated) webp from a resource or the web. */
class SimpleWebpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SimpleDraweeView(context, attrs) {
    private var uri: Uri? = null

    fun loadRes(res: Int) = load(UriUtil.getUriForResourceId(res))

    fun loadNet(url: String?) = load(url?.let { Uri.parse(it) })

    fun setAutoPlay(autoPlay: Boolean) {
        controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(autoPlay).setOldController(controller).build()
    }

    private fun load(uri: Uri?) {
        this.uri = uri
        setImageURI(uri, null)
    }
}
