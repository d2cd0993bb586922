/*
 * Passes an AT_MOST height of Int.MAX_VALUE shifted right by two, which fits a MeasureSpec's size
 * bits. The list therefore measures tall enough for all its items, and the width spec is left
 * unchanged.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A list inside another list: as tall as all its items. */
class MaxRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    override fun onMeasure(widthSpec: Int, heightSpec: Int) =
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
}
