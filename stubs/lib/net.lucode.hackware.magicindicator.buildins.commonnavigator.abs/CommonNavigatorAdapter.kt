// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs):
// the navigator's adapter of titles and indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context
import android.view.View

/**
 * Has no notifyDataSetChanged, unlike MagicIndicator's, so no navigator hears of changed titles.
 */
abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView
    abstract fun getIndicator(context: Context): IPagerIndicator?
}

interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}

interface IPagerIndicator {
    /** The title views, laid out, in order. */
    fun onPositionDataProvide(titles: List<View>)
    fun onPageSelected(position: Int)
}
