/*
 * Shows a centred dialog in one of two layouts, chosen by type when init runs. With TYPE_SEND the
 * user types a message and sends it; with TYPE_RECEIVE the peer's signature is shown with a button
 * leading to a private chat. init asks HeartbeatViewModel for the anchor profile, and the LiveData
 * bound in createViewModelAndObserveLiveData later fills in the avatar, nickname, peerUid and
 * receive text. Sending calls updateCapital, which ends in either HeartSuccessDialog or the
 * recharge web page. Receiving is gated by two recharge dialogs driven by the shared ConstantCacha
 * flags, and onResume refreshes the recharge state each time the dialog comes back to the front.
 */
package com.talbevia.live.activity.main.heart

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.ContentAnchorBean
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.WebTransportModel
import com.example.basebean.bean.im.IMConversationType
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.dialog.MakeRechagerDialog
import com.galmeto.base.dialog.NewFirstRechagerDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.asToast

import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.talbevia.live.R
import web.CommonWebActivity

class HeartBearDialog() : BaseDialogFragment() {
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    companion object {
        const val TYPE_SEND = 0
        const val TYPE_RECEIVE = 1
    }

    /**
     * init reads this once, so it must be set before the dialog is shown. Any value other than
     * TYPE_SEND or TYPE_RECEIVE leaves the layout's default visibilities untouched.
     */
    var type: Int = 0
    private val viewModel: HeartbeatViewModel by viewModels()
    /**
     * Both recharge dialogs are created on first use and then reused. The isAdded checks in
     * onReceiveClick keep the same instance from being shown twice while it is attached.
     */
    private val firstRechagerDialog: NewFirstRechagerDialog by lazy { NewFirstRechagerDialog() }
    private val makeRechagerDialog: MakeRechagerDialog by lazy { MakeRechagerDialog() }
    /**
     * peerUid holds the peer's uid as a string and stays "0" until onAnchorLoaded sets it from
     * auid. onAvatarClick converts it with toInt, which throws NumberFormatException for any value
     * that is not a decimal Int.
     */
    var peerUid = "0"
    /**
     * Invoked only when updateCapital reports success, and before the delayed dismiss.
     */
    var confirmCallback: (() -> Unit)? = null
    /**
     * Called by dismiss() after super.dismiss(), so the close button and the success path both
     * trigger it.
     */
    var dismissCallback: (() -> Unit)? = null

    override fun getViewLayoutId(): Int = R.layout.dialog_heartbeat_send

    override fun init() {
        // The request starts before the visibilities are set. Its result comes back through
        // contentAnchorData, not as a return value.
        viewModel.loadDynamicContentAnchor()
        when (type) {
            TYPE_SEND -> {
                requireView().findViewById<EditText>(R.id.etInput).visibility = VISIBLE
                requireView().findViewById<TextView>(R.id.tvContent).visibility = GONE
                requireView().findViewById<TextView>(R.id.tvSend).visibility = VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llReceive).visibility = GONE
            }
            TYPE_RECEIVE -> {
                requireView().findViewById<EditText>(R.id.etInput).visibility = GONE
                requireView().findViewById<TextView>(R.id.tvContent).visibility = VISIBLE
                requireView().findViewById<TextView>(R.id.tvSend).visibility = GONE
                requireView().findViewById<LinearLayout>(R.id.llReceive).visibility = VISIBLE
                // The VIP badge shows only while the cached isRecharge is false.
                // onRechargeStateChanged later replaces this with the value loaded in onResume.
                requireView().findViewById<ImageView>(R.id.ivReceiveVip).visibility = if (!ConstantCacha.isRecharge) VISIBLE else GONE
            }
        }
        // Handlers are bound by function reference, and each takes View? to match OnClickListener.
        requireView().findViewById<ImageView>(R.id.ivHeartClose).setOnClickListener(::onCloseClick)
        requireView().findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener(::onAvatarClick)
        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener(::onSendClick)
        requireView().findViewById<LinearLayout>(R.id.llReceive).setOnClickListener(::onReceiveClick)
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    private fun onAvatarClick(view: View?) {
        val postcard: Postcard = ARouter.getInstance()
                .build("/userCenter/userHome")
                .withInt("uid", peerUid.toInt())
        PRouter.navigate(context, postcard)
    }

