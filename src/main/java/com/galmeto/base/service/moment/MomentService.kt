/*
 * Declares the moment feed HTTP API as a Retrofit service, so each call becomes a request whose
 * decoded body comes back through an RxJava Observable. Most calls are form-encoded POSTs whose
 * @Field values form the request body, while commentList and replyList are GETs that send theirs
 * in the query string. Responses arrive wrapped in CommonParseModel, or in CommonListResult for
 * commentLike, replyList and momentActivity, and the paged feed calls put their items inside
 * LastIdModel. Every method carries @RenovaceThread with observeThread set to ThreadStrategy.MAIN.
 * The methods share no state and impose no call order on one another.
 */
package com.galmeto.base.service.moment

import com.example.basebean.bean.CommentBean
import com.example.basebean.bean.DeleteBean
import com.example.basebean.bean.LastIdModel
import com.example.basebean.bean.MomentCommentBean
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.MomentMsg
import com.example.basebean.bean.MomentShare
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.MomontLike
import com.example.basebean.bean.ReplyBean
import com.example.basebean.bean.ShareConfirm
import com.example.basebean.bean.SingMomentModel
import com.example.basebean.bean.SingShortVideo
import com.example.basebean.bean.UnReadMomentMsg
import com.example.basebean.bean.common.CommonListResult
import com.example.basebean.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy

import io.reactivex.Observable


import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Has no body of its own; a Retrofit instance builds the implementation. Each path below starts
 * with a slash, so Retrofit resolves it against the host of the base URL and drops any path
 * segment the base URL carries.
 */
