/*
 * Declares the search endpoints as form-encoded POSTs. All three answer a list of SearchModel, so
 * recommendations and keyword results parse into the same model.
 */
package com.galmeto.base.service.search

import com.example.basebean.bean.SearchModel
import com.example.basebean.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SearchService {
    @FormUrlEncoded
    @POST("/app/searchRecommendedAnchor")
    fun searchRecommendedAnchor(@Field("uid") uid: Int): Observable<CommonParseModel<List<SearchModel>>>

    @FormUrlEncoded
    @POST("/app/searchRwRecommendedAnchor")
    fun searchRwRecommendedAnchor(@Field("uid") uid: Int): Observable<CommonParseModel<List<SearchModel>>>

    /**
     * keywords goes out as typed; form encoding escapes spaces and non-ASCII text such as Chinese.
     */
    @FormUrlEncoded
    @POST("/app/searchResult")
    fun searchResult(@Field("uid") uid: Int, @Field("keywords") keywords: String): Observable<CommonParseModel<List<SearchModel>>>
}
