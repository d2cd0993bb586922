/*
 * Hosts the app's main screen: a four-page pager with a custom bottom tab bar, plus the start-up
 * work done once the user is signed in. On creation it sets up several SDKs, shows a blocking
 * loader and logs into IM. It then asks the view model for many values and reacts to each through
 * an observer in observeLiveData, mostly by showing dialogs or writing global flags in
 * ConstantCacha. Broadcasts, new intents, EventBus messages and account events from
 * AbnirmityListenerImp can each lead to a live room, a login screen or a dialog. Every view lookup
 * goes through findCachedView, which caches views by id once the layout is in place.
 */
package com.talbevia.live.activity.main

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.talbevia.live.activity.main.heart.HeartBeatFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.dialog.ActiveDialog
import com.talbevia.live.dialog.GuideMaotaiDialog
import com.talbevia.live.dialog.InviteRoomDialog
import com.talbevia.live.dialog.SignDialog
import com.talbevia.live.dialog.YouthModeDialog
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.example.basebean.AbnirmityListenerImp
import com.example.basebean.AbnormityListener
import com.example.basebean.ConstantCacha
import com.example.basebean.UserInfoBean
import com.example.basebean.UserType
import com.example.basebean.bean.ActiveModel
import com.example.basebean.bean.InLocalAccountBean
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.MaoTaiGuideBean
import com.example.basebean.bean.SignList
import com.example.basebean.bean.Switch
import com.example.basebean.bean.UpDataModel
import com.example.basebean.bean.UserInfo
import com.example.basebean.bean.event.MessageEvent
import com.hapi.player.video.list.ListEngineManager
import com.im.libim.IMManagerUser
import com.im.libim.SdkConfig
import com.im.libim.UserinfoProvider
import com.im.libim.iminterface.IMTIMCallBack
import com.kding.cos.KdingCosManager
import com.quararen.beautify.BeautifyManager
import com.quararen.beautify.BeautyConfig
import com.quararen.frame.mvvm.FinalVMActivity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.moment.dynamic.MomentFragment
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.OsInfoUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.GameImManager
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.LoadDialogNoCancal
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.WebViewDailog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.RoomStartCheckHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.msg.system.MoneyAnimationDialog
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.GoldAnchorHelper
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.widget.SocketIOUtilsNew
import com.galmeto.biz.login.ProtocolAgainTipDialog
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.bzupdate.UpdateHelper
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.IMManager
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.live.room.maotai.MaotaiHelper
import com.galmeto.module.chat.UnreadMsgHelper
import com.galmeto.module.chat.conv.ConversationListFragment
import com.galmeto.module.entrance.RootFragment
import com.galmeto.moudule.user.NewMeFragment
import com.galmeto.moudule.user.vip.ViewPagerSlide
import com.snail.antifake.jni.EmulatorDetectUtil
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.rtmp.TXLiveBase
import com.tencent.tauth.Tencent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import web.OpenLiveRoomReceiver
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

class MainActivity : BaseActivity<MainViewModel>(), BaseDialogFragment.BaseDialogListener {

    /**
     * Set in initView, so reading it earlier throws UninitializedPropertyAccessException. It is
     * never added to the pager, yet loadOrganizeUserType calls into it on every resume.
     */
    lateinit var roomFragment: RootFragment
    lateinit var momentFragment: MomentFragment
    lateinit var heartbeatFragment: HeartBeatFragment
    private lateinit var pageAdapter: CommonPagerAdapter
    /**
     * Created in onActivityCreateStart before the IM login starts. Both IM callbacks force-unwrap
     * it, so it must exist before any callback can arrive.
     */
    var loadDialog: LoadDialogNoCancal? = null
    /**
     * Only written and read through setTabChanged and isTabChanged. Nothing in this class reads it
     * otherwise.
     */
    private var tabChanged: Boolean = false
    /**
     * Supplied from outside through setRotationAnimator. It is cancelled when tabs 1 to 3 are
     * tapped or when a "stopRotation" event arrives. Tapping tab 0 leaves it running.
     */
    private var rotationAnimator: ObjectAnimator? = null

    /**
     * Maps a view id to the View found for it. It is filled lazily by findCachedView and only
     * emptied by clearViewCache.
     */
    private  var viewCache:MutableMap<Int,View> = mutableMapOf()

    /**
     * List order sets the pager positions: 0 moments, 1 heartbeat, 2 conversation list, 3 me. The
     * indexes used in updateTabState and in the tab click handlers rely on this order.
     */
    private val fragments = arrayListOf<Fragment>()
    /**
     * Activity-scoped view model. onPageSelected tells it whether page 0 is the one showing.
     */
    private val mDynamicPageVm by lazy {
        ViewModelProviders.of(this).get(DynamicPageVm::class.java)
    }


