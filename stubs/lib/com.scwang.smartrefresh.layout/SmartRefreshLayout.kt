// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a container of the
// refreshable content, set up by the app's default initializer.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshLayout

open class SmartRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RefreshLayout {

    var enableAutoLoadMore = true
        private set

    init {
        defaultInitializer?.initialize(context, this)
    }

    override fun setEnableAutoLoadMore(enabled: Boolean): RefreshLayout {
        enableAutoLoadMore = enabled
        return this
    }

    companion object {
        private var defaultInitializer: DefaultRefreshInitializer? = null

        @JvmStatic
        fun setDefaultRefreshInitializer(initializer: DefaultRefreshInitializer) {
            defaultInitializer = initializer
        }
    }
}
