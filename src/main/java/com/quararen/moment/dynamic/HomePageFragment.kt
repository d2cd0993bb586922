/*
 * Shows moments in a two-column grid hosted by a child list fragment, and a cover tap either opens
 * the video page or shows a recharge dialog, chosen from cached recharge flags and a switch
 * result. Every page load goes through reloadPage, which resets the view model's paging state
 * before asking for moments. reloadPage is called by the list fragment, by a "home_page_refresh"
 * EventBus message, and by a recharge-status check that returns true. Each resume hides both
 * recharge dialogs, and from the second resume on it fetches the recharge status again. A banner
 * ad loads one second after the fragment starts and loads again whenever the helper reports that
 * the ad expired.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.event.MessageEvent
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.SwitchResult
import com.galmeto.base.dialog.MakeRechagerDialog
import com.galmeto.base.dialog.NewFirstRechagerDialog
import com.galmeto.base.dialog.PhoneBindDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.toJson
import com.galmeto.base.getSwitchResult
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.lwj_base.CommonListFragment
import com.galmeto.base.service.config.ConfigReposity
import kotlinx.android.synthetic.main.fragment_home_page.*
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomePageFragment : BaseFragment<DynamicVm>() {
    /**
     * Stays true until the first refreshRechargeState call, which flips it so that only the first
     * resume skips the status request.
     */
    var firstResume = true
    private var bannerAdHelper: BannerAdHelper? = null

    /**
     * Set to true by the first-recharge dialog's buy callback, and set back to false each time a
     * resume after the first requests the recharge status.
     */
    var bought = false
    /**
     * Nothing builds the dialog until firstRechargerDialog is first read, and the buy listener is
     * attached once, when it is built.
     */
    private val firstRechargerDialogLazy = lazy {
        val dialog = NewFirstRechagerDialog()

        dialog.setOnClickBuyListener(object : NewFirstRechagerDialog.OnClickBuyListener {
            override fun onBuy(cid: String) {
                bought = true
            }
        })
        dialog
    }

    val firstRechargerDialog: NewFirstRechagerDialog by firstRechargerDialogLazy

    /**
     * Built together with the fragment and reused by every cover tap on the make-recharge path, so
     * the isAdded check below sees the same instance each time.
     */
    var makeRechargerDialog = MakeRechagerDialog()

    override fun requestLayoutId(): Int {
        return R.layout.fragment_home_page
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (ConstantCacha.bannerAdEnabled)
            // Without bannerAdEnabled the helper stays null, so the later ?. calls on it do nothing.
            bannerAdHelper = BannerAdHelper(requireContext(), 30000, lifecycle, EnvironmentConfig.MAIN_BANNER_AD)
    }

    override fun onResume() {
        super.onResume()
        UserInfoManager.getUserInfo()?.let {
            // The prompt shows only when is_tourist is 1; with no cached user info its visibility
            // stays as the layout set it.
            tvTouristPrompt.visibility = if (it.is_tourist == 1) View.VISIBLE else View.GONE
        }
        refreshRechargeState()
    }


    // The recharge status is only requested again from the second resume on.
    fun refreshRechargeState() {
        // This runs on every resume, including the first, so the first resume is also what builds
        // the lazy first-recharge dialog.
        firstRechargerDialog?.hideWebHomeDialog()
        makeRechargerDialog?.hideWebHomeDialog()
        if (!firstResume) {
            requestRechargeStatus()
            bought = false
        } else {
            firstResume = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // Only the exact text "home_page_refresh" reloads from page 0, and every other
        // MessageEvent is ignored; ThreadMode.MAIN delivers it on the main thread.
        if (messageEvent.getMessage().equals("home_page_refresh")) {
            reloadPage(0)
        }
    }

    private val homePageAdapter by lazy {
        val pageAdapter = HomePageAdapter()
        // Each branch casts data[position] to MomentModel, so every item in the adapter has to be
        // one.
        pageAdapter.setOnItemChildClickListener { adapter, view, position ->
            val homePageAdapter = adapter as HomePageAdapter
            when (view.id) {
                R.id.ivHomeCover -> {
                    // When isShowMakeRecharge is set, the make-recharge switch and dialog are
                    // used; otherwise the first-recharge ones are. In both paths an OPEN switch
                    // with a non-recharged user and a paid item shows the dialog and stops.
                    // NET_ERROR stops without any feedback, and any other result falls through to
                    // navigation. For example, OPEN, isRecharge false, isMakeRechargeDone false
                    // and isFreeLook true still navigates, while the same case with isFreeLook
                    // false shows the dialog.
                    if (ConstantCacha.isShowMakeRecharge) {
                        val switchCollection = ConstantCacha.isShowMakeRecharge.getSwitchResult()

                        // The !! throws if the tap arrives while the fragment has no activity.
                        val fragmentManager = activity?.supportFragmentManager!!
                        val withdrawDialog = makeRechargerDialog
                        val free = (homePageAdapter.data[position] as MomentModel).isFreeLook
                        when (switchCollection) {
                            // On this path isMakeRechargeDone also exempts the user, which the
                            // first-recharge path below does not check.
                            SwitchResult.OPEN -> if (!ConstantCacha.isRecharge && !ConstantCacha.isMakeRechargeDone) {
                                if (withdrawDialog == null) {
                                    if (!free) {
                                        val withdrawDialog1 = MakeRechagerDialog()
                                        // A freshly built dialog is never added yet, so this
                                        // branch always shows it.
                                        if (!withdrawDialog1.isAdded) {
                                            withdrawDialog1.show(fragmentManager)
                                        }
                                        return@setOnItemChildClickListener
                                    }
                                } else {
                                    if (!free) {
                                        // Skips show when this reused instance is already
                                        // attached, so repeated taps don't show it twice.
                                        if (!withdrawDialog.isAdded) {
                                            withdrawDialog.show(fragmentManager)
                                        }
                                        return@setOnItemChildClickListener
                                    }
                                }
                            }
                            SwitchResult.NET_ERROR -> return@setOnItemChildClickListener
                            else -> {}
                        }
                        Log.d("item data-->",toJson(homePageAdapter.data[position]))
                        // The tapped item goes to the video page as a Parcelable under
                        // "DynamicItem", so MomentModel must implement Parcelable or the cast
                        // fails.
                        val post = ARouter.getInstance().build("/Dynamic/DynamicVideo")
                                .withParcelable("DynamicItem", homePageAdapter.data[position] as Parcelable?)
                        PRouter.navigate(mContext, post)
                    } else {
                        val switchCollection = ConstantCacha.isShowFirstRecharge.getSwitchResult()
                        val fragmentManager = activity?.supportFragmentManager!!
                        val withdrawDialog = firstRechargerDialog
                        val free = (homePageAdapter.data[position] as MomentModel).isFreeLook
                        when (switchCollection) {
                            // Only isRecharge is checked here, unlike the make-recharge path
                            // above.
                            SwitchResult.OPEN -> if (!ConstantCacha.isRecharge) {
                                if (withdrawDialog == null) {
                                    if (!free) {
                                        val withdrawDialog1 = NewFirstRechagerDialog()
                                        if (!withdrawDialog1.isAdded) {
                                            withdrawDialog1.show(fragmentManager)
                                        }
                                        return@setOnItemChildClickListener

                                    }
                                } else {
                                    if (!free) {
                                        if (!withdrawDialog.isAdded) {
                                            withdrawDialog.show(fragmentManager)
                                        }
                                        return@setOnItemChildClickListener
                                    }
                                }
                            }
                            SwitchResult.NET_ERROR -> return@setOnItemChildClickListener
                            else -> {}
                        }

                        Log.d("item data-->",toJson(homePageAdapter.data[position]))
                        val post = ARouter.getInstance().build("/Dynamic/DynamicVideo")
                                .withParcelable("DynamicItem", homePageAdapter.data[position] as Parcelable)

                        PRouter.navigate(mContext, post)
                    }
                }
                R.id.llHomeBottom -> {
                    // A tap on the bottom bar opens the author's home page, passing the item's uid
                    // as an Int under "uid".
                    val  postcard = ARouter.getInstance().build("/userCenter/userHome").withInt("uid",(homePageAdapter.data[position] as MomentModel).uid.toInt())
                    PRouter.navigate(mContext, postcard)
                }
            }
        }
        pageAdapter
    }

    override fun initView(rootView: View) {
       bindClickListeners()
        // Registration here is paired with unregister in onDestroyView, so the view holds at most
        // one registration at a time, and events arrive only while the view exists.
        EventBus.getDefault().register(this)
        // The cast throws unless the layout holds a CommonListFragment under frgmHomePageMoment.
        // Page requests from the list fragment come back through reloadPage, while load-more only
        // sets the view model's flag.
        val listFragment = childFragmentManager.findFragmentById(R.id.frgmHomePageMoment) as CommonListFragment
        listFragment.setPageListRes(homePageAdapter, viewModel.getPageListRes(), { page -> reloadPage(page) }, onLoadMore = { viewModel.setLoadMore(true) })
        listFragment.isNeedLazyLoad(true)
        listFragment.addGridItemDecoration()
        listFragment.addPageListSettings(true)
        // The grid has two columns, matching the grid item decoration added above.
        val layoutManager = GridLayoutManager(listFragment.context, 2)
        listFragment.setLayoutManager(layoutManager)
    }

    private fun bindClickListeners() {
        tvTouristPrompt.setOnClickListener {
            PhoneBindDialog().show(childFragmentManager)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        if (ConstantCacha.bannerAdEnabled) {
            // Each expiry calls loadBannerAd again, which waits the same one-second delay before
            // the new request.
            bannerAdHelper?.onAdExpired = {
                loadBannerAd()
            }
            loadBannerAd()
        }
    }
    private fun loadBannerAd() {
        // launchWhenStarted suspends until the fragment is at least STARTED, and the delay runs
        // inside that window.
        lifecycleScope.launchWhenStarted {
            delay(1000)
            // The width is the px2dp result for the screen width minus 15 on each side: a result
            // of 360 gives 330.
            val bannerWidth = ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 15 * 2
            bannerAdHelper?.loadBannerAd(bannerWidth, 2.0, adContainer, requireActivity())
        }
    }

    override fun observeLiveData() {
    }


    /**
     * The stored page is reset to 0 and load-more is cleared whatever page is passed in; only
     * requestMoments receives the page argument.
     */
    fun reloadPage(page: Int) {
        viewModel.setLoadMore(false)
        viewModel.setPage(0)
        viewModel.requestMoments(page)
    }

    private fun requestRechargeStatus() {
        // The request is keyed by the current user id. The empty error lambda swallows failures,
        // so nothing reports them.
        ReposityManager.getInstance().getReposity(ConfigReposity::class.java).isRecharge(UserInfoManager.getUserId()).subscribe({
            ConstantCacha.isRecharge = it.isRecharge
            // Only a true result reloads the list from page 0. A false result just updates the
            // cached flag, and a failed request leaves it as it was.
            if (ConstantCacha.isRecharge) {
                reloadPage(0)
            }
        }, {})
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This has to mirror the register call in initView, or the bus keeps a reference to this
        // fragment after its view is gone.
        EventBus.getDefault().unregister(this)
    }
}
