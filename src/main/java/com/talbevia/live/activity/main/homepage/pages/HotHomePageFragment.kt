/*
 * Runs the hot tab of the home page: a two-column grid of live rooms with a header that holds a
 * banner, a top-anchor grid, a horizontal new-recommendation row and animated shortcut tiles.
 * initView inflates the header, wires the three adapters and their click handlers, then starts
 * loading, and observeLiveData pushes each ViewModel stream into the matching view. A room click
 * records its origin in clickSource and calls viewModel.requestEnterRoom; the ViewModel then calls
 * back into enterRoom, which builds the room list for that origin and navigates to the viewer
 * room. Top anchors at positions 0 and 1 can be gated: the click stores an index in
 * ConstantCacha.goldAnchorIndex, shows an unlock or charge dialog, and the unlock observers
 * refresh the lists afterwards. A scroll listener fades the themed background and reports to
 * changeListener whether the header is still showing.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.live.activity.main.homepage.adapter.IndicatorItemAdapter
import com.talbevia.live.activity.main.homepage.adapter.NewrecomAdapter
import com.talbevia.live.widght.LoactionAvatarView
import com.talbevia.live.widght.MaxRecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.HomeTextBean
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.WebTransportModel
import com.example.basebean.bean.event.MessageEvent
import com.ibanner.Banner
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.ut.ViewUtil
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.GoldChargeDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.LifeCircleCallBack
import com.galmeto.base.widget.BannerMeHolderCreator
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.base.widget.SimpleWebpView

import java.util.ArrayList

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import web.WebActivity

class HotHomePageFragment : BaseHomeSubPage<HomeSubPageViewModel>() {


    /**
     * Main grid adapter, assigned in createAdapter; initView later gives it the header view and
     * type 1.
     */
    private lateinit var adapter: HotAnchorAdapter
    /**
     * Adapter for the grid inside the header, assigned in initView; the observers, onEvent,
     * enterRoom and resumeAdapter/pauseAdapter all read it, so they rely on initView having run.
     */
    private lateinit var topAdapter: HotAnchorAdapter
    /**
     * Adapter for the horizontal new-recommendation row; its items form the room list when
     * clickSource is 1.
     */
    private lateinit var newrecomAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    private var switchView: View? = null
    private var banner: Banner? = null
    private var topRecycler: MaxRecyclerView? = null
    private var newrecomRecycler: MaxRecyclerView? = null
    private var newrecomTitle: LinearLayout? = null
    private lateinit var rankingLayout: RelativeLayout
    private lateinit var rankingAnim: LottieAnimationView
    private lateinit var nearbyAnim: LottieAnimationView
    private lateinit var artRoomAnim: LottieAnimationView
    private lateinit var avatarLocation: LoactionAvatarView

    // 0，综合区  1，新人
    private var clickSource = 0
    private var pendingText = ""
    /**
     * Free unlock count from unlockInfoLiveData; it stays -1 until the first delivery, and a gated
     * top-anchor click opens the unlock dialog only when it is above 0, so both -1 and 0 lead to
     * the charge dialog.
     */
    private var unlockTimes = -1
    /**
     * Replaced as a whole each time homeTextLiveData emits.
     */
    val textBeans: MutableList<HomeTextBean> = ArrayList()
    /**
     * One dialog instance reused for every show; showGoldChargeDialog guards against adding it
     * twice.
     */
    val goldChargeDialog = GoldChargeDialog()
    val themeConfig = ThemeConfig()

    /**
     * Receives 0 while the header area is near the top and 1 once it has scrolled past, from the
     * scroll listener in initView.
     */
    var changeListener: ChangeListener? = null

    interface ChangeListener {

        fun onPositionChanged(position: Int)
    }

    /**
     * Keeps the created adapter in the adapter field so initView and enterRoom can reach the same
     * instance that the base page uses.
     */
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter =  HotAnchorAdapter()
        return adapter
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // A null page leaves the banner unchanged; an empty page hides it; anything else shows it
        // and replaces its content.
        viewModel.bannerLiveData.observe(this) { pageBean ->
            pageBean?.let { bean ->
                if (bean.isEmpty()) {
                    banner?.visibility = View.GONE
                } else {
                    banner?.visibility = View.VISIBLE
                    banner?.update(bean)
                }
            }
        }


        viewModel.switchLiveData.observe(this) { switch ->
            switch?.let {
                switchView?.visibility = if (it.isSwitchs) View.VISIBLE else View.GONE
            }
        }

        // Both branches copy the emitted items into a new list before setNewData, so the adapter
        // never holds the LiveData's own list object; the branches differ only in the debug log.
        viewModel.topAnchorLiveData.observe(this) { liveBeans ->
            val topLiveData: ArrayList<LiveModel> = ArrayList()
            if (ChannelUtil.isBaiduChannel()) {
                if (liveBeans != null) {
                    topLiveData.addAll(liveBeans)
                }
                topAdapter.setNewData(topLiveData)
            } else {
                LogUtil.debug("topLiveData--> " + liveBeans.size)
                if (liveBeans != null) {
                    topLiveData.addAll(liveBeans)
                }
                topAdapter.setNewData(topLiveData)
            }
        }

        // An empty list hides the title and the row but does not clear newrecomAdapter, so its old
        // items stay in place until a non-empty list arrives.
        viewModel.newrecomLiveData.observe(this) { liveBeans ->
            liveBeans?.let {
                if (liveBeans.isEmpty()) {
                    newrecomTitle?.visibility = View.GONE
                    newrecomRecycler?.visibility = View.GONE
                } else {
                    newrecomTitle?.visibility = View.VISIBLE
                    newrecomRecycler?.visibility = View.VISIBLE
                    newrecomAdapter.setNewData(it)
                }

            }
        }

        viewModel.homeTextLiveData.observe(this) { beans ->
            textBeans.clear()
            textBeans.addAll(beans!!)
        }

        // After an unlock completes, the pending gold index is cleared first and both lists are
        // reloaded, so the next unlockInfo delivery no longer acts on the old index.
        viewModel.unlockResultLiveData.observe(this) {
            ConstantCacha.goldAnchorIndex = -1
            viewModel.refreshTopAnchors()
            viewModel.refreshHotList()
        }

        // Only acts while a gold click is pending (index 1 or 2). For example, index 2 with
        // hasLockNum 2 only reloads the hot list; index 2 with hasLockNum 1 and times 3 unlocks
        // anchor 2 straight away. Index -1 only updates unlockTimes.
        viewModel.unlockInfoLiveData.observe(this) { bean ->
            unlockTimes = bean.getTimes()
            var hasLockNum = bean.getHasLockNum()
            if (ConstantCacha.goldAnchorIndex == 1  || ConstantCacha.goldAnchorIndex == 2 ) {
                if (hasLockNum  == 2) {
                    viewModel.refreshHotList()
                } else if (unlockTimes > 0) {
                    viewModel.unlockGoldAnchor(ConstantCacha.goldAnchorIndex)
                }
            }
        }

    }

    /**
     * Reloads the main list and broadcasts START_REFRESH_LIVE over EventBus; refreshOnVisible
     * reuses this, so every return to visibility posts the event again.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.refreshHotList()
        EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
    }

    override fun onResume() {
        super.onResume()
        // Top anchors are refetched on every resume only when the ChannelUtil channel check
        // passes; otherwise they come only from the header load.
        if (ChannelUtil.isBaiduChannel()) {
            viewModel.refreshTopAnchors()
        }
    }

    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        // "refresh" reloads the main list; the second message picks a random room to enter.
        if (messageEvent.getMessage().equals("refresh")) {
            viewModel.refreshHotList()
        } else if (messageEvent.getMessage().equals("RANDOEM_ENTER_LIVING_OPENAUTUMN")) {
            // 随机进入一个直播间
            val dataSource: ArrayList<LiveModel> = ArrayList()
            // The pool takes top items with a host, then every main-grid item. Random.nextInt
            // excludes the upper bound, so a pool of 5 gives an index from 0 to 4. An empty pool
            // does nothing and leaves isOpenGoldAutumn unchanged. clickSource is not touched, so
            // enterRoom builds its list from whichever source was clicked last, which starts at 0.
            dataSource.addAll(topAdapter.getData().filter { it.getHost() != null })
            dataSource.addAll(adapter.getData())
            if (dataSource.isNotEmpty()) {
                EnvironmentConfig.isOpenGoldAutumn = true
                val random = Random.nextInt(0, dataSource.size)
                viewModel.requestEnterRoom(dataSource[random])
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with unregistration in onDestroy, so events keep arriving while
        // only the view is destroyed.
        registEventBus(this)
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    /**
     * Only the top adapter is resumed and paused here; the main adapter follows the fragment
     * lifecycle through the observer added in initView.
     */
    fun resumeAdapter() {
        topAdapter.resume()
    }

    fun pauseAdapter() {
        topAdapter.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Always reads "rm"; assigned values are ignored.
     */
    override var sourceTag: String
        get() = "rm"
        set(value) {

        }

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_hot_home
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The loading dialog is shown before any data request starts.
        LoadingDialog.getInstance().showLoadingDialog(this.activity, "")
        // The main list is a two-column grid.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(context, 2)

        // Inflated with the RecyclerView as parent but not attached, so it gets RecyclerView
        // layout params; it enters the list through adapter.addHeaderView below.
        var header =
            LayoutInflater.from(context).inflate(
                R.layout.layout_hot_page_header,
                requireView().findViewById<RecyclerView>(R.id.recycler_view),
                false
            )

        artRoomAnim = header.findViewById(R.id.laArtRoom)
        rankingLayout = header.findViewById(R.id.rlRanking)
        nearbyAnim = header.findViewById(R.id.laNearby)
        rankingAnim = header.findViewById(R.id.laRanking)
        avatarLocation = header.findViewById(R.id.avatar_Location)

        // Each tile plays its own looping Lottie asset.
        playAnimation(rankingAnim, "anim_ranking.zip")
        playAnimation(nearbyAnim, "anim_nearby.zip")
        playAnimation(artRoomAnim, "anim_art.zip")
        artRoomAnim.setOnClickListener {
            val postcard = ARouter.getInstance().build("/main/TabAnchorListActivity")
                .withString("title", "颜值才艺")
            PRouter.navigateWithCallback(context, postcard, null)
        }
        // Opens the ranking web page; topAdapter.setOnLastShown below opens the same page with the
        // same title.
        rankingLayout.setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.RANKINGLIST
            model.title = "排行榜"
            WebActivity.start(context, model)
        }
        nearbyAnim.setOnClickListener {
            PRouter.navigate(context, "/main/NearbyActivity")
        }

        // 获取三个需要拼接的头像
        ReposityManager.getInstance().getReposity(RoomReposity::class.java).randThreeAnchor(
            UserInfoManager.getLoginModel()?.uid.toString()
        ).subscribe({
            avatarLocation.setAvatars(it)
        }, {
            it.printStackTrace()
        })


        // banner
        banner = header.findViewById(R.id.bannerView)
        // The banner is read from the header before this line, so the forced unwrap holds as long
        // as the header layout contains bannerView.
        banner!!.setIndicatorAdapter(IndicatorItemAdapter(mContext))

        // Read, change and reassign the indicator params so the new 2dp bottom margin is applied.
        banner?.run {
            val layoutParams = indicatorLayoutParams
            layoutParams.bottomMargin = ViewUtil.dp2px(2f)
            indicatorLayoutParams = layoutParams
        }

        topRecycler = header.findViewById(R.id.recyclertop)

        // With the theme on, both background layers are shown and the webp background autoplays;
        // with it off, both are hidden, and the scroll listener's alpha changes then have no
        // visible effect.
        if (ThemeConfig.isOpenTheme) {
            requireView().findViewById<SimpleWebpView>(R.id.webp_back).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            val webpBack = requireView().findViewById<SimpleWebpView>(R.id.webp_back)
            webpBack?.loadRes(R.drawable.hot_back)
            requireView().findViewById<SimpleWebpView>(R.id.webp_back)?.setAutoPlay(true)
        } else {
            requireView().findViewById<SimpleWebpView>(R.id.webp_back).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        }

        // Header data is requested before the top adapter is created a few lines below.
        viewModel.loadHeaderData()
        val mGridLayoutManager = GridLayoutManager(context, 2)
        topRecycler?.layoutManager = mGridLayoutManager
        topRecycler?.addItemDecoration(ReItemDecoration())

        // Type 0 sets the top grid apart from the main grid, which uses type 1.
        topAdapter = HotAnchorAdapter()
        topAdapter.setType(0)
        topAdapter.bindToRecyclerView(topRecycler)

        newrecomRecycler = header.findViewById(R.id.newrecomRecycler)
        newrecomTitle = header.findViewById(R.id.llNewrecomTitle)

        // The new-recommendation row scrolls sideways without reversing.
        val layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        newrecomRecycler?.layoutManager = layoutManager
        newrecomRecycler?.addItemDecoration(NewRecomItemDecoration())
        newrecomAdapter = NewrecomAdapter()
        newrecomRecycler?.adapter = newrecomAdapter

        banner?.setHolderCreator(BannerMeHolderCreator())
        // The header is added before the adapter is bound, so it sits at list position 0; the
        // scroll listener treats any first position other than 0 as having scrolled past the
        // header.
        adapter.addHeaderView(header)
        adapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_view))
        adapter.setType(1)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(GridItemDecoration())
        // Main-grid clicks set clickSource to 0 so enterRoom builds the list from the main and top
        // grids.
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getData()[position] as LiveModel  // 数据
            clickSource = 0
            viewModel.requestEnterRoom(data)

        }

        // Both edge callbacks of the top grid reuse the destinations of the nearby and ranking
        // tiles.
        topAdapter.setOnFirstShown {
            LogUtil.debug("llLocationllLocation")
            PRouter.navigate(context, "/main/NearbyActivity")
        }

        topAdapter.setOnLastShown {
            val model = WebTransportModel()
            model.url = WebUrlConfig.RANKINGLIST
            model.title = "排行榜"
            WebActivity.start(context, model)
        }

        // Items without a host are ignored entirely, and clickSource is left as it was.
        topAdapter.setOnItemClickListener { adapter, view, position ->
            val topData = adapter.getData()[position] as LiveModel
            topData.getHost()?.let {
                clickSource = 0
                // Gating applies only when the ChannelUtil channel check passes, the item is gold,
                // the user is not a manager, and the position is 0 or 1. Position 1 stores index
                // 2; the dialog choice then depends on unlockTimes. The forced unwrap assumes user
                // info is loaded.
                if (ChannelUtil.isBaiduChannel() && topData.isGold() && !UserInfoManager.getUserInfo()!!.isManager() && (position == 0 || position == 1)) {
                    ConstantCacha.goldAnchorIndex = position + 1
                    if (unlockTimes > 0) {
                        showUnlockDialog()
                    } else {
                        showGoldChargeDialog()
                    }
                    return@setOnItemClickListener
                }

                // A normal entry clears any pending gold index so the unlock observers do not act
                // on it.
                ConstantCacha.goldAnchorIndex = -1
                viewModel.requestEnterRoom(topData)
            }

        }
        // Sets clickSource to 1 so enterRoom uses only the new-recommendation list, and records
        // statistic 17.
        newrecomAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as LiveModel
            clickSource = 1
            viewModel.requestEnterRoom(data)
            BuryPointHelper.buryStatistic(17)
        }

        // Both adapters are lifecycle observers, so they receive the fragment's lifecycle events.
        lifecycle.addObserver(topAdapter)
        lifecycle.addObserver(adapter)
        
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Reports whether the first attached child is anything other than the header at
                // position 0.
                if (null != (recyclerView.layoutManager?.getChildAt(0))) {
                    if (refreshListener != null) {
                        var pos = recyclerView.layoutManager?.getPosition(
                            recyclerView.layoutManager?.getChildAt(0)!!
                        )
                        refreshListener?.onScrollAwayFromTop(pos != 0)
                    }
                }
                val firstChild = recyclerView.layoutManager?.getChildAt(0)
                if (firstChild != null) {
                    var pos = recyclerView.layoutManager?.getPosition(firstChild)
                    refreshListener?.onScrollAwayFromTop(pos != 0)
                    var offset = scrollOffset(recyclerView)
                    // For example, with the header still first and 600 px scrolled, the offset is
                    // 600 and the alpha is 1 - 600/1500 = 0.6, and changeListener gets 0. Past
                    // 1500 px, or once the header is off screen, both layers become invisible and
                    // changeListener gets 1.
                    if (offset > 1500 || pos!! >= 1) {
                        requireView().findViewById<ImageView>(R.id.iv_back).alpha = 0f
                        requireView().findViewById<SimpleWebpView>(R.id.webp_back).alpha = 0f
                        if (changeListener != null) {
                            changeListener?.onPositionChanged(1)
                        }
                    } else {
                        var alpha = 1 - 1f * offset / 1500f
                        requireView().findViewById<ImageView>(R.id.iv_back).alpha = alpha
                        requireView().findViewById<SimpleWebpView>(R.id.webp_back).alpha = alpha
                        if (changeListener != null) {
                            changeListener?.onPositionChanged(0)
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

            // 动态获取firstVisiable的滑动距离
            fun scrollOffset(mRecyclerView: RecyclerView): Int {
                // GridLayoutManager extends LinearLayoutManager, so the main grid passes this
                // check. The offset is position times the first visible child's height minus that
                // child's top, which assumes every row has the first child's height.
                if (mRecyclerView.layoutManager != null && mRecyclerView.layoutManager is LinearLayoutManager) {
                    val linearLayoutManager =
                        mRecyclerView.layoutManager as LinearLayoutManager
                    val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
                    val firstVisiableChildView =
                        linearLayoutManager.findViewByPosition(firstVisiblePosition)
                    val itemHeight = firstVisiableChildView!!.height
                    return firstVisiblePosition * itemHeight - firstVisiableChildView.top
                }
                return 0
            }
        })
        // Page data is requested only after all adapters, listeners and decorations are in place.
        viewModel.initPageData()
    }


    private fun showGoldChargeDialog() {
        // Checks both the instance and the fragment manager tag so a second tap does not add the
        // dialog twice.
        if (!goldChargeDialog.isAdded() && supportFM.findFragmentByTag("GoldCharge") == null) {
            goldChargeDialog.show(supportFM, "GoldCharge")
        }
    }

    /**
     * Confirming unlocks the index stored at click time. Cancelling or dismissing leaves that
     * index at 1 or 2, so a later unlockInfo delivery with unlockTimes above 0 still unlocks it.
     */
    private fun showUnlockDialog() {
        CommonTipDialog.newInstance("", "您可以免费解锁一个VIP主播，是否现在解锁？", true, "确定")
            .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    viewModel.unlockGoldAnchor(ConstantCacha.goldAnchorIndex)
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                }
            })
            .show(supportFM)
    }

    override fun refreshOnVisible() {
        lazyFetcher(null)
    }

    fun assignChangeListener(changeListener: ChangeListener) {
        this.changeListener = changeListener
    }


    /**
     * The asset name is a zip in assets; the animation loops for as long as the view lives.
     */
    private fun playAnimation(
        animationView: LottieAnimationView,
        assetName: String
    ) {
        animationView.setAnimation(assetName)
        animationView.loop(true)
        animationView.playAnimation()
    }

    /**
     *  进入直播间 ---------------
     * */
    override fun enterRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // The local sourceTag shadows the property and becomes the fromType extra. clickSource 0
        // uses the main and top grids, clickSource 1 uses the new-recommendation row, and any
        // other value does nothing.
        var sourceTag = "rm"
        val dataSource: ArrayList<LiveModel> = ArrayList()
        if (clickSource == 0) {
            val roomUserList = ArrayList<LiveModel>(adapter.getData())
            roomUserList.addAll(topAdapter.getData())

            // Builds a uid list with a trailing comma: main-grid uids 12 and 34 followed by top
            // uid 56 give "12,34,56,".
            var uids = ""
            roomUserList.forEach {
                uids = uids + it.getUid() + ","
            }

            // On success the room list follows the order of the returned uids; a uid with no
            // matching item is skipped, and only the first match is kept for repeated uids.
            viewModel.getRoomList(data.liveModel.getUid(), uids, LifeCircleCallBack<List<String>>(lifecycle, { uidList ->
                // 按返回的顺序整理直播间列表
                uidList.forEach { uid ->
                    roomUserList.firstOrNull { it.getUid() == uid }?.let { dataSource.add(it) }
                }
                // The viewer room receives the chosen room, the enter model from the ViewModel,
                // the fromType tag and the ordered room list under ROOM_LIST.
                val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", data.liveModel)
                    .withSerializable("entenModel", data.enterModel)
                    .withSerializable("fromType", sourceTag)
                    .withSerializable("ROOM_LIST", dataSource)
                PRouter.navigateWithCallback(context, postcard, object : PRouterCallBack {})
            }, {
                // When the request fails, the room list falls back to the top items followed by
                // the main-grid items, without reordering or filtering.
                dataSource.addAll(topAdapter.getData())
                dataSource.addAll(adapter.getData())
                sourceTag = "rm"
                val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", data.liveModel)
                    .withSerializable("entenModel", data.enterModel)
                    .withSerializable("fromType", sourceTag)
                    .withSerializable("ROOM_LIST", dataSource)
                PRouter.navigateWithCallback(context, postcard, object : PRouterCallBack {})
            }))

        } else if (clickSource == 1) {
            // The room list is the new-recommendation row's current items, and fromType becomes
            // "xr".
            dataSource.addAll(newrecomAdapter.getData())
            sourceTag = "xr"
            val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", data.liveModel)
                .withSerializable("entenModel", data.enterModel)
                .withSerializable("fromType", sourceTag)
                .withSerializable("ROOM_LIST", dataSource)
            PRouter.navigateWithCallback(context, postcard, object : PRouterCallBack {})
        }
    }
}
