/*
 * Wraps AutoObserveSmartRefreshHelper.Builder in two one-call factories that hand each argument to
 * the matching setter and return the built helper. getDefaultHelper covers the adapter, views,
 * fetcher and paging values, and getAutoObserveHelper also sets a lifecycle owner and a distinct
 * flag. Both default to load-more on, ten items per page and a preload number of 0.
 */
package com.galmeto.base.lwj_base

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.widget.IEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

object SmartRefreshHelperInjector {

    /**
     * Callers that leave out isNeedLoadMore get true here, whereas CommonListFragment passes its
     * own mIsNeedMore, which defaults to false.
     */
    fun <T> getDefaultHelper(
        adapter: BaseQuickAdapter<T,*>,
        recyclerView: RecyclerView,
        refresh_layout: SmartRefreshLayout,
        emptyCustomView: IEmptyView,
        fetcherFuc:(pageNum:Int)->Unit,
        isNeedLoadMore: Boolean = true,
        eachPageSize:Int = 10,
        preLoadNumber: Int = 0,
    ): AutoObserveSmartRefreshHelper<T> {
        return AutoObserveSmartRefreshHelper.Builder<T>()
            .setAdapter(adapter)
            .setRecyclerView(recyclerView)
            .setRefreshLayout(refresh_layout)
            .setEmptyCustomView(emptyCustomView)
            .setFetcherFuc(fetcherFuc)
            .setNeedLoadMore(isNeedLoadMore)
            .setEachPageSize(eachPageSize)
            .setPreLoadNumber(preLoadNumber)
            .build()
    }

    fun <T> getAutoObserveHelper(
        adapter: BaseQuickAdapter<T,*>,
        recyclerView: RecyclerView,
        refresh_layout: SmartRefreshLayout,
        emptyCustomView: IEmptyView?,
        fetcherFuc:(pageNum:Int)->Unit,
        isNeedLoadMore: Boolean = true,
        eachPageSize:Int = 10,
        preLoadNumber: Int = 0,
        lifecycleOwner: AppCompatActivity? = null,
        isDistinct: Boolean = false,
    ): AutoObserveSmartRefreshHelper<T> {
        // emptyCustomView is declared nullable but is forced with !!, so passing null throws
        // NullPointerException before the builder is built.
        return AutoObserveSmartRefreshHelper.Builder<T>()
            .setAdapter(adapter)
            .setRecyclerView(recyclerView)
            .setRefreshLayout(refresh_layout)
            .setEmptyCustomView(emptyCustomView!!)
            .setFetcherFuc(fetcherFuc)
            .setNeedLoadMore(isNeedLoadMore)
            .setEachPageSize(eachPageSize)
            .setPreLoadNumber(preLoadNumber)
            .setLifecycleOwner(lifecycleOwner)
            .setDistinct(isDistinct)
            .build()
    }
}
