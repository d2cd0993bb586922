/*
 * List counterpart of filterHttpCode, with the same code check and the same HttpCodeException.
 */
package com.galmeto.base.ext

import com.example.basebean.bean.common.CommonListResult
import com.example.basebean.bean.common.CommonParseModel
import io.reactivex.Observable

/** The list of a list answer whose code is OK; any other code is an error with its message. */
fun <T> listFilterHttpCode(observable: Observable<CommonListResult<T>>): Observable<List<T>> =
    observable.map {
        if (it.code != CommonParseModel.CODE_OK) throw HttpCodeException(it.code, it.msg)
        // Null data becomes an empty list, so subscribers always get a list.
        it.data ?: emptyList()
    }
