/*
 * Hosts a refreshable RecyclerView list whose paging is delegated to an
 * AutoObserveSmartRefreshHelper. initView installs the layout manager. A caller then binds either
 * a fixed adapter with setListRes or a paged one with setPageListRes. The paged path builds the
 * helper from the values stored by addPageListSettings and feeds it every Resource posted to the
 * given LiveData. Most methods reach views through view!!, so they must run while the fragment's
 * view exists.
 */
package com.galmeto.base.lwj_base

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseLazyLoadFragment
import com.galmeto.base.R
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CommonListFragment : BaseLazyLoadFragment<SimpleVm>() {
    /**
     * 设置布局参数,留给外界拓展
     */
    var mDefaultLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Returned by needLazyLoad; it stays false until isNeedLazyLoad(true) is called.
     */
    private var mIsneedLazyLoad = false
    /**
     * These three values are copied into the helper only when setPageListRes runs, so
     * addPageListSettings must be called before it to take effect.
     */
    private var mIsNeedMore = false
    private var mPreLoadNumber = 0
    private var mEachPageSize = 10
    var mIsAddItemDecoration = false

    /**
     * @param isNeed 是否需要懒加载
     */
    fun isNeedLazyLoad(isNeed: Boolean) {
        this.mIsneedLazyLoad = isNeed
    }

    override fun onResume() {
        super.onResume()
        // With lazy loading on, each resume sets userVisibleHint to true again; with it off,
        // resume adds nothing.
        if (needLazyLoad()) {
            userVisibleHint = true
        }
    }

    override fun needLazyLoad(): Boolean {
        return mIsneedLazyLoad
    }

    override fun observeLiveData() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun lazyFetcher(savedInstanceState: Bundle?) {
        // Starts the refresh layout's automatic refresh; this throws if it is called while the
        // fragment has no view.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_common_list
    }


    fun addHeader() {

    }

    fun addItemDecoration() {

    }

    /**
     * 添加默认的GridItemDecoration
     */
    fun addGridItemDecoration() {
        mIsAddItemDecoration = true
        // Each call adds one more decoration, and RecyclerView sums the offsets of all its
        // decorations, so calling this twice doubles the gaps.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridItemDecoration())
    }

    override fun initView(rootView: View) {
        // A manager passed to setLayoutManager before this point is kept; otherwise a vertical,
        // non-reversed LinearLayoutManager is made.
        if (mDefaultLayoutManager == null) {
            mDefaultLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mDefaultLayoutManager

    }

    /**
     * 设置固定大小的RecyclerView
     */
    fun <T> setListRes(adapter: BaseQuickAdapter<T, BaseViewHolder>) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Pull-to-refresh is turned off, so this list shows only what the adapter already holds,
        // and no helper is created.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
    }

    /**
     * 组合容器（通用容器），需要完成分页的功能
     * @param adapter 需要使用的适配器的实例
     * @param liveData 监听网络数据返回的数据，最后把数据丢给helper
     * @param onRefresh 网络请求所要做的事，参数 pageNum
     */
    fun <T> setPageListRes(
        adapter: BaseQuickAdapter<T, BaseViewHolder>,
        liveData: MutableLiveData<AutoObserveSmartRefreshHelper.Resource<List<T>>>,
        onRefresh: (Int) -> Unit,
        isNeedLoadMore: Boolean = false,
        onLoadMore: () -> Unit = {} // 拓展执行的方法
    ) = lifecycleScope.launchWhenStarted {
        // The block runs once the lifecycle reaches STARTED, and the returned Job belongs to
        // lifecycleScope.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The helper's own load-more switch comes from mIsNeedMore, while this method's
        // isNeedLoadMore argument is read only in handleResource for each Success.
        val smartRefreshHelper = SmartRefreshHelperInjector.getDefaultHelper(
            adapter = adapter,
            recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView),
            refresh_layout = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout),
            emptyCustomView = view!!.findViewById<CommonEmptyView>(R.id.emptyView),
            fetcherFuc = onRefresh,
            isNeedLoadMore = mIsNeedMore,
            eachPageSize = mEachPageSize,
            preLoadNumber = mPreLoadNumber
        )
        smartRefreshHelper.mOnLoadMore = onLoadMore  // 当触发下拉加载更多的时候,需要做的事?
        // 监听网络数据
        liveData.observe(this@CommonListFragment) { listRes ->
            handleResource(smartRefreshHelper,isNeedLoadMore, listRes)
        }
    }

    /**
     * Turns each Resource into one helper call. A non-empty Success list goes to
     * onFetchDataFinish, while an empty list or an Error goes to onFetchDataError. A Success with
     * a null list is ignored.
     */
    private fun <T> handleResource(
        helper: AutoObserveSmartRefreshHelper<T>,
        isNeedLoadMore: Boolean,
        resource: AutoObserveSmartRefreshHelper.Resource<List<T>>,
    ) {
        if (resource is AutoObserveSmartRefreshHelper.Resource.Success) {
            resource.list?.let { data ->
                if (data.isNotEmpty()) {
                    if (!resource.isNeedLoadMoreParam.isNullOrEmpty()) { // 优先使用返回的是否需要加载更多,默认都需要，使用了不建议
                        // Any non-empty flag other than "-1" passes true, so "1" yields true and
                        // "-1" yields false. A null or empty flag falls back to the argument.
                        helper.onFetchDataFinish(data, resource.isNeedLoadMoreParam != "-1")
                    } else {
                        helper.onFetchDataFinish(data, isNeedLoadMore)
                    }
                } else {
                    helper.onFetchDataError()
                }
            }
        }
        if (resource is AutoObserveSmartRefreshHelper.Resource.Error) {
            Log.e("smartRefreshHelper", "网络列表请求error,数据异常")
            helper.onFetchDataError()
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        // Frees the kept layout manager for the list of the next view.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = null
        super.onDestroyView()
    }

    /**
     * 填写对应的分页参数
     */
    fun addPageListSettings(
        isNeedMore: Boolean = false,  // 下拉是否执行加载更多
        eachPageSize: Int = 10,  // 每一页的条数
        preLoadNumber: Int = 0 // 预加载页数
    ) {
        // This only stores the values; a helper that setPageListRes has already built keeps the
        // values it was given.
        mIsNeedMore = isNeedMore
        mEachPageSize = eachPageSize
        mPreLoadNumber = preLoadNumber
    }

    /**
     * 设置layoutManager
     */
    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        // Before initView it is kept for initView; after, it is applied to the list at once.
        this.mDefaultLayoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
    }

    class GridItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Alternates by layout position to match two columns. With pixel = p, item 0 gets left
            // 2p, top 2p and right p, while item 1 gets left p, top 2p and right 2p. The bottom is
            // always 0.
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            val pos = layoutParams.viewLayoutPosition
            val pixel = ViewUtil.dp2px(4.5f)
            when (pos % 2) {
                0 -> {
                    outRect.set(2 * pixel, 2 * pixel, pixel, 0)
                }
                else -> {
                    outRect.set(pixel, 2 * pixel, 2 * pixel, 0)
                }
            }
        }
    }



}