    /**
     * Each observer is tied to this activity's lifecycle. Most handlers ignore a null value, but
     * updateUnreadVisibility and handleSocketState force-unwrap it.
     */
    override fun observeLiveData() {
        viewModel.updataLiveData.observe(this, Observer {
            showUpdateDialog(this, it)
        })
        viewModel.getSecretRoomLiveData().observe(this, Observer {
            showSecretDialog(this, it)
        })
        viewModel.getMessageLiveData().observe(this, Observer {
            showProhibitDialog(this, it)
        })
        viewModel.xiaobaoSwitchLiveData.observe(this, Observer {
            applySwitch(it)
        })
        // Both branches of handleMaotaiGuide call showStartupDialogs. This result is therefore
        // what triggers the invite and youth dialogs at start-up.
        viewModel.isMaotaiGuideLiveData.observe(this, Observer {
            handleMaotaiGuide(it)
        })
        viewModel.isRechargeLiveData.observe(this, Observer {
            applyRechargeState(it)
        })
        viewModel.singListLiveData.observe(this, Observer {
            showSignDialog(this, it)
        })
        viewModel.activeModelLiveData.observe(this, Observer {
            showActiveDialog(this, it)
        })
        viewModel.userInfoLiveData.observe(this, Observer {
            handleUserInfo(it)
        })
        viewModel.unreadCountLiveData.observe(this, Observer {
            updateUnreadVisibility(this,it)
        })
        viewModel.getGiftTypeLiveData().observe(this, Observer {
            handleSocketState(it)
        })
        viewModel.getSelfCameraLiveData().observe(this, Observer {
            checkEmulator(this, it)
        })
    }

    /**
     * The second argument to UpdateHelper.with is built from the package name, e.g. "pkg" becomes
     * "pkg.fileProvider". It is passed as the file-provider authority.
     */
    private fun showUpdateDialog(activity: MainActivity, updateModel: UpDataModel?){
        if (updateModel != null) {
            UpdateHelper.with(activity, "${activity.packageName}.fileProvider")
                .update(updateModel, false)
        }
    }

