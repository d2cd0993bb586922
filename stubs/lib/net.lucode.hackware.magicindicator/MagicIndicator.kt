// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the indicator view that holds
// a navigator and follows a ViewPager's selected page.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager

interface IPagerNavigator {
    fun onAttachToMagicIndicator()
    fun onPageSelected(position: Int)
}

class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var navigator: IPagerNavigator? = null
        set(value) {
            field = value
            removeAllViews()
            (value as? View)?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
            value?.onAttachToMagicIndicator()
        }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }

    @JvmName("navigatorOf")
    fun setNavigator(navigator: IPagerNavigator?) {
        this.navigator = navigator
    }
}

object ViewPagerHelper {
    @JvmStatic
    fun bind(indicator: MagicIndicator, viewPager: ViewPager) {
        // Forwards only page selection; MagicIndicator's helper also forwards scroll offsets and
        // scroll state, so this indicator jumps rather than slides.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = indicator.onPageSelected(position)
        })
        indicator.onPageSelected(viewPager.currentItem)
    }
}
