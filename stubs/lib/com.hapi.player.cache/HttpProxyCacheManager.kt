// Stand-in for the video cache of com.hapi.player: nothing decodes here, so nothing is fetched ahead.
package com.hapi.player.cache

import android.content.Context

object HttpProxyCacheManager {
    @JvmStatic
    fun getInstance() = this

    fun preCache(context: Context?, url: String?, percent: Int) {}
}
