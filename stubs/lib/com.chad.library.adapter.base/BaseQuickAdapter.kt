// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): binds items of
// one layout through convert, child clicks, and a load-more footer that asks for the next page.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreView.Companion.STATUS_DEFAULT
import com.chad.library.adapter.base.loadmore.LoadMoreView.Companion.STATUS_END
import com.chad.library.adapter.base.loadmore.LoadMoreView.Companion.STATUS_FAIL
import com.chad.library.adapter.base.loadmore.LoadMoreView.Companion.STATUS_LOADING
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    internal var adapter: BaseQuickAdapter<*, *>? = null

    fun addOnClickListener(vararg viewIds: Int): BaseViewHolder = apply {
        for (id in viewIds) itemView.findViewById<View>(id)?.setOnClickListener { v ->
            adapter?.let { it.onItemChildClickListener?.onItemChildClick(it, v, adapterPosition) }
        }
    }

    fun <T : View> getView(viewId: Int): T = itemView.findViewById(viewId)

    fun setText(viewId: Int, text: CharSequence?): BaseViewHolder = apply { getView<TextView>(viewId).text = text }

    fun setImageResource(viewId: Int, res: Int): BaseViewHolder = apply { getView<ImageView>(viewId).setImageResource(res) }
}

/**
 * Unlike the library, this adapter holds at most one header, builds its footer in code and creates
 * only plain BaseViewHolder instances.
 */
abstract class BaseQuickAdapter<T, K : BaseViewHolder>(
    private val layoutResId: Int, data: List<T>? = null
) : QuickAdapterConvert<T, K>() {
    var data: MutableList<T> = (data as? ArrayList<T>) ?: data?.toMutableList() ?: ArrayList()
        private set
    protected lateinit var mContext: Context
    var onItemChildClickListener: OnItemChildClickListener? = null
        private set
    var isLoadMoreEnable = false
        private set
    private var loadMoreListener: RequestLoadMoreListener? = null
    private var recyclerView: RecyclerView? = null
    private var loadMoreView: LoadMoreView = SimpleLoadMoreView()
    private var loadMoreStatus = STATUS_DEFAULT
    private var endGone = false
    private var preLoadNumber = 1

    fun interface OnItemChildClickListener {
        fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    fun interface RequestLoadMoreListener {
        fun onLoadMoreRequested()
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        onItemChildClickListener = listener
    }

    @JvmName("setNewDataList")
    fun setNewData(list: List<T>?) = setNewData(list?.toMutableList())

    /** Subclasses override this form. */
    open fun setNewData(list: MutableList<T>?) {
        data = list ?: ArrayList()
        loadMoreStatus = STATUS_DEFAULT
        notifyDataSetChanged()
    }

    fun addData(list: Collection<T>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setEnableLoadMore(enable: Boolean) {
        isLoadMoreEnable = enable
        notifyDataSetChanged()
    }

    fun setPreLoadNumber(number: Int) {
        preLoadNumber = number.coerceAtLeast(1)
    }

    fun setLoadMoreView(view: LoadMoreView) {
        loadMoreView = view
    }

    fun setOnLoadMoreListener(listener: RequestLoadMoreListener, recyclerView: RecyclerView) {
        loadMoreListener = listener
        this.recyclerView = recyclerView
        isLoadMoreEnable = true
    }

    fun loadMoreComplete() = setStatus(STATUS_DEFAULT, false)

    @JvmOverloads
    open fun loadMoreEnd(gone: Boolean = false) = setStatus(STATUS_END, gone)

    fun loadMoreFail() = setStatus(STATUS_FAIL, false)

    private fun setStatus(status: Int, gone: Boolean) {
        loadMoreStatus = status
        endGone = gone
        notifyDataSetChanged()
    }

    private fun footerCount() = if (loadMoreListener != null && isLoadMoreEnable && data.isNotEmpty() &&
        !(loadMoreStatus == STATUS_END && (endGone || loadMoreView.isLoadEndGone))) 1 else 0

    override fun getItemCount() = headerCount() + data.size + footerCount()

    override fun getItemViewType(position: Int) =
        if (position < headerCount()) HEADER else if (position - headerCount() >= data.size) FOOTER else 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView.layoutManager as? GridLayoutManager)?.let { grid ->
            grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = if (getItemViewType(position) != 0) grid.spanCount else 1
            }
        }
    }

    open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): K =
        createHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    /**
     * Always builds a BaseViewHolder and casts it to K, where the library creates the K subclass
     * by reflection; a K that extends BaseViewHolder gets the base class here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createHolder(view: View) = BaseViewHolder(view) as K

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        mContext = parent.context
        val holder = if (viewType == HEADER) createHolder(header!!.apply { (parent as? ViewGroup)?.removeView(this) })
        else if (viewType == FOOTER) createHolder(TextView(mContext).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            setPadding(0, 30, 0, 30)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }) else onCreateDefViewHolder(parent, viewType)
        holder.adapter = this
        return holder
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        if (position >= itemCount - preLoadNumber && loadMoreStatus == STATUS_DEFAULT && footerCount() == 1) {
            loadMoreStatus = STATUS_LOADING
            recyclerView?.post { loadMoreListener?.onLoadMoreRequested() }
        }
        val index = position - headerCount()
        if (index < 0) return
        if (index < data.size) {
            onItemClickListener?.let { l -> holder.itemView.setOnClickListener { l.onItemClick(this, it, index) } }
            return convert(holder, data[index])
        }
        (holder.itemView as TextView).text = loadMoreView.text(loadMoreStatus)
        holder.itemView.setOnClickListener {
            if (loadMoreStatus == STATUS_FAIL) {
                setStatus(STATUS_DEFAULT, false)
            }
        }
    }

    companion object {
        private const val FOOTER = 0x222
        private const val HEADER = 0x111
    }

    private var header: View? = null
    private var onItemClickListener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Replaces any earlier header, where the library adds each view to a header layout so that
     * several can show.
     */
    fun addHeaderView(view: View) {
        header = view
        notifyDataSetChanged()
    }

    private fun headerCount() = if (header == null) 0 else 1

    @JvmName("dataList")
    fun getData(): MutableList<T> = data

    /** Sets this adapter on the list. */
    fun bindToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        recyclerView?.adapter = this
    }

    fun getViewByPosition(position: Int, viewId: Int): View? =
        recyclerView?.findViewHolderForLayoutPosition(position)?.itemView?.findViewById(viewId)
}
