/*
 * Runs a screen with write and receive buttons that both pass a phone-binding check before opening
 * HeartBearDialog, plus a remaining-count tip and an optional banner ad. initData creates the ad
 * helper, initView wires the buttons, and setViewData requests the free count and starts the ad
 * load. observeLiveData stores each count in remainingCount. That shared value decides whether
 * closing the dialog fetches the count again. Receiving first goes through
 * viewModel.updateCapital: true opens the dialog and false opens the recharge web page.
 */
package com.talbevia.live.activity.main.heart

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope

import com.talbevia.live.R
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.SpIsFreeBean
import com.example.basebean.bean.WebTransportModel
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.SwitchResult
import com.galmeto.base.dialog.PhoneBindDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.getSwitchResult
import com.galmeto.base.helper.UserInfoManager

import kotlinx.coroutines.delay

import web.CommonWebActivity

/**
 * 心动模式
 */
class HeartBeatFragment : BaseFragment<HeartbeatViewModel>() {
    /**
     * Created in initData only when ConstantCacha.bannerAdEnabled, so it stays null otherwise and
     * every use goes through ?.
     */
    private var bannerAdHelper: BannerAdHelper? = null

    /**
     * Holds the last rem value from the free-count request and stays 0 until the first response
     * arrives; the dialog's dismiss callback reads it.
     */
    var remainingCount = 0

    override fun requestLayoutId(): Int {
        return R.layout.fragment_heartbeat
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (ConstantCacha.bannerAdEnabled) {
            bannerAdHelper = BannerAdHelper(
                requireContext(),
                30000,
                lifecycle,
                EnvironmentConfig.HEART_BANNER_AD
            )
        }
    }

    override fun initView(rootView: View) {
        requireView().findViewById<TextView>(R.id.tvWrite).setOnClickListener {
            onWriteClick(it)
        }
        requireView().findViewById<TextView>(R.id.tvReceiving).setOnClickListener {
            onReceiveClick(it)
        }
    }

    private fun onWriteClick(view: View) {
        // A NET_ERROR result ignores the tap, and so does missing cached user info. A tourist
        // (is_tourist == 1) gets PhoneBindDialog instead of the send dialog only while the switch
        // is OPEN.
        val switchResult = ConstantCacha.phoneBindSwitch.getSwitchResult()
        if (switchResult != SwitchResult.NET_ERROR) {
            UserInfoManager.getUserInfo()?.let {
                if (switchResult == SwitchResult.OPEN && it.is_tourist == 1) {
                    PhoneBindDialog().show(supportFM)
                } else {
                    showHeartBearDialog(HeartBearDialog.TYPE_SEND)
                }
            }
        }
    }

    private fun onReceiveClick(view: View) {
        val switchResult = ConstantCacha.phoneBindSwitch.getSwitchResult()
        if (switchResult != SwitchResult.NET_ERROR) {
            UserInfoManager.getUserInfo()?.let {
                if (switchResult == SwitchResult.OPEN && it.is_tourist == 1) {
                    PhoneBindDialog().show(supportFM)
                } else {
                    // Receiving goes through the capital update first; writing opens the dialog
                    // directly with TYPE_SEND.
                    checkWriteAndShow(HeartBearDialog.TYPE_RECEIVE)
                }
            }
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        viewModel.loadReaderIsFree()
        if (ConstantCacha.bannerAdEnabled) {
            // onAdExpired calls loadBannerAd again, so each expiry schedules a new load after the
            // same 1 s delay.
            bannerAdHelper?.apply {
                onAdExpired = { this@HeartBeatFragment.loadBannerAd() }
            }
            loadBannerAd()
        }
    }

    private fun loadBannerAd() {
        // launchWhenStarted suspends the block while the fragment is below STARTED, and
        // lifecycleScope cancels it on destroy.
        lifecycleScope.launchWhenStarted {
            delay(1000)
            // The width is the screen width converted by ViewUtil.px2dp, less 30, and is passed
            // with 2.0 and the adContainer card.
            val adWidth = ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 30
            bannerAdHelper?.loadBannerAd(
                adWidth,
                2.0,
                requireView().findViewById<CardView>(R.id.adContainer),
                requireActivity()
            )
        }
    }

    override fun observeLiveData() {
        viewModel.readerIsFreeData.observe(this) {
            updateHeartTip(it)
        }
    }

    private fun updateHeartTip(bean: SpIsFreeBean) {
        remainingCount = bean.rem
        // Only a count of 0 changes the tip; any other count leaves the layout's text as it is.
        if (remainingCount == 0) {
            requireView().findViewById<TextView>(R.id.tvHeartTip).text = "1000金币/次"
        }
    }

    fun checkWriteAndShow(type: Int) {
        // The view model calls back with true on any successful update and with false only on a
        // code-500 error; other errors never call back, so nothing opens.
        viewModel.updateCapital(LifeCircleCall(this) {
            if (it) {
                showHeartBearDialog(type)
            } else {
                openRechargeWeb()
            }
        })
    }

    fun showHeartBearDialog(type: Int) {
        heartDialog = HeartBearDialog().apply {
            // If remainingCount was 1 when the dialog closes, the count is fetched again so
            // updateHeartTip can switch the tip.
            dismissCallback = {
                if (remainingCount == 1) {
                    viewModel.loadReaderIsFree()
                }
            }
        }
        heartDialog.type = type
        heartDialog.show(supportFM)
    }

    fun openRechargeWeb() {
        val webModel = WebTransportModel().apply {
            url = WebUrlConfig.PAY_PAL + "?type=4"
            burType = 99
            title = getString(R.string.title_recharge)
        }
        CommonWebActivity.start(activityContext, webModel)
    }

    /**
     * Assigned only in showHeartBearDialog, and each call replaces the previous dialog.
     */
    lateinit var heartDialog:HeartBearDialog

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