interface MomentService {
    /**
     * 动态列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu500/momentList")
    fun momentList(
            @Field("topic_name") topic_name: String,
            @Field("last_id") last_id: String,
            @Field("uid") uid: String,
            @Field("muid") muid: String,
            @Field("singleid") singleid: String,
            @Field("from_type") from_type: String,
            @Field("topic_sort") topic_sort: String,
            @Field("topic_id") topic_id: String,
            @Field("is_fine") is_fine: String,
            @Field("last_auth_id") last_auth_id: String,
            @Field("last_level") last_level: String
    ): Observable<CommonParseModel<LastIdModel<MomentModel>>>

    /**
     * 动态列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/app/momentList")
    fun newMomentList(
            @Field("topic_name") topic_name: String,
            @Field("last_id") last_id: String,
            @Field("uid") uid: String,
            @Field("muid") muid: String,
            @Field("singleid") singleid: String,
            @Field("from_type") from_type: String,
            @Field("topic_sort") topic_sort: String,
            @Field("topic_id") topic_id: String,
            @Field("is_fine") is_fine: String,
            @Field("last_auth_id") last_auth_id: String = "",
            @Field("last_level") last_level: String,
            @Field("list_num") list_num: String,
            @Field("mine_type") mine_type: String
    ): Observable<CommonParseModel<LastIdModel<MomentModel>>>


    /**
     * Same feed request as newMomentList but on /app/rwmomentList, without last_auth_id,
     * last_level, list_num and mine_type. Every remaining field must still be passed, since none
     * has a default.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/app/rwmomentList")
    fun rwMomentList(
            @Field("topic_name") topic_name: String,
            @Field("last_id") last_id: String,
            @Field("uid") uid: String,
            @Field("muid") muid: String,
            @Field("singleid") singleid: String,
            @Field("from_type") from_type: String,
            @Field("topic_sort") topic_sort: String,
            @Field("topic_id") topic_id: String,
            @Field("is_fine") is_fine: String
    ): Observable<CommonParseModel<LastIdModel<MomentModel>>>


    /**
     * Fetches one moment by singleid for the viewer uid. The result is a bare SingMomentModel
     * rather than a LastIdModel page, so there is no last_id cursor to carry into another call.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu500/singmoment")
    fun singmoment(
            @Field("singleid") singleid: String,
            @Field("uid") uid: String
    ): Observable<CommonParseModel<SingMomentModel>>


    /**
     * 短视频
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu500/shortVideo")
    fun shortVideo(
            @Field("last_id") last_id: String,
            @Field("uid") uid: String
    ): Observable<CommonParseModel<LastIdModel<MomentVideo>>>


    /**
     * Posts the same path and fields as newMomentList. Only the declared result type differs, so
     * Retrofit's converter decodes the same response into MomentVideo items. Because last_auth_id
     * has a default but last_level after it does not, a caller who skips last_auth_id has to pass
     * the later arguments by name.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/app/momentList")
    fun shortVideoNew(
            @Field("topic_name") topic_name: String,
            @Field("last_id") last_id: String,
            @Field("uid") uid: String,
            @Field("muid") muid: String,
            @Field("singleid") singleid: String,
            @Field("from_type") from_type: String,
            @Field("topic_sort") topic_sort: String,
            @Field("topic_id") topic_id: String,
            @Field("is_fine") is_fine: String,
            @Field("last_auth_id") last_auth_id: String = "",
            @Field("last_level") last_level: String,
            @Field("list_num") list_num: String,
            @Field("mine_type") mine_type: String
    ): Observable<CommonParseModel<LastIdModel<MomentVideo>>>

    /**
     * Looks up one short video by authid, not by the singleid that singmoment uses, and returns a
     * SingShortVideo that is not wrapped in LastIdModel.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu500/singleShortVideo")
    fun singleShortVideo(
            @Field("authid") authid: String,
            @Field("uid") uid: String
    ): Observable<CommonParseModel<SingShortVideo>>

    /**
     * type is the only Int field here. Retrofit turns it into text for the form body, so passing 1
     * sends type=1 exactly as the String "1" would.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu500/like")
    fun momentLike(
            @Field("uid") uid: String,
            @Field("authid") authid: String,
            @Field("type") type: Int
    ): Observable<CommonParseModel<MomontLike>>

    /**
     * The declared Unit payload means the caller gets nothing back except what the
     * CommonParseModel envelope itself carries. content goes out as free text in the form body.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu500/reportMoment")
    fun reportMoment(
            @Field("uid") uid: String,
            @Field("authid") authid: String,
            @Field("content") content: String
    ): Observable<CommonParseModel<Unit>>


    /**
     * 评论
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu520/comment")
    fun comment(
            @Field("authid") authid: String,
            @Field("uid") uid: String,
            @Field("type") type: String,
            @Field("content") content: String
    ): Observable<CommonParseModel<CommentBean>>


    /**
     * 评论列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("/v5/qiyu520/commentList")
    fun commentList(
            @Query("authid") authid: String,
            @Query("uid") uid: String,
            @Query("type") type: String,
            @Query("cpi") cpi: String
    ): Observable<CommonParseModel<MomentCommentBean>>

    /**
     * 删除评论
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu520/delcomment")
    fun delcomment(
            @Field("id") id: String
    ): Observable<CommonParseModel<DeleteBean>>

    /**
     *点赞评论
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu520/like")
    fun commentLike(
            @Field("datatype") datatype: String,
            @Field("target") target: String,
            @Field("uid") uid: String,
            @Field("id") id: String
    ): Observable<CommonListResult<Unit>>


    /**
     *回复评论
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu520/reply")
    fun reply(
            @Field("id") id: String,
            @Field("content") content: String,
            @Field("uid") uid: String
    ): Observable<CommonParseModel<ReplyBean>>

    /**
     *回复评论列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("/v5/qiyu520/replyList")
    fun replyList(
            @Query("id") id: String,
            @Query("uid") uid: String,
            @Query("cpi") cpi: String
    ): Observable<CommonListResult<ReplyBean>>

    /**
     * Several moments travel in the single authids field, so the caller joins the ids into one
     * string before the call, and the separator is whatever that caller uses. The Unit payload
     * leaves only the envelope to check.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu510/viewCount")
    fun viewCount(
            @Field("authids") authids: String
    ): Observable<CommonParseModel<Unit>>

    /**
     * Sends authRandStr together with uid and authid to /v5/qiyu500/shareConfirm and returns a
     * ShareConfirm. shareMoment, declared later, posts uid and authid to /v5/qiyu500/share and
     * returns a MomentShare instead.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu500/shareConfirm")
    fun shareConfirm(
            @Field("uid") uid: String,
            @Field("authid") authid: String,
            @Field("authRandStr") authRandStr: String
    ): Observable<CommonParseModel<ShareConfirm>>


    /**
     * 取消置顶
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu500/momentToTop")
    fun cancelTop(
            @Field("uid") uid: String,
            @Field("is_top") is_top: String,
            @Field("moment_id") moment_id: String
    ): Observable<CommonParseModel<Unit>>

    /**
     * 动态消息
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu520/momentActivity")
    fun momentActivity(
            @Field("uid") uid: String,
            @Field("cpi") cpi: String
    ): Observable<CommonListResult<MomentMsg>>

    /**
     * Posts only uid and returns an UnReadMomentMsg. The moment messages themselves come from
     * momentActivity, which is paged by cpi and wrapped in CommonListResult, and setRead below
     * takes the same single uid field.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu520/getUnreadInfo")
    fun getUnreadInfo(
            @Field("uid") uid: String
    ): Observable<CommonParseModel<UnReadMomentMsg>>


    /**
     *设置已读
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST(" /v5/qiyu520/setRead")
    fun setRead(
            @Field("uid") uid: String
    ): Observable<CommonParseModel<Unit>>

    /**
     * 分享动态
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu500/share")
    fun shareMoment(
            @Field("uid") uid: String,
            @Field("authid") authid: String
    ): Observable<CommonParseModel<MomentShare>>


    /**
     * 删除动态
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/v5/qiyu500/destroy")
    fun destroy(
            @Field("uid") uid: String,
            @Field("authid") id: String
    ): Observable<CommonParseModel<Unit>>


}
