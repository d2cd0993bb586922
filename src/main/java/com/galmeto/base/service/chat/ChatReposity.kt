/*
 * Defines the chat endpoints as Retrofit form posts and wraps each one in SimpleDataSource. Each
 * answer goes through filterHttpCode, so a non-OK code reaches subscribers as an
 * HttpCodeException.
 */
package com.galmeto.base.service.chat

import com.example.basebean.bean.UserHomePageModel
import com.example.basebean.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.helper.UserInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ChatService {
    @FormUrlEncoded
    @POST("/app/chatPeerInfo")
    fun chatPeerInfo(@Field("uid") uid: Int, @Field("token") token: String, @Field("peer") peer: String): Observable<CommonParseModel<UserHomePageModel>>

    @FormUrlEncoded
    @POST("/app/reportUser")
    fun reportUser(@Field("uid") uid: Int, @Field("token") token: String, @Field("peer") peer: String, @Field("reason") reason: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("/app/inviteToGuild")
    fun inviteToGuild(@Field("uid") uid: Int, @Field("token") token: String, @Field("peer") peer: String): Observable<CommonParseModel<Any>>
}

class ChatReposity : BaseReposity<ChatService>() {
    /**
     * A getter, so each request takes the token that is current at that moment, including after a
     * new login.
     */
    private val token get() = UserInfoManager.getUserToken()

    /**
     * Sends the logged-in uid with the peer; the answer's data is the peer's UserHomePageModel.
     */
    fun chatPeerInfo(peer: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.chatPeerInfo(UserInfoManager.getUserId(), token, peer))
    }).toObservable()

    /**
     * Unlike its neighbours, this one takes the uid from the caller, and sends it with the current
     * token.
     */
    fun reportUser(uid: Int, peer: String, reason: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.reportUser(uid, token, peer, reason))
    }).toObservable()

    fun inviteToGuild(peer: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.inviteToGuild(UserInfoManager.getUserId(), token, peer))
    }).toObservable()
}
