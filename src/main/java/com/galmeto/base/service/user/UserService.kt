package com.galmeto.base.service.user

import com.example.basebean.bean.FollowResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserService {
    /** Follows (type "follow") or unfollows the user touid; the caller checks the answer's code. */
    @FormUrlEncoded
    @POST("/app/followUser")
    fun followUser(
        @Field("uid") uid: Int, @Field("type") type: String, @Field("touid") touid: Int, @Field("rid") rid: String
    ): Observable<FollowResponse>
}
