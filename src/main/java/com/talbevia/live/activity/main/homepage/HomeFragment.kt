/*
 * Runs the home screen: a four-page ViewPager of sub-page fragments under a tab strip, plus search
 * and daily-list buttons, a sign-in view, a last-live-room banner, a daily-draw image and a
 * new-account gift animation. initData fills pages and wires the listeners, initView binds the
 * pager and navigator to that list and starts the header and home-config loads, and
 * observeLiveData reacts to each view-model result. Page changes go through onPageSelected, which
 * reports statistics, schedules the invite check for page 3 and recolors the tabs. EventBus is
 * registered in onCreate and unregistered in onDestroy, and events can switch pages or refresh the
 * banner.
 */
package com.talbevia.live.activity.main.homepage

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.FocusonFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.activity.main.homepage.pages.MkfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.NewestFragment
import com.talbevia.live.dialog.InviteFriendRoomDialog
import com.talbevia.live.dialog.WXNewAccountGiftDialog
import com.talbevia.live.event.EventCurrentFragment
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.WebTransportModel
import com.example.basebean.bean.event.MessageEvent
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.NewFirstRechagerDialog
import com.galmeto.base.dialog.WeChatBindDialog
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.vm.GoRoomViewModel
import com.galmeto.base.widget.CommonPagerIndicator
import com.galmeto.base.widget.CompatWebView
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import com.galmeto.base.widget.SignView
import kotlinx.android.synthetic.main.fragment_home.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import web.WebDialogFragment
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements the click and page-change listeners itself, so setViewData and initView register this
 * same instance.
 */
class HomeFragment : BaseFragment<HomeSubPageViewModel>() ,View.OnClickListener,ViewPager.OnPageChangeListener{

    /**
     * Index 3 is makeFriendsFragment, because of the order initData adds the pages. The invite
     * check is skipped when the login model's jyInviteInfo has a non-empty auid other than "0" and
     * is_jylive equal to 1. Leaving page 3 removes any pending inviteRunnable, so the dialog
     * cannot pop up on another tab.
     */
    override fun onPageSelected(position: Int) {
        if ( position == 3) {
            if( UserInfoManager.getLoginModel()!!.jyInviteInfo != null && !TextUtils.isEmpty(UserInfoManager.getLoginModel()!!.jyInviteInfo.auid) && UserInfoManager.getLoginModel()!!.jyInviteInfo.auid != "0" && UserInfoManager.getLoginModel()!!.jyInviteInfo.is_jylive == 1) {

            }else {
                // Compares the stored yyyy-MM-dd string with today's string. Any other stored day,
                // or the default when nothing is stored, counts as open. A stored value equal to
                // today posts nothing.
                val isOpenTime = SpUtil.getInstance("invite")
                    .getString("openTime", "2019-11-28") != SimpleDateFormat("yyyy-MM-dd").format(
                    Date()
                )
                if (isOpenTime)
                    MainThreadHelper.postDelayed(inviteRunnable, 3000)
            }
        }else{
            MainThreadHelper.removeCallbacks(inviteRunnable)

        }

        // Runs on every selection, including the second callback that setCurrentItem(1) below can
        // cause.
        viewModel.liveListStatistics(pages[position].sourceTag,"1")
        // While ConstantCacha.isShowFirstRecharge is true and ConstantCacha.isRecharge is false, the pager is pushed back to
        // index 1. Swiping to another tab bounces back, because setCurrentItem(1) fires
        // onPageSelected again with position 1, which shows the first-charge dialog.
        if (ConstantCacha.isShowFirstRecharge && !ConstantCacha.isRecharge) {
            vpHomePages.setCurrentItem(1)
            if (position == 1){
                firstChargeDialog.show(childFragmentManager)
                refreshTabColors()
            }
        }else {
            refreshTabColors()
        }

    }

