/*
 * Wraps a success callback and an error callback so that anything arriving once the lifecycle is
 * DESTROYED is dropped.
 */
package com.galmeto.base.utils

import androidx.lifecycle.Lifecycle

/** A result or an error, told only while its lifecycle is not destroyed. */
class LifeCircleCallBack<T>(
    private val lifecycle: Lifecycle, private val success: (T) -> Unit, private val error: (Throwable) -> Unit
) {
    fun onNext(t: T) {
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) success(t)
    }

    fun onError(e: Throwable) {
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) error(e)
    }
}
