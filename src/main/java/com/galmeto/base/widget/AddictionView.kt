/*
 * A plain View that keeps the uid passed to setUid, replacing any earlier one. uid is null until
 * the first call.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleObserver

/** The anti-addiction notice of a page, for the user it is given. */
class AddictionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), LifecycleObserver {
    private var uid: String? = null

    fun setUid(uid: String) {
        this.uid = uid
    }
}
