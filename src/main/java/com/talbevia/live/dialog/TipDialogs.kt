/*
 * Defines the main screen's popups. MainTipDialog fills the common layout's title and text from
 * texts(), and its OK button dismisses and then runs onOk, while Cancel only dismisses; subclasses
 * supply just the strings and the action. SignDialog and ActiveDialog read their data from
 * fragment arguments that only newInstance sets. GuideMaotaiDialog and ActiveDialog record their
 * showing in shared preferences as soon as init runs, whether or not the user acts.
 */
package com.talbevia.live.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.example.basebean.bean.ActiveModel
import com.example.basebean.bean.InLocalAccountBean
import com.example.basebean.bean.SignList
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.BuyMaoTaiDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.SpUtil
import com.talbevia.live.R
import com.talbevia.live.utils.ActiveUtils
import web.WebActivity

/** A tip of the main screen on the common dialog layout: title, text and the OK action. */
abstract class MainTipDialog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_common

    abstract fun texts(): Pair<String, String>

    open fun onOk() {}

    override fun init() {
        val v = requireView()
        // texts() is called once for the title and again for the content, so an override must
        // return the same pair on both calls.
        v.findViewById<TextView>(R.id.tvDialogTitle).apply { text = texts().first; visibility = View.VISIBLE }
        v.findViewById<TextView>(R.id.tvDialogContent).text = texts().second
        v.findViewById<View>(R.id.tvDialogOk).setOnClickListener { dismiss(); onOk() }
        v.findViewById<View>(R.id.tvDialogCancel).setOnClickListener { dismiss() }
    }
}

/** Today's sign-in: opens the sign-in page. */
class SignDialog : MainTipDialog() {
    /**
     * The day count comes from the SignList stored by newInstance; without those arguments,
     * requireArguments throws.
     */
    override fun texts() = getString(R.string.main_sign_title) to
        getString(R.string.main_sign_days, (requireArguments().getSerializable("list") as SignList).days)

    override fun onOk() = WebActivity.start(context, WebTransportModel().apply { url = WebUrlConfig.SIGN_IN })

    companion object {
        // The list is kept in the fragment's arguments, so it is still there when the fragment is
        // recreated.
        fun newInstance(list: SignList) = SignDialog().apply { arguments = Bundle().apply { putSerializable("list", list) } }
    }
}

/** The youth-mode notice. */
class YouthModeDialog : MainTipDialog() {
    override fun texts() = getString(R.string.main_youth_title) to getString(R.string.main_youth_tip)

    companion object {
        fun newInstance() = YouthModeDialog()
    }
}

/** The invite to a make-friends room: OK opens the room through the open-room broadcast. */
class InviteRoomDialog : MainTipDialog() {
    override fun texts() = getString(R.string.main_invite_title) to getString(R.string.main_invite_tip)

    override fun onOk() {
        // Without a jyInviteInfo auid in the saved login, OK only dismisses.
        val auid = UserInfoManager.getLoginModel()?.jyInviteInfo?.auid ?: return
        // The broadcast is limited to this app's own package and carries the host uid under "uid",
        // the extra OpenLiveRoomReceiver reads.
        requireContext().sendBroadcast(Intent("com.openlive").setPackage(requireContext().packageName).putExtra("uid", auid))
    }
}

/** The maotai guide, shown once an account: OK opens the purchase. */
class GuideMaotaiDialog : MainTipDialog() {
    override fun texts() = getString(R.string.main_maotai_title) to getString(R.string.main_maotai_tip)

    override fun init() {
        super.init()
        val sp = SpUtil.getInstance(SPConstant.MaoTai.spName)
        // Reads the accounts already stored under KEY_HAS_SHOW, starting from an empty list when
        // nothing is stored, appends the current user and saves the list back.
        val shown = JSONArray.parseArray(sp.getString(SPConstant.MaoTai.KEY_HAS_SHOW), InLocalAccountBean::class.java) ?: ArrayList()
        shown.add(InLocalAccountBean().apply { account = UserInfoManager.getUserId().toString() })
        sp.putString(SPConstant.MaoTai.KEY_HAS_SHOW, JSON.toJSONString(shown))
    }

    /**
     * The purchase dialog is shown on the parent fragment manager, next to this one rather than
     * inside it.
     */
    override fun onOk() = BuyMaoTaiDialog().show(parentFragmentManager)
}

/** An activity popup: its picture opens its page; shown at most as ActiveUtils allows. */
class ActiveDialog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_active

    override fun init() {
        // Only newInstance puts the model in the arguments; requireArguments throws when they are
        // missing.
        val model = requireArguments().getSerializable("model") as ActiveModel
        // Today is recorded before the picture even loads, so the once-a-day check in ActiveUtils
        // counts this showing even if the user never taps.
        SpUtil.getInstance(SPConstant.AppConfig.spName).putString(SPConstant.AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG, ActiveUtils.today())
        val image = requireView().findViewById<ImageView>(R.id.ivActive)
        ImageLoader.with(requireContext()).load(model.img).placeholder(R.drawable.main_tab_icon).into(image)
        image.setOnClickListener {
            // The dialog closes first, and then the activity's page opens.
            dismiss()
            WebActivity.start(context, WebTransportModel().apply { url = model.url })
        }
    }

    companion object {
        fun newInstance(model: ActiveModel) = ActiveDialog().apply { arguments = Bundle().apply { putSerializable("model", model) } }
    }
}
