/*
 * Maps a list state code onto a centred text view. 3 hides the view, 1 shows the no-network text,
 * and any other code, 2 or unknown, shows the empty text. The view stays hidden until setErrorType
 * is first called.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView

/** A list's state: 1 no network, 2 empty, 3 content. */
interface IEmptyView {
    fun setErrorType(type: Int)
}

/** Shows why a list has no items; hidden while it has content. */
class CommonEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs), IEmptyView {
    init {
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    override fun setErrorType(type: Int) {
        visibility = if (type == 3) View.GONE else View.VISIBLE
        text = if (type == 1) "网络不给力，请检查网络" else "暂无数据"
    }
}
