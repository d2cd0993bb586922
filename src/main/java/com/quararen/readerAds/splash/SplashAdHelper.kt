/*
 * Requests one splash ad for its code. On success it puts the ad's view into the given container
 * and forwards a skip or the countdown's end to the handler. loadAd remembers the container and
 * the timeout, so triggerFallback can repeat the same request.
 */
package com.quararen.readerAds.splash

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.quararen.readerAds.AdsHelper

/**
 * The splash ad: loads it into a container and tells the splash of the result, a skip and the end.
 */
class SplashAdHelper(
    context: Context,
    lifecycle: Lifecycle,
    code: String,
    splashListener: OnLoadAdSimpleHandler
) : AdsHelper(context, lifecycle, code, true, splashListener) {

    private var container: ViewGroup? = null
    /**
     * Set together with container in loadAd, so once container is non-null this holds the last
     * timeout passed.
     */
    private var timeout = 0

    fun loadAd(timeoutMillis: Int, container: ViewGroup) {
        this.container = container
        this.timeout = timeoutMillis
        val slot = AdSlot.Builder().setCodeId(getCodeId()).setAdCount(1).build()
        getAdNative().loadSplashAd(slot, object : TTAdNative.SplashAdListener {
            // A load error and a timeout both reach the handler as onLoadAdError; the code and
            // message are dropped.
            override fun onError(code: Int, message: String?) {
                getAdHandler()?.onLoadAdError()
            }

            override fun onTimeout() {
                getAdHandler()?.onLoadAdError()
            }

            override fun onSplashAdLoad(ad: TTSplashAd) {
                // This is the container passed to this call, not the field. Its old children are
                // removed so that only the ad's view remains.
                container.removeAllViews()
                container.addView(ad.splashView)
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdSkip() {
                        getAdHandler()?.onAdSkip()
                    }

                    override fun onAdTimeOver() {
                        // The countdown's end is reported as completion with slot id 0.
                        getAdHandler()?.onAdComplete(0)
                    }
                })
                getAdHandler()?.onLoadAdSuccess()
            }
        }, timeoutMillis)
    }

    /**
     * Loads the ad again into the last container, after the user skipped the countdown.
     */
    fun triggerFallback() {
        val target = container
        if (target == null) {
            getAdHandler()?.onLoadAdError()
        } else {
            loadAd(timeout, target)
        }
    }
}
