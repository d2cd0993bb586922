// Stand-in for SVGAPlayer's sound manager (com.opensource.svgaplayer): the app plays no SVGA
// animation sound here; init only marks it ready.
package com.opensource.svgaplayer

object SVGASoundManager {
    var isInitialized = false
        private set

    @JvmStatic
    fun init() {
        isInitialized = true
    }
}
