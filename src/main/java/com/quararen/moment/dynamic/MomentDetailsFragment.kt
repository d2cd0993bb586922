/*
 * Shows one user's moments in a refreshable list. newInstance stores the uid in the arguments,
 * initView reads it back, wires the recycler view and builds a SmartRefreshHelper whose page
 * loader asks the view model for that uid's moments, then loads the first page. The shared list
 * engine is released when the view goes away.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.MomentModel
import com.hapi.player.video.list.ListEngineManager
import com.quararen.moment.R
import com.galmeto.base.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

class MomentDetailsFragment : AbsDynamicFragment<DynamicVm>() {

    companion object {
        /**
         * The uid goes into the arguments, so a fragment the system recreates still finds it in
         * initView.
         */
        fun newInstance(uid: String): MomentDetailsFragment {
            val fragment = MomentDetailsFragment()
            val bundle = Bundle()
            bundle.putString("uid", uid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    override fun initData(savedInstanceState: Bundle?) {

    }

    var uid: String? = null
    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    override fun initView(rootView: View?) {
        // Read before the helper is built, because the page loader uses uid!! and throws if the
        // "uid" argument is missing.
        arguments?.let { uid = it.getString("uid") }
        super.initView(rootView)
        recycler_view.layoutManager = createLayoutManager()
        recycler_view.adapter = getAdapter()

        smartRefreshHelper = SmartRefreshHelper(
            getAdapter()!!,
            recycler_view,
            refresh_layout, emptyView, 5, 0, true,
            onLoadPageListener = {
                viewModel.getMomentList(it, "new", "", "", "", uid!!)
            })
        // Starts the first load as soon as the view is set up.
        smartRefreshHelper.refresh()
    }

    override val bigGiftContainer: ViewGroup get() {
        return flRecyContent
    }

    override val mRecyclerView: RecyclerView get() {
        return recycler_view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ListEngineManager.release()

    }

}
