package com.galmeto.base.dialog

import android.os.Handler
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class EndTaskDialog: BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_end_task

    override fun init() {
        applyCancelable(false)
        // Closes itself two seconds after setup; onDestroy removes the pending dismiss so it
        // cannot run after destruction.
        handler.postDelayed(run,2000)

    }
    var run = Runnable { dismissAllowingStateLoss() }

    var handler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(run)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
