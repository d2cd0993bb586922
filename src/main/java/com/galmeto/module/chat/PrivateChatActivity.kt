/*
 * Runs a one-to-one chat screen on top of BaseChatActivity, wiring the view model's LiveData
 * streams to the toolbar title, a live-status badge, error dialogs and navigation into a live
 * room. setViewData reads the peer id from the "conv_peer" intent extra, sets up the report and
 * badge clicks, registers a guild user-type listener and then asks the view model to refresh chat
 * state and load page data. onDestroy unregisters that listener. The home-page result is cached in
 * homePageModel, and the report and badge handlers do nothing until it has arrived. The
 * operate-action list offers a guild invite only to users whose type is above Normal, and it is
 * rebuilt whenever the guild user type changes.
 */
package com.galmeto.module.chat

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.UserType
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.OrganizeUserTypeBean
import com.example.basebean.bean.UserHomePageModel
import com.example.basebean.bean.event.EventCloseWatchLive
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.callback.Callback
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.module.chat.dialog.LimitChatDialog
import org.greenrobot.eventbus.EventBus

class PrivateChatActivity : BaseChatActivity<PrivateChatViewModel>() {

    /**
     * Assigned in setViewData and read by the 120001 error branch, so that error must not arrive
     * before setViewData has run.
     */
    private lateinit var liverId: String
    private var homePageModel: UserHomePageModel? = null

