/*
 * Hosts a two-page pager (home at position 0, video at 1) under a MagicIndicator tab strip, with
 * search, publish and an operator button whose icon, visibility and click action depend on the
 * channel (Baidu, audit with ConstantCacha.auditFlag, or default) and on the selected page. Page
 * changes go to an activity-scoped DynamicPageVm through updateIndex, and its
 * changeIndicationColor LiveData recolours the title views that the navigator adapter collects.
 * initView wires the pager, navigator, listeners and operator popup, then selects page 0. An IM
 * listener added in initData and removed in onDestroy shows a follow dot, and selecting page 0
 * hides it again. Page 0 gets a status-bar spacer, while page 1 collapses the spacer and moves the
 * tabs down instead.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.im.BaseIMMElem
import com.example.basebean.bean.im.msg.IMMessage
import com.im.libim.IMMiddleInterface
import com.im.libim.iminterface.IMC2cExtraMsgLister
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentVideoFragment
import com.quararen.moment.dynamic.page.MomentWithTabFragment
import com.quararen.moment.dynamic.widget.TopicDetailToolbarPop
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.LazyFragmentAdapter
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.UploadMomentHelper
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.widget.CommonPagerIndicator
import com.galmeto.base.widget.ScaleTransitionPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class MomentFragment : SimpleBaseFragment() {

    /**
     * Scoped to the host activity, so fragments of the same activity share this DynamicPageVm. If
     * the fragment is detached on first access, lazy caches null, and every later ?. call on it
     * does nothing.
     */
    private val dynamicPageVm by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(DynamicPageVm::class.java)
        }
    }

    /**
     * Scoped to this fragment and built through ViewModelFactory with an empty Bundle.
     * requireActivity throws if this is first read while detached; it is read only from the
     * pop_layout selection listener.
     */
    private val topicDetailsVm by lazy {
        val factory = ViewModelFactory(requireActivity().application, Bundle())
        ViewModelProviders.of(this, factory).get(TopicDetailsVm::class.java)
    }

    /**
     * The array size is the tab count the navigator adapter reports, and entry i labels pager
     * position i.
     */
    private val tittles by lazy { arrayOf("首页", "视频") }
    private var homePageFragment = HomePageFragment()
    private var momentVideoFragment = MomentVideoFragment()
    /**
     * Not part of pageList; only its getCurrentTabKey is read, as the key for storing and looking
     * up titles in MomentTabState.tabTitles.
     */
    private var momentWithTabFragment = MomentWithTabFragment()

    /**
     * List order fixes the pager positions that every channel check relies on: 0 is
     * homePageFragment, 1 is momentVideoFragment.
     */
    private val pageList by lazy { listOf<BaseFragment<out BaseViewModel>>(homePageFragment, momentVideoFragment) }

    override fun observeLiveData() {
        super.observeLiveData()
        // Acts only once ivSearch can be found, so an emission with no view or before the layout
        // is built is ignored. INVISIBLE keeps the search bar's space, so the title row does not
        // shift.
        dynamicPageVm?.homeSearchLiveData?.observe(this, Observer {
            if (view?.findViewById<ImageView>(R.id.ivSearch) != null) {
                if (it.isSwitchs){
                    requireView().findViewById<LinearLayout>(R.id.llHomeSearch).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llHomeSearch).visibility = View.INVISIBLE
                }

            }
        })

        // The emitted value is a tab index. In dark mode on the Baidu channel, 1 is subtracted
        // before comparing, which undoes the +1 in syncPageIndex: currentItem 0 posts 1, and title
        // 0 gets the selected colour. In light mode the index is compared directly.
        dynamicPageVm?.changeIndicationColor?.observe(this, Observer {

            titleViews.forEachIndexed { index, scaleTransitionPagerTitleView ->
                if (DarkModeManager.isDarkMode()) {
                    scaleTransitionPagerTitleView.setNormalColor(resources.getColor(R.color.color_15_text));
                    scaleTransitionPagerTitleView.setSelectedColor(resources.getColor(R.color.color_16_text));
                    scaleTransitionPagerTitleView.setTextColor(scaleTransitionPagerTitleView.normalColor);
                    if (index == if (ChannelUtil.isBaiduChannel()) (it - 1) else it) {
                        scaleTransitionPagerTitleView.setTextColor(scaleTransitionPagerTitleView.selectedColor);
                    }
                } else {
                    // Both light-mode branches set the same colours; the value 1 only swaps the
                    // publish icon to its white version.
                    if (it == 1) {
                        requireView().findViewById<ImageView>(R.id.ivHomePublish).setImageResource(R.drawable.ic_moment_publish_add_white)
                        scaleTransitionPagerTitleView.setNormalColor(resources.getColor(R.color.color_999999));
                        scaleTransitionPagerTitleView.setSelectedColor(resources.getColor(R.color.color_ff6262));
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivHomePublish).setImageResource(R.drawable.ic_moment_publish_add)
                        scaleTransitionPagerTitleView.setNormalColor(resources.getColor(R.color.color_999999));
                        scaleTransitionPagerTitleView.setSelectedColor(resources.getColor(R.color.color_ff6262));
                    }
                    scaleTransitionPagerTitleView.setTextColor(scaleTransitionPagerTitleView.normalColor);
                    if (index == it) {
                        scaleTransitionPagerTitleView.setTextColor(scaleTransitionPagerTitleView.selectedColor);
                    }
                }

            }

        })
    }


    /// 百度渠道的下标需要加 1 后再同步
    fun syncPageIndex() {
        val finalIndex = if (ChannelUtil.isBaiduChannel()) {
            requireView().findViewById<ViewPager>(R.id.vpMomentPages)!!.currentItem + 1
        } else {
            requireView().findViewById<ViewPager>(R.id.vpMomentPages)!!.currentItem
        }
        // setValue must run on the main thread and delivers the value at once to active observers,
        // including the recolouring observer in observeLiveData.
        dynamicPageVm?.changeIndicationColor?.setValue(finalIndex)
    }


    override fun requestLayoutId(): Int = R.layout.moment_fragment

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    /**
     * The listener is removed in onDestroy rather than onDestroyView, so it can fire while no view
     * exists. That is why it reaches the dot through view?.
     */
    override fun initData(savedInstanceState: Bundle?) {
        refreshUserInfo()
        IMMiddleInterface.addC2cExtraMsgListener(imC2cExtraMsgListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        IMMiddleInterface.removeC2cExtraMsgListener(imC2cExtraMsgListener)
    }

    private val imC2cExtraMsgListener = object : IMC2cExtraMsgLister {
        /**
         * 收到 userAction = 70 的消息时显示关注小红点，百度渠道不显示
         */
        override fun onC2cExtraMsg(imMessage: IMMessage<BaseIMMElem>) {
             // Any other userAction value is ignored, and nothing here hides the dot; only
             // selecting page 0 does.
             if (imMessage.baseIMMessageBean.userAction == 70) {
                if (!ChannelUtil.isBaiduChannel()) {
                    this@MomentFragment.view?.findViewById<View>(R.id.followNewDot)?.visibility = View.VISIBLE
                }
             }
        }
    }



    /**
     * Every title view built by the navigator adapter is added here so the colour observer can
     * recolour it later. The list is emptied with the view, whose navigator builds them again.
     */
    private val titleViews = arrayListOf<ScaleTransitionPagerTitleView>();
    /**
     * Held as a field, so each CommonNavigator that initView creates reuses this adapter and its
     * captured fragment state.
     */
    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int = tittles.size

        // Colours are chosen from the dark-mode state when the title is built, and the
        // changeIndicationColor observer repaints them later. The fixed text colour set first is
        // replaced by the normal or selected colour once the navigator applies its selection
        // state.
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleView = ScaleTransitionPagerTitleView(context)
            titleView.text = tittles[index]
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
            titleView.setTextColor(Color.parseColor("#0E0E0E"))
            val padding = ViewUtil.dp2px(2F)
            titleView.setPadding(padding, 0, padding, 0)
            if (DarkModeManager.isDarkMode()) {
                titleView.setNormalColor(resources.getColor(R.color.color_15_text));
                titleView.setSelectedColor(resources.getColor(R.color.color_16_text));
            } else {
                titleView.setNormalColor(resources.getColor(R.color.color_999999));
                titleView.setSelectedColor(resources.getColor(R.color.color_ff6262));
            }



            // Without this, the changeIndicationColor observer could not reach the title, and a
            // theme change would leave it in its build-time colours.
            titleViews.add(titleView)

            // A click moves the pager to this tab and closes pop_layout if it is open. The first
            // lookup uses view? so that a click arriving after the view is gone stops there
            // instead of throwing in requireView.
            titleView.setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.vpMomentPages).setCurrentItem(index)
                if (view?.findViewById<TopicDetailToolbarPop>(R.id.pop_layout) != null) {
                    if (requireView().findViewById<TopicDetailToolbarPop>(R.id.pop_layout).isShowing) {
                        requireView().findViewById<TopicDetailToolbarPop>(R.id.pop_layout).hide()
                    }
                }
            }

            return titleView
        }

        // The indicator draws shape_login_by_phone_submit at 26dp wide and 6dp tall beneath the
        // selected title.
        override fun getIndicator(context: Context): IPagerIndicator {
            return CommonPagerIndicator(context).apply {
                drawableHeight = ViewUtil.dp2px(6F)
                drawableWidth = ViewUtil.dp2px(26F)
                indicatorDrawable =
                    resources.getDrawable(R.drawable.shape_login_by_phone_submit)
                mode = 2
            }
        }

    }

    /**
     * Order matters: the status-bar spacer is sized and the pop_layout listener is attached before
     * the pager exists. The search switch is requested, and its answer returns through
     * homeSearchLiveData.
     */
    override fun initView(rootView: View?) {
        applyStatusBarLayout()
        dynamicPageVm?.requestSearchSwitch()
        // offscreenPageLimit equals pageList.size (2), so both pages stay attached and switching
        // tabs never recreates either fragment.
        requireView().findViewById<ViewPager>(R.id.vpMomentPages).offscreenPageLimit = pageList.size
        requireView().findViewById<ViewPager>(R.id.vpMomentPages)
            .adapter = LazyFragmentAdapter(pageList, supportFM)

        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.7F
        commonNavigator.adapter = commonNavigatorAdapter
        requireView().findViewById<MagicIndicator>(R.id.miMomentTabs).navigator = commonNavigator
        // Binding forwards pager scroll and selection events to the indicator, so the tab
        // highlight follows swipes as well as clicks.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.miMomentTabs), requireView().findViewById<ViewPager>(R.id.vpMomentPages))

        requireView().findViewById<LinearLayout>(R.id.llHomeSearch).setOnClickListener {
            PRouter.navigate(requireActivity(), "/search/search")
        }

        requireView().findViewById<ImageView>(R.id.ivHomePublish).setOnClickListener {
            startActivity(Intent(requireActivity(), PublishDynamicActivity::class.java))
        }


        requireView().findViewById<ViewPager>(R.id.vpMomentPages).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // The operator page is position 0 for Baidu and for audit with auditFlag, and position
            // 1 otherwise. In more mode the icon switches between more and release. Otherwise
            // visibility toggles, except in the audit channel, where it stays visible.
            override fun onPageSelected(position: Int) {
                if (ChannelUtil.isBaiduChannel()) {
                    if (showingMore){
                        if (position == 0){
                            requireView().findViewById<ImageView>(R.id.imgOperator).setImageResource(R.drawable.moments_btn_icon_more)
                        } else {
                            requireView().findViewById<ImageView>(R.id.imgOperator).setImageResource(R.drawable.moments_btn_icon_release)
                        }
                    } else {
                        if (position == 0) {
                            requireView().findViewById<ImageView>(R.id.imgOperator).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.imgOperator).visibility = View.GONE
                        }
                    }
                } else if (ChannelUtil.isAuditChannel() && ConstantCacha.auditFlag) {

                    if (showingMore){
                        if (position == 0){
                            requireView().findViewById<ImageView>(R.id.imgOperator).setImageResource(R.drawable.moments_btn_icon_more)
                        } else {
                            requireView().findViewById<ImageView>(R.id.imgOperator).setImageResource(R.drawable.moments_btn_icon_release)
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.imgOperator).visibility = View.VISIBLE
                    }

                } else {
                    if (showingMore){
                        if (position == 1){
                            requireView().findViewById<ImageView>(R.id.imgOperator).setImageResource(R.drawable.moments_btn_icon_more)
                        } else {
                            requireView().findViewById<ImageView>(R.id.imgOperator).setImageResource(R.drawable.moments_btn_icon_release)
                        }
                    } else {
                        if (position == 1) {
                            requireView().findViewById<ImageView>(R.id.imgOperator).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.imgOperator).visibility = View.GONE
                        }
                    }
                }

                if (position == 0){
                    requireView().findViewById<View>(R.id.followNewDot).visibility = View.GONE
                }
                // Baidu shifts the index by 2, so position 0 sends 2 and position 1 sends 3. As a
                // result, finalIndex equals 1, which shows the mask and reports refreshing true,
                // only on page 1 of non-Baidu channels.
                val finalIndex = if (ChannelUtil.isBaiduChannel()) {
                    position + 2
                } else  {
                    position
                }
                dynamicPageVm?.updateIndex(finalIndex)
                // The mask is updated only when a listener is set, so with no listener ivMask
                // keeps its previous visibility.
                if (refreshListener != null) {
                    if (finalIndex == 1){
                        requireView().findViewById<ImageView>(R.id.ivMask).visibility = View.VISIBLE
                        refreshListener!!.onRefreshChanged(true)
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivMask).visibility = View.GONE
                        refreshListener!!.onRefreshChanged(false)
                    }

                }

                // Only positions 0 and 1 exist, so every selection switches between the two
                // status-bar layouts.
                if (position == 0) {
                    applyStatusBarLayout()
                } else if (position == 1) {
                    collapseStatusBar()
                }


            }

        })
        // Uses the same channel-to-page mapping as onPageSelected. On the operator page it opens
        // the popup in more mode, or otherwise pop_layout with the stored title for the current
        // tab key; nothing happens if no title is stored. On any other page it navigates to the
        // publish route.
        requireView().findViewById<ImageView>(R.id.imgOperator).setOnClickListener {


            if (ChannelUtil.isBaiduChannel()) {
                if (requireView().findViewById<ViewPager>(R.id.vpMomentPages).currentItem == 0) {
                    if (showingMore) {
                        showPopupAt(requireView().findViewById<ImageView>(R.id.imgOperator))
                    } else {
                        MomentTabState.tabTitles[momentWithTabFragment.getCurrentTabKey()]?.let {
                            requireView().findViewById<TopicDetailToolbarPop>(R.id.pop_layout).show(it)
                        }
                    }
                } else {
                    val postcard = ARouter.getInstance().build("/Moment/PublishUpdataActivity")
                    PRouter.navigate(context, postcard)
                }
            } else if (ChannelUtil.isAuditChannel() && ConstantCacha.auditFlag) {

                if (requireView().findViewById<ViewPager>(R.id.vpMomentPages).currentItem == 0) {
                    if (showingMore) {
                        showPopupAt(requireView().findViewById<ImageView>(R.id.imgOperator))
                    } else {
                        MomentTabState.tabTitles[momentWithTabFragment.getCurrentTabKey()]?.let {
                            requireView().findViewById<TopicDetailToolbarPop>(R.id.pop_layout).show(it)
                        }
                    }
                } else {
                    val postcard = ARouter.getInstance().build("/Moment/PublishUpdataActivity")
                    PRouter.navigate(context, postcard)
                }

            } else {
                if (requireView().findViewById<ViewPager>(R.id.vpMomentPages).currentItem == 1) {
                    if (showingMore) {
                        showPopupAt(requireView().findViewById<ImageView>(R.id.imgOperator))
                    } else {
                        MomentTabState.tabTitles[momentWithTabFragment.getCurrentTabKey()]?.let {
                            requireView().findViewById<TopicDetailToolbarPop>(R.id.pop_layout).show(it)
                        }
                    }
                } else {
                    val postcard = ARouter.getInstance().build("/Moment/PublishUpdataActivity")
                    PRouter.navigate(context, postcard)
                }
            }


        }

        // Runs after the click listeners are set, but it must run before the first click in more
        // mode; until then popupWindow is null and showPopupAt does nothing.
        initOperatorPopup()



        // Starts on the home page, the position whose layout applyStatusBarLayout already set up
        // at the top of initView.
        requireView().findViewById<ViewPager>(R.id.vpMomentPages).setCurrentItem(0)
    }

    /**
     * Zeroes the spacer height and moves the tabs down by the status-bar height plus 5dp, keeping
     * a 10dp right margin. Both casts require a RelativeLayout parent and throw ClassCastException
     * otherwise.
     */
    private fun collapseStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (requireView().findViewById<View>(R.id.view_moment_status).layoutParams as RelativeLayout.LayoutParams).let {
                it.height = 0
                requireView().findViewById<View>(R.id.view_moment_status).layoutParams = it
            }

            (requireView().findViewById<MagicIndicator>(R.id.miMomentTabs).layoutParams as RelativeLayout.LayoutParams).let {
                it.setMargins(0, StatusBarUtil.getStatusBarHeight(activity) + dpToPx(5F), dpToPx(10F), 0)
                requireView().findViewById<MagicIndicator>(R.id.miMomentTabs).layoutParams = it
            }
        }
    }


    /**
     * Truncates toward zero: for example, 5dp at a density of 2.75 gives 13.75, which becomes 13
     * px.
     */
    private fun dpToPx(value: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value, resources.displayMetrics
        ).toInt()
    }

    /**
     * Restores the page-0 layout: the spacer takes the status-bar height, and the tabs get a 5dp
     * top margin. It also reattaches the pop_layout listener on each call; the lifecycle registry
     * ignores an observer that has already been added.
     */
    private fun applyStatusBarLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (requireView().findViewById<View>(R.id.view_moment_status).layoutParams as RelativeLayout.LayoutParams).let {
                it.height = StatusBarUtil.getStatusBarHeight(activity)
                requireView().findViewById<View>(R.id.view_moment_status).layoutParams = it
            }
        }

        (requireView().findViewById<MagicIndicator>(R.id.miMomentTabs).layoutParams as RelativeLayout.LayoutParams).let {
            it.setMargins(0, dpToPx(5F), dpToPx(10F), 0)
            requireView().findViewById<MagicIndicator>(R.id.miMomentTabs).layoutParams = it
        }

        // A chosen title is stored under the current tab key, then pushed to the operator page for
        // the channel (index 0 for Baidu and audit, 1 otherwise) if that page is a
        // MomentWithTabFragment, and finally to topicDetailsVm.
        requireView().findViewById<TopicDetailToolbarPop>(R.id.pop_layout).setOnSelectedListener {
            MomentTabState.tabTitles.put(momentWithTabFragment.getCurrentTabKey(), it)
            if (ChannelUtil.isBaiduChannel()) {
                if (pageList[0] is MomentWithTabFragment) {
                    (pageList[0] as MomentWithTabFragment).getTopicDetailsFragment()?.setTitle(it)
                }
            } else if (ChannelUtil.isAuditChannel() && ConstantCacha.auditFlag) {
                if (pageList[0] is MomentWithTabFragment) {
                    (pageList[0] as MomentWithTabFragment).getTopicDetailsFragment()?.setTitle(it)
                }
            } else {
                if (pageList[1] is MomentWithTabFragment) {
                    (pageList[1] as MomentWithTabFragment).getTopicDetailsFragment()?.setTitle(it)
                }
            }
            topicDetailsVm?.updateTitle(it)
        }
        viewLifecycleOwner.lifecycle.addObserver(requireView().findViewById<TopicDetailToolbarPop>(R.id.pop_layout))
    }

    /**
     * Returns null before the view is created or after it is destroyed, unlike the requireView
     * lookups used elsewhere.
     */
    fun getViewPager(): ViewPager? = view?.findViewById(R.id.vpMomentPages)

    private fun refreshUserInfo() {
        if (UserInfoManager.getUserInfo() != null) {
        }
    }

    /**
     * Selects between the two operator-button modes: true shows the popup menu and more/release
     * icons, and false opens pop_layout directly and toggles visibility.
     */
    private var showingMore = false


    /**
     * On hide, the video page is told first and the pager returns to the home page, if the view
     * exists. The base class then receives the flag.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            momentVideoFragment.setUserVisibleHint(isVisibleToUser)
            if (view?.findViewById<ViewPager>(R.id.vpMomentPages) != null) {
                requireView().findViewById<ViewPager>(R.id.vpMomentPages).setCurrentItem(0)
            }
        } else {
            refreshUserInfo()
        }

        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun showPopupAt(view: View) {
        // With Gravity.CENTER, the y offset shifts the popup from screen centre by the anchor's
        // bottom coordinate. Nothing is shown while popupWindow is null.
        popupWindow?.showAtLocation(view, Gravity.CENTER, 0, view.bottom)
    }

    var popupWindow: PopupWindow? = null

    var operatorView: View? = null

    /**
     * Creates the popup only on the first call. It is full-screen and focusable, with outside
     * touches enabled. Each option dismisses it before acting: release goes to the publish route,
     * screen opens pop_layout with the stored title, and the outer area only closes it.
     */
    private fun initOperatorPopup() {
        operatorView =
                layoutInflater.inflate(R.layout.layout_operator, null)
        val releaseLayout = operatorView?.findViewById<LinearLayout>(R.id.llRelease)
        val screenLayout = operatorView?.findViewById<LinearLayout>(R.id.llScreen)
        val outLayout = operatorView?.findViewById<ConstraintLayout>(R.id.conOut)
        if (popupWindow == null) {
            popupWindow = PopupWindow(
                    operatorView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true
            )

            popupWindow?.isOutsideTouchable = true
            popupWindow?.isTouchable = true
            if (popupWindow!!.isShowing) {
                popupWindow?.dismiss()
            }
        }
        releaseLayout?.setOnClickListener {
            popupWindow?.dismiss()
            val postcard = ARouter.getInstance().build("/Moment/PublishUpdataActivity")
            PRouter.navigate(context, postcard)
        }

        screenLayout?.setOnClickListener {
            popupWindow?.dismiss()
            MomentTabState.tabTitles[momentWithTabFragment.getCurrentTabKey()]?.let {
                requireView().findViewById<TopicDetailToolbarPop>(R.id.pop_layout).show(it)
            }
        }
        outLayout?.setOnClickListener {
            popupWindow?.dismiss()
        }

    }

    /**
     * Set by the host through setOnRefreshListener and notified on every page selection: true only
     * when finalIndex is 1, false otherwise.
     */
    var refreshListener: RefreshListener? = null

    fun setOnRefreshListener(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    interface RefreshListener {
        fun onRefreshChanged(refreshing: Boolean)
    }

    /**
     * Registered on each resume. A successful upload shows a fixed toast, and an error first runs
     * the default handling in super.onError and then shows the reason text.
     */
    override fun onResume() {
        super.onResume()
        UploadMomentHelper.setCallBack(object : UploadMomentHelper.UploadListenerWrap {
            override fun onSuccess() {
                "请静候审核~".asToast()
            }

            override fun onError(reason: String) {
                super.onError(reason)
                reason.asToast()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        titleViews.clear()
    }
}
