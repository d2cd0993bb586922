/*
 * A text view whose tap calls openSignWeb on the given callback. setOnCallback replaces any click
 * listener the view had before.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The daily sign-in entry: a tap asks for the sign-in page. */
class SignView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    interface CallBackSign {
        fun openSignWeb()
        fun signOver()
    }

    fun setOnCallback(callback: CallBackSign) = setOnClickListener { callback.openSignWeb() }

    fun refresh() {}

    fun stopTimer() {}
}
