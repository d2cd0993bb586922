/*
 * Wraps AutoObserveSmartRefreshHelper. The caller loads the page number handed to
 * onLoadPageListener, then reports back with onFetchDataFinish or onFetchDataError. By default
 * pages hold 10 items, nothing is preloaded, and refresh and load-more are on.
 */
package com.galmeto.base.refresh

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.lwj_base.AutoObserveSmartRefreshHelper
import com.galmeto.base.widget.IEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** Paging of a list whose pages the caller feeds in: refresh asks for page 0, load more for the next. */
class SmartRefreshHelper<T>(
    adapter: BaseQuickAdapter<T, *>, recyclerView: RecyclerView, refreshLayout: SmartRefreshLayout,
    emptyView: IEmptyView?, eachPageSize: Int = 10, preLoadNumber: Int = 0, hasLoadmore: Boolean = true,
    hasRefresh: Boolean = true, mEnableAutoLoadMore: Boolean = true, onLoadPageListener: (Int) -> Unit
) {
    /**
     * Kotlin runs initialisers in order, so this helper is built before the init block, and the
     * init block's refresh and auto-load settings win over any the helper made.
     */
    private val helper = AutoObserveSmartRefreshHelper(
        adapter, recyclerView, refreshLayout, emptyView, eachPageSize, preLoadNumber, hasLoadmore, onLoadPageListener
    )
    val isLoadMoreing get() = helper.isLoadMoreing

    init {
        refreshLayout.setEnableRefresh(hasRefresh)
        refreshLayout.setEnableAutoLoadMore(mEnableAutoLoadMore)
    }

    /**
     * The data and the flag go to the wrapped helper unchanged.
     */
    fun onFetchDataFinish(data: List<T>?, isNeedLoadMore: Boolean) = helper.onFetchDataFinish(data, isNeedLoadMore)

    fun onFetchDataError() = helper.onFetchDataError()

    fun refresh() = helper.refresh()
}
