/*
 * One shared instance whose init has no effect, so it may be called any number of times.
 */
package com.galmeto.emoji

/**
 * The chat's emotions. The chat input has no emotion panel: there is nothing to load.
 */
class EmotionHelper private constructor() {
    fun init() {}

    companion object {
        private val instance = EmotionHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
