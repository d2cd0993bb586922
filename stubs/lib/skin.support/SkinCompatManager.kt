// Stand-in for skin-support (skin.support): the app runs with its default skin, so loading it
// keeps the views as they are inflated; the inflaters and switches are held as set.
package skin.support

import android.app.Application
import skin.support.app.SkinLayoutInflater

class SkinCompatManager private constructor(val application: Application) {
    val inflaters = mutableListOf<SkinLayoutInflater>()
    var isSkinStatusBarColorEnable = false
        private set
    var isSkinWindowBackgroundEnable = true
        private set
    var skinName = ""
        private set

    fun addInflater(inflater: SkinLayoutInflater) = apply { inflaters.add(inflater) }

    fun setSkinStatusBarColorEnable(enable: Boolean) = apply { isSkinStatusBarColorEnable = enable }

    fun setSkinWindowBackgroundEnable(enable: Boolean) = apply { isSkinWindowBackgroundEnable = enable }

    /** Loads the saved skin: the default one (no name). */
    fun loadSkin() {
        // Always the default skin here, where skin-support loads the skin name it saved.
        skinName = ""
    }

    companion object {
        private var instance: SkinCompatManager? = null

        @JvmStatic
        fun withoutActivity(application: Application): SkinCompatManager =
            instance?.takeIf { it.application === application }
                ?: SkinCompatManager(application).also { instance = it }
    }
}
