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
}
