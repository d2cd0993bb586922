/*
 * Builds the settings screen, where setViewData gives each row a handler that either routes a path
 * through PRouter, opens WebActivity with a WebTransportModel holding a URL and a title, or starts
 * an activity directly. The family row and its divider are shown only when the cached user's
 * authStatus equals AuthType.OK.type. That check runs once in setViewData, so the rows do not
 * change while the screen stays open. The cache-size label is read again in every onResume. Logout
 * resets the ConstantCacha login fields before routing to the login screen.
 */
package com.galmeto.moudule.user.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.WebTransportModel
import com.kding.woodpeckerlib.WoodpeckerManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.constants.AuthType
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.vm.SettingViewModel
import com.galmeto.live.room.maotai.MaotaiHelper
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.utils.CacheUtils
import kotlinx.android.synthetic.main.activity_setting.*
import web.WebActivity

class SettingActivity : BaseActivity<SettingViewModel>() {

    override fun observeLiveData() {
    }

    private var flag = 0

    override fun requestLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        title = "设置"
        LogUtil.debug("setViewDatasetViewData")
        flFeelBack.setOnClickListener {
            onFeedBackClick(it)
        }

        flClearData.setOnClickListener {
            onClearDataClick(it)
        }

        // The family entry is only shown to users whose authentication passed
        val userInfo = UserInfoManager.getUserInfo()
        if (userInfo?.authStatus == AuthType.OK.type) {
            flFamily.visibility = View.VISIBLE
            // view_div is toggled together with flFamily so the divider never shows without the
            // family row.
            view_div.visibility = View.VISIBLE
        } else {
            flFamily.visibility = View.GONE
            view_div.visibility = View.GONE
        }

        flFamily.setOnClickListener {
            onFamilyClick(it)
        }

        llLoginOut.setOnClickListener {
            onLogoutClick(it)
        }

        flBackList.setOnClickListener {
            onBlackListClick(it)
        }

        fmDelete.setOnClickListener {
            onDeleteAccountClick(it)
        }

        fmNetTest.setOnClickListener {
            onNetTestClick(it)
        }

        fmAboutMe.setOnClickListener {
            onAboutMeClick(it)
        }

        teenMode.setOnClickListener {
            onTeenModeClick(it)
        }
        flProvice.setOnClickListener {
            onProvinceClick(it)
        }

        fmReportMe.setOnClickListener {
            onReportClick(it)
        }

        fmPersonalCollection.setOnClickListener {
            onPersonalCollectionClick(it)
        }

        fmThirdPatyShare.setOnClickListener {
            onThirdPartyShareClick(it)
        }
    }

    private fun onFeedBackClick(view: View) {
        PRouter.navigate(this, "/userCenter/feedBack")
    }


    /**
     * The label is set to the fixed text "0KB" rather than measured again with getCacheSize; the
     * real size is read on the next onResume.
     */
    private fun onClearDataClick(view: View) {
        CacheUtils().clearCache()
        tvCacheSize.text = "0KB"
    }

    private fun onFamilyClick(view: View) {

        PRouter.navigate(this, "/userCenter/MyFamily")
    }

    private fun onLogoutClick(view: View) {
        logout()
    }

    private fun onBlackListClick(view: View) {
        PRouter.navigate(this, "/userCenter/BlackListActivity")

    }
    private fun onDeleteAccountClick(view: View) {
        val webTransportModel = WebTransportModel()
        // Account deletion is not done locally; it loads the URL from WebUrlConfig.getLogout() in
        // WebActivity.
        webTransportModel.url = WebUrlConfig.getLogout()
        webTransportModel.title = "账号注销"
        WebActivity.start(this, webTransportModel)
    }

    private fun onNetTestClick(view: View) {
        // The host URL, user id and app id are passed as strings, so the numeric ids are converted
        // with toString first.
        WoodpeckerManager.start(
                this,
                EnvironmentConfig.HOST_URL,
                UserInfoManager.getUserId().toString(),
                BaseApplication.appId.toString()
        )
    }

    private fun onAboutMeClick(view: View) {
        PRouter.navigate(this, "/userCenter/aboutMe")
    }

    private fun onTeenModeClick(view: View) {
        PRouter.navigate(this, "/Youth/YouthStartActivity")
    }

    private fun onProvinceClick(view: View) {
        // This is the only row started with an explicit Intent instead of a route path.
        startActivity(Intent(this, PermissonSettingActivity::class.java))
    }

    private fun onReportClick(view: View) {
        // This opens the same route as onFeedBackClick but adds the extra typeOfFunction = 1;
        // onFeedBackClick passes no extra.
        PRouter.navigate(this, ARouter.getInstance().build("/userCenter/feedBack").withInt("typeOfFunction", 1))
    }

    private fun onPersonalCollectionClick(view: View) {
        val webTransportModel = WebTransportModel()
        webTransportModel.url = WebUrlConfig.getPERSONAL_INFORMATION_COLLECT()
        webTransportModel.title = "个人信息收集清单"
        WebActivity.start(this, webTransportModel)
    }

    private fun onThirdPartyShareClick(view: View) {
        val webTransportModel = WebTransportModel()
        webTransportModel.url = WebUrlConfig.getTHIREPATY_INFORMATION_SHARE()
        webTransportModel.title = "第三方信息共享清单"
        WebActivity.start(this, webTransportModel)
    }


    override fun onResume() {
        super.onResume()
        // The size is recomputed on each resume, so the label is correct again after returning
        // from other screens or after the fixed "0KB" set by onClearDataClick.
        tvCacheSize.text = CacheUtils().getCacheSize()
    }


    /**
     * Order: MaotaiHelper is cleared, then the session cache, then the login screen is opened, and
     * EnvironmentConfig.onLogout(1) runs last.
     */
    private fun logout() {
        MaotaiHelper.clear()
        // Reset the cached session values before going back to the login screen
        ConstantCacha.loginStep = 0
        ConstantCacha.loginIndex = -1
        ConstantCacha.loginFlag = false
        ConstantCacha.loginSwitch = 1
        // The login route is requested before EnvironmentConfig.onLogout(1) is called, so the
        // reset ConstantCacha values are already in place when the login screen is built.
        PRouter.navigate(this, "/login/login")
        EnvironmentConfig.onLogout(1)
    }
}
