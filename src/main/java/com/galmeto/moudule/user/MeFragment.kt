/*
 * Shows the signed-in user's profile screen: header, counters, badges, optional rows and tiles
 * that open routes, web pages or dialogs. State comes from the UserInfo cached by UserInfoManager,
 * and MeViewModel LiveData feeds three handlers: a user-info update runs refreshUserInfo and then
 * viewModel.loadExtras, a wallet update writes the coin balance, and banner updates append to
 * banners. viewModel.refresh is requested in onResume and again whenever the fragment becomes
 * visible to the user. refreshUserInfo computes hasHonorCoin, which the noble tile's click handler
 * reads later. A shared-preferences flag "hasTipBind" links the dismiss dialog to the
 * phone-binding prompt.
 */
package com.galmeto.moudule.user

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.MyWalletModel
import com.example.basebean.bean.UserInfo
import com.example.basebean.bean.WebTransportModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.utils.Utility
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.adapter.MeDecorateAdapter
import com.galmeto.moudule.user.dialog.OnlineChooseDialog
import com.galmeto.moudule.user.selectcity.adapter.decoration.GridItemDecoration

import kotlinx.android.synthetic.main.fragment_me_new.*

import web.WebActivity

class MeFragment : BaseFragment<MeViewModel>() {

    /**
     * Written only by refreshUserInfo and read by the noble tile click. It keeps its previous
     * value whenever cached user info is null.
     */
    var hasHonorCoin: Boolean = false
    /**
     * Emptied at the start of every refreshUserInfo and only appended to by onBannersChanged, so
     * it holds the banners delivered since the last refresh.
     */
    var banners: MutableList<BannerModel> = ArrayList()

    /**
     * Backs the four-column badge grid; its data is replaced with userInfo.medalsList on each
     * refresh that has user info.
     */
    private val decorateAdapter by lazy { MeDecorateAdapter() }

    override fun requestLayoutId(): Int = R.layout.fragment_me_new

    /**
     * Observers are bound to the fragment itself, not to viewLifecycleOwner, so they live as long
     * as the fragment instance.
     */
    override fun observeLiveData() {
        viewModel.userInfoLiveData.observe(this, Observer { onUserInfoChanged(it) })
        viewModel.walletLiveData.observe(this, Observer { onWalletChanged(it) })
        viewModel.bannerData().observe(this, Observer { onBannersChanged(it) })
    }

    /**
     * A null value is ignored, so the screen keeps whatever it last showed; loadExtras is only
     * requested after the header has been redrawn.
     */
    private fun onUserInfoChanged(info: UserInfo?) {
        if (info != null) {
            refreshUserInfo()
            viewModel.loadExtras()
        }
    }

    /**
     * A null wallet leaves the previous coin text untouched.
     */
    private fun onWalletChanged(model: MyWalletModel?) {
        if (model != null) {
            tvCoin.setText(model.coin_remain.toString())
        }
    }

    /**
     * Null or empty lists are skipped, so an empty delivery does not clear earlier banners.
     */
    private fun onBannersChanged(list: List<BannerModel>?) {
        if (list != null && !list.isEmpty()) {
            banners.addAll(list)
        }
    }

