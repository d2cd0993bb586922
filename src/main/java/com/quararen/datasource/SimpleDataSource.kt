package com.quararen.datasource

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a request off the main thread and answers on it.
 */
class SimpleDataSource<T>(private val call: () -> Observable<T>) {
    fun toObservable(): Observable<T> =
        Observable.defer { call() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
