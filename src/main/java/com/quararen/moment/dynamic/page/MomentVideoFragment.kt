/*
 * Shows a paged, vertically scrolling list of moment videos on a shared player, and sends each
 * item's avatar, report, like, play, comment, gift and share actions to view models, dialogs and
 * routes. getData asks MomentVideoVm for a page. Its videoListLiveData then replaces videoList on
 * refresh or appends to it on load-more, and can start a draw-ad request whose result is spliced
 * into videoList. Playback follows the activity-scoped DynamicPageVm page flag: it starts when the
 * flag is true and pauses otherwise. On resume, users who have not recharged get a touch listener
 * that answers upward swipes past a fixed index with a recharge dialog and scrolls the list back.
 */
package com.quararen.moment.dynamic.page

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.OutGiftWrap
import com.example.basebean.bean.VideoShare
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicCommentDialog
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.prouter.PRouter
import com.quararen.readerAds.draw.DrawVideoAdHelper
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.MakeRechagerDialog
import com.galmeto.base.dialog.NewFirstRechagerDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.videolsit.AbsVideoListFragment
import com.galmeto.base.videolsit.CommonVideoAdapter

class MomentVideoFragment : AbsVideoListFragment<MomentVideo>() {

    /**
     * Created in observeLiveData, and avatar taps on live users call it, so that method must have
     * run before those taps are handled.
     */
    private lateinit var enterRoomVm: EnterRoomVm

    /**
     * Counts draw-ad requests since the last refresh. A refresh resets it to -1, and it is
     * incremented just before each ad request, so the first batch uses 0.
     */
    var playPosition = -1

    /**
     * Swipe limit for the recharge gate, also used as the ad's offset within a batch.
     */
    private val chargeThreshold = 5
    private val adSpacing = 3


    /**
     * Created lazily with recyContent as it is at first access, which initData triggers by adding
     * it as a lifecycle observer.
     */
    private val outGiftAniHelper by lazy {
        OutGiftAniHelper(recyContent)
    }

    private val momentVideoVm by lazy {
        ViewModelProviders.of(this).get(MomentVideoVm::class.java)
    }

    /**
     * Scoped to the activity, so it shares pageLiveData and changeIndicationColor with the hosting
     * page. It is null if the fragment has no activity at first access, hence the safe calls.
     */
    private val dynamicPageVm by lazy {

        activity?.let {
            ViewModelProviders.of(it).get(DynamicPageVm::class.java)
        }
    }

    /**
     * The callback receives the loaded ad view, wraps it in an otherwise empty MomentVideo entry
     * and pushes the whole list back into the adapter.
     */
    private val drawAdHelper by lazy {
        DrawVideoAdHelper(requireContext(), lifecycle, EnvironmentConfig.VIDEO_DRAW_AD) {
            // Place the loaded ad at a fixed offset inside the latest loaded batch
            val insertIndex = playPosition * 20 + chargeThreshold
            if (insertIndex < videoList.size) {
                videoList.add(insertIndex, MomentVideo().apply {
                    adView = it
                })
                mCommonVideoAdapter.setNewData(videoList)
            }
        }
    }

    /**
     * Owned by this fragment: a refresh clears it, responses append to it, and the ad callback
     * inserts into it and passes it to the adapter with setNewData.
     */
    var videoList = arrayListOf<MomentVideo>()