    /**
     * Registers every click handler once per view creation; the views are filled later by
     * refreshUserInfo when user info arrives.
     */
    override fun initView(rootView: View) {
        applyStatusBarPadding()

        // 防沉迷
        viewLifecycleOwner.lifecycle.addObserver(addictionView)
        // The id is read once here; a later change of account does not update it unless the view
        // is recreated.
        addictionView.setUid(UserInfoManager.getUserId().toString())

        // 头像
        ivAvatar.setOnClickListener { v ->
            val postcard = ARouter.getInstance()
                .build("/userCenter/userHome")
                .withInt("uid", UserInfoManager.getUserId())
            // The avatar, edit row, name and signature handlers all open the same user home route
            // with the current user's own uid.
            PRouter.navigate(context, postcard)
        }

        // 编辑
        llEdit.setOnClickListener { v ->
            val postcard = ARouter.getInstance()
                .build("/userCenter/userHome")
                .withInt("uid", UserInfoManager.getUserId())
            PRouter.navigate(context, postcard)
        }

        // 昵称
        tvName.setOnClickListener { v ->
            val postcard = ARouter.getInstance()
                .build("/userCenter/userHome")
                .withInt("uid", UserInfoManager.getUserId())
            PRouter.navigate(context, postcard)
        }

        // 签名
        tvSign.setOnClickListener { v ->
            val postcard = ARouter.getInstance()
                .build("/userCenter/userHome")
                .withInt("uid", UserInfoManager.getUserId())
            PRouter.navigate(context, postcard)
        }

        // 关注
        llFollow.setOnClickListener { v -> openFansFollow(1) }

        // 粉丝
        llFans.setOnClickListener { v -> openFansFollow(0) }

        // 粉丝团榜单
        llFansRank.setOnClickListener { v ->
            val postcard = ARouter.getInstance().build("/fan/fanGroup")
            PRouter.navigateWithCallback(context, postcard, null)
        }

        // 贵族
        llAristocratic.setOnClickListener { v ->
            BuryPointHelper.buryStatistic(49)
            // The noble page opens at level 1 only when the last refresh found a positive VIP
            // level with isGetHonorCoin set; otherwise it opens at level 0.
            openNoblePage(hasHonorCoin)
        }

        // 装扮中心
        rvDecorate.setLayoutManager(GridLayoutManager(mContext, 4))
        // Four columns with a 9 dp gap, matching the GridLayoutManager span count set just above.
        rvDecorate.addItemDecoration(GridItemDecoration(4, ViewUtil.dp2px(9f)))
        rvDecorate.setAdapter(decorateAdapter)

        // 商城
        flShop.setOnClickListener { v ->
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "2", "jfsc")
                .subscribe()
            // The statistics call is subscribed with no handlers, so its result and any error are
            // ignored and navigation does not wait for it.
            val webTransportModel = WebTransportModel()
            webTransportModel.url = WebUrlConfig.WEB_MALL
            webTransportModel.title = "商城"
            WebActivity.start(context, webTransportModel)
        }

