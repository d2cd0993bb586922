/*
 * Base fragment for a list of posts. It watches the view model's momentListLiveData and feeds each
 * page to the subclass's SmartRefreshHelper. By default it uses a linear layout manager and an
 * adapter that shows each post's nickname and text. Subclasses supply the helper, the RecyclerView
 * and a big gift container, and can override the layout manager or the adapter.
 */
package com.quararen.moment.dynamic

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.MomentModel
import com.galmeto.base.BaseFragment
import com.galmeto.base.refresh.SmartRefreshHelper
import com.quararen.moment.R

/** A paged list of posts: the view model's pages go to the subclass's refresh helper. */
abstract class AbsDynamicFragment<VM : DynamicVm> : BaseFragment<VM>() {
    abstract var smartRefreshHelper: SmartRefreshHelper<MomentModel>
    abstract val bigGiftContainer: ViewGroup
    abstract val mRecyclerView: RecyclerView
    /**
     * Created on first access and kept for the fragment's life.
     */
    private val adapter by lazy { DynamicAdapter() }

    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    open fun getAdapter(): BaseQuickAdapter<MomentModel, *>? = adapter

    override fun observeLiveData() {
        viewModel.momentListLiveData.observe(viewLifecycleOwner) {
            // A null page means the request failed. Otherwise a last_id of "-1" tells the helper
            // there are no more pages.
            if (it == null) smartRefreshHelper.onFetchDataError()
            else smartRefreshHelper.onFetchDataFinish(it.list, it.last_id != "-1")
        }
    }

    class DynamicAdapter : BaseQuickAdapter<MomentModel, BaseViewHolder>(R.layout.item_dynamic) {
        override fun convert(helper: BaseViewHolder, item: MomentModel) {
            helper.itemView.findViewById<TextView>(R.id.tvDynamicName).text = item.nickname
            helper.itemView.findViewById<TextView>(R.id.tvDynamicContent).text = item.content
        }
    }
}
