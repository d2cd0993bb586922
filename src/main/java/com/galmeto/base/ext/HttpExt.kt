package com.galmeto.base.ext

import com.example.basebean.bean.common.CommonListResult
import com.example.basebean.bean.common.CommonParseModel
import io.reactivex.Observable

/**
 * The data of a server answer whose code is OK; any other code is an error with its message.
 */
fun <T> filterHttpCode(observable: Observable<CommonParseModel<T>>): Observable<T> =
    observable.map {
        if (it.code != CommonParseModel.CODE_OK) throw HttpCodeException(it.code, it.msg)
        it.data
    }

class HttpCodeException(val code: Int, message: String?) : RuntimeException(message)

/** The list of a list answer whose code is OK; any other code is an error with its message. */
fun <T> listFilterHttpCode(observable: Observable<CommonListResult<T>>): Observable<List<T>> =
    observable.map {
        if (it.code != CommonParseModel.CODE_OK) throw HttpCodeException(it.code, it.msg)
        it.data ?: emptyList()
    }
