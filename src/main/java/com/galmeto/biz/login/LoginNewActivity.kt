/*
 * Login entry screen that makes the user accept the user agreement and privacy policy before a
 * visitor or phone login can start, and then routes to the main screen. A "privacyPolicy" config
 * switch fetched through the view model sets loginStep, and loginStep decides whether the
 * agreement checkbox starts cleared or restores its saved state. The checkbox state is kept in the
 * "protocolConfig" preferences together with a first-launch flag. Both login buttons clear that
 * flag. Login results come back through a listener set on the view model, where type decides
 * whether the screen only closes or moves on to the main route.
 */
package com.galmeto.biz.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.WebTransportModel
import com.gyf.barlibrary.ImmersionBar
import com.quararen.imageloader.config.GlobalConfig
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.dialog.AgreePrivacyTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.utils.Utility
import com.tencent.tauth.Tencent
import web.WebActivity

class LoginNewActivity : BaseActivity<LoginViewModel>() {
    /**
     * type = 1  登陆成功finish自己
     * type = 0  正常跳转首页
     */
    var type: Int = 0

    /**
     * 0 until the privacyPolicy switch has answered; after that stepFromFlag sets it to 1 when the
     * switch is on and 2 when it is off.
     */
    var loginStep = 0

    /**
     * Created once, so beforeInitView can attach both ClickableSpans to this same instance before
     * initView puts it into the TextView.
     */
    val mPrivacyTip by lazy {
        SpannableString("您可以阅读完整版《用户协议》和《隐私政策》")
    }


    override fun requestLayoutId(): Int {
        return R.layout.activity_login_new
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * beforeInitView runs first, so the checkbox listener is already attached when the when block
     * below sets isChecked. Each change therefore also rewrites isReadProtocol and fires statistic
     * 8 or 9.
     */
    override fun initView(mContentView: View) {
        super.initView(mContentView)

        beforeInitView()

        ARouter.getInstance().inject(this)
        // An optional "tip" extra from the caller is shown as a toast once the screen opens.
        intent.getStringExtra("tip")?.let { ToastUtil.show(this, it) }
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .keyboardEnable(false)
            .init()



        // Statistic 60 is recorded only for the normal flow that goes on to the home screen, not
        // when type is 1.
        if (type == 0) {
            BuryPointHelper.buryStatistic(60)
        }


        // LinkMovementMethod is what sends taps to the ClickableSpans. A transparent highlight
        // keeps a tapped link from being painted with a selection colour.
        findViewById<TextView>(R.id.tvLoginPrivacyTip).text = mPrivacyTip
        findViewById<TextView>(R.id.tvLoginPrivacyTip).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.tvLoginPrivacyTip).movementMethod = LinkMovementMethod.getInstance()


        val isReadProtocol = SpUtil.getInstance("protocolConfig")
            .getBoolean("isReadProtocol", false)
        // With loginStep still 0, the switch is fetched here and the checkbox is set in its
        // callback. Steps 1 and 2 set it at once.
        when (loginStep) {
            0 -> requestPrivacyPolicy(
                LifeCircleCall<Boolean>(
                    this,
                    success = {
                        loginStep = stepFromFlag(it)

                        if (it && SpUtil.getInstance("protocolConfig")
                                .getBoolean("isFirstLaunchReadProtocol", true)
                        ) {
                            // The first-launch flag is cleared here only on the step-1 path, so a
                            // later step-1 visit falls through to the saved isReadProtocol value.
                            SpUtil.getInstance("protocolConfig")
                                .putBoolean("isFirstLaunchReadProtocol", false)
                            findViewById<CheckBox>(R.id.cbLoginAgree).isChecked = (false)
                        } else {
                            findViewById<CheckBox>(R.id.cbLoginAgree).isChecked = (isReadProtocol)
                        }
                    }
                )
            )

            // Unlike the callback above, this branch reads the first-launch flag but leaves it
            // set.
            1 -> {

                if (SpUtil.getInstance("protocolConfig")
                        .getBoolean("isFirstLaunchReadProtocol", true)
                ) {
                    findViewById<CheckBox>(R.id.cbLoginAgree).isChecked = (false)
                } else {
                    findViewById<CheckBox>(R.id.cbLoginAgree).isChecked = (isReadProtocol)
                }
            }
            2 -> {
                findViewById<CheckBox>(R.id.cbLoginAgree).isChecked = (isReadProtocol)
            }
        }
    }

