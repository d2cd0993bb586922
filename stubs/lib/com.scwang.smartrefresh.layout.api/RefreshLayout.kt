// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api): the members the app calls.
package com.scwang.smartrefresh.layout.api

import android.content.Context

interface RefreshLayout {
    fun setEnableAutoLoadMore(enabled: Boolean): RefreshLayout
}

interface DefaultRefreshInitializer {
    fun initialize(context: Context, layout: RefreshLayout)
}
