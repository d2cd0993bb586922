package com.galmeto.module.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.SearchModel
import com.galmeto.base.BaseActivity
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.module.R
import com.quararen.prouter.PRouter

/** Search ("/search/search"): recommended hosts, a keyword search, follow from either list. */
class SearchActivity : BaseActivity<SearchViewModel>(), SearchViewModel.SearchResultListener,
    SearchViewModel.FollowResultListener {

    /** The list a followed host is in. */
    enum class Type { RECOMMENDED, RESULT }

    private val recommended = SearchAdapter(Type.RECOMMENDED)
    private val results = SearchAdapter(Type.RESULT)

    override fun requestLayoutId() = R.layout.activity_search

    override fun initView(contentView: View?) {
        listOf(R.id.rvRecommended to recommended, R.id.rvResult to results).forEach { (id, adapter) ->
            findViewById<RecyclerView>(id).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        }
        findViewById<View>(R.id.tvSearch).doubleCheckClick {
            val keywords = findViewById<EditText>(R.id.etSearch).text.toString().trim()
            if (keywords.isNotEmpty()) viewModel.search(keywords)
        }
        viewModel.setSearchResultListener(this)
        viewModel.setFollowResultListener(this)
    }

    override fun observeLiveData() {
        viewModel.recommendedData.observe(this, Observer { recommended.show(it) })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        viewModel.loadRecommended()
    }

    override fun onSearchResult(result: List<SearchModel>) {
        results.show(result)
        findViewById<View>(R.id.rvResult).visibility = View.VISIBLE
        findViewById<View>(R.id.tvNoResult).visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onFollowResult(anchor: SearchModel, position: Int, type: Type) {
        anchor.isFollow = true
        (if (type == Type.RECOMMENDED) recommended else results).notifyItemChanged(position)
    }

    override fun onDestroy() {
        viewModel.setSearchResultListener(null)
        viewModel.setFollowResultListener(null)
        super.onDestroy()
    }

    private inner class SearchAdapter(val type: Type) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<SearchModel> = emptyList()

        fun show(list: List<SearchModel>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tvNickname).text = item.nickname
            view.findViewById<TextView>(R.id.tvUid).text = getString(R.string.search_uid, item.uid)
            view.findViewById<TextView>(R.id.tvFollow).apply {
                isEnabled = !item.isFollow
                setText(if (item.isFollow) R.string.search_followed else R.string.search_follow)
                doubleCheckClick { viewModel.followAnchor(item, holder.adapterPosition, type) }
            }
            view.doubleCheckClick {
                PRouter.navigate(this@SearchActivity, ARouter.getInstance().build("/userCenter/userHome").withInt("uid", item.uid))
            }
        }
    }
}
