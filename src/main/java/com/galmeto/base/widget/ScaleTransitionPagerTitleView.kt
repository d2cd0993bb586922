/*
 * Sets a tab title to full size when it is selected and to 75% when deselected, after the base
 * class's own handling. The change is immediate, with no scaling in between.
 */
package com.galmeto.base.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/** A tab title that is smaller while not selected. */
class ScaleTransitionPagerTitleView(context: Context) : SimplePagerTitleView(context) {
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        scaleX = 1f
        scaleY = 1f
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        scaleX = 0.75f
        scaleY = 0.75f
    }
}
