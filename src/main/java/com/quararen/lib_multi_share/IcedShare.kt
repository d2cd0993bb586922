/*
 * Sends share and login requests to WeChat through its SDK. init must come first: it keeps the
 * application context and the key configuration, and both share and login read their app keys from
 * that configuration. share builds a video or web page message and reports success once the
 * request is sent. login first checks that the app is installed and registers the key, then sends
 * an authorization request whose state carries the platform name.
 */
package com.quararen.lib_multi_share

import android.app.Activity
import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Share and third-party login of the app.
 */
object IcedShare {
    var configuration: IcedShareConfiguration? = null
        private set
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context, configuration: IcedShareConfiguration) {
        this.context = context.applicationContext
        this.configuration = configuration
    }

    /** Hands the share to WeChat; [listener] hears of it once WeChat took it. */
    @JvmStatic
    fun share(activity: Activity, entity: IcedShareEntity, listener: ShareListener) {
        // A video URL wins; the web page object built from targetUrl is used only when videoUrl is
        // null.
        val media = entity.videoUrl?.let { WXVideoObject().apply { videoUrl = it } } ?: WXWebpageObject(entity.targetUrl)
        val req = SendMessageToWX.Req().apply {
            // The millisecond timestamp gives each share request its own transaction id.
            transaction = "share${System.currentTimeMillis()}"
            message = WXMediaMessage(media).apply { title = entity.title; description = entity.description }
            // Only WEIXIN_CIRCLE posts to the timeline; WEIXIN goes to a chat session.
            scene = if (entity.platform == PlatformType.WEIXIN_CIRCLE) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        }
        // onSuccess means sendReq returned true. A false return calls no listener method.
        if (WXAPIFactory.createWXAPI(activity, configuration?.wxShareKey, false).sendReq(req)) listener.onSuccess()
    }

    /** Asks the platform (WeChat) to authorize the user; without the WeChat app the listener gets the error. */
    @JvmStatic
    fun login(activity: Activity, type: PlatformType, listener: LoginListener) {
        val key = configuration?.wxLoginKey.orEmpty()
        val api = WXAPIFactory.createWXAPI(activity, key, true)
        if (!api.isWXAppInstalled) {
            listener.onError("您还未安装微信客户端")
            return
        }
        api.registerApp(key)
        // The state carries the enum name, for example "WEIXIN_CIRCLE". A false return from
        // sendReq reaches the listener as an error.
        if (!api.sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo"; state = type.name })) listener.onError("微信授权失败")
    }
}
