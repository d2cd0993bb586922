// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a container of the
// refreshable content, set up by the app's default initializer; a pull down past the threshold
// (when refresh is enabled) or autoRefresh calls the refresh listener until finishRefresh.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

open class SmartRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RefreshLayout {

    var enableAutoLoadMore = true
        private set
    var enableRefresh = true
        private set
    /**
     * Only stored: unlike SmartRefreshLayout, no footer appears here and no load-more is ever
     * triggered.
     */
    var enableLoadMore = true
        private set
    var isRefreshing = false
        private set
    private var refreshListener: OnRefreshListener? = null
    private var downY = 0f

    init {
        defaultInitializer?.initialize(context, this)
    }

    override fun setEnableAutoLoadMore(enabled: Boolean): RefreshLayout {
        enableAutoLoadMore = enabled
        return this
    }

    fun setEnableRefresh(enabled: Boolean): RefreshLayout = apply { enableRefresh = enabled }

    fun setEnableLoadMore(enabled: Boolean): RefreshLayout = apply { enableLoadMore = enabled }

    fun setOnRefreshListener(listener: OnRefreshListener): RefreshLayout = apply { refreshListener = listener }

    fun autoRefresh(): Boolean {
        if (isRefreshing || refreshListener == null) return false
        isRefreshing = true
        refreshListener?.onRefresh(this)
        return true
    }

    /**
     * success is ignored here and the content snaps back at once; SmartRefreshLayout passes it to
     * the header and animates the close.
     */
    fun finishRefresh(success: Boolean): RefreshLayout = apply {
        isRefreshing = false
        getChildAt(0)?.translationY = 0f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        return ev.actionMasked == MotionEvent.ACTION_MOVE && enableRefresh && !isRefreshing &&
            ev.y - downY > touchSlop() && getChildAt(0)?.canScrollVertically(-1) == false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val pulled = (ev.y - downY).coerceAtLeast(0f) / 2
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> getChildAt(0)?.translationY = pulled
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (ev.actionMasked == MotionEvent.ACTION_CANCEL || pulled < height / 8f || !autoRefresh()) finishRefresh(false)
        }
        return true
    }

    private fun touchSlop() = resources.displayMetrics.density * 8

    companion object {
        private var defaultInitializer: DefaultRefreshInitializer? = null

        @JvmStatic
        fun setDefaultRefreshInitializer(initializer: DefaultRefreshInitializer) {
            defaultInitializer = initializer
        }
    }
}
