/*
 * Bottom-anchored, cancelable dialog that asks the user to accept the privacy terms. Accepting
 * stores isReadProtocol=true in the protocolConfig preferences, notifies defaultListener and
 * closes the dialog. The two text links open WebActivity with a page chosen by the device locale.
 * init() needs the view to exist, because beforeInitView reads every control through
 * requireView().
 */
package com.galmeto.base.dialog

import android.widget.Button
import android.widget.TextView

import com.example.basebean.bean.WebTransportModel
import com.quararen.ut.SpUtil
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.doubleCheckClick

import web.WebActivity

class AgreePrivacyTipDialog : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_agree_privacy_tip
    }


    override fun init() {
        beforeInitView()

        // Throws if dialog is null, so this may only run once the fragment's dialog has been
        // created.
        dialog!!.window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)
    }

    private fun beforeInitView() {

        requireView().findViewById<Button>(R.id.btnLoginSubmit).doubleCheckClick {
            // The flag is written before the listener is called, so the listener already sees the
            // protocol as read.
            SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
            defaultListener?.onDialogPositiveClick(this, "")
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvLoginUser).doubleCheckClick {
            val webTransportModel = WebTransportModel()
            webTransportModel.title = "用户协议"

            // Only a locale whose country is exactly CN gets the Ch page; every other country,
            // including an empty one, gets the Hk page.
            if (this.resources.configuration.locale.country == "CN") {
                webTransportModel.url =
                    WebUrlConfig.lanprotocolscCh
            } else {
                webTransportModel.url =
                    WebUrlConfig.lanprotocolscHk
            }
            webTransportModel.isReadProtocol = false
            WebActivity.start(this.context, webTransportModel)
        }
        requireView().findViewById<TextView>(R.id.tvLoginAgreement).doubleCheckClick {
            val webTransportModel = WebTransportModel()
            webTransportModel.title = "隐私政策"
            if (this.resources.configuration.locale.country == "CN") {
                webTransportModel.url = WebUrlConfig.privacyscCh
            } else {
                webTransportModel.url = WebUrlConfig.privacyscHk
            }
            webTransportModel.isReadProtocol = false
            WebActivity.start(this.context, webTransportModel)
        }


    }


}