    /**
     * Empty: the interface requires it, and no scroll progress is used.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }


    override fun onPageScrollStateChanged(state: Int) {

    }


    override fun onPause() {
        super.onPause()
        MainThreadHelper.removeCallbacks {
            inviteRunnable
        }

    }

    /**
     * goRoomVm.getSuitRoom (from the gift tap) emits a room list. The observer passes it to
     * enterRoomVm.startEnterRoom, whose result opens the live room. Both view models are scoped to
     * this fragment.
     */
    private val goRoomVm by lazy { ViewModelProviders.of(this)[GoRoomViewModel::class.java] }

    private val enterRoomVm by lazy{ ViewModelProviders.of(this)[EnterRoomVm::class.java]}

    /**
     * Created on first use, which is the onResume call to hideWebHomeDialog at the latest. The
     * same instance is then reused each time onPageSelected shows it.
     */
    val firstChargeDialog by lazy {
        NewFirstRechagerDialog()
    }

    /**
     * Assigned in initData. refreshHotPage, reloadHotPage and InviteRunnable throw
     * UninitializedPropertyAccessException if they run before that.
     */
    lateinit var hotHomePageFragment:HotHomePageFragment
    lateinit var makeFriendsFragment:MkfRoomFragment

    /**
     * Must be set through setRefreshListener before any sub-page reports a scroll, because the
     * forwarding callback in initData dereferences it with !!.
     */
    var homeRefreshListener:RefreshListener? = null


    /**
     * Runs 3 s after page 3 is selected. It checks the page, the resumed state and the stored day
     * again, since any of them may have changed during the delay. Today is saved only when
     * inviteRoom() returns a card, so a visit with no card leaves the dialog available for a later
     * visit.
     */
    inner class InviteRunnable : Runnable {
        override fun run() {
            when(vpHomePages.currentItem !=3 || !isResumed ){
                true -> {
                }
                false ->{
                    val openTime = SpUtil.getInstance("invite").getString("openTime", "2019-11-28")
                    val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
                    val isOpenTime = openTime != today

                    if (isOpenTime) {
                        val inviteCard = makeFriendsFragment.inviteRoom()
                        if (inviteCard != null) {
                            SpUtil.getInstance("invite")
                                .putString("openTime", today)
                            InviteFriendRoomDialog().apply {
                                setCard(inviteCard)
                            }.show(supportFM)

                        }
                    }
                }
            }
        }
    }
    /**
     * A single instance, so removeCallbacks in onPageSelected matches the object that postDelayed
     * queued.
     */
    private var inviteRunnable = InviteRunnable()


    /**
     * Supplies searchIcon to refreshTabColors.
     */
    val themeConfig = ThemeConfig()

    /**
     * Position i titles pages[i]. getCount reads this array's size, so it must stay the same
     * length and order as pages.
     */
    private var tabTitles = arrayOf("关注","热门","最新","交友")
    private var pages = ArrayList<BaseHomeSubPage<*>>()

    var tabIndex = 1

    /**
     * Registered in initView and unregistered in onDestroy. Only account switches trigger work
     * here.
     */
    private val userStatusMonitor = object : UserStatusMonitor.UserStatusListener {

        // An account switch reloads the same data that initView loads via viewModel.loadHeaderData().
        override fun onSwitch(loginData: LoginModel) {
            viewModel.loadHeaderData()
        }


        override fun onLogin(loginModel: LoginModel) {
        }

        override fun onLoginOut() {
        }

    }

