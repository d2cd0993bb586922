/*
 * One shared SoundPool for the app, null until init.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/** The sound pool of the app's short sounds. */
object MediaManager {
    var soundPool: SoundPool? = null
        private set

    fun init(context: Context) {
        // Only the first init builds the pool; it plays up to 4 streams at once, marked as game
        // audio.
        if (soundPool == null) soundPool = SoundPool.Builder().setMaxStreams(4)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build()
    }
}
