/*
 * An object whose init and release both do nothing when called.
 */
package com.galmeto.base

/** The game's IM channel; there is no game module, so there is nothing to open or close. */
object GameImManager {
    fun init() {}

    fun release() {}
}
