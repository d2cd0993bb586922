package com.galmeto.moudule.user.dialog

import android.view.View
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.moudule.user.R

/** Online (1) or invisible (0): the choice goes to the positive click. */
class OnlineChooseDialog : BasePNdialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.dialog_online_choose

    override fun init() {
        choose(R.id.tvOnline, 1)
        choose(R.id.tvInvisible, 0)
    }

    private fun choose(id: Int, status: Int) = requireView().findViewById<View>(id).setOnClickListener {
        dismiss()
        defaultListener?.onDialogPositiveClick(this, status)
    }
}
