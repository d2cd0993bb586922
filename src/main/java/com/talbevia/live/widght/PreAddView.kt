/*
 * Can be registered with a lifecycle because it implements LifecycleObserver, though it declares
 * no lifecycle callbacks; setUid takes the user uid.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleObserver

/** A placeholder of the home page that follows its lifecycle for the user uid; it shows nothing. */
class PreAddView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), LifecycleObserver {
    fun setUid(uid: String) {}
}
