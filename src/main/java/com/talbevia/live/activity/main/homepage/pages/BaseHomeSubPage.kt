/*
 * Builds the room-list pages of the home screen on one shared fragment base. A subclass picks only
 * its source tag and its adapter, and the base wires up the list, the refresh helper and the view
 * model. Pages of rooms flow from HomeSubPageViewModel.loadPage through listLiveData into
 * SmartRefreshHelper, which fills the adapter. A tapped room goes through requestEnterRoom and
 * then enterRoomLiveData before any navigation happens. The first onResume fetches through
 * lazyFetcher and later ones through refreshOnVisible, and the decorations at the end put the same
 * dp gap on every side of an item.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.galmeto.base.BaseFragment
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.LoadingDialog
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FocusonAdapter
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter

/**
 * A page of the home screen: its list of rooms (pull to refresh, load more), fetched when first
 * resumed and again when resumed later; a tap enters the room.
 */
abstract class BaseHomeSubPage<VM : HomeSubPageViewModel> : BaseFragment<VM>() {
    interface RefreshListener {
        fun onScrollAwayFromTop(isNotPull: Boolean)
    }

    var refreshListener: RefreshListener? = null
    /**
     * Copied into the view model's source in initView, so a subclass must have its value in place
     * before the view is built; the overrides below set it in their initializers.
     */
    open var sourceTag = ""
    /**
     * Assigned from createAdapter in initView; reading it earlier throws
     * UninitializedPropertyAccessException, so enterRoom and inviteRoom work only once the view
     * exists.
     */
    protected lateinit var listAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    private var refreshHelper: SmartRefreshHelper<LiveModel>? = null
    /**
     * False until the first onResume, which uses it to choose between the first fetch and the
     * refresh on return.
     */
    private var fetched = false

    abstract fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder>

    override fun requestLayoutId() = R.layout.layout_refresh_hot_home

    override fun initView(rootView: View) {
        listAdapter = createAdapter()
        viewModel.source = sourceTag
        val list = rootView.findViewById<RecyclerView>(R.id.recycler_view)
        // Only a HotAnchorAdapter gets two rooms per row; every other adapter gets a single
        // column.
        list.layoutManager = if (listAdapter is HotAnchorAdapter) GridLayoutManager(context, 2) else LinearLayoutManager(context)
        listAdapter.bindToRecyclerView(list)
        // The tap does not navigate by itself: the view model first fetches the room's entry data,
        // and navigation happens when enterRoomLiveData fires.
        listAdapter.setOnItemClickListener { adapter, _, position -> viewModel.requestEnterRoom(adapter.getData()[position] as LiveModel) }
        // The helper drives paging: it is given 20 and a loader that hands the page number it
        // wants to loadPage, and the results come back through listLiveData.
        refreshHelper = SmartRefreshHelper(listAdapter, list, rootView.findViewById(R.id.refresh_layout), null, 20) { viewModel.loadPage(it) }
    }

    override fun observeLiveData() {
        viewModel.listLiveData.observe(this) {
            // Every list result, success or failure, closes the shared loading dialog.
            LoadingDialog.getInstance().dismissLoadingDialog()
            // Null is loadPage's failure signal and becomes a fetch error; any list, even an empty
            // one, is handed on as loaded data.
            if (it == null) refreshHelper?.onFetchDataError() else refreshHelper?.onFetchDataFinish(it, false)
        }
        viewModel.enterRoomLiveData.observe(this) {
            // Clearing the value on the next line sends null back through this same observer,
            // which stops here. The clear also keeps LiveData from replaying the last room to a
            // new observer and navigating a second time.
            it ?: return@observe
            viewModel.enterRoomLiveData.value = null
            enterRoom(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume after the first refreshes; the first one goes through lazyFetcher with no
        // saved state.
        if (fetched) return refreshOnVisible()
        fetched = true
        lazyFetcher(null)
    }

    /**
     * Both hooks reload page 0 by default, so a subclass can override either one to change what
     * the first show or a return does.
     */
    open fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.refreshHotList()
    }

    open fun refreshOnVisible() {
        viewModel.refreshHotList()
    }

    open fun enterRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // The whole current list travels as ROOM_LIST, copied into an ArrayList so it can be put
        // as a Serializable extra next to the room and its entry data.
        PRouter.navigate(context, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel).withSerializable("entenModel", data.enterModel)
            .withSerializable("ROOM_LIST", ArrayList(listAdapter.getData())))
    }
}

/** The followed hosts. */
class FocusonFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    override var sourceTag = "gz"
    override fun createAdapter() = FocusonAdapter()
}

/** The newest rooms. */
class NewestFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    override var sourceTag = "zx"
    override fun createAdapter() = HotAnchorAdapter()
}

/** The make-friends rooms. */
class MkfRoomFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    override var sourceTag = "jy"
    override fun createAdapter() = HotAnchorAdapter()

    /** The room to invite the user into: the first make-friends room. */
    fun inviteRoom(): LiveModel? = listAdapter.getData().firstOrNull()
}

/**
 * Puts the same gap on all four sides of an item, so two neighbours end up twice that far apart: 3
 * dp per side gives 6 dp between items.
 */
private fun spacing(outRect: Rect, dp: Float) = ViewUtil.dp2px(dp).let { outRect.set(it, it, it, it) }

class ReItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) = spacing(outRect, 3f)
}

/**
 * Four dp on each side, so 8 dp between two neighbouring items.
 */
class NewRecomItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) = spacing(outRect, 4f)
}

class GridItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) = spacing(outRect, 3f)
}