        // 我的钱包
        llMyWallet.setOnClickListener { v ->
            BuryPointHelper.buryStatistic(52)
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "wdqb")
                .subscribe()
            PRouter.navigate(context, "/userCenter/myWallet")
        }

        // 我的装扮
        clDecorate.setOnClickListener { v ->
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "wdcj")
                .subscribe()
            PRouter.navigate(context, "/userCenter/DecorateCenterActivity")
        }

        // 账号安全
        flAccount.setOnClickListener { v -> PRouter.navigate(context, "/userCenter/AccountSafeActivity") }

        // 我的保险箱
        llSafeBox.setOnClickListener { v -> PRouter.navigate(context, "/userCenter/WealthBoxMainActivity") }

        // 联系客服
        ivService.setOnClickListener { v ->
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "lxkf")
                .subscribe()
            // User fields may be null when nothing is cached; the null values pass straight to the
            // service, together with device brand plus build version and an app id/channel string.
            val userInfo = UserInfoManager.getUserInfo()
            val customerserviceManager = CustomerserviceManager.getInstance()
            customerserviceManager.openCustomerService(
                context?.applicationContext,
                userInfo?.uid,
                userInfo?.nickname,
                userInfo?.avatar,
                "",
                "官方客服",
                Utility.getPhoneBrand() + Utility.getBuildVersion(),
                "平台 " + BaseApplication.appId + "渠道 " + BaseApplication.chanic
            )
        }

        // 设置
        flSetting.setOnClickListener { v ->
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "sz")
                .subscribe()
            PRouter.navigate(context, "/userCenter/setting")
        }

        // Confirming the dialog stores "hasTipBind" = true, which makes refreshUserInfo stop
        // changing clTipBind's visibility from then on.
        ivBIndClose.setOnClickListener { v ->
            //弹出二次确认弹窗
            val commonTipDialog = CommonTipDialog.TipBuild()
                .isNeedCancelBtn(true)
                .setTittle("提示")
                .setContent("不显示此消息")
                .setListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        val spHelper =
                            SpUtil.getInstance(SPConstant.AppConfig.spName)
                        // This is the only place in the file that sets the flag to true.
                        spHelper.putBoolean("hasTipBind", true)
                        clTipBind.visibility = View.GONE
                    }
                }
                )
                .build()

            commonTipDialog.show(supportFM)
        }
        //绑定手机号
        clTipBind.setOnClickListener { v -> PRouter.navigate(activity, "/userCenter/bindPhoneNew") }

        //我的作品
        flMyPublish.setOnClickListener { v -> PRouter.navigate(activity, "/Moment/MyMomentActivity") }

        //我的道具
        llMyProp.setOnClickListener { v ->
            val webTransportModel = WebTransportModel()
            webTransportModel.title = "道具宝库"
            webTransportModel.url = WebUrlConfig.treasureOfProps
            webTransportModel.liveRoomType = 1
            // liveRoomType is set to 1 only for the props page; the mall and invitation pages
            // leave it at its default.
            WebActivity.start(requireActivity(), webTransportModel)
        }
        //邀请好友
        llInvitation.setOnClickListener { v ->
            val webTransportModel = WebTransportModel()
            webTransportModel.title = "邀请好友"
            val userInfo = UserInfoManager.getUserInfo()
            // The invitation URL comes from the cached user info and is null when none is cached.
            webTransportModel.url = userInfo?.inviteUrl
            WebActivity.start(requireActivity(), webTransportModel)
        }
        // View.setOnScrollChangeListener exists only from API 23, so older devices keep the top
        // bar background at its layout alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            meScrollview.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY -> updateTopBarAlpha(scrollY) }
        }

        // The dialog returns the chosen status as an Int; any other result type is ignored.
        imgOnline.setOnClickListener { v ->
            val dialog = OnlineChooseDialog()
            dialog.setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<Any> {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    if (any is Int) {
                        // Local state is only changed when the server reports success, so a
                        // failure leaves both the cached UserInfo and the icon as they were.
                        viewModel.updateOnlineStatus(any) { isSuccess: Boolean ->
                            if (isSuccess) {
                                val userInfo = UserInfoManager.getUserInfo()
                                userInfo?.setOnline_status(any.toString())
                                // The icon is selected for status 1 (online toast); any other
                                // value leaves it unselected (invisible toast).
                                imgOnline.setSelected(any == 1)
                                if (imgOnline.isSelected()) {
                                    ToastUtil.show(requireContext(), "已设置为在线状态")
                                } else {
                                    ToastUtil.show(requireContext(), "已设置为隐身状态")
                                }
                            } else {
                                Toast.makeText(requireContext(), "设置失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            })
            dialog.show(supportFM)
        }
    }

    /**
     * Moves the header down by the status bar height; the cast requires llTopHead to sit inside a
     * LinearLayout.
     */
    private fun applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val layoutParams = llTopHead.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity)
            llTopHead.layoutParams = layoutParams
        }
    }

    /**
     * Alpha stays 0 for the first 10 dp of scroll and then rises by 1 per 100 px. If dp2px(10f)
     * gives 30, scrollY 80 yields 0.5, and scrollY 125 yields 0.95, which snaps to 1.
     */
    private fun updateTopBarAlpha(scrollY: Int) {
        var alpha = 0f
        val startDis = ViewUtil.dp2px(10f)
        if (scrollY > startDis) {
            alpha = (scrollY - startDis) / 100f
            if (alpha > 0.9f) {
                alpha = 1f
            }
        }
        llMeTopBarBg.setAlpha(alpha)
    }

    /**
     * Both branches build the same route and extras; they differ only in pageVipLevel, which is 1
     * or 0.
     */
    private fun openNoblePage(isNoble: Boolean) {
        var postcard: Postcard
        if (isNoble) {
            postcard = ARouter.getInstance()
                .build("/userCenter/VipNobleActivity")
                .withInt("type", 5)
                .withInt("pageVipLevel", 1)
                .withInt("bury_member_pay", 50)
                .withInt("bury_noble_pay", 51)
        } else {
            postcard = ARouter.getInstance()
                .build("/userCenter/VipNobleActivity")
                .withInt("type", 5)
                .withInt("pageVipLevel", 0)
                .withInt("bury_member_pay", 50)
                .withInt("bury_noble_pay", 51)
        }
        PRouter.navigate(context, postcard)
    }

    /**
     * Callers pass 1 from the follow row and 0 from the fans row.
     */
    private fun openFansFollow(type: Int) {
        val postcard = ARouter.getInstance()
            .build("/userCenter/FansFollow")
            .withInt("type", type)
        PRouter.navigate(context, postcard)
    }

    /**
     * Public so other code can force a redraw; it reads the cached UserInfo directly rather than
     * the LiveData value.
     */
    fun refreshUserInfo() {
        banners.clear()
        val userInfo = UserInfoManager.getUserInfo()
        // The safe call has no effect because viewModel is used without one elsewhere; resetData
        // runs even when there is no cached user.
        viewModel?.resetData()


        // The publish row appears only for family leaders, organisation leaders or signed users.
        if (userInfo != null) {
            if (userInfo.isFamLeader || userInfo.isOrgLeader || userInfo.isIs_signer) {
                flMyPublish.visibility = View.VISIBLE
                viewMyPublish.visibility = View.VISIBLE
            } else {
                flMyPublish.visibility = View.GONE
                viewMyPublish.visibility = View.GONE
            }
        }

        if (userInfo != null) {
            val isMember = userInfo.isMember
            val level = userInfo.vip?.level
            LogUtil.d("isMember-->$isMember -- level--->$level")
            // The level string is parsed as a Double. Level "2" with isGetHonorCoin true shows the
            // coin icon and sets hasHonorCoin; "0", an empty level or a false isGetHonorCoin hides
            // the icon and clears the flag.
            if (!TextUtils.isEmpty(level)) {
                if (level!!.toDouble() > 0) {
                    hasHonorCoin = true
                    if (userInfo.isGetHonorCoin) {
                        ivGetCoin.visibility = View.VISIBLE
                    } else {
                        ivGetCoin.visibility = View.GONE
                        hasHonorCoin = false
                    }
                } else {
                    ivGetCoin.visibility = View.GONE
                    hasHonorCoin = false
                }
            } else {
                ivGetCoin.visibility = View.GONE
                hasHonorCoin = false
            }
        }

        if (userInfo != null) {
            // The font is loaded from assets on each refresh and applied only to the two counters.
            val typeFace = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
            tvFollowNumber.typeface = typeFace
            tvFansNumber.typeface = typeFace
            tvName.text = userInfo.nickname
            tvUserId.text = "ID: " + userInfo.uid
            tvSign.text = userInfo.sign
            tvFollowNumber.text = userInfo.concern
            tvFansNumber.text = userInfo.fans
            ImageLoader.with(context).load(userInfo.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(ivAvatar)

            // The avatar frame comes from medals.img; an empty URL hides the frame instead of
            // loading it.
            val avatarMaskUrl: String = userInfo.medals.img
            if (TextUtils.isEmpty(avatarMaskUrl)) {
                ivAvatarMask.visibility = View.GONE
            } else {
                ivAvatarMask.visibility = View.VISIBLE
                ivAvatarMask.loadNet(avatarMaskUrl)
                ivAvatarMask.setAutoPlay(true)
            }

            // An empty status counts as online; otherwise the icon is selected only for the exact
            // string "1".
            if (TextUtils.isEmpty(userInfo.online_status)) {
                imgOnline.setSelected(true)
            } else {
                imgOnline.setSelected(userInfo.online_status.equals("1"))
            }

            // The shop row and its divider are shown only when isShowShop equals 1.
            if (userInfo.isShowShop == 1) {
                flShop.visibility = View.VISIBLE
                viewShop.visibility = View.VISIBLE
            } else {
                flShop.visibility = View.GONE
                viewShop.visibility = View.GONE
            }
            decorateAdapter.setNewData(userInfo.medalsList)
        }

        // Once the user has dismissed the prompt, this block is skipped, and clTipBind keeps the
        // visibility it already has.
        val hasTipBind = SpUtil.getInstance(SPConstant.AppConfig.spName).getBoolean("hasTipBind", false)
        if (!hasTipBind) {
            val cellphone = UserInfoManager.getUserInfo()?.cellphone
            // A phone number of at least 11 characters counts as bound and hides the prompt; null
            // or shorter values show it.
            if (cellphone != null && cellphone.length >= 11) {
                clTipBind.visibility = View.GONE
            } else {
                clTipBind.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Paired with onResume, this can request a refresh twice when the fragment resumes while
     * visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            viewModel.refresh()
        }

    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun setViewData(savedInstanceState: Bundle?) {}

    /**
     * Each resume asks the view model to reload; the results return through the observers
     * registered in observeLiveData.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
