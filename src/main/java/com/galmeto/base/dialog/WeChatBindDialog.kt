/*
 * Connects a SettingViewModel scoped to this dialog with its two buttons: the bind button starts
 * the binding, and the dialog closes as soon as the view model posts a result.
 */
package com.galmeto.base.dialog

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.vm.SettingViewModel
import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.ViewModelFactory

/** Binds the account to WeChat (SettingViewModel.bindWeiXin); closes once bound. */
class WeChatBindDialog : BaseDialogFragment() {
    // held here: the view model keeps the host only weakly
    private val host = IActivityHandler { requireActivity() }

    override fun getViewLayoutId(): Int = R.layout.dialog_wechat_bind

    override fun init() {
        // Scoped to this dialog, so the view model lives only as long as the dialog does; the
        // dialog's arguments go to the factory.
        val vm = ViewModelProviders.of(this, ViewModelFactory(requireActivity().application, arguments))[SettingViewModel::class.java]
        vm.bindHost(host)
        // Any value closes the dialog, whatever it holds, including one already held when
        // observing starts.
        vm.bindWxLiveData.observe(this, Observer { dismiss() })
        requireView().findViewById<View>(R.id.iv_cancel).setOnClickListener { dismiss() }
        requireView().findViewById<View>(R.id.tvWxBind).setOnClickListener { vm.bindWeiXin() }
    }
}
