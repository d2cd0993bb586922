/*
 * Exposes each moment, short-video, comment, share, like, report and unread-message endpoint of
 * MomentService as a method that returns an observable. Every method follows one path: its
 * arguments go unchanged to the apiService method of the same name, that result passes through
 * filterHttpCode or listFilterHttpCode, and the whole expression sits in the call lambda of a
 * SimpleDataSource whose toObservable() is returned. Because the service call is written inside
 * that lambda, SimpleDataSource decides when it actually runs, not the moment these methods are
 * called. Only replyList, commentLike and momentActivity use listFilterHttpCode; every other
 * method uses filterHttpCode. The class keeps no state of its own, and apiService comes from
 * BaseReposity, typed by MomentService.
 */
package com.galmeto.base.service.moment

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode

/**
 * Declared open so it can be subclassed. The type argument MomentService is what gives apiService
 * its endpoint methods, so every call below must exist on that interface with parameters in the
 * order used here. Changing one wrapper's arguments means checking the matching service
 * declaration too.
 */
open class MomentReposity : BaseReposity<MomentService>() {
    //最新动态
    fun newMomentList(
        topicName: String, lastId: String, uid: String, muid: String, singleId: String, fromType: String,
        topicSort: String, topicId: String, isFine: String = "0", lastAuthId: String, lastLevel: String, listNum: String, mineType: String
    ) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.newMomentList(
                topicName,
                lastId,
                uid,
                muid,
                singleId,
                fromType,
                topicSort,
                topicId,
                isFine,
                lastAuthId,
                lastLevel, listNum, mineType
            )
        )
    }).toObservable()

    /**
     * Takes the same thirteen strings as newMomentList and forwards them in the same positional
     * order. Since every parameter is a String, a swapped argument still compiles and simply sends
     * the wrong value. isFine defaults to "0" but sits before required parameters, so a caller can
     * only omit it by passing lastAuthId, lastLevel, listNum and mineType by name. For example, a
     * call that names every other argument and leaves out isFine sends "0" as the ninth value to
     * apiService.shortVideoNew.
     */
    fun shortVideoNew(
        topicName: String, lastId: String, uid: String, muid: String, singleId: String, fromType: String,
        topicSort: String, topicId: String, isFine: String = "0", lastAuthId: String, lastLevel: String, listNum: String, mineType: String
    ) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.shortVideoNew(
                topicName,
                lastId,
                uid,
                muid,
                singleId,
                fromType,
                topicSort,
                topicId,
                isFine,
                lastAuthId,
                lastLevel, listNum, mineType
            )
        )
    }).toObservable()

    //动态列表
    fun momentList(
        topicName: String, lastId: String, uid: String, muid: String, singleId: String, fromType: String,
        topicSort: String, topicId: String, isFine: String = "0", lastAuthId: String, lastLevel: String
    ) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.momentList(
                topicName,
                lastId,
                uid,
                muid,
                singleId,
                fromType,
                topicSort,
                topicId,
                isFine,
                lastAuthId,
                lastLevel
            )
        )
    }).toObservable()

    //动态话题
    fun rwMomentList(
        topicName: String, lastId: String, uid: String, muid: String, singleId: String, fromType: String,
        topicSort: String, topicId: String, isFine: String = "0"
    ) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.rwMomentList(
                topicName,
                lastId,
                uid,
                muid,
                singleId,
                fromType,
                topicSort,
                topicId,
                isFine
            )
        )
    }).toObservable()

    //动态小视频列表
    fun shortVideo(lastId: String, uid: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.shortVideo(lastId, uid)
        )
    }).toObservable()

    //删除
    fun destroy(uid: String, id: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.destroy(uid, id)
        )
    }).toObservable()

    //取消置顶
    fun cancelTop(uid: String, isTop: String, momentId: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.cancelTop(uid, isTop, momentId)
        )
    }).toObservable()

    //点赞接口
    fun momentLike(uid: String, authid: String, type: Int) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.momentLike(uid, authid, type)
        )
    }).toObservable()

    //动态举报
    fun reportMoment(uid: String, authid: String, content: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.reportMoment(uid, authid, content)
        )
    }).toObservable()

    //分享
    fun shareMoment(uid: String, authid: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.shareMoment(uid, authid)
        )
    }).toObservable()

    /**
     * Forwards authRandStr as the third argument after uid and authid, the same pair shareMoment
     * takes. It is a separate request, and nothing in this class links its input to what
     * shareMoment returns, so the caller must supply that string.
     */
    fun shareConfirm(uid: String, authid: String, authRandStr: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.shareConfirm(uid, authid, authRandStr)
        )
    }).toObservable()

    //刷新量
    fun viewCount(authids: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.viewCount(authids)
        )
    }).toObservable()

    //评论
    fun comment(authid: String, uid: String, type: String, content: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.comment(authid, uid, type, content)
        )
    }).toObservable()

    //评论详情
    fun commentList(authid: String, uid: String, type: String, cpi: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.commentList(authid, uid, type, cpi)
        )
    }).toObservable()

    //回复评论
    fun reply(id: String, content: String, uid: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.reply(id, content, uid)
        )
    }).toObservable()

    //回复评论列表
    fun replyList(id: String, uid: String, cpi: String) = SimpleDataSource(call = {
        listFilterHttpCode(
            apiService.replyList(id, uid, cpi)
        )
    }).toObservable()

    //删除评论
    fun delcomment(id: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.delcomment(id)
        )
    }).toObservable()

    //评论点赞接口
    fun commentLike(datatype: String, target: String, uid: String, id: String) = SimpleDataSource(call = {
        listFilterHttpCode(
            apiService.commentLike(datatype, target, uid, id)
        )
    }).toObservable()

    //单条动态
    fun singmoment(singleId: String, uid: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.singmoment(singleId, uid)
        )
    }).toObservable()

    //单条短视频
    fun singleShortVideo(authid: String, uid: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.singleShortVideo(authid, uid)
        )
    }).toObservable()

    //动态消息(评论和点赞)
    fun momentActivity(uid: String, cpi: String) = SimpleDataSource(call = {
        listFilterHttpCode(
            apiService.momentActivity(uid, cpi)
        )
    }).toObservable()

    //未读消息
    fun getUnreadInfo(uid: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.getUnreadInfo(uid)
        )
    }).toObservable()

    /**
     * Takes only uid, like getUnreadInfo, and its response goes through filterHttpCode, the same
     * filter getUnreadInfo uses. Neither method keeps anything in this class between calls, so any
     * ordering between reading and marking as read is up to the caller.
     */
    fun setRead(uid: String) = SimpleDataSource(call = {
        filterHttpCode(
            apiService.setRead(uid)
        )
    }).toObservable()
}
