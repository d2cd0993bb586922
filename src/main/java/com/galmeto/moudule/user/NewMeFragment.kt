/*
 * Shows the "mine" screen: the profile header, follow and fan counts, coin balance, an optional
 * banner ad, and entries to the account, customer service, cache clearing, settings and recharge
 * pages. initData creates the ad helper only when bannerAdEnabled is set, setViewData wires the
 * click handlers and starts ad loading, and observeLiveData redraws when MeViewModel publishes
 * user info or wallet data. Each onResume asks the view model to refresh. refreshUserInfo reads
 * the profile from UserInfoManager rather than from the LiveData value.
 */
package com.galmeto.moudule.user

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.WebTransportModel
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.SwitchResult
import com.galmeto.base.dialog.PhoneBindDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.getSwitchResult
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.utils.CacheUtils
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.coroutines.delay
import web.CommonWebActivity

class NewMeFragment : BaseFragment<MeViewModel>() {

    /**
     * Stays null unless bannerAdEnabled was set in initData, which is why every use goes through
     * ?.
     */
    private  var bannerAdHelper : BannerAdHelper? = null

    override fun requestLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initView(rootView: View?) {

    }

    override fun initData(savedInstanceState: Bundle?) {

        if(ConstantCacha.bannerAdEnabled){
            bannerAdHelper = BannerAdHelper(requireContext(), 30000, lifecycle,
                EnvironmentConfig.MINE_BANNER_AD)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        if(ConstantCacha.bannerAdEnabled){
            // Each expiry schedules another load, so the banner keeps reloading for as long as the
            // helper reports expiry.
            bannerAdHelper?.onAdExpired = {
                loadBannerAd()
            }
            loadBannerAd()
        }

        // Opens the user home for the signed-in user with editing allowed.
        requireView().findViewById<RelativeLayout>(R.id.rlTopContent).setOnClickListener {
            val postcard = ARouter.getInstance().build("/userCenter/userHome")
                .withInt("uid", UserInfoManager.getUserId())
                .withBoolean("isCanEdit", true)
            PRouter.navigate(context, postcard)
        }
        requireView().findViewById<LinearLayout>(R.id.llFollow).setOnClickListener {
            // The follow entry passes type 1 and the fans entry passes type 0 to the same
            // FansFollow page.
            openFansFollowPage(1)
        }
        requireView().findViewById<LinearLayout>(R.id.llFans).setOnClickListener {
            openFansFollowPage(0)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clAccount).setOnClickListener {
            PRouter.navigate(context, "/userCenter/AccountSafeActivity")
        }
        requireView().findViewById<ConstraintLayout>(R.id.clKefu).setOnClickListener {
            // getUserInfo may return null, in which case null uid, nickname and avatar are handed
            // to the customer service call.
            val userInfo = UserInfoManager.getUserInfo()
            val instance = CustomerserviceManager.getInstance()
            instance.openCustomerService(
                context?.getApplicationContext(),
                userInfo?.uid,
                userInfo?.nickname,
                userInfo?.avatar,
                "",
                "官方客服",
                Utility.getPhoneBrand() + Utility.getBuildVersion(),
                "平台 " + BaseApplication.appId + "渠道 " + BaseApplication.chanic
            )
        }
        // A new CacheUtils is created on each click and nothing on screen is updated afterwards.
        requireView().findViewById<ConstraintLayout>(R.id.clClear).setOnClickListener {
            val cacheUtils = CacheUtils()
            cacheUtils.clearCache()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clSetting).setOnClickListener {
            PRouter.navigate(context, "/userCenter/setting")
        }
        requireView().findViewById<ConstraintLayout>(R.id.clBalance).setOnClickListener {
            // A NET_ERROR result or missing user info makes the click do nothing. With the switch
            // OPEN and is_tourist equal to 1 the bind dialog opens. Any other case, for example
            // OPEN with is_tourist 0, opens the recharge web page.
            val current = ConstantCacha.phoneBindSwitch.getSwitchResult()
            if (current != SwitchResult.NET_ERROR) {
                UserInfoManager.getUserInfo()?.let {

                    if (current == SwitchResult.OPEN && it.is_tourist == 1) {
                        PhoneBindDialog().show(supportFM)
                    } else {
                        val webTransportModel = WebTransportModel()
                        webTransportModel.url = WebUrlConfig.PAY_PAL + "?type=4"
                        webTransportModel.burType = 99
                        webTransportModel.title = getString(R.string.title_recharge)
                        CommonWebActivity.start(activityContext, webTransportModel)
                    }
                }
            }

        }

        // Unlike the balance entry, this prompt opens the bind dialog without checking the switch.
        requireView().findViewById<TextView>(R.id.tvTouristPrompt).setOnClickListener {
            val phoneBindDialog = PhoneBindDialog()
            phoneBindDialog.show(childFragmentManager)
        }
    }

    private fun loadBannerAd() {
        // launchWhenStarted suspends the block while the fragment is below STARTED, so the delay
        // and the load wait for the screen to be visible.
        lifecycleScope.launchWhenStarted {
            // 延迟加载广告
            delay(1000)
            // The result of ViewUtil.px2dp on the screen width, minus 30; for example, if px2dp
            // returns 360, the ad width is 330.
            val adWith = ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 30
            bannerAdHelper?.loadBannerAd(
                adWith,
                2.0,
                requireView().findViewById<CardView>(R.id.adContainer),
                requireActivity()
            )
        }
    }

    private fun openFansFollowPage(type: Int) {
        val postcard = ARouter.getInstance().build("/userCenter/FansFollow")
            .withInt("type", type)
        PRouter.navigate(context, postcard)
    }

    override fun observeLiveData() {
        // A null value is ignored, and the emitted value itself is unused because refreshUserInfo
        // rereads UserInfoManager.
        viewModel.userInfoLiveData.observe(this, Observer {
            if (it != null) {
                refreshUserInfo()
            }
        })

        viewModel.walletLiveData.observe(this, Observer {
            if (it != null) {
                tvCoin.text = it.coin_remain.toString()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the counts and balance are reloaded each
        // time.
        viewModel.refresh()
    }

    fun refreshUserInfo() {
        val userInfo = UserInfoManager.getUserInfo()
        // Requests the wallet on every refresh, even when no user info is present, and the result
        // arrives through walletLiveData.
        viewModel?.loadWallet()

        if (userInfo != null) {

            // The font is loaded from assets on every refresh, and mContext!! throws if the
            // fragment has no context.
            val typeface = Typeface.createFromAsset(
                mContext!!.getAssets(),
                "DINCond-Bold.otf"
            )

            requireView().findViewById<TextView>(R.id.tvFollowNumber).setTypeface(typeface)
            requireView().findViewById<TextView>(R.id.tvFansNumber).setTypeface(typeface)

            tvName.text = userInfo.nickname
            tvUserId.text = "ID: " + userInfo.uid
            tvFollowNumber.text = userInfo.concern
            tvFansNumber.text = userInfo.fans
            ImageLoader.with(context)
                .load(userInfo.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(ivAvatar)

            // An empty or null medal image hides the mask view, and a non-empty one loads it and
            // turns on autoplay.
            val avatarMaskUrl = userInfo.medals.img
            if (TextUtils.isEmpty(avatarMaskUrl)) {
                requireView().findViewById<SimpleWebpView>(R.id.ivAvatarMask).visibility = View.GONE
            } else {
                requireView().findViewById<SimpleWebpView>(R.id.ivAvatarMask).visibility = View.VISIBLE
                requireView().findViewById<SimpleWebpView>(R.id.ivAvatarMask).loadNet(avatarMaskUrl)
                requireView().findViewById<SimpleWebpView>(R.id.ivAvatarMask).setAutoPlay(true)
            }

            // Shown only when is_tourist is exactly 1.
            requireView().findViewById<TextView>(R.id.tvTouristPrompt).visibility = if(userInfo.is_tourist == 1) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
