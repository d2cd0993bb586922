// Stand-in for the list-video engine of com.hapi.player: the players of lists; none decode here,
// so releasing them has nothing to free.
package com.hapi.player.video.list

object ListEngineManager {
    fun release() {}
}