    /**
     * Builds pages in the fixed order 0 to 3 that tabTitles, onPageSelected and InviteRunnable
     * rely on. initView must run after this, or the adapter gets an empty list.
     */
    override fun initData(savedInstanceState: Bundle?) {
        hotHomePageFragment =HotHomePageFragment()
        makeFriendsFragment=MkfRoomFragment()

        pages.add(FocusonFragment())
        pages.add(hotHomePageFragment)
        pages.add(NewestFragment())
        pages.add(makeFriendsFragment)

        // The type check always passes because pages holds only BaseHomeSubPage. Each page's
        // scroll-away callback is forwarded unchanged to homeRefreshListener.
        pages.forEach { page ->
            if (page is BaseHomeSubPage<*>){
                page.refreshListener = object :BaseHomeSubPage.RefreshListener{
                    override fun onScrollAwayFromTop(isNotPull: Boolean) {
                        homeRefreshListener!!.onRefresh(isNotPull)
                    }

                }
            }
        }
        // When the hot page reports a new inner position, tabIndex is stored and the tab colors
        // are recomputed.
        hotHomePageFragment.assignChangeListener(object : HotHomePageFragment.ChangeListener{
            override fun onPositionChanged(tabIndex: Int) {
                this@HomeFragment.tabIndex = tabIndex
                refreshTabColors()
            }

        })

        // Finishing sign-in reloads the home config, which runs both homeConfigLiveData observers
        // again.
        signView.setOnCallback(object : SignView.CallBackSign{
            override fun openSignWeb() {
                  showSignInWeb()
            }

            override fun signOver() {
                viewModel.loadHomeConfig()
            }
        })

    }


    /**
     * The banner needs a non-empty JSON room in the "lastliveRoome" preferences and an isShow
     * flag, which defaults to true. It becomes visible only after 300 ms. For example,
     * newAccountStep 2 shows the gift animation, while 0 or 4 hides it. The step may be stale
     * until homeConfigLiveData delivers a fresh one.
     */
    override fun onResume() {
        super.onResume()
        val lastLive = SpUtil.getInstance("lastliveRoome").getString("room", "")
        val isShow = SpUtil.getInstance("lastliveRoome").getBoolean("isShow", true)
        LogUtil.d("lastLive ${lastLive}")
        if (!TextUtils.isEmpty(lastLive) && isShow) {
            val liveModel = JsonUtil.fromJson(lastLive, LiveModel::class.java)
            lastLiverRoom.setRoom(liveModel, supportFM)
            lastLiverRoom.postDelayed({ lastLiverRoom.visibility = View.VISIBLE },300)
        } else {
            lastLiverRoom.visibility = View.GONE
        }
        signView.refresh()
        firstChargeDialog.hideWebHomeDialog()

        updateGiftAnimation(lottieNewAccountGift,ConstantCacha.newAccountStep in 1..3)
    }

    fun refreshHotPage() {
        hotHomePageFragment.refreshOnVisible()
    }

    /**
     * Refetches the hot page, passing null to lazyFetcher.
     */
    fun reloadHotPage() {
        hotHomePageFragment.lazyFetcher(null)
    }

    fun setRefreshListener(refreshListener:RefreshListener){
        this.homeRefreshListener =refreshListener
    }