    /**
     * Wires the buttons, the checkbox and the two link spans. It has to run before mPrivacyTip is
     * assigned to the TextView in initView.
     */
    private fun beforeInitView() {
        // consume long presses on the root view
        mRootView.setOnLongClickListener {
            return@setOnLongClickListener true
        }

        // Nothing logs in until the box is ticked. Only then is the first-launch flag cleared, so
        // a refused attempt leaves the next screen start unchanged.
        findViewById<Button>(R.id.btnLoginByVisitor).doubleCheckClick {
            checkPrivacyTipSelected {

                loginAsVisitor()
                SpUtil.getInstance("protocolConfig").putBoolean("isFirstLaunchReadProtocol", false)
            }
        }

        findViewById<Button>(R.id.btnLoginByPhone).doubleCheckClick {
            checkPrivacyTipSelected {
                startActivity(
                    Intent(
                        this,
                        LoginByPhoneActivity::class.java
                    )
                )
                SpUtil.getInstance("protocolConfig").putBoolean("isFirstLaunchReadProtocol", false)
            }
        }

        // Persisting on every change keeps isReadProtocol equal to the box, whether the user
        // ticked it or code set it.
        findViewById<CheckBox>(R.id.cbLoginAgree).setOnCheckedChangeListener { _, isChecked ->
            SpUtil.getInstance("protocolConfig").putBoolean(
                "isReadProtocol", isChecked
            )

            if (isChecked) {
                BuryPointHelper.buryStatistic(8)
                // Ticking also reports to the Tencent SDK that permission is granted. Unticking
                // does not take that back.
                Tencent.setIsPermissionGranted(true)
            } else {
                BuryPointHelper.buryStatistic(9)
            }
        }

        // the ranges cover 《用户协议》 and 《隐私政策》 in the tip text
        mPrivacyTip.setSpan(
            object : ClickableSpan() {
                // Runs only when Utility.checkFastDoubleClick() returns true. A "CN" locale
                // country loads the Ch agreement URL; any other country, e.g. "HK", loads the Hk
                // one.
                override fun onClick(widget: View) {
                    if (Utility.checkFastDoubleClick()) {
                        val model = WebTransportModel()
                        model.title = "用户协议"
                        if (resources.configuration.locale.country == "CN") {
                            model.url =
                                WebUrlConfig.lanprotocolscCh
                        } else {
                            model.url =
                                WebUrlConfig.lanprotocolscHk
                        }
                        // Both links open WebActivity with isReadProtocol false on the model.
                        model.isReadProtocol = false
                        WebActivity.start(this@LoginNewActivity, model)
                    }
                }

                // Keeps the paint from super but replaces the link colour with color_ff6262 and
                // removes the underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(
                        this@LoginNewActivity,
                        R.color.color_ff6262
                    )
                    ds.isUnderlineText = false
                }
            }, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 《 sits at index 15 and 》 at 20 of the 21-character tip, so the end index 21 is the
        // string length.
        mPrivacyTip.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (Utility.checkFastDoubleClick()) {
                        val model = WebTransportModel()
                        model.title = "隐私政策"
                        if (resources.configuration.locale.country == "CN") {
                            model.url =
                                WebUrlConfig.privacyscCh
                        } else {
                            model.url =
                                WebUrlConfig.privacyscHk
                        }
                        model.isReadProtocol = false
                        WebActivity.start(this@LoginNewActivity, model)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(
                        GlobalConfig.appContext!!,
                        R.color.color_ff6262
                    )
                    ds.isUnderlineText = false
                }
            }, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Fetches the switch again but only updates loginStep. The checkbox keeps whatever initView
     * set.
     */
    override fun setViewData(savedInstanceState: Bundle?) {

        requestPrivacyPolicy(
            LifeCircleCall<Boolean>(
                this,
                success = { loginStep = stepFromFlag(it) }
            )
        )
    }

    override fun observeLiveData() {
        // Only onLoginStart shows the load dialog. The error path and the type-0 success path hide
        // it again.
        viewModel.setLoginResultListener(object : LoginViewModel.LoginResultListener {
            override fun onLoginStart() {
                showLoadDialog("")
            }

            override fun onLoginError(e: Throwable) {
                hideLoadDialog()
                ToastUtil.show(this@LoginNewActivity, Utility.getErrMsg(e.message))
            }

            // With type 1, the found LoginNewActivity instance and this activity are finished
            // without hiding the load dialog. Any other value goes to the main route.
            override fun onLoginSuccess(loginData: LoginModel) {
                when (type) {
                    1 -> {
                        ActivityManager.getActivity(LoginNewActivity::class.java)?.finish()
                        finish()
                    }
                    else -> {
                        hideLoadDialog()
                        // Class.forName throws ClassNotFoundException if that class is not in the
                        // app.
                        val mainJavaClass =
                            Class.forName("com.talbevia.live.activity.main.MainActivity")
                        LogUtil.e("main --> start")

                        // If the main screen is already open, the old session is logged out with
                        // onLogout(1) before onLogin, and this screen stays open. Otherwise only
                        // onLogin runs, and the phone-login screen and login screens are finished
                        // after navigating.
                        if (ActivityManager.getInstance().hasActivity(mainJavaClass)) {
                            LogUtil.e("main --> has")
                            EnvironmentConfig.onLogout(1)
                            EnvironmentConfig.onLogin(loginData)
                            PRouter.navigate(this@LoginNewActivity, "/main/main")
                        } else {
                            LogUtil.e("main --> no")
                            EnvironmentConfig.onLogin(loginData)
                            PRouter.navigate(this@LoginNewActivity, "/main/main")
                            ActivityManager.getActivity(LoginByPhoneActivity::class.java)?.finish()
                            ActivityManager.getActivity(LoginNewActivity::class.java)?.finish()
                            finish()
                        }
                    }

                }
            }
        })
    }

    /**
     * Both initView and setViewData call this, so the switch can be fetched twice per screen
     * start. Each callback overwrites loginStep.
     */
    private fun requestPrivacyPolicy(call: LifeCircleCall<Boolean>) {
        viewModel.getConfigSwitch("privacyPolicy", call)
    }

    private fun loginAsVisitor() {
        viewModel.loginByVisitor()

    }

    /**
     * When the box is ticked, statistic 16 is recorded and onAgreed runs at once. When it is not,
     * confirming the dialog only ticks the box, and the user must tap the button again.
     */
    private fun checkPrivacyTipSelected(onAgreed: () -> Unit) {
        if (findViewById<CheckBox>(R.id.cbLoginAgree).isChecked) {
            BuryPointHelper.buryStatistic(16)
            onAgreed()
        } else {
            showAgreePrivacyTipDialog {
                findViewById<CheckBox>(R.id.cbLoginAgree).isChecked = (true)
            }
        }
    }

    /**
     * The dialog is handed back to onConfirmClicked after the base listener's own positive-click
     * handling has run.
     */
    fun showAgreePrivacyTipDialog(onConfirmClicked: (AgreePrivacyTipDialog) -> Unit) {

        val privacyTipDialog = AgreePrivacyTipDialog()

        privacyTipDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {

            override fun onDialogPositiveClick(
                dialog: DialogFragment,
                any: Any
            ) {
                super.onDialogPositiveClick(dialog, any)
                onConfirmClicked(privacyTipDialog)
            }

        })

        privacyTipDialog.show(supportFragmentManager)
    }

    /**
     * Maps the privacyPolicy switch to loginStep: true gives 1, false gives 2. 0 is never
     * returned, so it means only "not fetched yet".
     */
    private fun stepFromFlag(flag: Boolean): Int {
        if (flag) return 1
        return 2
    }
}