    /**
     * The entry flow only runs when the positive click carries a String payload. After the view
     * model grants entry, the viewer room opens with an empty room list.
     */
    private fun showSecretDialog(activity: MainActivity, liveModel: LiveModel) {
        val dialog = SecretDialog()
        dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDismiss(dialog: DialogFragment, any: Any) {
                }

                override fun onDialogPositiveClick(fragment: DialogFragment, any: Any) {
                    if (any is String) {
                        activity.viewModel.enterLiveRoom(liveModel, LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>(activity) { enterRoom ->
                            PRouter.navigate(activity, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                                .withParcelable("liveModel", enterRoom.liveModel)
                                .withSerializable("entenModel", enterRoom.enterModel)
                                .withSerializable("ROOM_LIST", arrayListOf<LiveModel>()))
                        })

                    }
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                }

            })
        dialog.show(activity.supportFragmentManager)
    }

    /**
     * The message value is not used. The same fixed title and text are always shown, with no
     * cancel button.
     */
    private fun showProhibitDialog(activity: MainActivity, message: Any?) {
        CommonTipDialog.TipBuild().setTittle(activity.getString(R.string.dailog_prohibit_goin))
            .setContent(activity.getString(R.string.dialog_content_prohibit_goin))
            .isNeedCancelBtn(false)
            .build()
            .show(activity.supportFragmentManager)
    }

    /**
     * A null value leaves the previous ConstantCacha.switchs in place.
     */
    private fun applySwitch(s: Switch?) {
        if (s != null) {
            ConstantCacha.switchs = s.isSwitchs()
        }
    }

    /**
     * Both flags are stored before showStartupDialogs runs. The guide dialog is then only
     * considered when maotaiTune is set, the current account is not in the stored list, and isBuy
     * equals 0.
     */
    private fun handleMaotaiGuide(guide: MaoTaiGuideBean?) {
        if(guide!=null){
            ConstantCacha.maotaiTune = guide.isMaotaiTune()
            ConstantCacha.isBuy = guide.isBuy()
            showStartupDialogs()
            if(ConstantCacha.maotaiTune){
                //帐号记录
                val hasShowUserList = JSONArray.parseArray(SpUtil.getInstance(SPConstant.MaoTai.spName).getString(SPConstant.MaoTai.KEY_HAS_SHOW), InLocalAccountBean::class.java)
                var hasShown = false
                hasShowUserList?.forEach {
                    // Accounts are compared as strings, so the numeric user id is turned into text
                    // first. For example, id 42 matches a stored account "42".
                    if(it.getAccount()==UserInfoManager.getUserId().toString()){
                        hasShown = true
                        // return@forEach only ends this lambda call, and iteration goes on over
                        // the rest of the list. hasShown stays true once set, so the result is the
                        // same as with an early exit.
                        return@forEach
                    }
                }
                if(!hasShown){
                    if (ConstantCacha.isBuy == 0){
                        //指南弹框 延迟4秒弹出
                        lifecycleScope.launch {
                            delay(4000)
                            // Shown once the screen is in front again, if it went to the background.
                            withResumed {
                                val dialog = GuideMaotaiDialog()
                                dialog.show(supportFragmentManager, "guideMaotaiDialog")
                            }
                        }
                    }
                }
            }
        }else{
            showStartupDialogs()
        }
    }

    private fun applyRechargeState(model: IsRechargeModel?) {
        if (model != null) {
            ConstantCacha.isRecharge = model.isRecharge()
        }
    }

    private fun showSignDialog(activity: MainActivity, list: SignList?) {
        if (list != null) {
            SignDialog.newInstance(list).show(activity.supportFM)
        }
    }

    private fun showActiveDialog(activity: MainActivity, model: ActiveModel?) {
        if (model != null) {
            ActiveDialog.newInstance(model).show(activity.supportFM)
        }
    }

    /**
     * A count of 3 shows the badge and 0 hides it. A null count throws a NullPointerException
     * through !!, and so does a layout without vUnReadMsg.
     */
    private fun updateUnreadVisibility(activity: MainActivity, count: Int?) {
        activity.findCachedView(R.id.vUnReadMsg)!!.visibility = if (count!! > 0) View.VISIBLE else View.GONE
    }

    /**
     * The mode is always stored globally. A socket is opened only for modes 1 and 2, and only if
     * the socket is not already authed. Any other value, such as 0, is just stored.
     */
    private fun handleSocketState(mode: Int?) {
        LogUtil.debug("ws socket是否需要使用：$mode")
        ConstantCacha.socketMode = mode!!
        if ((mode == 1 || mode == 2) && !SocketIOUtilsNew.getInstance().getAuthed()) {
            //socket链接
            SocketIOUtilsNew.getInstance()
                .onCreateSocket("" + UserInfoManager.getUserId(), UserInfoManager.getUserToken())
        }
    }

    /**
     * The check only runs when emulatorAllowed is false. On a detected emulator, a dialog with no
     * cancel button leaves confirming as the only way out.
     */
    private fun checkEmulator(activity: MainActivity, emulatorAllowed: Boolean) {
        // emulatorAllowed true means detection is skipped.
        if (!emulatorAllowed) {
            if (EmulatorDetectUtil.isEmulator(activity)) {
                val fragment = CommonTipDialog.newInstance(
                    "提示",
                    "检测到您正在使用模拟器，请用手机登录",
                    false,
                    "确定"
                ).setDefaultListener(object :BaseDialogFragment.BaseDialogListener{
                    override fun onDialogPositiveClick(fragment: DialogFragment, any: Any) {
                        // Navigates from whatever activity is on top, logs out with code 1, and
                        // then closes this screen.
                        PRouter.navigate(ActivityManager.getInstance().currentActivity(),"/login/login")
                        EnvironmentConfig.onLogout(1)
                        activity.finish()
                    }
                })
                fragment.show(activity.supportFM)
            }
        }
    }

    //IM登录监听
    private var imLoginCallback = object : IMTIMCallBack {
        override fun onSuccess() {
            loadDialog!!.dismiss()
            IMManager.joinGroup(EnvironmentConfig.IMSDK_BIGGROUDID)
            // If there is no login model, loginUid becomes the string "null" and never equals an
            // IM user, so this leads to a logout.
            val loginUid = UserInfoManager.getLoginModel()?.uid.toString()
            val uid = IMManagerUser.getMessageOperator()?.getLoginUser()
            LogUtil.debug("im---success login 账号对比--> $loginUid---$uid")
            // A mismatch clears the stored login-step state in ConstantCacha and sends the user to
            // login with a tip string. Matching ids leave everything as it is.
            if (loginUid != uid) {
                // 退出登录
                MaotaiHelper.clear()
                ConstantCacha.loginStep = 0
                ConstantCacha.loginIndex = -1
                ConstantCacha.loginFlag = false
                ConstantCacha.loginSwitch = 1
                PRouter.navigate(this@MainActivity, ARouter.getInstance().build("/login/login").withString("tip", "IM登录异常，请重新登录"))
                EnvironmentConfig.onLogout(1)
            }
        }

        // A failure shows the IM error text and code in a toast, opens the login route and
        // finishes this activity. Nothing is retried here.
        override fun onError(code: Int, desc: String) {
            LogUtil.debug("im--- login onError--> $code---$desc")
            //取消loading
            loadDialog!!.dismiss()
            ToastUtil.show(AppCache.getContext(),"$desc\n错误码： $code")
            //IM登录失败弹出登录界面，同时销毁自己
            PRouter.navigate(this@MainActivity, "/login/login")
            finish()
        }

    }

    /**
     * Registered in setViewData and unregistered in onDestroy. A logout closes this screen, and an
     * account switch runs the start-up dialogs again.
     */
    private val userSTatusMonitor = object : UserStatusMonitor.UserStatusListener{
        override fun onLogin(loginModel: LoginModel) {

        }

        override fun onLoginOut() {
            this@MainActivity.finish()
        }

        override fun onSwitch(loginData: LoginModel) {
            this@MainActivity.showStartupDialogs()
        }
    }


    /**
     * Set-up runs in this order: loader, emoji, customer service, crash reporting, media, beauty,
     * live licence, then IM config. The IM login starts last, after the config is set, and its
     * result arrives through imLoginCallback.
     */
    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        LogUtil.debug("MainActivity --- onActivityCreateStart")
        loadDialog = LoadDialogNoCancal(this)
        EmotionHelper.getInstance().init()
        //智齿配置
        if (!TextUtils.isEmpty(EnvironmentConfig.ZHICHI_APP_KEY) && !TextUtils.isEmpty(EnvironmentConfig.ZHICHI_GROUP_ID)) {
            CustomerserviceManager.getInstance().init(AppCache.getContext(), EnvironmentConfig.ZHICHI_APP_KEY, EnvironmentConfig.ZHICHI_GROUP_ID)
        } else {
            CustomerserviceManager.getInstance().initWithReceiver(AppCache.getContext(), null as BroadcastReceiver?)
        }
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false)
        // With no login model, the literal string "null" becomes the crash-report user id.
        CrashReport.setUserId(UserInfoManager.getLoginModel()?.uid?.toString() ?: "null")
        MediaManager.init(AppCache.getContext())

        configureBeauty()

        TXLiveBase.getInstance().setLicence(AppCache.getContext(), EnvironmentConfig.TX_LICENCE, EnvironmentConfig.TX_KEY)

        //初始化IM配置，登录之前配置
        IMManagerUser.setSdkConfig(object : SdkConfig() {

        })

        IMManagerUser.setUserinfoProvider(object: UserinfoProvider() {

        })
        //IM 登录
        LogUtil.debug("im--- 开始登录")
        loadDialog!!.show("登录中...")
        // The flag is true here and false in onDestroy, so these two calls pair up as register and
        // unregister.
        IMManager.getInstance().registerLoginCallback(imLoginCallback,true)
        IMManager.getInstance().login(applicationContext)

        initAbnormalListener()
    }

    /**
     * Only the first LiveModel in the "liveModel" extra is used. A missing extra returns early,
     * but an empty list throws IndexOutOfBoundsException. Entry is attempted only when the host
     * uid is non-empty.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.e("im login start onNewIntent")
        if (intent != null) {
            val arrayList = intent.getParcelableArrayListExtra<LiveModel>("liveModel")
            if (arrayList == null) {
                return
            }
            var liveModel = arrayList[0]
            if (!TextUtils.isEmpty(liveModel.getHost().getUid())) {
                viewModel?.enterLiveRoom(liveModel, LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>(this) { enterRoom ->
                    val roomList = ArrayList<LiveModel>()
                    PRouter.navigateWithCallback(this, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", enterRoom.liveModel)
                        .withSerializable("entenModel", enterRoom.enterModel)
                        .withSerializable("ROOM_LIST", roomList), null)
                })
            }
        }
    }

    /**
     * The pattern "[0-9]*" also matches an empty string. "123" passes, "12a" fails and "" passes,
     * so callers check for emptiness separately.
     */
    private fun isNumeric(str: String): Boolean {
        val pattern = Pattern.compile("[0-9]*")
        return pattern.matcher(str).matches()
    }

    /**
     * When a viewer room is already open, it switches in place to the new uid. Otherwise it asks
     * the view model to enter that room and opens a new viewer. The uid must be non-empty, not
     * "undefined" and all digits.
     */
    var openLiveRoomReceiver: OpenLiveRoomReceiver = OpenLiveRoomReceiver().apply {
        setOnOpenLiveRoom { uid: String ->
            val aClass = Class.forName("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity")
            if (ActivityManager.getInstance().hasActivity(aClass)) {
                if (!TextUtils.isEmpty(uid) && uid != "undefined" && isNumeric(uid)) {
                    val viewerActivity = ActivityManager.getActivity(ViewerLiveRoomActivity::class.java)
                    (viewerActivity as ViewerLiveRoomActivity).switchRoom(uid)
                }
            } else {
                if (!TextUtils.isEmpty(uid) && uid != "undefined" && isNumeric(uid)) {
                    // toInt throws NumberFormatException for a digit string above the Int range.
                    // For example, "99999999999" passes isNumeric but fails here, while "1024"
                    // works.
                    viewModel.enterLive(uid.toInt(), LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>(this@MainActivity) { enterRoom ->
                        PRouter.navigate(this@MainActivity, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                            .withParcelable("liveModel", enterRoom.liveModel)
                            .withSerializable("entenModel", enterRoom.enterModel)
                            .withSerializable("ROOM_LIST", arrayListOf<LiveModel>()))
                    })
                }
            }
        }
    }

    private val themeConfig = ThemeConfig()

    /**
     * Starts the loads whose results reach the observers in observeLiveData. It also resets four
     * per-dialog "isShow" flags and one user flag to true on every creation of this screen.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        UserStatusMonitor.register(userSTatusMonitor, true)
        Tencent.setIsPermissionGranted(true)
        viewModel.checkVersion()
        viewModel.loadHotTopLockSwitch()
        viewModel.loadMaotaiGuide()
        viewModel.loadRechargeStatus()
        viewModel.loadSignInLog()
        viewModel.loadActiveModel()
        viewModel.loadGrabPattern()
        viewModel.loadSelfCameraStatus()
        viewModel.doNothing()
        viewModel.loadUserInfo()
        viewModel.doNothing()
        //注册EventBus
        EventBus.getDefault().register(this)
        RoomStartCheckHelper(this).check()
        SpUtil.getInstance("lastliveRoome").putBoolean("isShow", true)
        SpUtil.getInstance("fortifiedDialog").putBoolean("isShow", true)
        SpUtil.getInstance("flowerNoticeDialog").putBoolean("isShow", true)
        SpUtil.getInstance("sendMsgFloat").putBoolean("isShow", true)
        SpUtil.getInstance(SPConstant.User.spName).putBoolean("yiyuanbixin", true)

        // Force-unwraps the login model, so an absent login throws here. A value of "1" turns the
        // gift shell on and any other non-empty value turns it off. An empty value leaves the
        // current setting unchanged.
        if (!TextUtils.isEmpty(UserInfoManager.getLoginModel()!!.getRoom_show_newshell())) {
            EnvironmentConfig.isUseGiftShell = UserInfoManager.getLoginModel()!!.getRoom_show_newshell() == "1"
        }

        //接收h5进入房间的消息
        val filter = IntentFilter()
        filter.addAction("com.openlive")
        // The permission argument means only senders holding that permission can deliver
        // "com.openlive" to openLiveRoomReceiver.
        registerReceiver(openLiveRoomReceiver, filter, "com.calrovel.world.permissions.viewroom", null)
    }

    /**
     * The licence path is used only when the file exists and is larger than 16 bytes; otherwise it
     * is set to "". Beauty init runs only above API N, i.e. API 25 and up. On API 25, devices of
     * the two listed brands return early. When init is skipped, IS_BEAUTY_INIT keeps its previous
     * value.
     */
    fun configureBeauty() {
        val s = application.cacheDir.absolutePath + File.separator + "sensearlic" + File.separator + "SenseAR_Android.lic"
        val file = File(s)
        val config = BeautyConfig()
        LogUtil.debug("path--> $s")
        if (file.exists() && file.length() > 16) {
            config.setLicensePath(s)
        } else {
            config.setLicensePath("")
        }
        config.setPreviewSize("640x480")
        config.setCaptureSize("1280x720")
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && (Build.BRAND.toLowerCase().contains("vivo") || Build.BRAND.toLowerCase().contains("oppo"))) {
                return
            }
            EnvironmentConfig.IS_BEAUTY_INIT = BeautifyManager.init(this, config)
        }

    }

    /**
     * The result is stored in GuildInfoManager first, then read back to pick normal or guild tabs
     * on roomFragment. When the pager is on page 2, the footer colour is set after resetTabs,
     * which replaces the default colour resetTabs applied.
     */
    fun loadOrganizeUserType() {
        ReposityManager.getInstance().getReposity(UserReposity::class.java).getOrganizeUserType(UserInfoManager.getUserId())
            .subscribe({ result ->
                GuildInfoManager.updateOrganizeUserType(result)
                val organizeUserType = GuildInfoManager.getOrganizeUserType()
                // Throws if GuildInfoManager holds no organize user type right after the update.
                if (organizeUserType!!.organize_user_type == UserType.Normal.type) {
                    roomFragment.applyNormalUserTabs()
                    if ((findCachedView(R.id.mainPager) as ViewPagerSlide).currentItem == 2) {
                        (findCachedView(R.id.ivFootBack)as ImageView).setBackgroundResource(R.color.main_foot_back)
                    }
                } else {
                    roomFragment.applyGuildUserTabs()
                    if ((findCachedView(R.id.mainPager) as ViewPagerSlide).currentItem == 2) {
                        (findCachedView(R.id.ivFootBack)as ImageView).setBackgroundResource(R.color.color_main_back)
                    }
                }
            }, {
                handleError(it)
            })

    }

    fun setTabChanged(changed: Boolean) {
        this.tabChanged = changed
    }

    fun isTabChanged(): Boolean = tabChanged

    fun setRotationAnimator(animator: ObjectAnimator?) {
        this.rotationAnimator = animator
    }

    fun getRotationAnimator(): ObjectAnimator? = rotationAnimator

    fun getThemeConfig() = themeConfig

    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * Sets up the status bar, an optional privacy dialog, more view-model loads, the pager and tab
     * handlers, and an optional lucky-draw web dialog.
     */
    override fun initView(contentView: View?) {
        super.initView(contentView)
        StatusBarUtil.transparentStatusBar(this)
        if (OsInfoUtil.needClearNavigationFlag()){
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        if (EnvironmentConfig.privacyDialogShow) {
            val protocolTipDialog = ProtocolTipDialog.TipBuild()
                .setListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(fragment: DialogFragment, any: Any) {
                        // The update time is saved before it is reset to "0". Swapping these two
                        // lines would save "0" instead.
                        SpUtil.getInstance(SPConstant.Protocol.spName).putString(SPConstant.Protocol.KEY_PROTOCAL, EnvironmentConfig.privacysc_update_time)
                        EnvironmentConfig.privacyDialogShow = false
                        EnvironmentConfig.privacysc_update_time = "0"
                    }


                    override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                        val againTipDialog = ProtocolAgainTipDialog.TipBuild().setListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(fragment: DialogFragment, any: Any) {
                                // This dismisses dialog, the first privacy dialog from the outer
                                // callback, not the second dialog passed in as fragment.
                                dialog.dismiss()
                            }

                            override fun onDialogNegativeClick(fragment: DialogFragment, any: Any) {
                            }

                            override fun onDismiss(fragment: DialogFragment, any: Any) {
                            }
                        }).build()
                        againTipDialog.show(supportFM)
                    }

                })
                .build()

            protocolTipDialog.show(supportFM)
        }


        viewModel.loadSmallBindMobileSwitch()
        viewModel.loadFirstRechargeGuide()
        viewModel.loadSmallBindDownloadPop()
        viewModel.getResources()
        viewModel.loadGameLevel()
        viewModel.loadOrganizeUserType()
        window.setBackgroundDrawable(null)
        GameImManager.init()
        roomFragment = RootFragment()
        momentFragment = MomentFragment()
        heartbeatFragment = HeartBeatFragment()
        fragments.add(momentFragment)
        fragments.add(heartbeatFragment)
        fragments.add(ConversationListFragment())
        fragments.add(NewMeFragment())
        (findCachedView(R.id.mainPager) as ViewPagerSlide).setOffscreenPageLimit(fragments.size)
        pageAdapter = CommonPagerAdapter(fragments, supportFM)
        (findCachedView(R.id.mainPager) as ViewPagerSlide).setAdapter(pageAdapter)

        // The start page is set before the page listener is added, so updateTabState has to be
        // called by hand to mark that start tab.
        if (ChannelUtil.isBaiduChannel()) {
            (findCachedView(R.id.mainPager) as ViewPagerSlide).setCurrentItem(1)
            updateTabState(1)
        } else {
            (findCachedView(R.id.mainPager) as ViewPagerSlide).setCurrentItem(0)
            updateTabState(0)
        }

        (findCachedView(R.id.mainPager) as ViewPagerSlide).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Page 1 also sends a "moment" statistics call whose errors are only printed. The
            // dynamic page view model is marked visible only on page 0.
            override fun onPageSelected(position: Int) {
                LogUtil.debug("onPageSelected--> $position")
                updateTabState(position)
                if (position == 1) {
                    ReposityManager.getInstance().getReposity(UserReposity::class.java)
                        .liveListStatistics(UserInfoManager.getUserId(),"1","moment")
                        .subscribe({}, { it.printStackTrace() })
                }
                mDynamicPageVm.onVisibilityChanged(position == 0)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        (findCachedView(R.id.llHome) as LinearLayout).setOnClickListener {
            // Home goes to page 0 only through the callback that GoldAnchorHelper runs. The other
            // three tabs switch at once and also cancel rotationAnimator.
            GoldAnchorHelper.checkBaiduShowRechargeDialog({
                (findCachedView(R.id.mainPager) as ViewPagerSlide).setCurrentItem(0)
                animateScale(findCachedView(R.id.llHome) as LinearLayout)
            })
        }
        (findCachedView(R.id.llActive) as LinearLayout).setOnClickListener {
            BuryPointHelper.buryStatistic(44)
            (findCachedView(R.id.mainPager) as ViewPagerSlide).setCurrentItem(1)
            animateScale(findCachedView(R.id.llActive) as LinearLayout)
            rotationAnimator?.cancel()
        }
        (findCachedView(R.id.llMessage) as LinearLayout).setOnClickListener {
            (findCachedView(R.id.mainPager) as ViewPagerSlide).setCurrentItem(2)
            animateScale(findCachedView(R.id.llMessage) as LinearLayout)
            rotationAnimator?.cancel()
        }
        (findCachedView(R.id.llMe) as LinearLayout).setOnClickListener {
            (findCachedView(R.id.mainPager) as ViewPagerSlide).setCurrentItem(3)
            animateScale(findCachedView(R.id.llMe) as LinearLayout)
            rotationAnimator?.cancel()
        }

        //大转盘
        val loginModel = UserInfoManager.getLoginModel()
        // The lucky-draw web dialog opens only when the login model exists and its lucky-draw flag
        // is true.
        if (loginModel != null && loginModel.isIsluckydraw == true) {
            val dailog = WebViewDailog()
            val bundle = Bundle()
            bundle.putString("fragmentData",WebUrlConfig.LUCKY_TOAST)
            dailog.setArguments(bundle)
            dailog.show(supportFM,"WebViewDailog")
        }
    }

    /**
     * A valid invite needs a non-empty auid other than "0" and is_jylive equal to 1. In that case
     * the invite dialog shows and the youth-mode check is skipped.
     */
    private fun showStartupDialogs() {
        if (UserInfoManager.getLoginModel()?.jyInviteInfo != null && !TextUtils.isEmpty(UserInfoManager.getLoginModel()?.jyInviteInfo?.auid) && !UserInfoManager.getLoginModel()?.jyInviteInfo?.auid.equals("0") && UserInfoManager.getLoginModel()?.jyInviteInfo?.is_jylive == 1) {
            InviteRoomDialog().show(supportFM)
            SpUtil.getInstance("lastliveRoome").putString("room", "")
            return
        }

        //青少年模式,是否展示弹窗判断
        val lastOpenTime = SpUtil.getInstance("youth").getString("openTime", "2019-11-28")
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val todatTime = simpleDateFormat.format(Date())
        LogUtil.debug("lastOpen " + lastOpenTime + "  todayTime " + todatTime)
        SpUtil.getInstance("youth").putString("openTime", todatTime)
        if (lastOpenTime != todatTime && !(UserInfoManager.getLoginModel()?.isNewX ?: false)) {
            YouthModeDialog.newInstance().show(supportFM)
        }
        SpUtil.getInstance("lastliveRoome").putString("room", "")
    }

    /**
     * Both axes scale from 0.8 to 1 together over 500 ms, giving a short pop on the tapped tab.
     */
    private fun animateScale(target: View) {
        val scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1f)
        val scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)
        animatorSet.duration = 500
        animatorSet.start()
    }

    /**
     * Light status-bar icons are requested only outside dark mode. Positions 0 to 3 reset every
     * tab, then highlight one; any other position changes only the system UI flags. Position 2
     * also refreshes the unread count.
     */
    private fun updateTabState(position: Int) {
        if (DarkModeManager.isDarkMode()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        when (position) {
            0 -> {
                resetTabs()
                (findCachedView(R.id.ivHomeAnimation) as ImageView).visibility = View.VISIBLE
                (findCachedView(R.id.ivHomeUn) as ImageView).visibility = View.GONE
                (findCachedView(R.id.tvHome) as TextView).setTextColor(resources.getColor(R.color.color_F3455B))
            }
            1 -> {
                resetTabs()
                (findCachedView(R.id.ivActiveAnimation) as ImageView).visibility = View.VISIBLE
                (findCachedView(R.id.ivActiveUn) as ImageView).visibility = View.GONE
                (findCachedView(R.id.tvActive) as TextView).setTextColor(resources.getColor(R.color.color_F3455B))
            }
            2 -> {
                UnreadMsgHelper.getInstance().refreshUnreadCount()
                resetTabs()
                (findCachedView(R.id.ivMessagenAnimation) as ImageView).visibility = View.VISIBLE
                (findCachedView(R.id.ivMessageUn) as ImageView).visibility = View.GONE
                (findCachedView(R.id.tvMessage) as TextView).setTextColor(resources.getColor(R.color.color_F3455B))
            }
            3 -> {
                resetTabs()
                (findCachedView(R.id.ivMeAnimation) as ImageView).visibility = View.VISIBLE
                (findCachedView(R.id.ivMeUn) as ImageView).visibility = View.GONE
                (findCachedView(R.id.tvMe) as TextView).setTextColor(resources.getColor(R.color.color_F3455B))
            }
        }

    }

    /**
     * Sets the footer colour and shows only the "Un" icons and grey labels, including the organize
     * tab, which has no pager page. updateTabState relies on this to clear the last highlight.
     */
    fun resetTabs() {
        (findCachedView(R.id.ivFootBack) as ImageView).setBackgroundResource(R.color.color_main_back)
        (findCachedView(R.id.ivHomeRefresh) as ImageView).visibility = View.GONE
        (findCachedView(R.id.ivHomeAnimation) as ImageView).visibility = View.GONE
        (findCachedView(R.id.ivActiveAnimation) as ImageView).visibility = View.GONE
        (findCachedView(R.id.ivOrganizeAnimation) as ImageView).visibility = View.GONE
        (findCachedView(R.id.ivMessagenAnimation) as ImageView).visibility = View.GONE
        (findCachedView(R.id.ivMeAnimation) as ImageView).visibility = View.GONE
        (findCachedView(R.id.ivHomeUn) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.ivActiveUn) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.ivOrganizeUn) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.ivMessageUn) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.ivMeUn) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.tvHome) as TextView).setTextColor(resources.getColor(R.color.color_acacac))
        (findCachedView(R.id.tvActive) as TextView).setTextColor(resources.getColor(R.color.color_acacac))
        (findCachedView(R.id.tvOrganize) as TextView).setTextColor(resources.getColor(R.color.color_acacac))
        (findCachedView(R.id.tvMessage) as TextView).setTextColor(resources.getColor(R.color.color_acacac))
        (findCachedView(R.id.tvMe) as TextView).setTextColor(resources.getColor(R.color.color_acacac))
    }

    override fun onStart() {
        super.onStart()
        LogUtil.debug("生命周期 onStart")
    }

    /**
     * The unread listener registered here pairs with the unregister in onPause. While adolescent
     * mode is on, every resume opens the youth screen. The organize user type and unread count are
     * reloaded each time.
     */
    override fun onResume() {
        super.onResume()
        viewModel.registerUnreadListener()
        viewModel.doNothing()
        viewModel.doNothing()
        viewModel.bindTask()
        if (ConstantCacha.switchs && !ConstantCacha.isRecharge) {
            viewModel.doNothing()
        }
        // Force-unwraps the login model, so resuming with no login throws.
        if (UserInfoManager.getLoginModel()!!.isOpenAdolescent()) {
            PRouter.navigate(this, "/Youth/YouthModeActivity")
        }
        loadOrganizeUserType()
        UnreadMsgHelper.getInstance().refreshUnreadCount()

        LogUtil.debug("生命周期 onResume")
    }

    override fun onPause() {
        super.onPause()
        viewModel.unregisterUnreadListener()
        LogUtil.debug("生命周期 onPause")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.debug("生命周期 onStop")
    }

    /**
     * Undoes the registrations made at start-up: the user-status listener, the IM login callback,
     * EventBus, GameImManager and the broadcast receiver.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openLiveRoomReceiver)
        UserStatusMonitor.register(userSTatusMonitor, false)
        IMManager.getInstance().registerLoginCallback(imLoginCallback, false)
        //注销EventBus
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        GameImManager.release()
        unregisterReceiver(openLiveRoomReceiver)
        LogUtil.debug("生命周期 onDestroy")
    }

    /**
     * A full-screen player leaves full screen first. Otherwise the task moves to the background
     * and this activity is not finished.
     */
    override fun onBackPressed() {
        val currentPlayer = ListEngineManager.getCurrentPlayer()
        if (currentPlayer?.isFullScreen() == true) {
            currentPlayer?.exitFullScreen()
        } else {
            moveTaskToBack(true)
        }

    }

    override fun onRestart() {
        super.onRestart()
        LogUtil.debug("生命周期 onRestart")
    }

    /**
     * EventBus delivers every MessageEvent to both subscriber methods on the main thread. Each one
     * filters by its own message string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopRotaon(message: MessageEvent) {
        if (message.getMessage() == "stopRotation") {
            LogUtil.debug("停止旋转")
            rotationAnimator?.cancel()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshGuild(message: MessageEvent) {
        if (message.getMessage() == "refreshGuild") {
            LogUtil.debug("刷新公会信息")
            loadOrganizeUserType()
        }
    }

    fun playLottie(animationView: LottieAnimationView, file: String) {
        animationView.setAnimation(file)
        animationView.playAnimation()
    }

    //IM 踢掉登录/弹窗警告登录接口
    fun initAbnormalListener() {
        AbnirmityListenerImp.setListener(object : AbnormityListener {
            override fun onRefreshCos(content: String) {
                // The JSONObject constructor throws JSONException on bad JSON. optString returns
                // "" for a missing key, so a missing uid never matches a real user.
                val obj = JSONObject(content)
                val uid = obj.optString("uid")
                if (UserInfoBean.getLoginModel() != null && uid == "" + UserInfoBean.getLoginModel()!!.uid) {
                    KdingCosManager.refresh(AppCache.getContext(),UserInfoManager.getUserInfo()?.getUid(),true)
                }
            }

            override fun normalWaplogin(content: String) {
                val obj = JSONObject(content)
                val uid = obj.optString("uid")
                val showMsg = obj.optString("showMsg")
                if (uid == UserInfoManager.getUserId().toString()) {
                    val exitTipDialog = CommonTipDialog.TipBuild().setContent(showMsg).isNeedCancelBtn(false)
                        .setListener(object: BaseDialogFragment.BaseDialogListener{
                            override fun onDismiss(fragment: DialogFragment, any: Any) {
                            }

                            override fun onDialogPositiveClick(fragment: DialogFragment, any: Any) {
                            }

                            override fun onDialogNegativeClick(fragment: DialogFragment, any: Any) {
                            }
                        })
                        .build()
                    // Because of type erasure, only the FinalVMActivity part of this cast is
                    // checked. If the top activity is not one, a ClassCastException is thrown.
                    val activity = ActivityManager.getInstance().currentActivity() as FinalVMActivity<MainViewModel>
                    exitTipDialog.show(activity.getSupportFragmentManager())
                }
            }

            override fun onAccountProhibited(content: String) {
                val obj = JSONObject(content)
                var uid = obj.optString("uid")
                var type = obj.optString("type")
                var contents = obj.optString("contents")
                // A uid of -1 means no user, so nothing happens. Only type "0" leads to logout
                // with code 4.
                if (UserInfoBean.getUid() == -1) return
                if (uid == UserInfoBean.getUid().toString() && type == "0") {
                    // An empty message falls back to the default prohibited-account text.
                    if (contents.isEmpty()) contents = AppCache.getContext().getString(R.string.yout_account_prohibited_use)
                    PRouter.navigate(ActivityManager.getInstance().currentActivity(), ARouter.getInstance().build("/login/login").withString("tip", contents))
                    EnvironmentConfig.onLogout(4)
                }
            }

            override fun onMoneyAnimation(content: String) {
                val obj = JSONObject(content)
                var uid = obj.optString("uid")
                var contents = obj.optString("contents")
                // The coin animation shows on whatever activity is on top, and only if one exists.
                if(UserInfoBean.getUid().toString() == uid){
                    val activity = ActivityManager.getInstance().currentActivity()
                    if(activity!=null){
                        MoneyAnimationDialog(activity,false,contents).show()
                    }
                }
            }

        })
    }

    private fun handleUserInfo(info: UserInfo?) {
    }

    private fun handleError(e: Throwable) {
    }


    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_main
    }

      /**
       * A cache miss calls findViewById and stores only non-null views. A missing id is therefore
       * looked up again on every call and returns null. Cached views stay until clearViewCache, so
       * they go stale if the content view is replaced.
       */
      fun findCachedView(resId:Int):View?{
          if(viewCache.get(resId)==null){
              val view: View? = findViewById<View>(resId)
              if (view != null) {
                  viewCache.put(resId, view)
              }
          }
        return viewCache.get(resId)
    }

    fun clearViewCache(){
        viewCache.clear()
    }
}