    /**
     * Wires every view-model result to the UI. Each observer is tied to this fragment's lifecycle.
     */
    override fun observeLiveData() {
        viewModel.switchLiveData.observe(this, Observer {
            // The synthetic view is null when the layout is not available, so the switch result is
            // then ignored. INVISIBLE keeps the search bar's space in the layout, unlike GONE.
            if (ivSearch != null){
                if(it.isSwitchs) {
                    llHomeSearch.visibility = View.VISIBLE;
                }else{
                    llHomeSearch.visibility = View.INVISIBLE;
                }
            }

        })

        // The same LiveData has two observers. Each emission runs this daily-draw toggle and then
        // the setup observer below.
        viewModel.homeConfigLiveData.observe(this, Observer {
            if (it!!.isShowDailyDraw()){
                showDailyDraw()
            }else{
                mainWebpView.setVisibility(View.GONE);
            }
        });

        viewModel.homeConfigLiveData.observe(this,Observer{
            // The global isFirstOpen flag limits this to the first config emission in the process.
            // A detached CompatWebView clears its cache and loads the golden_autumn_card href with
            // app and tune parameters. DOM storage, database and app cache are enabled under
            // cacheDir/web_cacha.
            if (EnvironmentConfig.isFirstOpen) {
                EnvironmentConfig.isFirstOpen = false
                CompatWebView(mContext.applicationContext).apply {
                    clearCache(true)
                    settings.domStorageEnabled = true
                    settings.databaseEnabled = true
                    settings.setAppCacheEnabled(true)
                    val appCachePath = mContext.cacheDir.absolutePath + "${File.separator}web_cacha"
                    settings.setAppCachePath(appCachePath)
                    loadUrl("${it.golden_autumn_card.href}?app=${BaseApplication.appId}&tune=${BaseApplication.chanic}")
                }
            }
            val wxGuide = it.wxGuide
            if (wxGuide != null) {
                // Only a non-empty config overwrites the stored JSON. A null or empty list leaves
                // the previous value in place.
                if (wxGuide.config != null && wxGuide.config.size > 0) {
                    SpUtil.getInstance(SPConstant.NewAccount.spName).putString(
                        SPConstant.NewAccount.KEY_CONFIG_STEP,
                        JSON.toJSONString(wxGuide.config)
                    )
                }
                var step = wxGuide.step
                // The step is kept in ConstantCacha.newAccountStep, which onResume reads to decide whether the
                // gift animation shows.
                ConstantCacha.newAccountStep = step

                ConstantCacha.enterRoomFlag = it.enterRoomFlag
                // lifecycleScope cancels this when the fragment is destroyed, so the delayed
                // dialog never shows on a dead fragment. Step 1 opens the gift dialog, steps 2 and
                // 3 start the animation, and any other step does nothing here.
                lifecycleScope.launch {
                    delay(1500)
                    when(step){
                        1->{
                            val dialog = WXNewAccountGiftDialog()
                            dialog.setDefaultListener(object :BasePNdialogFragment.BasePNdialogListener<Any>{

                            })
                            dialog.show(parentFragmentManager)
                        }
                        2,3->{
                            updateGiftAnimation(lottieNewAccountGift,true)

                        }
                    }
                }
            }
        })


        // A null emission is ignored. Otherwise it navigates to the viewer room with the model,
        // the enter data and an empty room list.
        enterRoomVm.getEntenModelLiveData().observe(this, Observer{
            it?.let{ wrap->
                val roomList = ArrayList<LiveModel>()
                ARouter.getInstance()
                        .build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", wrap.liveModel)
                        .withSerializable("entenModel", wrap.entenModel)
                        .withSerializable("ROOM_LIST",roomList)
                        .apply {
                            PRouter.navigateWithCallback(requireContext(), this, null)
                        }
            }
        })

        goRoomVm.getLiveRoomListLiveData().observe(this,
            Observer{
                it?.let{
                    enterRoomVm.startEnterRoom(it)
                }
            }
        )

    }





    fun showSignInWeb() {
        val transportModel = WebTransportModel().apply {
            url = WebUrlConfig.SIGN_IN
        }
        WebDialogFragment().apply {
            setWebTransportModel(transportModel)
        }.show(childFragmentManager)
    }
    /**
     * Showing reloads the asset folder and JSON and loops forever. Hiding also cancels playback,
     * so a hidden view does not keep animating.
     */
    private fun updateGiftAnimation(animation:LottieAnimationView,isShow:Boolean){
        if(isShow){
            animation.visibility = View.VISIBLE
            animation.setImageAssetsFolder("newaccount")
            animation.setAnimation("newaccount.json")
            animation.loop(true)
            animation.playAnimation()

        }else{
            animation.visibility = View.GONE
            animation.cancelAnimation()
        }
    }


    /**
     * The order matters here. The navigator is set before ViewPagerHelper.bind, and
     * offscreenPageLimit equals pages.size (4), so all pages stay alive. The page listener is
     * added only after currentItem is set to 1, so the initial selection does not run
     * onPageSelected's statistics or first-charge logic.
     */
    override fun initView(contentView: View?) {
        lifecycle.addObserver(pre_add)

        adjustStatusBarPadding()

        pre_add.setUid(UserInfoManager.getUserId().toString())
        vpHomePages.offscreenPageLimit = pages.size
        vpHomePages.adapter = CommonPagerAdapter(pages,supportFM)


        initNavigator()
        ViewPagerHelper.bind(miHomeTabs,vpHomePages);
        vpHomePages.currentItem = 1

        vpHomePages.addOnPageChangeListener(this)

       // Only getIs_tourist() == 1 opens the bind dialog. A null userInfo fails that comparison
       // and falls through to getSuitRoom.
       lottieNewAccountGift.setOnClickListener {
           val userInfo = UserInfoManager.getUserInfo()
           if(userInfo?.getIs_tourist() == 1){
               WeChatBindDialog().show(parentFragmentManager,"wx")
           }else {
               goRoomVm.getSuitRoom()
           }
       }

        viewModel.loadHeaderData()

        viewModel.loadHomeConfig()


        // Paired with register(userStatusMonitor, false) in onDestroy.
        UserStatusMonitor.register(userStatusMonitor, true)

    }

