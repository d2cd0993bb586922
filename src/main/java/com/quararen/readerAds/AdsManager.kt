/*
 * Sets up the TTAdSdk ad SDK once for the app and hands out one shared TTAdManager. init passes
 * the caller's app name, ad app id and switches to the SDK. getManager fetches the SDK's manager
 * on its first call, under a lock on the class, and returns that same cached instance on later
 * calls.
 */
package com.quararen.readerAds

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * <pre>
 *     desc   : 广告管理器
 * </pre>
 */

object AdsManager {

    /**
     * 初始化 AdSDK
     * @param context Context
     */
    fun init(
        context: Context,
        appName: String,
        adAppId: String,
        allowShowNotify: Boolean,
        debug: Boolean,
        asyncInit: Boolean
    ) {
        // Only appId, appName, allowShowNotify, debug and asyncInit come from the parameters.
        // TextureView playback, single-process mode and the numeric title bar and download
        // settings are fixed here for every caller.
        TTAdSdk.init(
            context, TTAdConfig.Builder()
                .appId(adAppId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(allowShowNotify) //是否允许sdk展示通知栏提示
                .debug(debug) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .asyncInit(asyncInit) //是否异步初始化sdk,设置为true可以减少SDK初始化耗时
                .build(), object : TTAdSdk.InitCallback {
                override fun success() {
                }

                override fun fail(code: Int, msg: String?) {
                }
            }
        )
    }


    private lateinit var _manager: TTAdManager

    fun getManager(): TTAdManager {
        synchronized(AdsManager::class.java) {
            if (!::_manager.isInitialized) {
                _manager = TTAdSdk.getAdManager()
            }
        }
        return _manager
    }


}