    /**
     * Registered in setViewData and unregistered in onDestroy; a null bean is ignored, otherwise
     * the action list is rebuilt from the current user type.
     */
    private val userTypeChangeListener = object : Callback<OrganizeUserTypeBean> {
        override fun onCall(userType: OrganizeUserTypeBean?) {
            if (userType != null) {
                val operateActions = buildOperateActions()
                setOperateActions(operateActions)
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.optionsMenuLiveData().observe(this, Observer {
            invalidateOptionsMenu()
        })
        viewModel.userInfoLiveData().observe(this, Observer {
            //title
            findViewById<TextView>(R.id.toolbarTitle).setText(it!!.nickname)
        })
        // When the latest moment belongs to an anchor, user info is loaded for the same
        // "conv_peer" id, which feeds the title observer above.
        viewModel.lastMomentLiveData().observe(this, Observer {
            if (it!!.isAnchor) {
                loadUserInfo(intent.getStringExtra("conv_peer")!!)
            }
        })

        viewModel.homePageLiveData().observe(this, Observer { homePageResponse ->
            this.homePageModel = homePageResponse
            // The badge is only ever made visible here, never hidden, and it shows only when the
            // peer is live and has an onLiving entry, which the badge click passes to
            // joinLiveRoom.
            if (homePageResponse.isIsLive && homePageResponse.getOnLiving() != null) {
                findViewById<ImageView>(R.id.ivStatusLiving).visibility = View.VISIBLE
            }
        })

        viewModel.errorLiveData().observe(this, Observer {
            when (it) {
                is RenovaceException -> {
                    // Code 400 offers a dialog whose positive button routes to VipNobleActivity
                    // with type 7, code 120001 opens the rate-limit dialog for liverId, and any
                    // other code falls through to a toast of the message.
                    if (it.code == 400) {
                        CommonTipDialog.TipBuild().setContent(it.message!!).setPositiveText("成为贵族")
                                .isNeedCancelBtn(true)
                                .setListener(object : BaseDialogFragment.BaseDialogListener {
                                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                        val postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type", 7)
                                        PRouter.navigate(this@PrivateChatActivity, postcard)
                                    }
                                }).build().show(getSupportFM())
                    } else if (it.code == 120001) {
                        //限流
                        LimitChatDialog.newInstance(liverId).show(getSupportFM())
                    } else {
                        ToastUtil.show(AppCache.getContext(), it.message)
                    }
                }
                else -> {
                    ToastUtil.show(AppCache.getContext(), it!!.message)
                }
            }
        })

        viewModel.enterRoomLiveData().observe(this, Observer {
            if (it != null) {
                // Closes any open live watch before routing to the viewer room, and an empty
                // ROOM_LIST is sent along with the live and enter models.
                EventBus.getDefault().post(EventCloseWatchLive(true))
                val list = ArrayList<String>()
                val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", it.liveModel).withSerializable("entenModel", it.enterModel)
                        .withSerializable("ROOM_LIST", list)
                PRouter.navigateWithCallback(this, postcard, null)
            }
        })

        viewModel.prohibitEnterLiveData().observe(this, Observer {
            showProhibitDialog()
        })

        viewModel.secretLiveRoomLiveData().observe(this, Observer {
            it?.let {
                showSecretDialog(it)
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        findViewById<ImageView>(R.id.ivMomentVideoReport).setOnClickListener {

            // A picked reason comes back as a String through the positive click and is reported
            // with the current user id and the peer uid; nothing is sent while homePageModel is
            // still null.
            val listData = ArrayList<String>().apply {
                add("淫秽色情")
                add("垃圾广告")
                add("诽谤辱骂")
                add("其他违法行为")
            }
            val dialog = ItemListDialog.newInstance(listData)
            dialog.show(supportFragmentManager)
            dialog.setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<Any> {
                override fun onDialogPositiveClick(d: DialogFragment, any: Any) {
                    if (any is String && homePageModel != null) {
                        viewModel.reportUser(UserInfoManager.getUserId(), homePageModel!!.getUid().toString(), any)
                    }

                }
            })
        }
        findViewById<Toolbar>(R.id.chatToolbar).visibility = View.VISIBLE
        setToolbar(findViewById<Toolbar>(R.id.chatToolbar))
        // The "conv_peer" extra must be present, because the non-null assertion throws otherwise.
        liverId = intent.getStringExtra("conv_peer")!!

        findViewById<ImageView>(R.id.ivStatusLiving).setOnClickListener {
            homePageModel?.let {
                viewModel.joinLiveRoom(it.getOnLiving())
            }

        }
        // Passing true registers the listener; onDestroy passes false with the same instance to
        // remove it.
        GuildInfoManager.registUserTypeListener(userTypeChangeListener, true)
        viewModel.refreshChatState()
        viewModel.loadPageData()
    }

    /**
     * 操作列表
     */
    override fun buildOperateActions(): MutableList<OperateAction> {
        val operateActions = ArrayList<OperateAction>()
        val currentUserType = GuildInfoManager.getUserType()
        // Only types strictly above Normal qualify, so a user whose type equals Normal.type gets
        // an empty list.
        if (currentUserType > UserType.Normal.type) {
            operateActions.add(OperateActionFactory.inviteGuildAction)
        }
        return operateActions
    }

    /**
     * The chat state is refreshed before every action, even ones the base class consumes; the user
     * type is checked again here because it can change after the list was built.
     */
    override fun handleOperateAction(operateAction: OperateAction): Boolean {
        viewModel.refreshChatState()
        if (super.handleOperateAction(operateAction)) return true
        return when (operateAction.getIntent().getAction()) {
            "action_invite_guild" -> {
                if (GuildInfoManager.getUserType() > UserType.Normal.type) viewModel.inviteToGuild() else ToastUtil.show(this, "请先加入公会")
                true
            }
            else -> false
        }
    }

    override fun loadData() {
        super.loadData()
        viewModel.loadChatData()
    }

    private fun showProhibitDialog() {
        CommonTipDialog.TipBuild().setTittle(getString(R.string.dailog_prohibit_goin))
                .setContent(getString(R.string.dialog_content_prohibit_goin))
                .isNeedCancelBtn(false)
                .build()
                .show(getSupportFM())
    }

    private fun showSecretDialog(liveModel: LiveModel) {
        // If no fragment manager is available, the secret prompt is skipped; otherwise the entered
        // String is sent with the room's live model.
        getSupportFM()?.let {
            val dialog = SecretDialog()
            dialog.setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<Any> {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    if (any is String) {
                        viewModel.sendSecret(liveModel, any)
                    }
                }
            })
            dialog.show(it)
        }
    }

    override fun onDestroy() {
        GuildInfoManager.registUserTypeListener(userTypeChangeListener, false)
        super.onDestroy()
    }

    /**
     * Backs findCachedView, where a miss falls back to findViewById and stores the result only
     * when a view is found, so ids that are not found are looked up again on every call;
     * clearViewCache empties the map.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view ?: return null
        }
        return view
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun isSupportDark() = true
}
