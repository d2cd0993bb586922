// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles):
// a title text in its normal or selected colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

open class SimplePagerTitleView(context: Context) : TextView(context), IPagerTitleView {
    private var mNormalColor = 0
    private var mSelectedColor = 0
    val normalColor get() = mNormalColor
    val selectedColor get() = mSelectedColor

    init {
        // Only centres the text; MagicIndicator's also adds side padding and keeps the title to
        // one ellipsized line.
        gravity = Gravity.CENTER
    }

    fun setNormalColor(color: Int) {
        mNormalColor = color
    }

    fun setSelectedColor(color: Int) {
        mSelectedColor = color
    }

    override fun onSelected(index: Int, totalCount: Int) = setTextColor(mSelectedColor)

    override fun onDeselected(index: Int, totalCount: Int) = setTextColor(mNormalColor)
}
