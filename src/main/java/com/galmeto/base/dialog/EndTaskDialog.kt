/*
 * Shows a non-cancelable dialog that closes itself two seconds after init by posting a dismiss
 * runnable on a handler.
 */
package com.galmeto.base.dialog

import android.os.Handler
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class EndTaskDialog: BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_end_task

    override fun init() {
        applyCancelable(false)
        handler.postDelayed(dismissRunnable,2000)

    }
    var dismissRunnable = Runnable { dismissAllowingStateLoss() }

    var handler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending dismiss so it does not run after the fragment is destroyed.
        handler.removeCallbacks(dismissRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
