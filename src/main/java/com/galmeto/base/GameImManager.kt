package com.galmeto.base

/** The game's IM channel; this build holds no game module, so there is nothing to open or close. */
object GameImManager {
    fun init() {}

    fun release() {}
}
