// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore): the
// load-more footer's texts for its states.
package com.chad.library.adapter.base.loadmore

abstract class LoadMoreView {
    var isLoadEndGone = false
        private set

    fun setLoadMoreEndGone(gone: Boolean) {
        isLoadEndGone = gone
    }

    /**
     * The library shows a layout per status, not these strings.
     */
    open fun text(status: Int): String = when (status) {
        STATUS_FAIL -> "加载失败，点击重试"
        STATUS_END -> "没有更多了"
        else -> "加载中..."
    }

    companion object {
        const val STATUS_DEFAULT = 1
        const val STATUS_LOADING = 2
        const val STATUS_FAIL = 3
        const val STATUS_END = 4
    }
}

class SimpleLoadMoreView : LoadMoreView()
