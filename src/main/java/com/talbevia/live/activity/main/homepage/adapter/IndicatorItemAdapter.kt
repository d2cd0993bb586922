/*
 * Builds each banner dot as a plain view with a round background: the selected colour for the
 * current page and the other colour for every other page.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import com.ibanner.IndicatorAdapter
import com.quararen.ut.ViewUtil
import com.talbevia.live.R

/** The banner's dots: the shown page's dot in the accent colour. */
class IndicatorItemAdapter(context: Context) : IndicatorAdapter {
    override fun createIndicator(context: Context, selected: Boolean): View = View(context).apply {
        val size = ViewUtil.dp2px(6f)
        // Half the dot size goes on each side, by integer division. At density 2.625 the dot is 16
        // px and each margin is 8 px.
        layoutParams = LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(context.resources.getColor(if (selected) R.color.color_ffDD88CF else R.color.color_80DD88CF))
        }
    }
}
