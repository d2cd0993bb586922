/*
 * Shorthands over the app context, toasts and JSON. withShowLoading sets the view model's loading
 * to true on subscribe and back to false in doFinally, which runs after completion, error or
 * disposal.
 */
package com.galmeto.base.ext

import android.content.Context
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import io.reactivex.Observable

fun appContext(): Context = AppCache.getContext()

/**
 * With no context given, the toast uses the application context.
 */
fun String.asToast(context: Context = appContext()) = ToastUtil.show(context, this)

fun toJson(any: Any?): String = JsonUtil.toJson(any)

/**
 * Shows the view model's loading state while the request runs.
 */
fun <T> Observable<T>.withShowLoading(vm: BaseViewModel): Observable<T> =
    doOnSubscribe { vm.loading.postValue(true) }.doFinally { vm.loading.postValue(false) }