    private fun onSendClick(view: View?) {
        val text = requireView().findViewById<EditText>(R.id.etInput).text.toString()
        // Returning the result of asToast() shows the message and leaves before updateCapital is
        // called. Only an empty string is refused, so whitespace-only text is still sent.
        if (text.isEmpty()) return "内容不能为空".asToast()
        viewModel.updateCapital(LifeCircleCall(this) { success ->
            if (success) {
                confirmCallback?.invoke()
                // Only on success does the dialog dismiss and show the success dialog, 500 ms
                // later, once it is in front (nothing if it closed first). On failure the recharge
                // page opens and this dialog stays open.
                lifecycleScope.launch {
                    delay(500)
                    withResumed {
                        dismiss()
                        // HeartSuccessDialog goes on parentFragmentManager because fragments held
                        // by this dialog's childFragmentManager are removed together with it, and
                        // this dialog was just dismissed.
                        HeartSuccessDialog()
                                .show(parentFragmentManager)
                    }
                }

            } else {
                showRechargePage()
            }
        })
    }

    private fun onReceiveClick(view: View?) {
        // Order matters: the make-recharge check comes first, the first-recharge check second, and
        // only when neither returns does the chat open. Example: isShowMakeRecharge true,
        // isMakeRechargeDone false and isRecharge false show the make-recharge dialog. Set
        // isMakeRechargeDone to true with isShowFirstRecharge true and isRecharge false, and the
        // first-recharge dialog shows instead. With isRecharge true, the chat opens.
        if (ConstantCacha.isShowMakeRecharge && !ConstantCacha.isMakeRechargeDone && !ConstantCacha.isRecharge) {
            // While the dialog is already attached, a repeat tap just returns without showing it
            // again.
            if (!makeRechagerDialog.isAdded)
                makeRechagerDialog.show(childFragmentManager)
            return
        }
        if (ConstantCacha.isShowFirstRecharge) {
            if (!ConstantCacha.isRecharge) {
                if (!firstRechagerDialog.isAdded)
                    firstRechagerDialog.show(childFragmentManager)
                return
            }
        }
        val postcard: Postcard = ARouter.getInstance().build("/message/private_chat")
                .withSerializable("conv_type", IMConversationType.C2C)
                .withString("conv_peer", peerUid)
        PRouter.navigate(context, postcard)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the front, for example after the recharge web page.
        // Both recharge dialogs get hideWebHomeDialog, and the recharge state is reloaded; the
        // reload feeds onRechargeStateChanged.
        firstRechagerDialog.hideWebHomeDialog()
        makeRechagerDialog.hideWebHomeDialog()
        viewModel.loadIsRecharge()
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        // Both observers use the fragment itself as the lifecycle owner. Their handlers write into
        // views reached through requireView().
        viewModel.contentAnchorData.observe(this, Observer<ContentAnchorBean> { onAnchorLoaded(it) })
        viewModel.isRechargeData.observe(this, Observer<IsRechargeModel> { onRechargeStateChanged(it) })
    }

    private fun onAnchorLoaded(bean: ContentAnchorBean) {
        bean.let {
            ImageLoader.with(context)
                    .load(it.avatar)
                    .into(requireView().findViewById<CircleImageView>(R.id.ivAvatar))
            requireView().findViewById<TextView>(R.id.tvNickName).text = it.nickname
            // Later avatar and receive taps use this uid instead of the initial "0".
            peerUid = it.auid
            // TYPE_RECEIVE is the only layout that shows tvContent.
            if (type == TYPE_RECEIVE) {
                requireView().findViewById<TextView>(R.id.tvContent).text = it.dcsign
            }
        }
    }

    private fun onRechargeStateChanged(model: IsRechargeModel) {
        // This overwrites the shared isRecharge flag, which init and onReceiveClick also read.
        ConstantCacha.isRecharge = model.isRecharge
        // The badge follows the fresh value: isRecharge true hides it, and false shows it.
        requireView().findViewById<ImageView>(R.id.ivReceiveVip).visibility = if (ConstantCacha.isRecharge) GONE else VISIBLE
    }

    fun showRechargePage() {
        CommonWebActivity.start(requireContext(), WebTransportModel().apply {
            // The query type=4 is appended to the pay URL. burType and the title travel to
            // CommonWebActivity inside the model.
            this.url = "${WebUrlConfig.PAY_PAL}?type=4"
            this.burType = 99
            this.title = getString(R.string.title_recharge)
        })
    }

    override fun dismiss() {
        super.dismiss()
        dismissCallback?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
