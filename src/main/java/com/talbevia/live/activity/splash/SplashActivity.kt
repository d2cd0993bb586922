/*
 * Runs the app's launch screen: it gets privacy consent, sets up the SDKs, shows an optional
 * splash ad and then opens the main or login screen. Consent leads to initSdks, which starts the
 * ad load and viewModel.initData. The init result triggers autoLogin, and the login result sets
 * hasRequestApiInterface and loginSuccess. The ad callbacks, the countdown and the skip click all
 * end in jumpToNext, which sets hasCompletedAdFlow. Once both flags are true, tryNavigate calls
 * navigate. When no ad config is cached, or ads are switched off, the login result navigates on
 * its own without waiting for the ad flow.
 */
package com.talbevia.live.activity.splash

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.talbevia.live.R
import com.talbevia.live.dialog.PrivacyBottomDialog
import com.example.basebean.bean.BootImg
import com.facebook.drawee.backends.pipeline.Fresco
import com.future.network.NetworkManager
import com.gyf.barlibrary.ImmersionBar
import com.kding.deviceunique.OAIDHelper
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.GlobalConfig
import com.quararen.json.JsonUtil
import com.quararen.lib_log.LogLoginManager
import com.quararen.lib_log.LogManager
import com.quararen.lib_multi_share.IcedShare
import com.quararen.lib_multi_share.IcedShareConfiguration
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.AdsManager
import com.quararen.readerAds.splash.SplashAdHelper
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.config.ShowAdConf
import com.galmeto.base.config.SavaLogConfig
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.CrashHandler
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.module.chat.SessionHelper
import kotlin.random.Random

class SplashActivity : BaseActivity<SplashViewModel>(), AdsHelper.OnLoadAdSimpleHandler {

    private val lazySplashAdHelper by lazy { createSplashAdHelper() }

    /**
     * 本地是否缓存了开屏广告配置
     */
    private val localShowTotal: Boolean by lazy {
        SpUtil.getInstance(SPConstant.Config.spName)
            .getString(SPConstant.Config.KEY_SPLASH_AD_CONF) != null
    }
    /**
     * Stays false unless the login LiveData sends a non-null value, so a null result leads to the
     * login screen.
     */
    private var loginSuccess = false
    /**
     * Set on the first login result. Together with hasCompletedAdFlow it gates tryNavigate.
     */
    private var hasRequestApiInterface = false
    private var hasCompletedAdFlow = false
    private var bootImgBean: BootImg? = null
    private var isSkip = false

    private fun createSplashAdHelper() =
        SplashAdHelper(activityContext, lifecycle, EnvironmentConfig.SPLASH_AD, splashListener = this)

    private fun isLocalShowTotal(): Boolean {
        return localShowTotal
    }

    /**
     * 获取本地SP中缓存的开关广告信息
     */
    private fun getShowAdConf(): ShowAdConf {
        val config = SpUtil.getInstance(SPConstant.Config.spName).getString(SPConstant.Config.KEY_SPLASH_AD_CONF)
        // Falls back to ShowAdConf(0, 0, 0) when nothing is cached or the JSON parses to null, so
        // callers never get null and treat missing config as ads off.
        return (if (config == null) null else JsonUtil.fromJson(
            config,
            ShowAdConf::class.java
        )) ?: ShowAdConf(0, 0, 0)
    }

    override fun observeLiveData() {
        // Login runs only after viewModel.initData reports success, and initData is called only
        // from initSdks, so there is no login before privacy consent.
        viewModel.initResultLiveData().observe(this) {
            if (it) {
                viewModel.autoLogin()
            }
        }
        viewModel.loginResultLiveData().observe(this) {
            hasRequestApiInterface = true
            it?.let { success ->
                loginSuccess = success
            }
            //没有开屏配置  或者  开屏配置 -- 不展示开屏
            if (!isLocalShowTotal() || getShowAdConf().isshow_adv == 0) {
                navigate()
            } else {
                tryNavigate()
            }
        }
    }

