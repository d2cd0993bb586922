/*
 * Caps the measured height at 198dp whatever height the parent offers, so short content is wrapped
 * and longer content scrolls.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import com.galmeto.base.utils.ScreenUtils

class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ScrollView(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST lets content shrink the view: 120dp of content measures 120dp, while 400dp
        // measures 198dp and scrolls.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                ScreenUtils.dip2px(context, 198f),
                View.MeasureSpec.AT_MOST
            )
        )
    }
}
