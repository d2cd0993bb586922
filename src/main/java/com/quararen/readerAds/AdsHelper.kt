/*
 * Base for ad helpers. It keeps the ad code and the result handler for subclasses, registers
 * itself on the given lifecycle while it is constructed, and creates the SDK loader on first use.
 */
package com.quararen.readerAds

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.bytedance.sdk.openadsdk.TTAdNative

/**
 * The base of the ad helpers: the ad code, the SDK's loader and the handler told of the result.
 * A helper observes the lifecycle it is given.
 */
abstract class AdsHelper(
    private val context: Context,
    lifecycle: Lifecycle,
    private val code: String,
    val isDownLoadAppTip: Boolean = true,
    private val onAdLoadHandler: OnLoadAdSimpleHandler? = null
) : LifecycleObserver {

    /**
     * Created on the first getAdNative call through AdsManager's manager, then reused for every
     * load by this helper.
     */
    private val nativeLoader: TTAdNative by lazy { AdsManager.getManager().createAdNative(context) }

    init {
        lifecycle.addObserver(this)
    }

    fun getCodeId(): String = code

    fun getAdNative(): TTAdNative = nativeLoader

    fun getAdHandler(): OnLoadAdSimpleHandler? = onAdLoadHandler

    interface OnLoadAdSimpleHandler {
        fun onLoadAdSuccess() {}
        fun onLoadAdError() {}
        fun onAdSkip() {}
        fun onAdComplete(slotId: Int) {}
    }
}
