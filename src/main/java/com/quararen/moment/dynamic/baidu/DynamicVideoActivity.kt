/*
 * Shows one moment whose data arrives as the ARouter extra "DynamicItem". It plays the moment's
 * video in a lifecycle-bound player with a small controller overlay, and wires the like, follow,
 * share, comment, gift, report, delete and profile actions. initView runs setup in a fixed order:
 * injection fills dynamicItem, the player and controller are linked, labels are filled from the
 * injected item, and the counters are refreshed once the view model returns the moment detail.
 * Clicks go through onClick to DynamicVm requests, and results come back through callbacks or the
 * LiveData subscribed in observeLiveData. dynamicItem is the shared state that most handlers read
 * and several of them change.
 */
package com.quararen.moment.dynamic.baidu

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.MomentShare
import com.example.basebean.bean.OutGiftWrap
import com.example.basebean.bean.event.MessageEvent
import com.hapi.player.video.LifecycleVideoView
import com.quararen.lib_multi_share.IcedShare
import com.quararen.lib_multi_share.IcedShareEntity
import com.quararen.lib_multi_share.PlatformType
import com.quararen.lib_multi_share.ShareListener
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicCommentDialog
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.MyDynamicMoreDialog
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.OsInfoUtil
import com.quararen.widget.GlideImageView
import com.galmeto.base.BaseActivity
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.videolsit.SmallVideoCtroller

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * Overrides the BaseActivity hooks: requestLayoutId supplies the layout, initView builds the
 * screen and observeLiveData subscribes to the view model's results.
 */
