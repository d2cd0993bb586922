/*
 * Requests full-screen draw video ads one at a time and passes each rendered ad view to
 * onRenderSuccess. loadOneDrawVideoAd sizes the slot to the whole screen in dp, loads one ad, adds
 * it to adList and renders it. isLoading blocks new requests from the start of a load until the
 * request fails, returns nothing, or the ad's render succeeds or fails. onDestroy, marked for
 * ON_DESTROY, destroys every ad kept in adList.
 */
package com.quararen.readerAds.draw

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quararen.readerAds.AdsHelper

/**
 * <pre>
 *     desc : 沉浸式视频
 * </pre>
 */
@Suppress("MemberVisibilityCanBePrivate")
class DrawVideoAdHelper(
    /** 上下文环境 */
    private val context: Context,
    lifecycle: Lifecycle,
    adId : String, // 必传参数，此处传入的codeid为draw视频对应的那个codeid
    isDownLoadAppTip : Boolean = true,
    onAdLoadHandler: AdsHelper.OnLoadAdSimpleHandler? = null,
    val onRenderSuccess: (View) -> Unit
) : AdsHelper(context, lifecycle, adId, isDownLoadAppTip, onAdLoadHandler) {

    /**
     * Created on first use from the SDK's ad manager, bound to this helper's context.
     */
    private val mTTAdNative by lazy { TTAdSdk.getAdManager().createAdNative(context) }

    /** 是否正在加载广告 */
    private var isLoading = false

    /** 模板广告期望的宽高，单位dp */
    private val sizeDp : List<Float> by lazy {
        // Uses the system display metrics, converted from pixels to dp. For example, 1080 by 2340
        // pixels at density 3.0 gives 360 by 780 dp.
        val metrics = Resources.getSystem().displayMetrics
        listOf(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density)
    }
    private val adList : ArrayList<TTNativeExpressAd> by lazy { ArrayList<TTNativeExpressAd>() }

    private fun createAdSlot(sizeDp : List<Float>, adCount: Int) : AdSlot{
        // 视频的宽高比，根据实际广告位的宽高来决定
        return AdSlot.Builder()
                .setCodeId(getCodeId()) //此处传入的代码位ID为独立的个性化视频流广告位ID
                .setExpressViewAcceptedSize(sizeDp[0], sizeDp[1]) //模板广告需要设置期望个性化模板广告的大小,单位dp,个性化模板Draw视频的代码位，高度传入0为默认高度
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build()
    }

    fun loadOneDrawVideoAd() {
        // A call made while a request or render is still in progress is dropped, not queued.
        if (isLoading) {
            return
        }
        isLoading = true
        val  adSlot = createAdSlot(sizeDp, 1)
        mTTAdNative.loadExpressDrawFeedAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                isLoading = false
                getAdHandler()?.onLoadAdError()
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                if (ads.isNullOrEmpty()) {
                    getAdHandler()?.onLoadAdError()
                    isLoading = false
                    return
                }
                getAdHandler()?.onLoadAdSuccess()
                // adList is never trimmed here, so every loaded ad stays in it until onDestroy.
                adList.add(ads[0])
                val ad = ads[0]
                ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                    }

                    override fun onAdShow(view: View?, type: Int) {
                    }

                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                        isLoading = false
                    }

                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        isLoading = false
                        // A render success with a null view still clears isLoading but does not
                        // call the callback.
                        if (view != null) {
                            this@DrawVideoAdHelper.onRenderSuccess.invoke(view)
                        }
                    }
                })
                ad.render()
            }

        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Destroys each ad in adList, including ones whose views the caller may still be showing.
        for (ad in adList)  ad.destroy()
    }
}
