/*
 * Maps a route path to a class name through its own table, then starts that activity with the
 * postcard's extras and flags. ARouter only builds the postcard and is never asked to navigate.
 * init must run first because it fills the table. Every navigate overload ends in
 * navigateWithCallback, which reports the outcome to the optional callback.
 */
package com.quararen.prouter

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.quararen.logger.LogUtil

/**
 * Opens the activity of a route path. ARouter builds the postcards; the route table given to
 * [init] resolves the path to the activity class.
 */
object PRouter {
    /**
     * Filled only by init. putAll copies the given map, so later changes to that map are not seen;
     * a repeated key keeps its last value.
     */
    private val routes = HashMap<String, String>()

    @JvmStatic
    fun init(application: Application, table: Map<String, String>) {
        routes.putAll(table)
        ARouter.init(application)
        // ARouter's own services (autowired injection), which its class scan finds only in a dex
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$arouter`())
    }

    @JvmStatic
    fun navigate(activity: Activity?, path: String) {
        navigate(activity, ARouter.getInstance().build(path))
    }

    @JvmStatic
    fun navigate(activity: Activity?, postcard: Postcard) {
        navigateWithCallback(activity, postcard, null)
    }

    @JvmStatic
    fun navigateWithCallback(context: Context?, postcard: Postcard, callback: NavigationCallback?) {
        // A null context ends the call with no callback at all.
        val ctx = context ?: return
        val className = routes[postcard.path]
        val intent = className?.let { Intent().setClassName(ctx, it).putExtras(postcard.extras) }
        // Starting an activity from a context that is not an activity needs a new task.
        if (ctx !is Activity) intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (postcard.flags != 0) intent?.addFlags(postcard.flags)
        try {
            // A path missing from the table gives a null intent, which is turned into
            // ActivityNotFoundException. That case and a listed class the system cannot start both
            // end in onLost.
            ctx.startActivity(intent ?: throw ActivityNotFoundException())
        } catch (e: ActivityNotFoundException) {
            // As a router answers a route that it does not hold.
            LogUtil.e("There is no route matched, path = [${postcard.path}]")
            callback?.onLost(postcard)
            return
        }
        // These run only after startActivity returned. onInterrupt is never called here.
        callback?.onFound(postcard)
        callback?.onArrival(postcard)
    }

    @JvmStatic
    fun navigate(context: Context?, postcard: Postcard) {
        navigateWithCallback(context, postcard, null)
    }

    @JvmStatic
    fun navigate(context: Context?, path: String) {
        navigate(context, ARouter.getInstance().build(path))
    }

    /** The provider of [path], made from the route table; null (logged) as for a route not held. */
    @JvmStatic
    fun getProvider(path: String): Any? = routes[path]?.let { Class.forName(it).newInstance() }
        ?: LogUtil.e("There is no route matched, path = [$path]").let { null }
}
