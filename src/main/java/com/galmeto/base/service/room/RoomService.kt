/*
 * Declares the room-side endpoints for Retrofit: swiping between rooms, the bind task, user event
 * records, game limits and gifts sent outside a room. Each is a form-encoded POST whose @Field
 * keys make up the body. Each answers an Observable that emits a CommonParseModel around the typed
 * data, and RoomReposity wraps each one in a SimpleDataSource.
 */
package com.galmeto.base.service.room

import com.example.basebean.bean.MainConfigModel
import com.example.basebean.bean.BindTaskModel
import com.example.basebean.bean.DownloadModel
import com.example.basebean.bean.GiftBean
import com.example.basebean.bean.MyWalletModel
import com.example.basebean.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * uid types differ by method. The room, task and gift calls take a String, while getLimitGameLv
 * and grabPattern take an Int; both are sent under the same uid form key. randThreeAnchor and
 * getRoomList both answer plain string lists.
 */
interface RoomService {
    /** Three hosts' avatars. */
    @FormUrlEncoded
    @POST("/app/randThreeAnchor")
    fun randThreeAnchor(@Field("uid") uid: String): Observable<CommonParseModel<List<String>>>

    /** The live rooms of uids ("u1,u2,"), the clicked uid first: the order to swipe through. */
    @FormUrlEncoded
    @POST("/app/getRoomList")
    fun getRoomList(@Field("uid") uid: String, @Field("uids") uids: String): Observable<CommonParseModel<List<String>>>
    /** Whether the user has finished the bind task. */
    @FormUrlEncoded
    @POST("/app/bindTask")
    fun bindTask(@Field("uid") uid: String): Observable<CommonParseModel<BindTaskModel>>

    /** Records a user event (pop-ups shown, buttons clicked). */
    @FormUrlEncoded
    @POST("/app/smUserAttributeUpdate")
    fun smUserAttributeUpdate(@Field("uid") uid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    /** The bind task's app: link and MD5. */
    @FormUrlEncoded
    @POST("/app/bindAppDownloadLink")
    fun bindAppDownloadLink(@Field("uid") uid: String): Observable<CommonParseModel<DownloadModel>>

    /**
     * Answers MainConfigModel.LimitGameLv for the user uid. Compare GameService.gameLevel, which
     * answers MainConfigModel.GameLevel for the turntable.
     */
    @FormUrlEncoded
    @POST("/app/getLimitGameLv")
    fun getLimitGameLv(@Field("uid") uid: Int): Observable<CommonParseModel<MainConfigModel.LimitGameLv>>

    /**
     * Answers MainConfigModel.GrabPattern, another model nested in MainConfigModel, for the user
     * uid.
     */
    @FormUrlEncoded
    @POST("/app/grabPattern")
    fun grabPattern(@Field("uid") uid: Int): Observable<CommonParseModel<MainConfigModel.GrabPattern>>

    /** The gifts that can be sent outside a room. */
    @FormUrlEncoded
    @POST("/app/getGiftList")
    fun getGiftList(@Field("uid") uid: String): Observable<CommonParseModel<List<GiftBean>>>

    /** Sends the gift to the post authid of the user touid (type: where from); answers the sender's coins left. */
    @FormUrlEncoded
    @POST("/app/sendOutRoomGift")
    fun sendOutRoomGift(
        @Field("uid") uid: String, @Field("touid") touid: String, @Field("authid") authid: String,
        @Field("type") type: String, @Field("gift_id") giftId: Int
    ): Observable<CommonParseModel<MyWalletModel>>
}
