/*
 * Loads one template banner ad, sized from a width and an aspect ratio, and shows it in a
 * container the caller supplies. loadBannerAd builds the slot with createAdSlot and sends the
 * request. On success it swaps the container's contents for the new ad view, sets the carousel
 * interval and the dislike handler, and renders the ad. adRef is the shared state: the load
 * callback replaces it, the dislike callback and onDestroy destroy its ad, and onResume reads it
 * with lastShowTime to decide when to call onAdExpired.
 */
package com.quararen.readerAds.banner

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quararen.readerAds.AdsHelper
import java.lang.ref.WeakReference

/**
 * <pre>
 *     desc : 横幅广告
 * </pre>
 */
@Suppress("MemberVisibilityCanBePrivate")
class BannerAdHelper(
    var context: Context,
    var slideTime: Int,
    lifecycle: Lifecycle,
    code: String,
    isDownLoadAppTip: Boolean = true,
    onAdLoadHandler: AdsHelper.OnLoadAdSimpleHandler? = null
) : AdsHelper(context, lifecycle, code, isDownLoadAppTip, onAdLoadHandler) {


    /** banner 广告 */
    var adRef: WeakReference<TTNativeExpressAd>? = null

    /**
     * The width and height are in dp, as the log in loadBannerAd labels them. The slot asks for
     * exactly one ad.
     */
    fun createAdSlot(width:Float, height:Float): AdSlot {
        return AdSlot.Builder()
            .setCodeId(getCodeId())
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(width, height)
            .setAdCount(1)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()
    }

    /**
     * 加载 Banner 广告
     */
    fun loadBannerAd(width : Float, ratio : Double, bannerContainer: ViewGroup, activity: Activity) {
        // The ratio is width over height. For example, a width of 360 with a ratio of 6.4 gives a
        // height of 56.25.
        val height = width / ratio

        Log.i("loadBannerAd", "widthDp=$width, heightDp=$height")

        val adSlot = createAdSlot(width, height.toFloat())
        // Clears the container before the request, so an old ad view is not shown while the new
        // one loads.
        bannerContainer.removeAllViews()
        getAdNative().loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener{
            override fun onError(code: Int, message: String?) {
                Log.e("BannerAdHelper", "loadBannerExpressAd error: $code-$message")
                getAdHandler()?.onLoadAdError()
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // A null or empty result counts as a failed load.
                if (ads == null || ads.size < 1) {
                    getAdHandler()?.onLoadAdError()
                    return
                }
                getAdHandler()?.onLoadAdSuccess()
                // Only a weak reference is kept; if the ad is collected, onResume treats it as
                // gone and reports expiry. The ad it replaces is destroyed first.
                adRef?.get()?.destroy()
                adRef = WeakReference(ads[0])
                val ad = ads[0]
                ad.setSlideIntervalTime(slideTime)    // 如果想要关闭轮播，设置一个极大的数，比如50 * 1000秒钟
                // Clears the container again right before adding, so it holds only the newly
                // loaded ad view.
                bannerContainer.removeAllViews()
                bannerContainer.addView(ad.expressAdView)
                ad.setDislikeCallback(activity, createDisLikeCallback(bannerContainer))
                ad.render()
            }

        })
    }

    fun createDisLikeCallback(container : ViewGroup) : TTAdDislike.DislikeInteractionCallback{
        return object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
            }

            /**
             * The ad is destroyed, but adRef keeps its weak reference. Until a new ad loads,
             * onResume can still find that destroyed ad and apply its 20-second check to it.
             */
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                // 用户选择不喜欢后移除广告
                container.removeAllViews()
                this@BannerAdHelper.adRef?.get()?.destroy()
            }

            override fun onCancel() {
            }
        }
    }

    var lastShowTime : Long? = null
    var onAdExpired : (()->Unit)? = null
    /**
     * lastShowTime is null until the first resume, so no expiry is reported then. On later
     * resumes, a missing ad is reported at once. A present ad is destroyed and reported only if
     * more than 20 000 ms have passed since the previous resume: resuming at 0 and again at 25 000
     * expires the ad, while resuming at 15 000 does not.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (adRef?.get() == null) {
            lastShowTime?.let {
                onAdExpired?.invoke()
            }
        } else {
            lastShowTime?.let {
                val now = System.currentTimeMillis()
                if (now - it > 20 * 1000){
                    adRef?.get()?.destroy()
                    onAdExpired?.invoke()
                }
            }
        }
        // This is updated on every resume, so each check measures from the previous resume, not
        // from when the ad loaded.
        lastShowTime = System.currentTimeMillis()
    }

    /**
     * 销毁广告
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Clearing the reference after destroying the ad means later reads of adRef see no ad.
        adRef?.get()?.destroy()
        adRef?.clear()
    }

}