    /**
     * Sizes the view_home_status placeholder to the status bar height. On API levels below KITKAT
     * the placeholder keeps its layout height.
     */
    private fun adjustStatusBarPadding() {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            // 获取statusBarHeight变量

            val statusBarHeight1 = StatusBarUtil.getStatusBarHeight(activity)
            // 获取状态栏占位视图的布局参数
            val linearParams = view_home_status.layoutParams as RelativeLayout.LayoutParams
            // 设置高度为状态栏的高度
            linearParams.height = statusBarHeight1
            // 使设置好的布局参数应用到控件
            view_home_status.layoutParams = linearParams
        }
    }
    /**
     * Each title view is appended to titleViews as it is created. refreshTabColors uses a view's
     * position in that list as its tab index, which holds while each index is created once, in
     * order.
     */
    private val commonNavigatorAdapter = object : CommonNavigatorAdapter(){
        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleView = ScaleTransitionPagerTitleView(context)
            titleView.text = tabTitles[index]
            // Text is 23dp with 6dp horizontal padding. Tapping a title jumps the pager to that
            // index, which then runs onPageSelected.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23f)
            titleView.setTextColor(Color.parseColor("#0E0E0E"))
            val padding =ViewUtil.dp2px(6f)
            titleView.setPadding(padding,0,padding,0)
            LogUtil.d("getTitleView indexv--> ${index}")
            // These are the light-mode colors. refreshTabColors replaces them in dark mode.
            titleView.setNormalColor(resources.getColor(R.color.color_80DD88CF))
            titleView.setSelectedColor(resources.getColor(R.color.color_ffDD88CF))
            titleViews.add(titleView)
            titleView.setOnClickListener {
                vpHomePages.currentItem = index
            }

            return titleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            // The indicator drawable is 22dp wide and 10dp high.
            val indicator = CommonPagerIndicator(context)
            indicator.setDrawableHeight(ViewUtil.dp2px(10f))
            indicator.setDrawableWidth(ViewUtil.dp2px(22f))
            indicator.setMode(2)

            return indicator
        }

    }
    fun initNavigator(){
        val commonNavigator = CommonNavigator(context);

        commonNavigator.scrollPivotX = 0.7f
        commonNavigator.setAdapter(commonNavigatorAdapter)
        miHomeTabs.setNavigator(commonNavigator);
    }

    var titleViews = ArrayList<ScaleTransitionPagerTitleView>()
    /**
     * Returns early when the layout is gone. For example, with currentItem 1 in light mode, title
     * 1 gets color_ffDD88CF and the others get color_80DD88CF. The normal and selected pair is
     * then reset, so later scroll transitions use the current theme's colors.
     */
    fun refreshTabColors(){
        if (ivSearch == null){
            return
        }
        ivSearch.setImageResource(themeConfig.searchIcon)
        val  currentTab= vpHomePages.currentItem;
        titleViews.forEach{
            if (titleViews.indexOf(it) == currentTab){
                if (DarkModeManager.isDarkMode()){
                    it.setTextColor(resources.getColor(R.color.color_13_text_night))
                }else {
                    it.setTextColor(resources.getColor(R.color.color_ffDD88CF))
                }
            }else{
                if (DarkModeManager.isDarkMode()){
                    it.setTextColor(resources.getColor(R.color.color_12_text_night))
                }else {
                    it.setTextColor(resources.getColor(R.color.color_80DD88CF))
                }
            }
            if (DarkModeManager.isDarkMode()){
                it.setNormalColor(resources.getColor(R.color.color_12_text_night))
                it.setSelectedColor(resources.getColor(R.color.color_13_text_night))
            }else {
                it.setNormalColor(resources.getColor(R.color.color_80DD88CF))
                it.setSelectedColor(resources.getColor(R.color.color_ffDD88CF))
            }

        }

    }

    /**
     * Both views route to onClick, which tells them apart by identity.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        llHomeSearch.setOnClickListener(this)
        ivDayList.setOnClickListener(this)
    }

    override fun requestLayoutId() = R.layout.fragment_home
    override fun onClick(v: View?) {
        when (v) {
            llHomeSearch -> {
                PRouter.navigate(requireContext(),"/search/search")
            }
            ivDayList -> {
                val postcard = ARouter.getInstance().build("/main/TabAnchorListActivity").withString("title","日榜")
                PRouter.navigateWithCallback(context, postcard, null)

            }
        }
    }

    /**
     * A missing pager yields -1 and nothing is refreshed. Otherwise the current index addresses
     * pages directly.
     */
    fun refreshCurrentPage(){
        val current = vpHomePages?.currentItem ?:-1
        if (current>=0){
            pages[current].refreshOnVisible()
        }
    }



    /**
     * No threadMode is given, so this runs on the posting thread, and posters must post from the
     * main thread to touch the pager. ViewPager clamps an out-of-range index to the first or last
     * page.
     */
    @Subscribe
    fun onEvent(event: EventCurrentFragment) {

        vpHomePages.setCurrentItem(event.index)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registEventBus(this)
    }

    /**
     * signView may already be null when the layout is gone, so its timer is stopped only when it
     * exists.
     */
    override fun onDestroy() {
        unregisterEventBus(this)
        if (signView != null) {
            signView.stopTimer()

        }
        UserStatusMonitor.register(userStatusMonitor, false)
        super.onDestroy()
    }
    /**
     * Only "START_REFRESH_LIVE" is handled, and it is delivered on the main thread. The banner
     * refreshes only while isShown() reports it visible along with its ancestors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshLast(messageEvent: MessageEvent) {
        when (messageEvent.message) {
            "START_REFRESH_LIVE" -> {
                LogUtil.d("refresh_last");
                if (lastLiverRoom.isShown()) {
                    lastLiverRoom.refresh()
                }
            }
        }

    }


    /**
     * Each call replaces the click listener. The click reports 18 to BuryPointHelper and passes
     * the same value as burType to the web dialog.
     */
    fun showDailyDraw(){
        mainWebpView.setVisibility(View.VISIBLE)
        LogUtil.d("refresh_DAILY_DRAW");
        mainWebpView.loadRes(R.drawable.day_lucy);
        mainWebpView.setAutoPlay(true)
        mainWebpView.setOnClickListener {
            BuryPointHelper.buryStatistic(18)
            val transportModel = WebTransportModel().apply {
                url = WebUrlConfig.FLOWER_DRAW
                burType = 18
            }
            WebDialogFragment().apply {
                setWebTransportModel(transportModel)
            }.show(childFragmentManager)
        }
        // The statistics result is not used; a failure is only printed.
        ReposityManager.getInstance().getReposity(UserReposity::class.java)
            .liveListStatistics(
                UserInfoManager.getUserId(),
                "2",
                "mrhl"
            )
            .subscribe({}, { it.printStackTrace() })
    }

    /**
     * Recolors the tabs before delegating to super whenever the fragment becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser){
            refreshTabColors()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Implemented by the host and set through setRefreshListener. It receives each sub-page's
     * isNotPull flag unchanged.
     */
    interface RefreshListener {
        fun onRefresh(isNotPull:Boolean)
    }

    /**
     * Reloading the config runs both homeConfigLiveData observers again, including the new-account
     * step handling.
     */
    fun reloadViewModelData() {
        if (viewModel != null) {
            viewModel.loadHomeConfig()
        }
    }
}
