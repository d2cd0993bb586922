/*
 * Shows a centered privacy-consent dialog with a caller-supplied title and body, followed by a tip
 * line in which the two bracketed document names become tappable links. Every tap and button press
 * is forwarded to PrivacyListener, whose default methods open the matching agreement page in
 * WebActivity with a URL chosen by device country. Agreeing first stores two consent flags in the
 * "protocolConfig" preferences, then dismisses and notifies; disagreeing only dismisses and
 * notifies.
 */
package com.talbevia.live.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.talbevia.live.R
import com.example.basebean.bean.WebTransportModel
import com.quararen.ut.SpUtil
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.utils.Utility
import kotlinx.android.synthetic.main.dialog_privacy_bottom.*
import web.WebActivity

class PrivacyBottomDialog(
    private val listener: PrivacyListener? = null
) : BaseDialogFragment() {

    /**
     * Lazy, so the single SpannableString that receives the spans in setupClickSpans is also the
     * instance later assigned to the tip view.
     */
    val privacyTip: SpannableString by lazy {
        SpannableString("您可以阅读完整版《用户协议》和《隐私政策》")
    }

    var content: String = ""
    var title:String = ""

    companion object {
        fun newInstance(listener: PrivacyListener): PrivacyBottomDialog {
            return PrivacyBottomDialog(listener)
        }
    }

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    /**
     * Returns the dialog itself so it can be chained after newInstance; call it before showing,
     * because init copies both fields into the views.
     */
    fun setTitleAndContent(titleText:String,contentText:String): PrivacyBottomDialog {
        this.content = contentText
        this.title = titleText
        return this
    }

    override fun init() {
        // A copy that the system restores has no listener: the screen shows its own dialog again.
        if (listener == null) return dismiss()
        // Spans must be attached before privacyTip is handed to the tip view below.
        setupClickSpans()
        dialog!!.window?.setWindowAnimations(R.style.NoAnimationDialog)

        tvSplashTitle.text = title
        tvSplashContent.text = content
        tvSplashPrivacyTip.text = privacyTip
        // A transparent highlight hides the tint drawn while a link is pressed.
        tvSplashPrivacyTip.highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod the ClickableSpans are drawn in color but never receive taps.
        tvSplashPrivacyTip.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupClickSpans() {
        // 8..14 covers 《用户协议》, 15..21 covers 《隐私政策》 in privacyTip
        privacyTip.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The tap is forwarded only when Utility.checkFastDoubleClick() returns true; the
                // other link uses the same guard.
                if (Utility.checkFastDoubleClick()) {
                    listener?.onProtocolClick(requireActivity())
                }
            }

            // Keeps the default link paint, then replaces its color and removes the underline so
            // the link reads as colored text.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context!!, R.color.color_ff6262)
                ds.isUnderlineText = false
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // End offsets are exclusive, so 21 stops at the string's last index, 20; any change to the
        // tip text requires recomputing both ranges.
        privacyTip.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (Utility.checkFastDoubleClick()) {
                    listener?.onPrivacyClick(requireActivity())
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context!!, R.color.color_ff6262)
                ds.isUnderlineText = false
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        btnSplashSubmit.doubleCheckClick {
            // Both flags are written as true only here; the disagree button writes nothing.
            SpUtil.getInstance("protocolConfig").putBoolean("isFirstLaunchReadProtocol", true)
            SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
            // The dialog is dismissed before the listener is notified, so the listener reacts
            // after dismissal has begun.
            dismiss()
            listener?.onDialogPositiveClick(this@PrivacyBottomDialog, "")
        }

        btnSplashSubmitDisagree.doubleCheckClick {
            dismiss()
            listener?.onDialogNegativeClick(this@PrivacyBottomDialog, "")
        }
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_privacy_bottom

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Default bodies let an implementer override only what it needs; both build a
     * WebTransportModel with isReadProtocol false and open it in WebActivity.
     */
    interface PrivacyListener : BaseDialogFragment.BaseDialogListener {
        fun onProtocolClick(context: Context) {
            val model = WebTransportModel().apply {
                title = "用户协议"
                // Only a device country of exactly "CN" gets the Ch URL; every other country,
                // including an empty one, gets the Hk URL.
                url = if (context.resources.configuration.locale.country == "CN") {
                    WebUrlConfig.lanprotocolscCh
                } else {
                    WebUrlConfig.lanprotocolscHk
                }
                isReadProtocol = false
            }
            WebActivity.start(context, model)
        }

        fun onPrivacyClick(context: Context) {
            val model = WebTransportModel().apply {
                title = "隐私政策"
                url = if (context.resources.configuration.locale.country == "CN") {
                    WebUrlConfig.privacyscCh
                } else {
                    WebUrlConfig.privacyscHk
                }
                isReadProtocol = false
            }
            WebActivity.start(context, model)
        }
    }
}
