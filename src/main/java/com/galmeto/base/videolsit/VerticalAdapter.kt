package com.galmeto.base.videolsit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** The adapter of a vertical pager list: one item of [layoutResId] per page. */
abstract class VerticalAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId)