    /**
     *  Activity创建开始前
     *  非任务栈根且由桌面图标启动时直接关闭
     */
    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        // If the launcher starts this activity while it is not the task root, the app already has
        // a task, so this extra instance closes and the existing task shows instead of a second
        // splash.
        if (!isTaskRoot && intent != null) {
            val intentAction = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intentAction) {
                finish()
            }
        }
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).keyboardEnable(false).init()
        viewModel.loadBootConfig()
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        val channelId = ChannelUtil.getChannel(AppCache.getContext())
        val version = AppUtil.getVersionCode(AppCache.getContext())
        // Stores a device id under UUID, derived by OAIDHelper from the channel, version code and
        // appId joined as one string.
        SpUtil.getInstance(SPConstant.Config.spName).putString(
            SPConstant.Config.UUID, OAIDHelper.getDeviceId(
                applicationContext,
                channelId + version + BaseApplication.appId
            )
        )
        SessionHelper.init()

        val cdvTime = findViewById<CountDownNumberView>(R.id.cdvTime)
        // Cancelling the countdown first stops its finish listener from also calling jumpToNext
        // after the click has handled it.
        cdvTime.setOnClickListener {
            isSkip = true
            cdvTime.cancel()
            val showAdConf = getShowAdConf()
            // 广告开关或展示比率为0时直接跳转
            if (showAdConf.isshow_adv == 0 || showAdConf.rate == 0) {
                jumpToNext()
            } else {
                // Only a random draw that passes the configured rate triggers the ad helper's
                // fallback; a failed draw goes straight on.
                if (shouldShowAd(showAdConf.rate)) {
                    getSplashAdHelper().triggerFallback()
                } else {
                    jumpToNext()
                }
            }
        }
        cdvTime.setOnCountDownFinishListener(object : CountDownNumberView.OnCountDownFinishListener {
            override fun onFinish() {
                jumpToNext()
            }
        })
        val spUtil = SpUtil.getInstance("protocolConfig")
        val isReadProtocol = spUtil.getBoolean("isReadProtocol", false)
        if (isReadProtocol) {
            initSdks()
        } else {
            // A first refusal shows a second dialog with the splash_protocol_again text; refusing
            // that one finishes the activity, so the app can't go past this screen without
            // consent.
            PrivacyBottomDialog.newInstance(object : PrivacyBottomDialog.PrivacyListener {

                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // 同意协议
                    super.onDialogPositiveClick(dialog, any)
                    initSdks()
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    // 不同意协议
                    super.onDialogNegativeClick(dialog, any)
                    dialog.dismiss()
                    // 不同意，再次弹框
                    PrivacyBottomDialog.newInstance(object : PrivacyBottomDialog.PrivacyListener {

                        override fun onDialogPositiveClick(
                            dialog: DialogFragment,
                            any: Any
                        ) {
                            super.onDialogPositiveClick(dialog, any)
                            initSdks()
                        }

                        override fun onDialogNegativeClick(
                            dialog: DialogFragment,
                            any: Any
                        ) {
                            super.onDialogNegativeClick(dialog, any)
                            finish()
                        }
                    }).setTitleAndContent(
                        "",
                        resources.getString(R.string.splash_protocol_again)
                    ).show(supportFragmentManager)
                }
            }).setTitleAndContent("", resources.getString(R.string.protocol))
                .show(supportFragmentManager)
        }
    }

    /**
     * Runs only after consent, either remembered in isReadProtocol or just given in the dialog.
     */
    private fun initSdks() {
        //初始化用户数据
        UserInfoManager.init()

        IcedShare.init(
            AppCache.getContext(), IcedShareConfiguration.builder()
                .setShareKeys("", "")
                .setLoginKeys("", "")
                .build()
        )
        ImageLoader.init(
            AppCache.getContext(),
            GlobalConfig.Builder().setLoader(ImageLoader.DEFAULT_LOADER).setFadeDuration(300).setDiskCacheSize(1024L)
        )

        AdsManager.init(
            applicationContext,
            "",
            EnvironmentConfig.AD_APPID, true, false, true
        )
        // Comes after AdsManager.init, so the ad SDK is set up before the splash ad loads.
        loadSplashAd()
        LogManager.init(application)
        LogLoginManager.init(application)
        Fresco.initialize(application)
        FileConstants.init(AppCache.getContext())
        CrashHandler.getInstance().init(application)
        LogUtil.init(SavaLogConfig())

        //注册内部构建环境全局缓存
        EnvironmentConfig.init(AppCache.getContext())
        NetworkManager.getInstance().init(application)
        // Goes last; its result reaches initResultLiveData, which starts autoLogin.
        viewModel.initData()
    }

    /**
     * 展示开屏广告
     */
    private fun loadSplashAd() {
        // Without cached config no ad or timer starts here, and the login observer navigates
        // directly.
        if (isLocalShowTotal().not()) {
            return
        }
        val adsConfig = getShowAdConf()
        if (adsConfig.isshow_adv == 1) {
            getSplashAdHelper().loadAd(
                5000,
                findViewById<FrameLayout>(R.id.flSplashAdContainer)
            )
        } else {
            // With ads off, the ad flow counts as done after a one-second delay so tryNavigate can
            // proceed.
            MainThreadHelper.postDelayed(
                Runnable {
                    jumpToNext()
                }, 1000
            )
        }

    }

    fun showProtocolTip(dialogListener: BaseDialogFragment.BaseDialogListener) {
        ProtocolTipDialog.TipBuild()
            .setListener(dialogListener)
            .build()
            .show(supportFM)
    }

    /**
     * 获取广告 SplashAdHelper
     */
    private fun getSplashAdHelper(): SplashAdHelper {
        return lazySplashAdHelper
    }

    /**
     * 开屏(广告/图片)  跳转选择管理
     */
    private fun navigate() {
        // The login result and the splash timer both lead here: the first one navigates.
        if (isFinishing || isDestroyed) return
        if (loginSuccess) {
            navigateToMain()
        } else {
            navigateToLogin()
        }
    }

    /**
     * 跳转变量准备校验
     */
    private fun tryNavigate() {
        // Both the login request and the ad flow must be finished; whichever finishes second
        // triggers navigation.
        if (hasCompletedAdFlow && hasRequestApiInterface) {
            if (bootImgBean != null) {
                navigate()
            } else {
                // With no boot image, navigation waits another second.
                MainThreadHelper.postDelayed({ navigate() }, 1000)
            }
        }
    }

    /**
     * 跳过广告
     */
    fun jumpToNext() {
        // Called from the ad callbacks, the countdown and the skip click, so repeated calls are
        // possible; only the first navigate actually leaves the screen.
        hasCompletedAdFlow = true
        tryNavigate()
    }

    /**
     * 是否展示广告
     */
    private fun shouldShowAd(rate: Int): Boolean {
        val random = Random(System.currentTimeMillis())
        // Example: with rate 30, rolls 0 to 29 pass, about 30 percent of the time; rate 100 always
        // passes and rate 0 never does.
        val roll = random.nextInt(0, 100)
        return roll < rate
    }

    fun setSkipped(flag: Boolean) {
        this.isSkip = flag
    }

    fun isSkipped(): Boolean {
        return isSkip
    }

    private fun navigateToLogin() {
        PRouter.navigate(this, "/login/login")
        // Finishing removes the splash from the back stack, so Back doesn't return here.
        finish()
    }

    private fun navigateToMain() {
        PRouter.navigate(this, "/main/main")
        finish()
    }

    /**
     * 广告加载成功
     */
    override fun onLoadAdSuccess() {
        Log.d("BaseSplashAdActivity", "onLoadAdSuccess")

        // The visible countdown starts only after the ad loads, and when it finishes it calls
        // jumpToNext.
        findViewById<CountDownNumberView>(R.id.cdvTime).apply {
            visibility = View.VISIBLE
            start()
        }
    }

    /**
     * 广告加载失败
     */
    override fun onLoadAdError() {
        Log.e("BaseSplashAdActivity", "onLoadAdError")

        // The countdown is hidden on error, so it can't be clicked, and the ad flow counts as done
        // after one second.
        findViewById<CountDownNumberView>(R.id.cdvTime).apply {
            visibility = View.GONE
        }
        MainThreadHelper.postDelayed({ jumpToNext() }, 1000)
    }

    /**
     * 广告跳过
     */
    override fun onAdSkip() {
        Log.d("BaseSplashAdActivity", "")
        jumpToNext()
    }

    /**
     * 广告流程完成
     */
    override fun onAdComplete(slotId: Int) {
        super.onAdComplete(slotId)
        // Sets only the skip flag; navigation here depends on onAdSkip or the countdown.
        isSkip = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its finish listener can't run jumpToNext on a destroyed activity.
        findViewById<CountDownNumberView>(R.id.cdvTime).apply {
            cancel()
            destroy()
        }
        ImmersionBar.with(this).destroy()
    }
}
