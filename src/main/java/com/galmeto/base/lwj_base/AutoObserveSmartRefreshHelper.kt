/*
 * Coordinates a BaseQuickAdapter list, a SmartRefreshLayout and an optional IEmptyView around a
 * caller-supplied page fetch function. Pull-to-refresh or refresh() calls the fetcher with
 * startPage, and the adapter's load-more listener calls it with currentPage + 1. Results come back
 * through onFetchDataFinish or onFetchDataError, either directly or through
 * setResource/setDistintResource, which observe a LiveData of Resource. These calls replace or
 * append adapter data, track the page and close the refresh or load-more indicators. The
 * isRefreshing and isLoadMoreing flags stop loadMore and refresh from starting a second request,
 * and each result callback clears them.
 */
package com.galmeto.base.lwj_base

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.quararen.ut.NetUtil
import com.galmeto.base.widget.IEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Job

/**
 * 这个类就是各种帮你处理adapter,refreshlayout,livedata的
 * 只要相关资源一给这个类，你就不用操心其他任何事情了
 * @param emptyCustomView 当没有数据的时候展示的view，同时让它知道现在是什么状态（错误的，空的，成功的）
 * @param eachPageSize 这个是多少条数据就当一页的数据
 */
class AutoObserveSmartRefreshHelper<T>(
    val adapter: BaseQuickAdapter<T, *>,
    private val recycler_view: RecyclerView,
    val refresh_layout: SmartRefreshLayout,
    private val emptyCustomView: IEmptyView?,
    private var eachPageSize: Int,
    private val preLoadNumber: Int,
    private val mIsNeedLoadMore: Boolean,
    private val fetcherFuc: (Int) -> Unit,
    val lifecycleOwner: AppCompatActivity? = null,//可以直接拿这个类来做生命周期绑定
    private val isDistinct: Boolean = false //是否开启去重
) {
    /**
     * Set by loadMore and read by onFetchDataFinish to choose between appending and replacing; it
     * is public and writable from outside.
     */
    var isLoadMoreing: Boolean = false//用于标识是否是加载更多的状态
    var isRefreshing: Boolean = false
        private set
    /**
     * Last page put into the adapter. Example: with startPage 1, a refresh leaves it at 1,
     * load-more asks for 2, and a non-empty reply moves it to 2.
     */
    private var currentPage: Int
    /**
     * The setter also resets currentPage, so the next load-more requests value + 1.
     */
    var startPage = 0
        set(value) {
            field = value
            currentPage = value
        }
    var mOnLoadMore: (() -> Unit) = {}

    /**
     * Passes isNeedLoadMore = false, so the end of the list is judged by page size.
     */
    fun onFetchDataFinish(data: List<T>?) {
        onFetchDataFinish(data, false)
    }


    fun onFetchDataFinish(
        data: List<T>?,
        isNeedLoadMore: Boolean,//用这个字段单独为了不用想eachPageSize那么细糟的处理
    ) {
        // Closes the refresh indicator as successful on every call, including load-more results
        // and null data.
        refresh_layout.finishRefresh(true)
        data?.let {
            // eachPageSize only grows. Example: it starts at 5 and the first page brings 20, so it
            // becomes 20, and a later page of 15 is then treated as the last.
            if (data.size > eachPageSize) {//eachPageSize可能不是最标准的一页的数量
                eachPageSize = data.size
            }
            if (isLoadMoreing) {
                // An empty load-more page leaves currentPage unchanged, so the next load-more asks
                // for the same page again.
                if (data.isNotEmpty()) {//如果没有更多的数据，直接不增加页数，不添加新数据
                    currentPage++
                    adapter.addData(data)
                }
            } else {
                currentPage = startPage
                adapter.setNewData(data)
            }
            // When true, load-more always stays open. Otherwise a short page, e.g. 3 items with
            // eachPageSize 5, calls loadMoreEnd. Passing isRefreshing hides the end footer for
            // refresh results.
            if (isNeedLoadMore) {
                adapter.loadMoreComplete()
            } else {
                if (data.size >= eachPageSize && !data.isEmpty()) {
                    adapter.loadMoreComplete()
                } else {
                    //刷新时不显示没有更多数据的提示
                    adapter.loadMoreEnd(isRefreshing)
                }
            }
        }
        // Null data skips every adapter update but still updates the empty view and clears both
        // flags.
        refreshEmptyView(2)//空布局
        isLoadMoreing = false
        isRefreshing = false
    }

    /**
     * A refresh failure marks the refresh layout as failed, and any other failure marks load-more
     * as failed. The empty view shows type 1 without network, otherwise type 2.
     */
    fun onFetchDataError() {
        if (isRefreshing) { //刷新时拉取数据失败，结束刷新并标记为失败
            refresh_layout.finishRefresh(false)
        } else {
            adapter.loadMoreFail()
        }
        if (!NetUtil.isNetworkAvailable(recycler_view.context)) {
            refreshEmptyView(1)//没网
        } else {
            refreshEmptyView(2)//空布局
        }

        isLoadMoreing = false
        isRefreshing = false
    }

    /**
     * 刷新adapter的view类型
     */
    fun refreshEmptyView(type: Int) {

        // Type codes are 1 for no network, 2 for empty and 3 for content. The given type is
        // applied only while the adapter holds no items.
        if (adapter.data.isEmpty() && adapter.itemCount == 0) {
            emptyCustomView?.setErrorType(type)
        } else {
            emptyCustomView?.setErrorType(3)//内容
        }
    }

    /**
     * Ignored while a refresh or load-more is pending. mOnLoadMore runs after the fetcher has been
     * invoked.
     */
    private fun loadMore() {
        if (!isRefreshing && !isLoadMoreing) {
            isLoadMoreing = true
            fetcherFuc.invoke(currentPage + 1)
            mOnLoadMore.invoke()
        }
    }

    fun setOnLoadMore(onLoadMore: (() -> Unit) = {}) {
        mOnLoadMore = onLoadMore
    }


    /**
     * autoRefresh fires the OnRefreshListener set in init, which fetches startPage. If a request
     * is pending, this only closes the refresh indicator.
     */
    fun refresh() {
        if (!isRefreshing && !isLoadMoreing) {
            isRefreshing = true
            refresh_layout.autoRefresh()

        } else {
            refresh_layout.finishRefresh(true)
        }
    }

    /**
     * startPage is still 0 here. The SmartRefreshLayout's own load-more is disabled, so paging
     * goes only through the adapter listener.
     */
    init {
        currentPage = startPage
        adapter.setEnableLoadMore(mIsNeedLoadMore)
        if (mIsNeedLoadMore) {
            adapter.setPreLoadNumber(preLoadNumber)
            val loadMoreView = SimpleLoadMoreView()
            adapter.setLoadMoreView(loadMoreView)
            // Hides the load-more view once loadMoreEnd marks the end of the list.
            loadMoreView.setLoadMoreEndGone(true)
            adapter.setOnLoadMoreListener({ loadMore() }, recycler_view)
        }
        refresh_layout.setEnableLoadMore(false)
        // Sets isRefreshing without checking isLoadMoreing, so a pull during load-more still
        // fetches startPage.
        refresh_layout.setOnRefreshListener(OnRefreshListener { isRefreshing = true; fetcherFuc.invoke(startPage) })//刷新
    }

    /**
     * Adapter, recycler view, refresh layout and fetcher are lateinit, and build() throws
     * UninitializedPropertyAccessException if any is unset. Defaults are a page size of 5, a
     * preload of 3 and load-more off.
     */
    class Builder<T>() {
        private lateinit var mAdapter: BaseQuickAdapter<T, *>

        private lateinit var mRecycler_view: RecyclerView

        private lateinit var mRefresh_layout: SmartRefreshLayout

        //刷新相关
        private lateinit var mFetcherFuc: (pager: Int) -> Unit

        private var mEmptyCustomView: IEmptyView? = null

        private var mEachPageSize: Int = 5

        private var mPreLoadNumber: Int = 3

        private var mLifecycleOwner: AppCompatActivity? = null

        private var mIsNeedLoadMore: Boolean = false

        private var mIsDistinct: Boolean = false


        fun setAdapter(adapter: BaseQuickAdapter<T, *>) = apply {
            mAdapter = adapter
        }

        fun setRecyclerView(recyclerView: RecyclerView) = apply {
            mRecycler_view = recyclerView
        }

        fun setRefreshLayout(refresh_layout: SmartRefreshLayout) = apply {
            mRefresh_layout = refresh_layout
        }

        fun setFetcherFuc(fetcherFuc: (Int) -> Unit) = apply {
            mFetcherFuc = fetcherFuc
        }

        fun setEmptyCustomView(emptyCustomView: IEmptyView) = apply {
            mEmptyCustomView = emptyCustomView
        }

        fun setEachPageSize(eachPageSize: Int) = apply { mEachPageSize = eachPageSize }

        fun setPreLoadNumber(preLoadNumber: Int) = apply { mPreLoadNumber = preLoadNumber }

        fun setNeedLoadMore(isNeedLoadMore: Boolean) = apply { mIsNeedLoadMore = isNeedLoadMore }

        fun setDistinct(isDistinct: Boolean) = apply { mIsDistinct = isDistinct }

        fun setLifecycleOwner(lifecycleOwner: AppCompatActivity?) =
            apply { mLifecycleOwner = lifecycleOwner }

        fun build(): AutoObserveSmartRefreshHelper<T> {
            return AutoObserveSmartRefreshHelper(
                mAdapter,
                mRecycler_view,
                mRefresh_layout,
                mEmptyCustomView,
                mEachPageSize,
                mPreLoadNumber,
                mIsNeedLoadMore = mIsNeedLoadMore,
                fetcherFuc = mFetcherFuc,
                lifecycleOwner = mLifecycleOwner,
                isDistinct = mIsDistinct
            )
        }

    }

    /**
     * 观察LiveData的列表数据，自动处理刷新与加载更多
     */
    fun setResource(
        liveData: LiveData<Resource<List<T>>>,
        isNeedLoadMore: Boolean = false
    ): Job? {
        // Returns null and observes nothing when no lifecycleOwner was given. The observer is
        // registered once the scope reaches STARTED.
        return lifecycleOwner?.lifecycleScope?.launchWhenStarted {
            liveData.observe(lifecycleOwner) {
                when (it) {
                    is Resource.Success -> {
                        it.list?.let {
                            // A null list is ignored, while an empty one takes the failure path.
                            if (it.isNotEmpty()) {//空数据就走error的回调等于请求失败
                                onFetchDataFinish(
                                    it,
                                    isNeedLoadMore = isNeedLoadMore
                                )
                            } else {
                                onFetchDataError()
                            }
                        }
                    }
                    else -> {}
                }
                // Checked after the when, so Error results log and then run the failure path.
                if (it is Resource.Error) {//用于看当前LiveData发出的数据是否有问题
                    Log.e("smartRefreshHelper", "网络列表请求error,数据异常")
                    onFetchDataError()
                }
            }
        }
    }

    /**
     * 直接把列表数据进行对象去重的接入方式
     */
    fun setDistintResource(
        livedata: LiveData<Resource<List<T>>>,
        isNeedLoadMore: Boolean = false,
    ): Job? {
        return lifecycleOwner?.lifecycleScope?.launchWhenStarted {
            livedata.observe(lifecycleOwner) {
                when (it) {
                    is Resource.Success -> {
                        it.list?.let {
                            if (it.isNotEmpty()) {//空数据就走error的回调等于请求失败
                                // During load-more, keeps only items not already in the adapter,
                                // using equals. Example: adapter [a,b] and page [b,c,c] give
                                // [a,b,b,c,c], then distinct [a,b,c], then [c]. If every item is a
                                // duplicate, the result is empty and the page does not advance.
                                val dataNeed = ArrayList<T>()
                                if (isLoadMoreing) {
                                    dataNeed.addAll(
                                        adapter.data.plus(it).distinct()//todo 是否真正能做到去重有待考证
                                            .filterNot { item -> adapter.data.contains(item) }
                                    )
                                } else {
                                    dataNeed.addAll(it)
                                }
                                onFetchDataFinish(
                                    dataNeed,
                                    isNeedLoadMore = isNeedLoadMore
                                )
                            } else {
                                onFetchDataError()
                            }
                        }
                    }
                    else -> {}
                }
                if (it is Resource.Error) {//用于看当前LiveData发出的数据是否有问题
                    Log.e("smartRefreshHelper", "网络列表请求error,数据异常")
                    onFetchDataError()
                }
            }
        }
    }

    /**
     * 数据返回封装
     */
    sealed class Resource<T>(
        val list: T? = null,
        val message: String? = null,
        val isNeedLoadMoreParam: String? = null
    ) {
        /**
         * Carries the list in list and leaves message null.
         */
        class Success<T>(
            data: T?,
            isNeedLoadMoreParam: String?
        ) : Resource<T>(data, isNeedLoadMoreParam = isNeedLoadMoreParam) {
        }

        /**
         * Carries optional data with an error message and is routed to onFetchDataError by the
         * observers.
         */
        class Error<T>(data: T?, message: String?) : Resource<T>(data, message) {
        }

        /**
         * Runs block only for Success, and onError below only for Error.
         */
        fun onSuccess(block: (Resource<T>) -> Unit) {
            if (this is Success) {
                block.invoke(this)
            }
        }

        fun onError(block: (Resource<T>) -> Unit) {
            if (this is Error) {
                block.invoke(this)
            }
        }

    }
}
