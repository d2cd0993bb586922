// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): no ad network here, so every request
// answers that there is no ad. Only the members the app calls.
package com.bytedance.sdk.openadsdk

import android.content.Context

object TTAdSdk {
    interface InitCallback {
        fun success()
        fun fail(code: Int, msg: String?)
    }

    private var config: TTAdConfig? = null

    @JvmStatic
    fun init(context: Context, config: TTAdConfig, callback: InitCallback) {
        // Calls success at once on the caller's thread without using the context, whereas the real
        // SDK sets itself up and can report fail.
        this.config = config
        callback.success()
    }

    @JvmStatic
    fun getAdManager(): TTAdManager = TTAdManager()
}

class TTAdManager {
    fun createAdNative(context: Context): TTAdNative = TTAdNative()
}

class TTAdConfig private constructor(val appId: String) {
    /**
     * Every setting except appId is dropped rather than kept in the built config.
     */
    class Builder {
        private var appId = ""
        fun appId(id: String) = apply { appId = id }
        fun useTextureView(use: Boolean) = this
        fun appName(name: String) = this
        fun titleBarTheme(theme: Int) = this
        fun allowShowNotify(allow: Boolean) = this
        fun debug(debug: Boolean) = this
        fun directDownloadNetworkType(vararg types: Int) = this
        fun supportMultiProcess(support: Boolean) = this
        fun asyncInit(async: Boolean) = this
        fun build() = TTAdConfig(appId)
    }
}

class AdSlot private constructor(val codeId: String) {
    /**
     * AdSlot likewise keeps only codeId.
     */
    class Builder {
        private var codeId = ""
        fun setCodeId(id: String) = apply { codeId = id }
        fun setSupportDeepLink(support: Boolean) = this
        fun setExpressViewAcceptedSize(width: Float, height: Float) = this
        fun setAdCount(count: Int) = this
        fun setAdLoadType(type: TTAdLoadType) = this
        fun build() = AdSlot(codeId)
    }
}

enum class TTAdLoadType { PRELOAD, LOAD }

/** Loads ads: here every load answers code 20001, no ad. */
class TTAdNative {
    interface SplashAdListener {
        fun onError(code: Int, message: String?)
        fun onTimeout()
        fun onSplashAdLoad(ad: TTSplashAd)
    }

    /**
     * The error arrives synchronously and the timeout is ignored, so onTimeout and onSplashAdLoad
     * are never called.
     */
    fun loadSplashAd(slot: AdSlot, listener: SplashAdListener, timeout: Int) {
        listener.onError(NO_AD, NO_AD_MESSAGE)
    }

    interface NativeExpressAdListener {
        fun onError(code: Int, message: String?)
        fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?)
    }

    fun loadBannerExpressAd(slot: AdSlot, listener: NativeExpressAdListener) {
        listener.onError(NO_AD, NO_AD_MESSAGE)
    }

    fun loadExpressDrawFeedAd(slot: AdSlot, listener: NativeExpressAdListener) {
        listener.onError(NO_AD, NO_AD_MESSAGE)
    }

    companion object {
        const val NO_AD = 20001
        const val NO_AD_MESSAGE = "no ad"
    }
}

interface TTSplashAd {
    val splashView: android.view.View
    fun setSplashInteractionListener(listener: AdInteractionListener)

    interface AdInteractionListener {
        fun onAdSkip()
        fun onAdTimeOver()
    }
}

/** A banner or draw ad; the stand-in never gives one. */
interface TTNativeExpressAd {
    val expressAdView: android.view.View
    fun setSlideIntervalTime(time: Int)
    fun setDislikeCallback(activity: android.app.Activity, callback: TTAdDislike.DislikeInteractionCallback)
    fun setExpressInteractionListener(listener: ExpressAdInteractionListener)
    fun render()
    fun destroy()

    interface ExpressAdInteractionListener {
        fun onAdClicked(view: android.view.View?, type: Int)
        fun onAdShow(view: android.view.View?, type: Int)
        fun onRenderFail(view: android.view.View?, msg: String?, code: Int)
        fun onRenderSuccess(view: android.view.View?, width: Float, height: Float)
    }
}

interface TTAdDislike {
    interface DislikeInteractionCallback {
        fun onShow()
        fun onSelected(position: Int, value: String?, enforce: Boolean)
        fun onCancel()
    }
}