class DynamicVideoActivity : BaseActivity<DynamicVm>(), View.OnClickListener {
    /**
     * Filled by ARouter.inject in initView from the route extra named DynamicItem. Every !! use
     * below throws if the route left it out, so no handler may read it before injection.
     */
    @Autowired(name = "DynamicItem")
    @JvmField
    var dynamicItem: MomentModel? = null
    /**
     * Controller overlay; initView assigns it from the smallVideoController view and attaches it
     * to the player there.
     */
    private var videoController: SmallVideoCtroller? = null
    /**
     * Returning false asks BaseActivity for no toolbar; the layout supplies its own back button,
     * ivBack.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_dynamic_video
    }

    override fun initView(contentView: View) {
        super.initView(contentView)

        findViewById<ImageView>(R.id.ivMomentVideoReport).setOnClickListener {
            showReportDialog(this, it)
        }
        // The status bar becomes transparent. On devices that OsInfoUtil reports as supporting
        // transparent bars, the translucent navigation flag is cleared and the layout flags let
        // content extend under the status bar while keeping stable insets.
        StatusBarUtil.transparentStatusBar(this)
        if (OsInfoUtil.supportsTransparentBars()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // Must run before any dynamicItem!! read below; without it dynamicItem stays null and the
        // first !! throws.
        ARouter.getInstance().inject(this)
        // Registering the player as a lifecycle observer lets it receive this activity's lifecycle
        // events.
        lifecycle.addObserver(findViewById<LifecycleVideoView>(R.id.mVideoPlayer))
        // Unbind any previous controller before the new one is attached
        videoController?.detach()
        videoController?.let {
            findViewById<LifecycleVideoView>(R.id.mVideoPlayer).setPlayerStatusListener(it, false)
        }
        videoController = findViewById(R.id.smallVideoController)
        findViewById<SmallVideoCtroller>(R.id.smallVideoController).setOnClickListener {
            toggleVideoPlayback(this, it)
        }
        // Runs only if the smallVideoController view was found. The player reports status to the
        // controller, and the controller is attached to the player before any playback starts.
        videoController?.let {
            findViewById<LifecycleVideoView>(R.id.mVideoPlayer).setPlayerStatusListener(it, true)
            videoController?.attach(findViewById<LifecycleVideoView>(R.id.mVideoPlayer))
            // An empty video_path skips loading, so the player stays idle; otherwise the URI is
            // set and playback starts at once.
            var hasVideo = dynamicItem!!.video_path.length > 0
            if (hasVideo) {
                findViewById<LifecycleVideoView>(R.id.mVideoPlayer).setVideoUri(
                    Uri.parse(dynamicItem!!.video_path),
                    null,
                    false
                )
                findViewById<LifecycleVideoView>(R.id.mVideoPlayer).startPlay()
            }
        }
        findViewById<TextView>(R.id.tvTopLike).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFollow).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLike).setOnClickListener(this)
        findViewById<TextView>(R.id.tvShare).setOnClickListener(this)
        findViewById<TextView>(R.id.tvComment).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGift).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMore).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        // The top like button takes the liked flag from the route item. bindCounters never touches
        // it, so the detail response does not change it.
        findViewById<TextView>(R.id.tvTopLike).isSelected = dynamicItem!!.isIs_like
        findViewById<TextView>(R.id.tvDynamicContent).text = dynamicItem!!.content
        findViewById<TextView>(R.id.tvName).text = dynamicItem!!.nickname
        findViewById<TextView>(R.id.tvContent).text = dynamicItem!!.content
        // First pass with the route item so counters show at once; the detail callback below binds
        // them again with the returned copy.
        bindCounters(dynamicItem!!)
        findViewById<GlideImageView>(R.id.ivHead).setOnClickListener(this)
        findViewById<GlideImageView>(R.id.ivHead).loadImage(
            dynamicItem!!.avatar,
            RequestOptions().placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
        )
        // init_time holds seconds and is multiplied by 1000 for Date, e.g. 1700 becomes 1,700,000
        // ms. A non-numeric value makes toLong throw NumberFormatException, and an empty value
        // skips this block, leaving tvNameCity as the layout set it.
        if (!TextUtils.isEmpty(dynamicItem!!.init_time)) {
            val fmt = SimpleDateFormat("")
            val initDate =
                fmt.format(Date(dynamicItem!!.init_time.toLong() * 1000))
            findViewById<TextView>(R.id.tvNameCity).text =
                "$initDate ${if (TextUtils.isEmpty(dynamicItem!!.address)) "" else "" + dynamicItem!!.address}"
        }
        findViewById<TextView>(R.id.tv_view_num).text = dynamicItem!!.view_num.toString()
        // visitMoment and getMomentDetail both key on authid; the detail callback calls
        // bindCounters only when a non-null moment comes back.
        viewModel.visitMoment(dynamicItem!!.authid)
        viewModel.getMomentDetail(dynamicItem!!.authid, LifeCircleCall<MomentModel>(this, {
            it?.let {
                bindCounters(it)
            }
        }))
    }

    /**
     * Shows a list of reasons. The chosen entry arrives in onDialogPositiveClick and is reported
     * together with the moment through the view model.
     */
    private fun showReportDialog(activity: DynamicVideoActivity, view: View) {
        var list = arrayListOf("", "", "", "不喜欢这个视频")
        val dialog = ItemListDialog.newInstance(list)
        dialog.show(activity.supportFragmentManager)
        dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogNegativeClick(dialog: DialogFragment?, data: Any?) {
                super.onDialogNegativeClick(dialog, data)
            }

            override fun onDismiss(dialog: DialogFragment?, data: Any?) {
                super.onDismiss(dialog, data)
            }

            override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                // Non-String data is ignored, and a null dynamicItem also skips the report, so
                // nothing is sent in either case.
                val reason = data as? String
                if (reason != null) {
                    activity.dynamicItem?.let { item ->
                        Log.d("authid-->", item.authid)

                        activity.viewModel.reportMoment(activity.dynamicItem!!, reason)
                    }
                }
            }

        })


    }
    /**
     * Extension on the activity: a tap on the controller pauses the player while it plays and
     * resumes it while paused. Any other state, such as before a video is set, leaves the player
     * unchanged.
     */
    private fun DynamicVideoActivity.toggleVideoPlayback(
        activity: DynamicVideoActivity,
        view: View
    ) {
        if (findViewById<LifecycleVideoView>(R.id.mVideoPlayer).isPlaying()) {
            findViewById<LifecycleVideoView>(R.id.mVideoPlayer).pause()
        } else if (findViewById<LifecycleVideoView>(R.id.mVideoPlayer).isPaused()) {
            findViewById<LifecycleVideoView>(R.id.mVideoPlayer).resume()
        }
    }

    /**
     * Three result streams: deletion closes the screen, and the follow and unfollow results
     * rewrite the flag and restyle tvFollow. A false result leaves both the flag and the button
     * unchanged.
     */
    override fun observeLiveData() {
        viewModel.deleteResult.observe(this, Observer {
            ("").asToast()
            finish()
        })
        viewModel.followResult.observe(this, Observer {
            if (it) {
                ToastUtil.show(this, "")
                // Stored on dynamicItem so the next tvFollow click sends the opposite request.
                dynamicItem!!.isIsfollow = true
                findViewById<TextView>(R.id.tvFollow).text = ""
                findViewById<TextView>(R.id.tvFollow).setTextColor(resources.getColor(R.color.color_d9d9d9))
                findViewById<TextView>(R.id.tvFollow).setBackgroundResource(R.drawable.bg_bfbfbf_r4)
            }
        })
        viewModel.unfollowResult.observe(this, Observer {
            if (it) {
                ToastUtil.show(this, "取消关注成功")
                dynamicItem!!.isIsfollow = false
                findViewById<TextView>(R.id.tvFollow).text = ""
                findViewById<TextView>(R.id.tvFollow).setTextColor(resources.getColor(R.color.color_ff4444))
                findViewById<TextView>(R.id.tvFollow).setBackgroundResource(R.drawable.shape_stroke_ffff4444_4radius)
            }
        })
    }

    /**
     * Empty; all setup lives in initView.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
    }

    /**
     * Writes the counters and the follow styling from the given item without storing it, so
     * dynamicItem keeps the route values. The two follow branches repeat the styling that
     * observeLiveData applies.
     */
    private fun bindCounters(item: MomentModel) {
        findViewById<TextView>(R.id.tvLike).text = item.like_num.toString()
        findViewById<TextView>(R.id.tvLike).isSelected = item.isIs_like
        findViewById<TextView>(R.id.tvShare).text = item.share_num.toString()
        findViewById<TextView>(R.id.tvComment).text = item.comment_num.toString()
        findViewById<TextView>(R.id.tvGift).text = item.gift_num.toString()
        if (item.isIsfollow) {
            findViewById<TextView>(R.id.tvFollow).text = ""
            findViewById<TextView>(R.id.tvFollow).setTextColor(resources.getColor(R.color.color_d9d9d9))
            findViewById<TextView>(R.id.tvFollow).setBackgroundResource(R.drawable.bg_bfbfbf_r4)
        } else {
            findViewById<TextView>(R.id.tvFollow).text = ""
            findViewById<TextView>(R.id.tvFollow).setTextColor(resources.getColor(R.color.color_ff4444))
            findViewById<TextView>(R.id.tvFollow).setBackgroundResource(R.drawable.shape_stroke_ffff4444_4radius)
        }
    }

    /**
     * One listener for every label and icon registered in initView; ids not listed here fall into
     * the empty else branch.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvTopLike -> {
                // The target state is the inverse of the stored flag, and the success lambda
                // selects the button using this captured value.
                val isLike = !dynamicItem!!.isIs_like
                viewModel.setLike(dynamicItem!!, isLike) { _, _ ->
                    findViewById<TextView>(R.id.tvTopLike).isSelected = isLike
                    // Posts a MessageEvent on the default EventBus after each completed like
                    // change from this button.
                    EventBus.getDefault().post(MessageEvent("home_page_refresh"))
                }
            }
            R.id.tvFollow -> {
                // Sends the inverse of isIsfollow. uid is a string here, and toInt throws on a
                // non-numeric value.
                viewModel.follow(!dynamicItem!!.isIsfollow, dynamicItem!!.uid.toInt())
            }
            R.id.tvLike -> {
                // Unlike tvTopLike, this path binds from the moment returned in the
                // MomentLikeWrap, so both the count and the selection follow the response.
                viewModel.toggleLike(dynamicItem!!, LifeCircleCall<DynamicVm.MomentLikeWrap>(this, {
                    it.moment.let { moment ->
                        findViewById<TextView>(R.id.tvLike).text = moment.like_num.toString()
                        findViewById<TextView>(R.id.tvLike).isSelected = moment.isIs_like

                    }
                }))
            }
            R.id.tvShare -> {
                val shareDialog = CommonShareDialog()
                shareDialog.show(supportFragmentManager, "")
                shareDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogNegativeClick(
                        dialog: DialogFragment?,
                        data: Any?
                    ) {
                        super.onDialogNegativeClick(dialog, data)
                    }

                    override fun onDismiss(dialog: DialogFragment?, data: Any?) {
                        super.onDismiss(dialog, data)
                    }

                    override fun onDialogPositiveClick(
                        dialog: DialogFragment,
                        data: Any
                    ) {
                        // Only a PlatformType choice triggers sharing. The view model first
                        // returns MomentShare text, and the share entity is then built for that
                        // platform.
                        if (data is PlatformType) {
                            viewModel.share(dynamicItem!!, LifeCircleCall<MomentShare>(this@DynamicVideoActivity, { share ->
                                val shareEntity = IcedShareEntity(data)
                                shareEntity.setTitle(share.title)
                                shareEntity.setDescription(share.desc)
                                shareEntity.setImageUrl(share.avatar)
                                // The link carries authid and the URL-encoded nickname; for
                                // example, a nickname "a b" becomes a%20b.
                                shareEntity.setTargetUrl("${EnvironmentConfig.HOST_WEB_URL}/shareDynamics?singleid=${dynamicItem!!.authid}&anchorName=${Uri.encode(dynamicItem!!.nickname)}")
                                IcedShare.share(
                                    this@DynamicVideoActivity,
                                    shareEntity,
                                    object : ShareListener() {
                                        override fun onSuccess() {
                                            super.onSuccess()
                                        }
                                    }
                                )
                            }))

                        }
                    }
                })
            }
            R.id.tvComment -> {
                // The comment count listener is empty, so tvComment changes only through
                // setCommentNum.
                val dialog = DynamicCommentDialog.newInstance(dynamicItem!!.authid, "")
                dialog.setCommentNumListener { _: Int, _: Int ->

                }
                dialog.show(supportFragmentManager, "")
            }
            R.id.tvGift -> {
                showGiftDialog()

            }
            R.id.ivMore -> {
                // Deletion goes through the view model; deleteResult then shows a toast and
                // finishes the activity.
                val dialog = MyDynamicMoreDialog.newInstance(dynamicItem!!)
                dialog.setOnDeleteListener {
                    viewModel.delete(dynamicItem!!)
                }
                dialog.show(supportFragmentManager, "")
            }
            R.id.ivHead -> {
                // The profile route takes uid as an Int, so the string uid is converted here and
                // toInt throws if it is not numeric.
                val postcard = ARouter.getInstance().build("/userCenter/userHome")
                        .withInt("uid", dynamicItem!!.uid.toInt())
                PRouter.navigateWithCallback(this, postcard, null)
            }
            else -> {
            }
        }
    }

    /**
     * Public hook that stores num on dynamicItem and shows it on the comment label.
     */
    fun setCommentNum(num: Int) {
        dynamicItem!!.comment_num = num
        findViewById<TextView>(R.id.tvComment).text = dynamicItem!!.comment_num.toString()
    }

    private fun showGiftDialog() {
        // Compares the string uid with the logged-in user's id rendered as a string; a match shows
        // a toast and blocks the gift dialog.
        if ((dynamicItem!!.uid == UserInfoManager.getUserId().toString())) {
            "不能给自己赠送礼物".asToast()
            return
        }
        (PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutGiftDialog(
            dynamicItem!!.uid,
            "2",
            dynamicItem!!.authid
        ).setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
            override fun onDialogNegativeClick(
                dialog: DialogFragment?,
                data: Any?
            ) {
                super.onDialogNegativeClick(dialog, data)
            }

            override fun onDialogPositiveClick(
                dialog: DialogFragment,
                any: OutGiftWrap
            ) {
                // Counts one gift per confirmed send, e.g. 4 becomes 5, then plays the animation
                // over clRoot with the sent bean. A new OutGiftAniHelper is created for each send.
                dynamicItem!!.gift_num = dynamicItem!!.gift_num.plus(1)
                findViewById<TextView>(R.id.tvGift).text = dynamicItem!!.gift_num.toString()
                val aniHelper =
                    OutGiftAniHelper(findViewById<FrameLayout>(R.id.clRoot))
                aniHelper.onNewAnima(any.bean)
            }

            override fun onDismiss(dialog: DialogFragment?, data: Any?) {
                super.onDismiss(dialog, data)
            }
        }).show(supportFragmentManager, "")
    }
}
