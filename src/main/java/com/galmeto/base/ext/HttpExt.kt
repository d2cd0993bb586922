/*
 * Unwraps server answers: the map turns a non-OK code into an HttpCodeException, which RxJava
 * passes on as the stream's error.
 */
package com.galmeto.base.ext

import com.example.basebean.bean.common.CommonParseModel
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable

/**
 * The data of a server answer whose code is OK; any other code is an error with its message.
 */
fun <T> filterHttpCode(observable: Observable<CommonParseModel<T>>): Observable<T> =
    observable.map {
        if (it.code != CommonParseModel.CODE_OK) throw HttpCodeException(it.code, it.msg)
        it.data
    }

/**
 * A type of its own, so subscribers can tell an answer refused by its code from other errors.
 */
class HttpCodeException(code: Int, message: String?) : RenovaceException(code, message)
