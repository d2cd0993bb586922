/*
 * Backs the main screen by sending repository requests for the current user and passing each
 * result on, either through LiveData that the screen observes or by writing it into shared holders
 * such as ConstantCacha, EnvironmentConfig, UserInfoManager and SharedPreferences. Each load
 * method stands alone: it builds one request, subscribes, and on failure prints the stack trace,
 * shows a toast or sets a fallback value. Entering a room is a chain: enterLive fetches the room,
 * checkRoomBlacklist queries the blacklist, and only an empty result leads to enterLiveRoom or to
 * the secret-room LiveData. getResources compares stored timestamps and version strings with the
 * server's values, downloads resource packs that have changed, and unpacks zips into the external
 * cache through unzipFile, which rejects entries that resolve outside the target folder. Several
 * LiveData fields can be swapped through setters, so observers of a replaced instance stop getting
 * values.
 */
package com.talbevia.live.activity.main

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.utils.ActiveUtils
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.ActiveModel
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.MaoTaiGuideBean
import com.example.basebean.bean.MiddleButtonConfigBean
import com.example.basebean.bean.SignList
import com.example.basebean.bean.Switch
import com.example.basebean.bean.UpDataModel
import com.example.basebean.bean.UserInfo
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.renovace2.request.download.DownloadListener
import com.quararen.renovace2.request.download.DownloadRequest
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.FileUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.game.GameReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.module.chat.UnreadMsgHelper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile

/**
 * Keeps no request state of its own apart from the LiveData fields, so calling a load method again
 * just overwrites the last value it delivered.
 */
class MainViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The lazy fields below are created on first access and have no setters, so the poster and
     * every observer always share one instance.
     */
    val userInfoLiveData: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }
    val middleButtonConfigBeanLiveData: MutableLiveData<MiddleButtonConfigBean> by lazy { MutableLiveData<MiddleButtonConfigBean>() }
    /**
     * Never holds a real count: the unread listener writes only 1 (something unread) or 0.
     */
    val unreadCountLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val updataLiveData: MutableLiveData<UpDataModel> by lazy { MutableLiveData<UpDataModel>() }
    val singListLiveData: MutableLiveData<SignList> by lazy { MutableLiveData<SignList>() }
    val fineQualityAnchorLiveData: MutableLiveData<LiveModel> by lazy { MutableLiveData<LiveModel>() }
    val activeModelLiveData: MutableLiveData<ActiveModel> by lazy { MutableLiveData<ActiveModel>() }
    val xiaobaoSwitchLiveData: MutableLiveData<Switch> by lazy { MutableLiveData<Switch>() }
    val isRechargeLiveData: MutableLiveData<IsRechargeModel> by lazy { MutableLiveData<IsRechargeModel>() }
    val isMaotaiGuideLiveData: MutableLiveData<MaoTaiGuideBean> by lazy { MutableLiveData<MaoTaiGuideBean>() }

    /**
     * Can be replaced through setGiftTypeLiveData; loadGrabPattern writes to whichever instance is
     * current when its result arrives.
     */
    private var giftTypeLiveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * Can be replaced through setSelfCameraLiveData; loadSelfCameraStatus writes false here when
     * there is no login or the request fails.
     */
    private var selfCameraLiveData: MutableLiveData<Boolean> = MutableLiveData()


    /**
     * After this call, values go only to the passed instance, so anyone observing the old one must
     * switch to the new one.
     */
    fun setGiftTypeLiveData(giftTypeLiveData: MutableLiveData<Int>) {
        this.giftTypeLiveData = giftTypeLiveData
    }

    fun getGiftTypeLiveData() = giftTypeLiveData


    fun setSelfCameraLiveData(selfCameraLiveData: MutableLiveData<Boolean>) {
        this.selfCameraLiveData = selfCameraLiveData
    }

    fun getSelfCameraLiveData() = selfCameraLiveData


    /**
     * Held in one field so that register and unregister pass the same object to UnreadMsgHelper.
     * It uses setValue, which LiveData accepts only on the main thread.
     */
    private val unreadMsgListener = object : UnreadMsgHelper.UnreadMsgListener{
        override fun onUnreadChanged(hasUnread: Boolean) {
            unreadCountLiveData.value = if (hasUnread) 1 else 0
        }
    }

    /**
     * Passing true registers the listener; the user info is then reloaded, so each registration
     * also refreshes the profile.
     */
    fun registerUnreadListener() {
        UnreadMsgHelper.getInstance().registerListener(unreadMsgListener, true)
        loadUserInfo()
    }

    /**
     * The same helper method with false detaches the listener registered above.
     */
    fun unregisterUnreadListener() {
        UnreadMsgHelper.getInstance().registerListener(unreadMsgListener, false)
    }

    /**
     * 获取中间按钮配置
     */
    private fun loadMiddleButtonConfig() {
        // Uses postValue, so the result may arrive on any thread; a failure shows its message as a
        // toast and leaves the LiveData unchanged.
        getRepo(UserReposity::class.java)
            .middleButtonConfig()
            .subscribe({
                middleButtonConfigBeanLiveData.postValue(it)
            }, {
                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }


    //获取小包开关
    fun loadSmallBindMobileSwitch() {
        // The switch is looked up by user id, key and the app's version code as a string; only the
        // boolean is kept, and a failure leaves the previous ConstantCacha value in place.
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.getUserId(), "smallBindMobile", AppUtil.getVersionCode(
                AppCache.getContext()).toString())
            .subscribe({
                ConstantCacha.phoneBindSwitch = it.isSwitchs
            }, {
              it.printStackTrace()
            })
    }

    /**
     * 获取用户信息
     */
    fun loadUserInfo() {
        // UserInfoManager is updated before posting, so an observer that reads the manager when
        // notified already sees the new data.
        getRepo(UserReposity::class.java)
            .getUserInfo(UserInfoManager.getUserId())
            .subscribe({
                UserInfoManager.updateUserInfo(it)
                userInfoLiveData.postValue(it)
            }, {
                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }


    /**
     * 查询公会用户身份类型
     */
    fun loadOrganizeUserType() {
        // The empty error callback drops failures without logging; the third callback refreshes
        // the unread count once the stream finishes.
        getRepo(UserReposity::class.java)
            .getOrganizeUserType(UserInfoManager.getUserId())
            .subscribe({
                GuildInfoManager.updateOrganizeUserType(it)
            }, {
            }, {
                UnreadMsgHelper.getInstance().refreshUnreadCount()
            })

    }

    /**
     * 检测更新
     */
    fun checkVersion() {
        // Asks for the "android" build of this appId with "0" as the third argument; the result is
        // set with setValue, so the success callback must run on the main thread.
        getRepo(ConfigReposity::class.java)
            .getVersion("android", BaseApplication.appId.toString(), "0")
            .subscribe({
                updataLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }
    /**
     * 获取连麦等级
     */
    fun loadLimitGameLv(){
        // The server's msg_level becomes the process-wide link-mic threshold; on failure the
        // previous value stays.
        getRepo(RoomReposity::class.java)
            .getLimitGameLv(UserInfoManager.getUserId())
            .subscribe({
                EnvironmentConfig.linkMicLevel = it.msg_level
            }, {
                it.printStackTrace()
            })
    }

    /**
     * 加载小包的开关
     */
    fun loadHotTopLockSwitch() {
        // Unlike the other switch loaders, this one hands the whole Switch object to observers
        // instead of storing only its flag.
        getRepo(ConfigReposity::class.java)
            .getSwitchs(UserInfoManager.getUserId(), "hotTopLock", AppUtil.getVersionCode(
                AppCache.getContext()).toString())
            .subscribe({
                xiaobaoSwitchLiveData.value = it
            }, {
                it.printStackTrace()
            })

    }
    /**
     * 加载小包的开关
     */
    fun loadImShowLastSwitch() {
        // Only the flag is kept, in ConstantCacha, for other screens to read.
        getRepo(ConfigReposity::class.java)
            .getSwitchs(UserInfoManager.getUserId(), "imShowLast", AppUtil.getVersionCode(
                AppCache.getContext()).toString())
            .subscribe({
                ConstantCacha.isImShowLast = it.isSwitchs
            }, {
                it.printStackTrace()
            })

    }

    /**
     * The whole recharge model goes to observers; failures are only printed.
     */
    fun loadRechargeStatus() {
        getRepo(ConfigReposity::class.java)
            .isRecharge(UserInfoManager.getUserId())
            .subscribe({
                isRechargeLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    /**
     * On failure null is set, so observers always get a value for each call and must handle null.
     */
    fun loadMaotaiGuide() {
        getRepo(ConfigReposity::class.java)
            .isMaotai(UserInfoManager.getUserId())
            .subscribe({
                isMaotaiGuideLiveData.value = it
            }, {
                isMaotaiGuideLiveData.value = null
                it.printStackTrace()
            })
    }

    /**
     * 签到状态请求
     */
    fun loadSignInLog() {
        // Sets the LiveData only when today's sign-in is still open; when the user has already
        // signed in, observers get nothing and keep any earlier value.
        getRepo(UserReposity::class.java)
            .signinLog(UserInfoManager.getUserId())
            .subscribe({
                LogUtil.d("singList-->"+it)
                if (!it.status.isTodaySignIn) {
                    singListLiveData.value = it
                }
            }, {
                LogUtil.d("singList--> error")
            })
    }


    /**
     * 加载优质主播
     */
    fun loadFineQualityAnchor() {
        // The preference defaults to true and nothing here writes it; once it is false, no request
        // is made at all.
        var needFirstPush = SpUtil.getInstance(SPConstant.AppConfig.spName).getBoolean(SPConstant.AppConfig.KEY_NEED_FIRST_PUSH, true)
        if (!needFirstPush) return
        getRepo(UserReposity::class.java)
            .fineQualityAnchor(UserInfoManager.getUserId())
            .subscribe({
                fineQualityAnchorLiveData.value = it
            }, {
              it.printStackTrace()
            })
    }


    /**
     * 进房操作
     */
    fun enterLiveRoom(liveModel: LiveModel, lifeCircleCall: LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap> ) {
        // Arguments in order: host uid, avRoomId, an empty string, the viewer's id, order_num as
        // text and "0". The request is wrapped by withShowLoading with this model.
        getRepo(LiveReposity::class.java).getEntenModel(
            liveModel.host.uid,
            liveModel.avRoomId,
            "",
            UserInfoManager.getUserId(),
            liveModel.order_num.toString(),
            "0"
        ).withShowLoading(this)
            .subscribe({
                // The room passed in is paired with the server's answer, so the callback gets both
                // in one EnterRoomWrap.
                lifeCircleCall.onNext(HomeSubPageViewModel.EnterRoomWrap(liveModel, it))
            }, {
                it.printStackTrace()
                ToastUtil.show(getApplication(), it.message)
            })
    }

    /**
     * 打开活动弹窗
     */
    fun loadActiveModel() {
        getRepo(ConfigReposity::class.java)
            .getActiveModel(UserInfoManager.getUserId())
            .subscribe({

                // A popup needs both a link and an image; if either is missing the LiveData is
                // left untouched.
                if (TextUtils.isEmpty(it.url) || TextUtils.isEmpty(it.img)) {
                    return@subscribe
                }
                // Nothing here writes this key. An empty stored value, which is also the default
                // when the key is absent, shows the popup at once; otherwise
                // ActiveUtils.isTimeToShow decides from the stored time.
                val lastTime =
                    SpUtil.getInstance(SPConstant.AppConfig.spName).getString(SPConstant.AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG, "")
                if (lastTime.isEmpty()){
                    activeModelLiveData.value = it
                }else{
                    if (ActiveUtils.isTimeToShow(lastTime)){
                        activeModelLiveData.value = it
                    }
                }

            }, {
                it.printStackTrace()
            })
    }


    /**
     * 获取需要刷新的数据
     */
    fun refreshNeedRefreshLists() {
        // Goes through ReposityManager directly rather than getRepo. The list is stored as JSON
        // under "needRefreshLists" for other code to read.
        ReposityManager.getInstance().getReposity(ConfigReposity::class.java)
            .needRefreshLists()
            .subscribe({
                LogUtil.e("needRefreshLists  -->${it.size}")
                SpUtil.getInstance(SPConstant.AppConfig.spName).putString("needRefreshLists", JsonUtil.toJson(it))
            }, {
                LogUtil.e("needRefreshLists error -->${it.message}")
            })
    }

    /**
     * 加载礼物抢夺的类型
     */
    fun loadGrabPattern() {
        // Needs a logged-in user: getLoginModel()!! throws before any request is made if there is
        // none.
        getRepo(RoomReposity::class.java)
            .grabPattern(UserInfoManager.getLoginModel()!!.uid).subscribe({
                giftTypeLiveData.value = it.type
            }, {
                it.printStackTrace()
            })
    }

    /**
     * 加载绑定任务的完成状态
     */
    fun bindTask() {
        getRepo(RoomReposity::class.java)
            .bindTask(UserInfoManager.getLoginModel()!!.uid.toString()).subscribe({
                // Any non-zero is_finish counts as finished; for example 0 gives false, and 1 or 2
                // gives true.
                ConstantCacha.isBindTaskFinished = it.is_finish != 0

            }, {
                it.printStackTrace()
            })
    }

    /**
     * 加载 SelfCamera 状态，未登录时为 false
     */
    fun loadSelfCameraStatus() {
        // Without a login, false is set at once and no request is sent.
        val loginModel = UserInfoManager.getLoginModel()
        if (loginModel == null) {
            selfCameraLiveData.value = false
            return
        }
        getRepo(ConfigReposity::class.java)
            .getAndroidSelfUid(loginModel.uid.toString()).subscribe({
                selfCameraLiveData.value = it.isIs_self
            }, {
                selfCameraLiveData.value = false
                it.printStackTrace()
            })
    }
    /**
     * Sends two independent requests: one for the zipped game and daily-gift packs, one for the
     * entrance effects and the license file. Neither waits for the other.
     */
    fun getResources(){
        getRepo(ConfigReposity::class.java)
            .newRemoteres("h5xuanxiugame,dailygift").subscribe ({
                // Only the first module in the list is examined, and only when it is "h5game"; any
                // other module or an empty list is ignored.
                if (it!=null&&it.size>0){
                    if (!it.get(0).module.equals("h5game")){
                       return@subscribe
                    }
                    // Both keys go through the same steps, each with its own zip name, folder and
                    // timestamp key in the "resources" preferences.
                    it.get(0).resource.forEach {
                        if (it.resKey.equals("h5xuanxiugame")){
                            var lastTime = it.last_time
                            var url = EnvironmentConfig.STATIC+it.url
                            // Downloads when the stored time differs from last_time or the
                            // extracted folder is gone. On a first run getLong returns 0, so any
                            // non-zero last_time triggers a download; a deleted gameXX folder
                            // triggers one even when the times match.
                            if(SpUtil.getInstance("resources").getLong("xuanxiu_time",0L)!=lastTime||(!File(appContext().externalCacheDir!!.absolutePath+File.separator+"gameXX").exists())){
                                // The old zip and folder are removed first, so files from a
                                // previous pack cannot mix with the new one.
                                FileUtil.deleteFile(appContext().externalCacheDir!!.absolutePath+File.separator+"gameXX.zip")
                                FileUtil.deleteDir(File(appContext().externalCacheDir!!.absolutePath+File.separator+"gameXX"))
                                DownloadRequest(url!!)
                                    .setSavePath(File(appContext().externalCacheDir!!.absolutePath+File.separator+"gameXX.zip").absolutePath)
                                    .download(object : DownloadListener {
                                        // The timestamp is written only after unzipFile returns;
                                        // if extraction throws, it propagates out of this
                                        // callback, the time is not saved, and the next call
                                        // retries.
                                        @Throws(IOException::class)
                                        override fun onProgress(currentOffset: Long, totalSize: Long, done: Boolean) {
                                            if (done){
                                                unzipFile(appContext().externalCacheDir!!.absolutePath+File.separator+"gameXX.zip",appContext().externalCacheDir!!.absolutePath+File.separator+"gameXX"+File.separator)
                                                SpUtil.getInstance("resources").putLong("xuanxiu_time",lastTime)
                                            }
                                        }
                                        // Only logged; since no timestamp is stored, the next call
                                        // downloads again.
                                        override fun onError(throwable: Throwable) {
                                            Log.d("sensearlicDown2","onError currentOffset}")
                                        }
                                        override fun onStart() {
                                            Log.d("sensearlicDown2","onStart}")
                                        }

                                    })
                            }

                        }else if (it.resKey.equals("dailygift")){
                            var lastTime = it.last_time
                            var url = EnvironmentConfig.STATIC+it.url
                            // Same check as for the game pack, using the dailygift folder and the
                            // dailygift_time key.
                            if(SpUtil.getInstance("resources").getLong("dailygift_time",0L)!=lastTime||(!File(appContext().externalCacheDir!!.absolutePath+File.separator+"dailygift").exists())){
                                FileUtil.deleteFile(appContext().externalCacheDir!!.absolutePath+File.separator+"dailygift.zip")
                                FileUtil.deleteDir(File(appContext().externalCacheDir!!.absolutePath+File.separator+"dailygift"))
                                DownloadRequest(url!!)
                                    .setSavePath(File(appContext().externalCacheDir!!.absolutePath+File.separator+"dailygift.zip").absolutePath)
                                    .download(object : DownloadListener {
                                        @Throws(IOException::class)
                                        override fun onProgress(currentOffset: Long, totalSize: Long, done: Boolean) {
                                            if (done){
                                                // Extracts into the dailygift folder with a trailing
                                                // separator, which unzipFile needs because it
                                                // appends entry names directly.
                                                unzipFile(appContext().externalCacheDir!!.absolutePath+File.separator+"dailygift.zip",appContext().externalCacheDir!!.absolutePath+File.separator+"dailygift"+File.separator)
                                                SpUtil.getInstance("resources").putLong("dailygift_time",lastTime)
                                            }
                                        }
                                        override fun onError(throwable: Throwable) {
                                            Log.d("sensearlicDown2","onError currentOffset}")
                                        }
                                        override fun onStart() {
                                            Log.d("sensearlicDown2","onStart}")
                                        }

                                    })
                            }

                        }

                    }
                }

            }, {
                it.printStackTrace()
            })
        // The second request; its handler works on two separate parts of the response,
        // jinchangtexiao and sensearlic.
        getRepo(ConfigReposity::class.java)
            .getResources().subscribe({
                var list = it.jinchangtexiao
                // The list's JSON is saved on every response, whether or not its version changed.
                SpUtil.getInstance("resources").putString("jinchangtexiao",JsonUtil.toJson(list))
                // Downloads the whole list only when the server version differs from the stored
                // one.
                if (!list.version.equals(SpUtil.getInstance("resources").getString("jinchangtexiao_version"))){
                    // One download task per data entry; tasks.size is later compared against the
                    // completion count.
                    var tasks =  arrayOfNulls<DownloadTask>(list.data.size)
                    for (i in 0 until list.data.size) {
                        var model = list.data[i]
                            // The file name is the entry's name plus the last dot-separated piece
                            // of its URL, e.g. name "x1" with ".../fx.mp4" gives "x1.mp4".
                            // setPassIfAlreadyCompleted(false) downloads again even if the file
                            // exists.
                            tasks[i] = DownloadTask.Builder(model.url,
                                File(appContext().cacheDir.absolutePath+File.separator+"jinchangtexiao"+File.separator))
                                .setFilename("${model.name}.${model.url.split(".").get(model.url.split(".").size-1)}")
                                .setMinIntervalMillisCallbackProcess(30)
                                .setPassIfAlreadyCompleted(false)
                                .setAutoCallbackToUIThread(true).build()

                    }
                    // All tasks share this one listener, so its state spans the whole batch.
                    DownloadTask.enqueue(tasks, object : DownloadListener3() {
                        // Counts completions across every task in the batch; callbacks are
                        // delivered on the UI thread because of setAutoCallbackToUIThread(true).
                        private var completedCount = 0

                        override fun started(task: DownloadTask) {

                            Log.d("sensearlicDown","started")
                        }

                        override fun warn(task: DownloadTask) {
                        }

                        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                        }

                        // Only logged; the counter does not advance, so the version is not stored
                        // for this batch.
                        override fun error(task: DownloadTask, e: Exception) {
                            Log.d("sensearlicDown","error")

                        }

                        override fun canceled(task: DownloadTask) {
                            Log.d("sensearlicDown","canceled")

                        }

                        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                            Log.d("sensearlicDown","progress ${currentOffset}   ")

                        }

                        override fun completed(task: DownloadTask) {
                            Log.d("sensearlicDown","completed ${task.file?.absolutePath}  ${task.filename}     ")
                            // The version is stored once every file of the list has completed, so a
                            // failed or pending file is fetched again on the next call.
                            if (++completedCount == tasks.size)
                                // With three entries, the third completed callback brings
                                // completedCount to 3, equal to tasks.size, and only then is the
                                // version written.
                                SpUtil.getInstance("resources").putString("jinchangtexiao_version",list.version)

                        }

                        override fun connected(
                            task: DownloadTask,
                            blockIndex: Int,
                            currentOffset: Long,
                            totalLength: Long
                        ) {

                        }
                    })

                }
                // The license file is downloaded into cacheDir/sensearlic when its version
                // changes, and the version is stored once the download reports done.
                var sensearlic = it.sensearlic
                if (!sensearlic.version.equals(SpUtil.getInstance("resources").getString("sensearlic_version"))){
                    DownloadRequest(sensearlic.androidUrl)
                        .setSavePath(File(appContext().cacheDir.absolutePath+File.separator+"sensearlic"+File.separator+"SenseAR_Android.lic").absolutePath)
                        .download(object : DownloadListener {
                            override fun onProgress(currentOffset: Long, totalSize: Long, done: Boolean) {
                                if (done){
                                    Log.d("sensearlicDown2","completed currentOffset}")
                                    SpUtil.getInstance("resources").putString("sensearlic_version",sensearlic.version)
                                }
                            }

                            override fun onError(throwable: Throwable) {
                                Log.d("sensearlicDown2","onError currentOffset}")
                            }

                            override fun onStart() {
                                Log.d("sensearlicDown2","onStart}")
                            }

                        })
                }

            },{
                it.printStackTrace()
            })


    }
    /**
     * 加载首充引导开关
     */
    fun loadFirstRechargeGuide() {
        // Stores the firstRechargeGuide flag in ConstantCacha; on failure the old value stays.
        getRepo(ConfigReposity::class.java).getSwitchs(
            UserInfoManager.getUserId(), "firstRechargeGuide", AppUtil.getVersionCode(
                AppCache.getContext()
            ).toString()
        )
            .subscribe({
              ConstantCacha.isShowFirstRecharge = it.isSwitchs
            }, {
                it.printStackTrace()
            })
    }

    /**
     * Same pattern for the smallBindDownloadPop switch, stored as isShowMakeRecharge.
     */
    fun loadSmallBindDownloadPop() {
        getRepo(ConfigReposity::class.java).getSwitchs(
            UserInfoManager.getUserId(), "smallBindDownloadPop", AppUtil.getVersionCode(
                AppCache.getContext()
            ).toString()
        )
            .subscribe({
                ConstantCacha.isShowMakeRecharge = it.isSwitchs
            }, {
                it.printStackTrace()
            })
    }
    /**
     * Same pattern for the apppay switch, stored as isAppPay.
     */
    fun loadApppay() {
        getRepo(ConfigReposity::class.java).getSwitchs(
            UserInfoManager.getUserId(), "apppay", AppUtil.getVersionCode(
                AppCache.getContext()
            ).toString()
        )
            .subscribe({
                ConstantCacha.isAppPay = it.isSwitchs
            }, {
                it.printStackTrace()
            })
    }
    /**
     * Walks every entry once: directories are made with mkdir, and files are copied through
     * resolveZipEntryFile, which also makes their parent folders. extPlace must end with a
     * separator because names are appended directly. Always returns 0; failures surface as
     * exceptions.
     */
    @Throws(ZipException::class, IOException::class)
    fun unzipFile(zipFileName: String?, extPlace: String): Int {
        val zipFile = ZipFile(File(zipFileName))
        val entries: Enumeration<*> = zipFile.entries()
        var zipEntry: ZipEntry? = null
        // The copy loop below reads up to 1024 bytes per pass.
        val buffer = ByteArray(1024)
        var length = 0
        while (entries.hasMoreElements()) {
            zipEntry = entries.nextElement() as ZipEntry
            if (zipEntry.isDirectory) {
                // directory entry
                val entryName = zipEntry.name
                Log.d("upZipFile", "tempPath = $entryName")
                var dirPath = "$extPlace$entryName"
                // Turns the path into ISO-8859-1 bytes and decodes them with the platform default
                // charset; the path check runs on the result.
                dirPath = String(dirPath.toByteArray(charset("8859_1")))
                Log.d("upZipFile", "str = $dirPath")
                // A directory that resolves outside extPlace throws ZipException, which ends the
                // whole extraction.
                val filePath: File = requireInsideDir(extPlace, File(dirPath))
                // mkdir makes only one level, so it works only when the parent folder already
                // exists.
                if (!filePath.exists()) {
                    filePath.mkdir()
                }
            } else {
                // regular file entry
                val entryName = zipEntry.name
                Log.d("upZipFile", "tempPath = $entryName")
                // Checks the entry path and creates any missing parent folders before the file is
                // opened.
                val saveFile: File = resolveZipEntryFile(extPlace, entryName)
                val outputStream: BufferedOutputStream = BufferedOutputStream(FileOutputStream(saveFile))
                val inputStream: BufferedInputStream = BufferedInputStream(zipFile.getInputStream(zipEntry))
                // read returns -1 at the end of the entry; each pass writes exactly the bytes
                // read.
                while ((inputStream.read(buffer, 0, 1024).also { length = it }) != (-1)) {
                    outputStream.write(buffer, 0, length)
                }
                inputStream.close()
                outputStream.close()
            }
        }
        zipFile.close()
        Log.d("upZipFile", "finishssssssssssssssssssss")
        return 0
    }

    /**
     * Compares canonical paths, so ".." parts and links are resolved first. Example: base
     * /c/gameXX with entry "../x" resolves to /c/x and throws. The separator appended to basePath
     * also rejects /c/gameXXb. On success the target is returned as given.
     */
    private fun requireInsideDir(baseDir: String, target: File): File {
        val basePath = File(baseDir).canonicalPath
        val targetPath = target.canonicalPath
        if (targetPath != basePath && !targetPath.startsWith(basePath + File.separator)) {
            throw ZipException("Entry is outside of the target dir: ${target.path}")
        }
        return target
    }

    /**
     * Validates the path first, then splits it on "/" and builds each parent by appending to
     * baseDir, so baseDir must end with a separator. Example: baseDir "/c/d/" and "a/b/f.png"
     * create /c/d/a/ and /c/d/a/b/, then return /c/d/a/b/f.png.
     */
    fun resolveZipEntryFile(baseDir: String, relativeFilePath: String): File {
        requireInsideDir(baseDir, File(baseDir, relativeFilePath))
        var file: File
        val dirs = relativeFilePath.split("/")
        if (dirs.size > 1) {
            var tempPath = baseDir
            for (i in 0 until dirs.size - 1) {
                tempPath += dirs[i] + "/"
                var dir: File = File(tempPath)
                if (!dir.exists()) {
                    dir.mkdirs() // 创建文件夹
                    Log.d("getRealFileName", "create dir = $tempPath/" + dirs[i])
                }
            }
            file = File(tempPath, dirs[dirs.size - 1])
            Log.d("upZipFile", "2ret = $file")
            return file
        } else {
            // A name without "/" maps straight into baseDir with no folder creation.
            file = File(baseDir, relativeFilePath)
        }
        return file
    }

    /**
     * 加载当前用户的游戏等级~
     */
    fun loadGameLevel() {
        // Sets turnplate when the user's level reaches the server threshold, e.g. level 10 with
        // threshold 8 gives true; a failure sets false. The success path needs a login because of
        // getLoginModel()!!.
        getRepo(GameReposity::class.java)
            .gameLevel(UserInfoManager.getUserId())
            .subscribe({
                EnvironmentConfig.turnplate =
                    (UserInfoManager.getLoginModel()!!.level.lev >= it.turnplate)
            }, {
                it.printStackTrace()
                EnvironmentConfig.turnplate = false
            })
    }


    /**
     * 强进host uid的房间
     */
    fun enterLive(hostUid: Int, lifeCircleCall: LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>) {
        // Fetches the host's room and passes it to the blacklist check; a failure is logged and
        // shown as a toast.
        getRepo(UserReposity::class.java)
            .enterlive(hostUid)
            .subscribe({
                checkRoomBlacklist(it, lifeCircleCall)
            }, {
                Log.d("unLockGoldAnchor -->", it.message.toString())
                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }


    /**
     * Both can be replaced through the setters below; checkRoomBlacklist writes to whichever
     * instances are current.
     */
    private var secretRoomLiveData: MutableLiveData<LiveModel> = MutableLiveData()
    private var messageLiveData: MutableLiveData<Any> = MutableLiveData()


    fun setSecretRoomLiveData(secretRoomLiveData: MutableLiveData<LiveModel>) {
        this.secretRoomLiveData = secretRoomLiveData
    }


    fun getSecretRoomLiveData() = secretRoomLiveData
    fun getMessageLiveData() = messageLiveData

    fun setMessageLiveData(messageLiveData: MutableLiveData<Any>) {
        this.messageLiveData = messageLiveData
    }


    /**
     * 检测是否在房间的黑名单中，
     */
    private fun checkRoomBlacklist(liveModel: LiveModel, call: LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>) {
        // Arguments in order: 0, the host uid twice, "blacklist", "search" and the viewer's id. A
        // countNum of 0 means the viewer is not listed.
        getRepo(LiveReposity::class.java)
            .getGroupManage(
                0,
                liveModel.host.uid,
                liveModel.host.uid,
                "blacklist",
                "search",
                UserInfoManager.getUserId()
            )
            .subscribe({
                if (it.countNum == 0) {
                    // Secret rooms are not entered here; the room is handed to observers of
                    // secretRoomLiveData.
                    if (liveModel.isSecret) {//密码房的跳转逻辑
                        secretRoomLiveData.value = liveModel
                    } else {
                        enterLiveRoom(liveModel, call)
                    }
                } else {
                    // A listed viewer does not enter; messageLiveData gets a value with no text.
                    messageLiveData.value = ""
                }
            }, {

                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }


    fun doNothing() {

    }

}
