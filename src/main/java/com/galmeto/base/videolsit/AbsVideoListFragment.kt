/*
 * Hosts a paged vertical video list that plays one clip at a time in a single shared player. The
 * page layout manager reports each settled page through its reload callback, and onSelect then
 * moves the player and its listener from the previous page's SmallVideoCtroller to the new one,
 * starts playback and pre-caches the next item. Pages are loaded through SmartRefreshHelper, which
 * calls getData with a page number. Subclasses supply the adapter, the start position and the data
 * loading; initView wires them up in a fixed order.
 */
package com.galmeto.base.videolsit

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.PlayAble
import com.hapi.player.cache.HttpProxyCacheManager
import com.hapi.player.video.LifecycleVideoView
import com.galmeto.base.R
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 *code description.必须传递playUrl字段
 */
abstract class AbsVideoListFragment<T : PlayAble> : SimpleBaseFragment() {


    /**
     * The SmallVideoCtroller of the currently selected page; onSelect detaches it before binding
     * the next one.
     */
    private var lastSmallVideoCtroller: SmallVideoCtroller? = null
    protected val recyContent by lazy {
        requireView().findViewById<FrameLayout>(R.id.flRecyContent)
    }
    abstract fun getData(page: Int)
    /**
     * The single player shared by every page; it is inflated against flCoverContent without being
     * attached, then registered as an observer of the fragment's lifecycle.
     */
    protected val mVideoPlayer by lazy {
        val videoView = layoutInflater.inflate(
            R.layout.video_view,
            requireView().findViewById<FrameLayout>(R.id.flCoverContent),
            false
        ) as LifecycleVideoView
        lifecycle.addObserver(videoView)
        videoView
    }
    private var mIsFirstLoad = true
    /**
     * The previous controller is always detached and unregistered first. The new one is bound only
     * when the page view contains a SmallVideoCtroller and the item at position has a playUrl;
     * otherwise no controller is bound and the player is not restarted.
     */
    open fun onSelect(position: Int, v: View?, isBottom: Boolean) {
        currentPositon = position
        lastSmallVideoCtroller?.detach()
        if (lastSmallVideoCtroller != null) {

            mVideoPlayer.setPlayerStatusListener(lastSmallVideoCtroller!!, false)
        }
        lastSmallVideoCtroller = v?.run {
            findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)
        }
        if (lastSmallVideoCtroller != null && mCommonVideoAdapter.data[position]?.playUrl != null) {
            mVideoPlayer.setPlayerStatusListener(lastSmallVideoCtroller!!, true)
            lastSmallVideoCtroller?.attach(mVideoPlayer)
            var url = mCommonVideoAdapter.data[position]?.playUrl
            mVideoPlayer.setVideoUri(url, null, false)
            onSelectsStartPlay()
            // When item position + 1 exists and has a playUrl, its path is pre-cached through the
            // proxy cache with the value 40.
            if (position + 1 < mCommonVideoAdapter.data.size) {
                val next = mCommonVideoAdapter.data[position + 1]
                Log.d("HttpProxyCacheManager", "HttpProxyCacheManager $position" )
                if (next?.playUrl != null) {
                    HttpProxyCacheManager.getInstance().preCache(
                        activity, next?.playUrl?.path, 40
                    )
                }
            }
        }

    }

    abstract val startPosition: Int
    protected var currentPositon: Int = 0

    //如果embed，则返回要嵌入的布局
    open fun getCoverLayout(parent: ViewGroup): View? {
        return null
    }

    open fun onSelectsStartPlay() {
        mVideoPlayer.start()
    }

    override fun requestLayoutId() = R.layout.activity_common_refresh_list


    /**
     * The layout manager holds the shared player and reports page changes through
     * IreloadInterface.
     */
    protected val mLayoutManager by lazy {
        PagerLayoutManager(
            context,
            OrientationHelper.VERTICAL
    ).apply {
        setViewGroup(mVideoPlayer,
            object : PagerLayoutManager.IreloadInterface {
                override fun onReloadPage(position: Int, isBottom: Boolean, v: View?) {
                    // A position of -1000 reselects currentPositon if it is below 6, and otherwise
                    // page 0. For example, currentPositon 3 reselects 3, and currentPositon 8
                    // reselects 0.
                    if (position == -1000) {
                        onSelect(if (currentPositon < 6) currentPositon else 0, v, isBottom)
                    } else {
                        // Any other position calls onSelect only when it differs from
                        // currentPositon, so repeated callbacks for the same page do not restart
                        // playback.
                        if (position != currentPositon) {
                            onSelect(position, v, isBottom)
                        }
                    }
                }

                // Leaving a page pauses the player, but only if it is currently playing.
                override fun onDestroyPage(isNext: Boolean, position: Int, v: View?) {
                    if (mVideoPlayer.isPlaying()) {
                        mVideoPlayer.pause()
                    }
                }
            })
    }
    }
    private fun initRecyView() {
        rvVideoList.layoutManager = mLayoutManager
        rvVideoList.animation = null
        rvVideoList.adapter = mCommonVideoAdapter
        // Setting currentPositon here means a later reload callback for startPosition alone does
        // not call onSelect.
        currentPositon = startPosition
        if (currentPositon != 0) {
            // Both the RecyclerView and the layout manager are scrolled; offset 0 aligns the top
            // of the start item with the top of the list.
            rvVideoList.scrollToPosition(startPosition)
            mLayoutManager.scrollToPositionWithOffset(startPosition, 0)
        }
    }

    protected val rvVideoList: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.rvVideoList)

    var smartRefreshHelper: SmartRefreshHelper<T>? = null

    abstract val mCommonVideoAdapter: CommonVideoAdapter<T>
    override fun setViewData(savedInstanceState: Bundle?) {

    }

    fun scrollToTop() {
        rvVideoList.scrollToPosition(0)
    }

    open fun initOtherView() {

    }

    abstract fun initAdapter()
    final override fun initView(v: View) {
        // Pull-to-refresh is disabled and load-more is automatic; each page request goes to
        // getData.
        smartRefreshHelper =
            SmartRefreshHelper(mCommonVideoAdapter, requireView().findViewById<RecyclerView>(R.id.rvVideoList),
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
                requireView().findViewById<CommonEmptyView>(R.id.emptyView), hasLoadmore = true, hasRefresh = false,
                mEnableAutoLoadMore = true, onLoadPageListener = { getData(it) })
        var coverLayout = getCoverLayout(requireView().findViewById<FrameLayout>(R.id.flCoverContent))
        if (coverLayout != null) {
            requireView().findViewById<FrameLayout>(R.id.flCoverContent).addView(coverLayout)
            requireView().findViewById<FrameLayout>(R.id.flCoverContent).visibility = View.VISIBLE
        }

        // The adapter is prepared before initRecyView assigns it to the list. autoRefresh runs
        // last so that the first load starts only after the list is fully wired.
        initAdapter()
        initRecyView()
        initOtherView()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }


    override fun onDestroyView() {
        // Frees the cached layout manager for the list of the next view.
        rvVideoList.layoutManager = null
        super.onDestroyView()
    }


}
