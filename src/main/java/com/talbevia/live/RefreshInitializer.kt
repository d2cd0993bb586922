/*
 * Turns on automatic load-more for every refresh layout it initializes and changes nothing else.
 */
package com.talbevia.live

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * The defaults of every refresh layout of the app.
 */
class RefreshInitializer : DefaultRefreshInitializer {
    override fun initialize(context: Context, layout: RefreshLayout) {
        layout.setEnableAutoLoadMore(true)
    }
}
