package com.quararen.moment.dynamic

import com.quararen.moment.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_moment_photo.*

class MomentPhotoDialog(val mCallback: Callback? = null) :BaseDialogFragment(){

    // Each choice fires its callback and then dismisses. tvClose dismisses without calling either.
    interface Callback {
        fun onPhotoSelected()
        fun onVideoSelected()
    }

    companion object {
        /**
         * Only a non-null callback is accepted here, though mCallback stays nullable and is read
         * with safe calls: the system rebuilds the dialog without one after a recreation.
         */
        fun newInstance(callback: Callback): MomentPhotoDialog {
            return MomentPhotoDialog(callback)
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_moment_photo
    }

    override fun init() {
        tvPhoto.setOnClickListener {
            mCallback?.onPhotoSelected()
            dismiss()
        }

        tvVideo.setOnClickListener {
            mCallback?.onVideoSelected()
            dismiss()
        }

        tvClose.setOnClickListener {
            dismiss()
        }
    }
}
