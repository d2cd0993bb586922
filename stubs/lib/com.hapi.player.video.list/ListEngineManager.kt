// Stand-in for the list-video engine of com.hapi.player: the player that played last; none decode
// here, so releasing them has nothing to free.
package com.hapi.player.video.list

import com.hapi.player.video.IVideoPlayer

object ListEngineManager {
    var current: IVideoPlayer? = null

    fun getCurrentPlayer() = current

    fun release() {}
}
