// Stand-in for skin-support (skin.support.app): view inflaters that would skin the app's views.
package skin.support.app

import android.content.Context
import android.util.AttributeSet
import android.view.View

interface SkinLayoutInflater {
    /**
     * Null for every view here, where skin-support's inflaters create skinnable views.
     */
    fun createView(context: Context, name: String, attrs: AttributeSet): View? = null
}

class SkinAppCompatViewInflater : SkinLayoutInflater

class SkinCardViewInflater : SkinLayoutInflater
