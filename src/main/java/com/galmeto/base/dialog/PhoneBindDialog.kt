/*
 * Binds a phone number in a non-cancelable centered dialog: the user types a number, requests an
 * SMS code, enters it and submits. Two text watchers keep phoneNum and codeNum current and enable
 * the send and submit buttons. sendSms on PhoneBindViewModel leads to showTimeCountLiveData, which
 * reveals the code row and starts a 60-second TimeCountUtil countdown whose listener drives the
 * resend label. A true value on bindPhoneLivedata dismisses the dialog, shows a toast and posts a
 * MessageEvent on EventBus. phoneNum must have been set by the phone watcher before any click or
 * code edit reads it.
 */
package com.galmeto.base.dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.example.basebean.bean.event.MessageEvent
import com.quararen.frame.mvvm.ViewModelFactory
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.base.vm.PhoneBindViewModel
import org.greenrobot.eventbus.EventBus

class PhoneBindDialog : BaseDialogFragment(), View.OnClickListener {

    private lateinit var bindVm: PhoneBindViewModel

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_phone_bind
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        bindVm = ViewModelProviders.of(this, ViewModelFactory(requireActivity().application, arguments))[PhoneBindViewModel::class.java]
        // Fires after an SMS request: it swaps the send button for the code row and starts the
        // countdown.
        bindVm.showTimeCountLiveData.observe(this, Observer {
            view!!.findViewById<RelativeLayout>(R.id.rl_code_edit).visibility = View.VISIBLE
            view!!.findViewById<Button>(R.id.btn_code).visibility = View.GONE
            timeCountUtil.start()
        })
        // Only a true result is handled; false leaves the dialog open with no message.
        bindVm.bindPhoneLivedata.observe(this, Observer {
            if (it) {
                dismiss()
                // The toast is skipped if the fragment is no longer attached to an activity.
                val activity: FragmentActivity? = activity
                if (activity != null) {
                    Toast.makeText(activity, R.string.bind_phone_success, Toast.LENGTH_SHORT).show()
                }
                // Subscribers listening for this string key on EventBus react to the successful
                // bind.
                EventBus.getDefault().post(MessageEvent("BIND_SUCCESS_REFRESH_WEB"))
            }
        })
    }


    /**
     * 60000 ms gives a 60-second countdown; onTick shows whole seconds, for example 42500 ms
     * becomes "42s" by integer division.
     */
    private var timeCountUtil: TimeCountUtil = TimeCountUtil(60000)
    /**
     * Assigned only in checkEditText; reading it before the phone field has changed once throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var phoneNum : String
    /**
     * Assigned only in checkCodeEditText, which runs on each edit of the code field.
     */
    private lateinit var codeNum : String
    override fun init() {
        // Registers the countdown with this fragment's lifecycle before it is started.
        lifecycle.addObserver(timeCountUtil)
        // Disabled until checkEditText sees exactly 11 characters.
        view!!.findViewById<Button>(R.id.btn_code).setEnabled(false)
        view!!.findViewById<EditText>(R.id.etUserId).addTextChangedListener(mTextWatcher)
        view!!.findViewById<EditText>(R.id.etCode).addTextChangedListener(codeTextWatcher)
        view!!.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_wechat_bind).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.btn_code).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_time_count).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.btn_login).setOnClickListener(this)

        view!!.findViewById<ImageView>(R.id.ivAccountDel).setOnClickListener(this)
        timeCountUtil.setTimeCountUtilListener(object: TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                // the view may already be gone when the countdown ends
                if (view?.findViewById<TextView>(R.id.tv_time_count) != null) {
                    view!!.findViewById<TextView>(R.id.tv_time_count).setText("重新发送")
                    view!!.findViewById<TextView>(R.id.tv_time_count).setEnabled(true)
                }
            }

            // Each tick disables the resend label so it cannot be pressed mid-countdown, keeps the
            // send button hidden and shows the submit button.
            override fun onTick(millisUntilFinished: Long) {
                view!!.findViewById<TextView>(R.id.tv_time_count).setEnabled(false)
                view!!.findViewById<TextView>(R.id.tv_time_count).setText(
                    "${millisUntilFinished / 1000}s"
                )
                view!!.findViewById<Button>(R.id.btn_code).setVisibility(View.GONE)
                view!!.findViewById<Button>(R.id.btn_login).setVisibility(
                    View.VISIBLE)
            }
        } )
    }

    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }
    }

    private val codeTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            checkCodeEditText()
        }
    }

    private fun checkCodeEditText() {
        codeNum = view!!.findViewById<EditText>(R.id.etCode).text.toString()
        // Submit is enabled only when both fields are non-empty; the text color follows the
        // enabled state, white when enabled and grey otherwise.
        view!!.findViewById<Button>(R.id.btn_login).isEnabled = codeNum.length > 0 && phoneNum.length > 0
        view!!.findViewById<Button>(R.id.btn_login).setTextColor(if (view!!.findViewById<Button>(R.id.btn_login).isEnabled) {
            resources.getColor(R.color.white)
        } else {
            resources.getColor(R.color.color_bfbfbf)
        })
    }

    private fun checkEditText() {
        phoneNum = view!!.findViewById<EditText>(R.id.etUserId).text.toString()
        // Only the length is checked here, so "1234567890" (10 characters) stays disabled; the
        // full format is checked by machPhoneNum when the button is clicked.
        view!!.findViewById<Button>(R.id.btn_code).isEnabled = phoneNum.length == 11
        view!!.findViewById<Button>(R.id.btn_code).setTextColor(if (view!!.findViewById<Button>(R.id.btn_code).isEnabled) {
            resources.getColor(R.color.white)
        } else {
            resources.getColor(R.color.color_bfbfbf)
        })
        // The clear icon shows for any non-empty text; clearing the field re-runs this watcher and
        // hides it again.
        if (!TextUtils.isEmpty(phoneNum)) {
            view!!.findViewById<ImageView>(R.id.ivAccountDel).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ImageView>(R.id.ivAccountDel).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_cancel -> {
                dismiss()
            }
            // Shows WeChatBindDialog on the same parent manager, then dismisses this dialog.
            R.id.ll_wechat_bind -> {
                val weChatBindDialog = WeChatBindDialog()
                weChatBindDialog.show(parentFragmentManager, null)
                dismiss()
            }
            // First send and resend share the same check; an invalid number only shows a toast and
            // no SMS is requested.
            R.id.tv_time_count, R.id.btn_code -> {
                if (!VerificationUtils.machPhoneNum(
                        phoneNum
                    )
                ) {
                    "手机号码格式不正确".asToast()
                    return
                }
                bindVm.sendSms(phoneNum, "4")
            }
            R.id.btn_login -> {
                // The result comes back through bindPhoneLivedata, not through a return value.
                bindVm.bindPhone(phoneNum, codeNum)
            }
            R.id.ivAccountDel -> {
                // Clearing fires afterTextChanged, which sets phoneNum to "", disables the send
                // button and hides this icon.
                view!!.findViewById<EditText>(R.id.etUserId).text.clear()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