    private val commonVideoAdapter by lazy {
        MomentVideoAdapter(mVideoPlayer).apply {
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.ivOwerAvatar -> {
                        val video = this.data[position]
                        // Owners who are live are sent into their room through enterRoomVm;
                        // everyone else opens the user home page.
                        if (video.isOn_live) {
                            enterRoomVm.startEnterRoom(video.uid.toInt())
                        } else {
                            val postcard = ARouter.getInstance().build("/userCenter/userHome").withInt("uid", video.uid.toInt())
                            PRouter.navigate(mContext, postcard)
                        }
                    }

                    R.id.ivMomentVideoReport -> {

                        val item = this.data[position]
                        // The selected entry string is passed, with the author uid, as the last
                        // argument of reportDynamic.
                        ItemListDialog.newInstance(arrayListOf("", "", "", "不喜欢这个视频")).apply {
                            show(this@MomentVideoFragment.childFragmentManager)
                        }.apply {
                            setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                    if (any is String) {
                                        momentVideoVm.reportDynamic(UserInfoManager.getUserId(), item.uid, any)
                                    }
                                }


                            })
                        }

                    }
                }

            }
            // Like and play counts go straight to the view model through method references.
            setLikeCall(momentVideoVm::likeMoment)
            setPlayCall(momentVideoVm::addPlayCount)
            setCommentCall { moment, call ->
                LogUtil.d("")
                // The comment dialog is keyed by authid, and its count updates are forwarded
                // unchanged to the adapter's callback.
                DynamicCommentDialog.newInstance(moment.authid.toString(), "").apply {
                    setCommentNumListener { first, second -> call.invoke(first, second) }
                }.show(childFragmentManager)

            }
            setGiftCall { moment, call ->
                BuryPointHelper.buryStatistic(47)

                // The cast throws if the route returns nothing or a different type.
                val provider = PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider

                val dialog = provider.newOutGiftDialog(moment.uid, "5", moment.authid.toString())
                        .setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
                            // A sent gift raises the local count before the animation and the
                            // callback, so the callback sees the new total.
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) {
                                moment.gift_num = moment.gift_num + 1
                                outGiftAniHelper.onNewAnima(any.bean)
                                call.invoke(moment)
                            }

                        })
                dialog.show(this@MomentVideoFragment.childFragmentManager)

            }

            setShareCall { moment, call ->
                momentVideoVm.getVideoShare(moment.id, LifeCircleCall(this@MomentVideoFragment) { videoShare: VideoShare ->
                    VideoShareDialog.newInstance().apply {
                        shareData = videoShare
                        shareEntity = moment
                    }.setDefaultListener(VideoShareListener(videoShare, moment, this@MomentVideoFragment))
                            .show(childFragmentManager)
                })

            }


        }
    }

    /**
     * Hands the lazily built adapter to the base list class.
     */
    override val mCommonVideoAdapter: CommonVideoAdapter<MomentVideo> get() {
        return commonVideoAdapter
    }


    override fun observeLiveData() {
        // Each emitted room model opens the viewer live room with an empty room list and no result
        // callback.
        enterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java).apply {
            supportFM = this@MomentVideoFragment.supportFM
            entenModelLiveData.observe(this@MomentVideoFragment, Observer {
                it?.let {

                    val roomList = arrayListOf<Any>()
                    val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                            .withParcelable("liveModel", it.liveModel)
                            .withSerializable("entenModel", it.entenModel)
                            .withSerializable("ROOM_LIST", roomList)
                    PRouter.navigateWithCallback(this@MomentVideoFragment.context, postcard, null)
                }
            })
        }
        momentVideoVm.videoListLiveData.observe(this, Observer {
            Log.d("tag-->", it.toString())
            // A refresh (not a load-more) resets playPosition and clears the list before the null
            // check, so a failed refresh still leaves videoList empty.
            smartRefreshHelper?.apply {
                if (!isLoadMoreing) {
                    playPosition = -1
                    videoList.clear()
                }
            }
            if (it == null) {
                smartRefreshHelper?.onFetchDataError()
                return@Observer
            }
            videoList.addAll(it.list)
            // More pages are reported unless last_id equals "-1".
            smartRefreshHelper?.onFetchDataFinish(it.list, "-1" != it.last_id)
            scrollToTop()
            if (it.list != null) {
                // The indicator colour is changed only while the page flag is true.
                if (dynamicPageVm?.pageLiveData?.value == true) {
                    dynamicPageVm?.changeIndicationColor?.value = 2
                }
            }
            // An ad is requested after every non-null response, refresh or load-more, and
            // playPosition advances first.
            if (ConstantCacha.isShowDrawAd) {
                playPosition++
                drawAdHelper.loadOneDrawVideoAd()
            }


        })

        // Page selection drives playback: true starts an idle player and, once data exists, sets
        // the indicator colour; any other value, including null, pauses.
        dynamicPageVm?.pageLiveData?.observe(this, Observer {
            if (it == true) {

                if (!mVideoPlayer.isPlaying()) {
                    mVideoPlayer.start()
                }
                if (mCommonVideoAdapter.data.isNotEmpty()) {
                    dynamicPageVm!!.changeIndicationColor.value = 2
                }
            } else {
                mVideoPlayer.pause()
            }
        })

    }

    /**
     * Refreshes each time the fragment becomes hidden, before the base class handles the hint.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            smartRefreshHelper?.refresh()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Playback starts only when the hosting page is currently selected.
     */
    override fun onSelectsStartPlay() {
        if (dynamicPageVm?.pageLiveData?.value == true) {
            mVideoPlayer.start()
        }
    }

    fun selectPosition(position: Int) {
    }


    override val startPosition: Int get() {
        return 0
    }

    override fun initAdapter() {


    }


    override fun initData(savedInstanceState: Bundle?) {
        // Registering here ties the animation helper to the fragment lifecycle and forces its lazy
        // creation.
        lifecycle.addObserver(outGiftAniHelper)
    }


    override fun getData(page: Int) {
        momentVideoVm.loadVideoList(page)
    }

    override fun onResume() {
        super.onResume()
        // Skips the network check unless one of the recharge prompts is enabled.
        if (ConstantCacha.isShowFirstRecharge || ConstantCacha.isShowMakeRecharge)
            checkRecharge()

    }

    private fun checkRecharge() {
        // The result is cached in ConstantCacha. The gate is installed only for users who have not
        // recharged, and each install replaces the previous touch listener.
        ReposityManager.getInstance().getReposity(ConfigReposity::class.java).isRecharge(UserInfoManager.getUserId()).subscribe { isRechargeModel ->

            ConstantCacha.isRecharge = isRechargeModel.isRecharge
            if (!ConstantCacha.isRecharge) {
                initChargeListener()
            }
        }
    }

    private fun initChargeListener() {
        // Kept across the events of one gesture: startY is taken at the first move, and both
        // values are zeroed after a release that is not gated.
        var startY = 0f
        var endY = 0f
        // An upward swipe past the free limit opens a recharge dialog and snaps the list back
        rvVideoList.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_MOVE) {
                    if (startY == 0f) {
                        startY = event.y
                    }

                }
                if (event.action == MotionEvent.ACTION_UP) {
                    endY = event.y
                    // A negative difference means the finger moved up; for example, 800 to 300
                    // gives -500.
                    if (endY - startY < 0) {
                        LogUtil.d("")
                        Log.d("tag-->data1", "mCommonVideoAdapter.data.size - 1" + (mCommonVideoAdapter.data.size - 1))
                        Log.d("tag-->pos2", "currentPositon: currentPositon${this@MomentVideoFragment.currentPositon}")
                        // The make-recharge prompt is checked first; the first-recharge check runs
                        // only if it did not fire.
                        if (ConstantCacha.isShowMakeRecharge && !ConstantCacha.isMakeRechargeDone && !ConstantCacha.isRecharge) {
                            if (this@MomentVideoFragment.currentPositon >= chargeThreshold) {
                                MakeRechagerDialog().run {
                                    if (isAdded) {
                                    } else {
                                        show(this@MomentVideoFragment.supportFM)
                                    }
                                }
                                // Scrolls back to the limit and consumes the up event.
                                this@MomentVideoFragment.rvVideoList.scrollToPosition(chargeThreshold)
                                return true
                            }
                        }
                        if (ConstantCacha.isShowFirstRecharge && !ConstantCacha.isRecharge) {
                            if (this@MomentVideoFragment.currentPositon >= chargeThreshold) {
                                NewFirstRechagerDialog().run {
                                    if (isAdded) {
                                    }
                                    else {
                                        show(this@MomentVideoFragment.supportFM)
                                    }
                                }
                                this@MomentVideoFragment.rvVideoList.scrollToPosition(chargeThreshold)
                                return true
                            }
                        }
                    }
                    startY = 0f
                    endY = 0f

                }

                // Returning false leaves normal scrolling untouched.
                return false
            }

        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
