package com.galmeto.base.service.live

import com.example.basebean.bean.common.CommonParseModel
import com.galmeto.base.ext.HttpCodeException
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

open class LiveReposity : BaseReposity<LiveService>() {
    fun readerManhuaIsFree(app: String, uid: String, key: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.readerManhuaIsFree(app, uid, key))
    }).toObservable()

    /** The whole answer; a code that is not OK is an error. */
    fun capitalUpdate(app: String, uid: String, key: String) = SimpleDataSource(call = {
        apiService.capitalUpdate(app, uid, key).doOnNext {
            if (it.code != CommonParseModel.CODE_OK) throw HttpCodeException(it.code, it.msg)
        }
    }).toObservable()

    fun getDynamicContentAnchor(uid: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.getDynamicContentAnchor(uid))
    }).toObservable()

    fun liveList(uid: Int, source: String, page: Int) = SimpleDataSource(call = {
        filterHttpCode(apiService.liveList(uid, source, page))
    }).toObservable()

    fun topAnchor(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.topAnchor(uid)) }).toObservable()

    fun homeHeader(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.homeHeader(uid)) }).toObservable()

    fun homeConfig(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.homeConfig(uid)) }).toObservable()

    fun unlockGoldAnchor(uid: Int, index: Int) = SimpleDataSource(call = {
        filterHttpCode(apiService.unlockGoldAnchor(uid, index))
    }).toObservable()

    fun getEntenModel(hostUid: Int, avRoomId: String?, pwd: String, uid: Int, orderNum: String, type: String) =
        SimpleDataSource(call = { filterHttpCode(apiService.getEntenModel(hostUid, avRoomId, pwd, uid, orderNum, type)) }).toObservable()
}
