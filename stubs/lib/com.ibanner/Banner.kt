// Stand-in for the banner library (com.ibanner): shows its items one at a time (a view each from
// the holder creator), turning every 3 s, with a row of indicator views at the bottom.
package com.ibanner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

interface HolderCreator {
    fun createView(context: Context, item: Any?): View
}

interface IndicatorAdapter {
    fun createIndicator(context: Context, selected: Boolean): View
}

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val page = FrameLayout(context)
    private val indicators = LinearLayout(context)
    private var holderCreator: HolderCreator? = null
    private var indicatorAdapter: IndicatorAdapter? = null
    private var items: List<*> = emptyList<Any>()
    private var current = 0
    private val turn = Runnable { show(current + 1) }

    init {
        addView(page, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicators, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    var indicatorLayoutParams: LayoutParams
        get() = indicators.layoutParams as LayoutParams
        set(value) {
            indicators.layoutParams = value
        }

    fun setIndicatorAdapter(adapter: IndicatorAdapter) {
        indicatorAdapter = adapter
    }

    fun setHolderCreator(creator: HolderCreator) {
        holderCreator = creator
        show(current)
    }

    fun update(list: List<*>) {
        items = list
        show(0)
    }

    private fun show(index: Int) {
        removeCallbacks(turn)
        page.removeAllViews()
        indicators.removeAllViews()
        if (items.isEmpty()) return
        current = index % items.size
        holderCreator?.let { page.addView(it.createView(context, items[current]), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        indicatorAdapter?.let { a -> items.indices.forEach { indicators.addView(a.createIndicator(context, it == current)) } }
        if (items.size > 1) postDelayed(turn, 3000)
    }
}
