/*
 * Provides an account-and-password login screen. Both text fields share one watcher that enables
 * the submit button. Submitting disables the button and hands the user id, password and loginType
 * to the view model. Results come back through the listener registered in observeLiveData, which
 * drives the loading dialog, the error toast and what happens after a successful login. The same
 * loginType value decides the statistics call in initView and the success branch, and it is also
 * sent with each login request.
 */
package com.galmeto.biz.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.LoginModel
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.utils.Utility
import kotlinx.android.synthetic.main.login_phone_activity.*

class LoginByPhoneActivity : BaseActivity<LoginViewModel>() {
    // 1: after login only the login screens are closed; otherwise the main page is opened
    var loginType = 0

    override fun requestLayoutId(): Int {
        return R.layout.login_phone_activity
    }

    private val privacyTip: SpannableString by lazy {
        SpannableString("您可以阅读完整版《用户协议》和《隐私政策》")
    }

    // One watcher instance is attached to both fields, so editing either one re-checks both
    // values.
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val userId = etUserId.text.toString()
            val pwd = etPassWord.text.toString()

            // The button is enabled only for an id of at least 2 characters and a password of at
            // least 8: "ab" with "12345678" enables it, while "a" with "12345678" does not.
            btnLoginSubmit.isEnabled = (userId.length > 1 && pwd.length > 7)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    override fun observeLiveData() {
        viewModel.setLoginResultListener(object : LoginViewModel.LoginResultListener {
            override fun onLoginSuccess(loginData: LoginModel) {
                if (loginType == 1) {
                    ActivityManager.getActivity(LoginNewActivity::class.java)?.finish()
                    finish()
                } else {
                    hideLoadDialog()
                    // The main screen's class is looked up by name at runtime, so that it can be
                    // passed to hasActivity.
                    val mainClass = Class.forName("com.talbevia.live.activity.main.MainActivity")
                    LogUtil.e("main --> start")

                    // If a main screen already exists, the old session is ended with onLogout(1)
                    // before the new login data is stored, and this screen is left open. Otherwise
                    // the screen and both login screens are closed after routing.
                    if (ActivityManager.getInstance().hasActivity(mainClass)) {
                        LogUtil.e("main --> has")
                        EnvironmentConfig.onLogout(1)
                        EnvironmentConfig.onLogin(loginData)
                        PRouter.navigate(this@LoginByPhoneActivity, "/main/main")
                    } else {
                        LogUtil.e("main --> no")
                        EnvironmentConfig.onLogin(loginData)
                        PRouter.navigate(this@LoginByPhoneActivity, "/main/main")
                        ActivityManager.getActivity(LoginByPhoneActivity::class.java)?.finish()
                        ActivityManager.getActivity(LoginNewActivity::class.java)?.finish()
                        finish()
                    }
                }
            }

            override fun onLoginStart() {
                showLoadDialog("")
            }

            // This undoes the button disabling done in doLogin, so that the user can retry after
            // an error.
            override fun onLoginError(e: Throwable) {
                hideLoadDialog()
                ToastUtil.show(this@LoginByPhoneActivity, Utility.getErrMsg(e.message))
                btnLoginSubmit.isEnabled = true
            }
        })
    }

    override fun requestToolBarBackgroundRes(): Int {
        return super.requestToolBarBackgroundRes()
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)

        // Injection runs before loginType is read below.
        ARouter.getInstance().inject(this)

        initListeners()

        setTitle("帐号登录")

        if (loginType == 0) {
            BuryPointHelper.buryStatistic(60)
        }

        tvLoginPrivacyTip.text = privacyTip
        tvLoginPrivacyTip.highlightColor = Color.TRANSPARENT
        tvLoginPrivacyTip.movementMethod = LinkMovementMethod.getInstance()

        // The button starts disabled because the watcher only runs when the text changes.
        btnLoginSubmit.isEnabled = false
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    private fun initListeners() {
        etUserId.addTextChangedListener(textWatcher)
        etPassWord.addTextChangedListener(textWatcher)

        btnLoginSubmit.doubleCheckClick {
            doLogin()
        }

        //go to modify pwd
        btn_forgetPwd.doubleCheckClick {
            PRouter.navigate(this@LoginByPhoneActivity, "/userCenter/modifyPwdByPhone")
        }
    }

    private fun resetViewModel() {
        viewModel.reset()
    }

    private fun doLogin() {
        // The button stays disabled while the request runs, which blocks repeat submits. It is
        // re-enabled only by onLoginError.
        btnLoginSubmit.isEnabled = false

        val userId = etUserId.text.toString()
        val pwd = etPassWord.text.toString()

        // loginType is sent with the credentials. The success listener then picks its branch from
        // the same field.
        viewModel.loginByAccount(userId, pwd, loginType)
    }
}
