/*
 * Wraps a success callback; onNext drops the value once the owner's lifecycle is DESTROYED and
 * passes it on in every other state.
 */
package com.galmeto.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** A result callback that runs only while its owner is not destroyed. */
class LifeCircleCall<T>(private val owner: LifecycleOwner, private val success: (T) -> Unit) {
    fun onNext(t: T) {
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) success(t)
    }
}
