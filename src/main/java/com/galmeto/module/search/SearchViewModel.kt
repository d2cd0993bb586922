/*
 * Loads data for the search screen through SearchReposity and UserReposity and passes the results
 * on to the screen. Recommended anchors are fetched once and kept in searchModels, and later calls
 * republish that cache through recommendedData. Keyword results and follow outcomes go to
 * listeners the screen registers beforehand, and a follow response flagged isYaMedals also fires
 * yaMedals. A result that arrives while no listener is set is dropped, and every error is printed.
 */
package com.galmeto.module.search

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.FollowResponse
import com.example.basebean.bean.SearchModel
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.search.SearchReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ChannelUtil

class SearchViewModel(application: Application, arguments: Bundle?) :
    BaseViewModel(application, arguments) {
    /**
     * Emits either a freshly fetched list or the cached searchModels list.
     */
    val recommendedData by lazy {
        MutableLiveData<List<SearchModel>>()
    }
    /**
     * Carries no data; observers react only to the fact that a value was set.
     */
    val yaMedals by lazy {
        MutableLiveData<Unit>()
    }

    /**
     * Both listeners are nullable and are replaced by their setters, so passing null stops
     * delivery.
     */
    private var searchResultListener: SearchResultListener? = null
    private var followResultListener: FollowResultListener? = null

    /**
     * An empty cache means nothing was loaded, so a server reply with an empty list leads to a new
     * fetch on the next call.
     */
    private val searchModels = arrayListOf<SearchModel>()

    fun setSearchResultListener(searchResultListener: SearchResultListener?) {
        this.searchResultListener = searchResultListener
    }

    fun setFollowResultListener(followResultListener: FollowResultListener?) {
        this.followResultListener = followResultListener
    }

    fun loadRecommended() {
        if (searchModels.isEmpty()) {
            // The audit channel with rwRecommendEnabled uses searchRwRecommendedAnchor; any other
            // combination falls back to searchRecommendedAnchor.
            if (ChannelUtil.isAuditChannel() && ConstantCacha.rwRecommendEnabled){
                getRepo(SearchReposity::class.java).searchRwRecommendedAnchor(UserInfoManager.getUserId())
                    .subscribe({
                        // Clearing before adding means two overlapping loads leave only the last
                        // reply in the cache, not both lists joined.
                        searchModels.clear()
                        searchModels.addAll(it)
                        recommendedData.value = it
                    }, { it.printStackTrace() })
            }else{
                getRepo(SearchReposity::class.java).searchRecommendedAnchor(UserInfoManager.getUserId())
                    .subscribe({
                        searchModels.clear()
                        searchModels.addAll(it)
                        recommendedData.value = it
                    }, { it.printStackTrace() })
            }
        } else {
            recommendedData.value = searchModels
        }
    }

    fun search(keywords: String) {
        getRepo(SearchReposity::class.java).searchResult(
            UserInfoManager.getUserId(),
            keywords
        )
            .subscribe({
                searchResultListener?.onSearchResult(it)
            }, { it.printStackTrace() })
    }

    fun followAnchor(anchor: SearchModel, position: Int, type: SearchActivity.Type) {
        getRepo(UserReposity::class.java).followUser(
            UserInfoManager.getUserId(),
            "follow",
            anchor.uid, ""
        )
            .map {
                // Any non-OK code becomes a RenovaceException here, so it reaches the error branch
                // below instead of the success branch.
                checkFollowResponse(it)
            }
            .subscribe({
                // The two flags are checked independently, so one response can both fire yaMedals
                // and notify the listener.
                if (it.isYaMedals) {
                    yaMedals.value = Unit
                }
                if (it.isData) {
                    followResultListener?.onFollowResult(anchor, position, type)
                }
            }, {
                it.printStackTrace()
                // The isEmpty check also covers a null message, which is what makes the later
                // message!! hold.
                if (!TextUtils.isEmpty(it.message)) {
                    Toast.makeText(
                        getApplication<Application>(),
                        it.message!!,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Returns the response unchanged when its code equals CODE_OK, and otherwise throws it as a
     * RenovaceException carrying the server code and message.
     */
    private fun checkFollowResponse(response: FollowResponse): FollowResponse {
        if (CODE_OK != response.code) {
            throw RenovaceException(response.code, response.message)
        }
        return response
    }

    interface FollowResultListener {
        fun onFollowResult(anchor: SearchModel, position: Int, type: SearchActivity.Type)
    }

    interface SearchResultListener {
        fun onSearchResult(result: List<SearchModel>)
    }
}
