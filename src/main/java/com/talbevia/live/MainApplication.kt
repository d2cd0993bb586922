/*
 * Sets up process-wide services as the app process starts. attachBaseContext installs MultiDex
 * before onCreate runs. onCreate then prepares SVGA sound and an on-disk HTTP cache, attaches a
 * listener to the shared user-info singleton, and finishes by calling init. init quiets the
 * hidden-API dialog, starts the download library, gives the WebView a per-process data directory,
 * sets up both routers and the permission dispatcher, and registers the skin inflaters.
 */
package com.talbevia.live

import android.app.Application
import android.content.Context
import android.net.http.HttpResponseCache
import android.os.Build
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity
import androidx.multidex.MultiDex

import com.example.basebean.UserInfoBean
import com.liulishuo.okdownload.OkDownloadExt
import com.opensource.svgaplayer.SVGASoundManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.moudule.user.UserRouteGroup
import com.quararen.prouter.permission.PermissionDispatcher
import com.quararen.toast.ToastFactory
import com.quararen.ut.AppCache
import com.quararen.ut.constans.Constants
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseApplication
import com.galmeto.base.utils.ChannelUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Method

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import skin.support.SkinCompatManager
import skin.support.app.SkinAppCompatViewInflater
import skin.support.app.SkinCardViewInflater
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater

class MainApplication : BaseApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install belongs in attachBaseContext because it must run before onCreate loads
        // any class from a secondary dex file.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        SVGASoundManager.init()
        // The cache lives in cacheDir/svgahttp and is capped at 1024 * 1024 * 128 = 134,217,728
        // bytes (128 MiB). The product fits in an Int and is then widened to Long.
        HttpResponseCache.install(File(cacheDir, "svgahttp"), (1024 * 1024 * 128).toLong())
        UserInfoBean.instance
                .setListener(BaseIMMiddleBeanListener())
        init()
    }

    override fun getChanic(): String = ChannelUtil.getChannel(this)


    fun init() {
        closeAndroidPDialog()
        OkDownloadExt.init(this)
        LogUtil.d("BaseApplication onCreate")
        // From Android P, a WebView data directory may be used by only one process. Suffixing it
        // with the process name gives each process its own directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(Application.getProcessName())
        }

        // initRouter takes an Application, and AppCache.getContext() is what fills it here.
        initRouter(AppCache.getContext())
        // These three steps run on a background coroutine. Refresh-layout defaults, the toast
        // context and the toast creator are therefore not guaranteed to be set when the first
        // screens are built, while routing and skinning are set up synchronously.
        GlobalScope.launch(Dispatchers.Default) {
            SmartRefreshLayout.setDefaultRefreshInitializer(RefreshInitializer())
            ActivityManager.toastObj().initContext(AppCache.getContext())
            initToast()
        }
        SkinCompatManager.withoutActivity(this)
                .addInflater(SkinAppCompatViewInflater())           // 基础控件换肤初始化
                .addInflater(SkinMaterialViewInflater())            // material design 控件换肤初始化
                .addInflater(SkinConstraintViewInflater())          // ConstraintLayout 控件换肤初始化
                .addInflater(SkinCardViewInflater())                // CardView 控件换肤初始化
                .setSkinStatusBarColorEnable(true)
                .setSkinWindowBackgroundEnable(false)                // 关闭windowBackground换肤
                .loadSkin()
    }


    private fun initRouter(application: Application) {
        // PRouter gets the activity path-to-class table from Constants. ARouter has the user
        // module's route group added explicitly, and HeartBearDialog builds its postcards with
        // ARouter.
        PRouter.init(application, Constants.ACTIVITYPATHCLASS)
        ARouter.getInstance().addRouteGroup(UserRouteGroup())
        // Denied permissions are not handled
        PermissionDispatcher.get().init { _: FragmentActivity, _: String -> }
    }

    private fun initToast() {
        ToastFactory.setToastCreator(ToastCreator())
    }

    /**
     * 解决弹出系统隐藏API提示弹窗问题
     */
    private fun closeAndroidPDialog() {
        // Each reflective step has its own try, so a failure in the first still lets the second
        // run. Exceptions are only printed and never stop startup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        try {
            val aClass: Class<*> = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val cls: Class<*> = Class.forName("android.app.ActivityThread")
            val declaredMethod: Method = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            val activityThread: Any? = declaredMethod.invoke(null)
            val mHiddenApiWarningShown: Field = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            // The flag is written on the instance returned by currentActivityThread. When that
            // returns null, setBoolean throws and the catch below takes it.
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getAppId(): Int {
        return 231
    }
}
