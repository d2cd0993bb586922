package com.galmeto.base.dialog.lifecycledialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * A dialog with its layout (getViewLayoutId), set up by init() once its views exist.
 */
abstract class BaseDialogFragment : DialogFragment() {

    private var cancelableOnTouch = true
    private var gravityStyle = GravityEnum.Center
    var defaultListener: BaseDialogListener? = null
        private set

    fun applyCancelable(cancelable: Boolean) {
        cancelableOnTouch = cancelable
        isCancelable = cancelable
    }

    fun applyGravityStyle(gravity: GravityEnum) {
        gravityStyle = gravity
    }

    fun setDefaultListener(listener: BaseDialogListener): BaseDialogFragment {
        defaultListener = listener
        return this
    }

    abstract fun getViewLayoutId(): Int

    abstract fun init()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getViewLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(cancelableOnTouch)
        init()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(gravityStyle.gravity)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }

    interface BaseDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {}
        fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
    }
}
