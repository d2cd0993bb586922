package com.talbevia.live.activity.main.heart

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed

import com.talbevia.live.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 送心动信件后的弹框
 */
class HeartSuccessDialog : BaseDialogFragment() {

    init {
        // Back press and outside taps cannot close it. It closes itself shortly after opening.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_heart_success
    }


    var dismissCallback: (() -> Unit)? = null



    override fun init() {

        // Closes after 1 s, or on return if the app went to the background. The job is cancelled
        // with the lifecycle if the dialog goes away first.
        lifecycleScope.launch {
            delay(1000)
            withResumed { dismiss() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
