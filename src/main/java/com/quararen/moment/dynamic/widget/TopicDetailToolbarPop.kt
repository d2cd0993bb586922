/*
 * A text bar that shows a topic title. A tap hands that title back through the selected listener
 * and hides the bar. When registered as a lifecycle observer, it drops the listener once that
 * lifecycle is destroyed.
 */
package com.quararen.moment.dynamic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The topic bar over the moments pages: shows the chosen topic title; a tap chooses it again.
 */
class TopicDetailToolbarPop @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs), DefaultLifecycleObserver {

    private var onSelected: ((String) -> Unit)? = null

    /**
     * True only while VISIBLE; hide uses GONE, so a hidden bar takes no layout space.
     */
    val isShowing get() = visibility == View.VISIBLE

    init {
        setOnClickListener { onSelected?.invoke(text.toString()); hide() }
    }

    fun setOnSelectedListener(listener: (String) -> Unit) {
        onSelected = listener
    }

    fun show(title: String) {
        text = title
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    override fun onDestroy(owner: LifecycleOwner) {
        onSelected = null
    }
}
