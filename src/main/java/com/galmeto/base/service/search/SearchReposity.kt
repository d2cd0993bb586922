/*
 * Wraps the three SearchService requests in a SimpleDataSource each: two recommendation lists and
 * a keyword search. Each answer passes through filterHttpCode and returns as an Observable.
 */
package com.galmeto.base.service.search

import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

open class SearchReposity : BaseReposity<SearchService>() {
    //推荐主播
    fun searchRecommendedAnchor(uid: Int) = SimpleDataSource(call = {
        filterHttpCode(apiService.searchRecommendedAnchor(uid))
    }).toObservable()

    /**
     * Same shape as searchRecommendedAnchor, but against the Rw endpoint.
     */
    fun searchRwRecommendedAnchor(uid: Int) = SimpleDataSource(call = {
        filterHttpCode(apiService.searchRwRecommendedAnchor(uid))
    }).toObservable()

    //搜索
    fun searchResult(uid: Int, keywords: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.searchResult(uid, keywords))
    }).toObservable()
}
