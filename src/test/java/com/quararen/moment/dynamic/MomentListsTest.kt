/*
 * These tests check the paged moment lists. MomentDetailsFragment must show only one author's
 * posts, ten per page, newest first. It also feeds the report dialog and shows an empty view for a
 * user with no posts. CommonListFragment is wired by hand to DynamicVm's page resource and fetch
 * calls, and must page by last id without repeating rows. The lazyList helper builds a bare list
 * whose fetch callback the test controls, to check the layout after the view is rebuilt and the
 * end of the refresh after a failed first load.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.MomentModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.lwj_base.AutoObserveSmartRefreshHelper.Resource
import com.galmeto.base.lwj_base.CommonListFragment
import com.quararen.json.JsonUtil
import com.quararen.moment.R
import com.talbevia.live.TestServer
import androidx.lifecycle.MutableLiveData
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.MomentRoutes

@RunWith(RobolectricTestRunner::class)
class MomentListsTest {
    private val server get() = TestServer.server

    @Before
    fun pointApp() = TestServer.pointApp()

    /**
     * Returns the created post, so a test can later read what the server recorded on it, such as
     * reports.
     */
    private fun post(uid: Int, content: String) =
        MomentRoutes.addPost(server, MomentRoutes.Post().also { it.uid = uid; it.content = content; it.pic_path = listOf("c.png") })

    private fun host(fragment: Fragment): FragmentActivity =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also {
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }

    /**
     * Scrolling to the last row starts load-more. The 300 ms idle lets that request get under way.
     */
    private fun scrollToEnd(list: RecyclerView) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        TestServer.idleUntil(300) { false }
    }

    @Test
    fun userPostsPageAndReport() {
        val author = server.addUser("author${System.nanoTime()}", "password1", "Author")
        val other = server.addUser("reporter${System.nanoTime()}", "password1", "Other")
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(server.login(other.account, "password1")), LoginModel::class.java)!!)
        // This post is by a different user. It must never show in the author's list, which the uid
        // check below confirms.
        post(other.uid, "not mine")
        val posts = (1..12).map { post(author.uid, "post $it") }
        val fragment = MomentDetailsFragment.newInstance(author.uid.toString())
        val activity = host(fragment)
        val adapter = fragment.getAdapter()!!
        // With 12 posts, the first page holds 10, and post 12 is first because it is the newest.
        assertTrue(TestServer.idleUntil { adapter.data.size == 10 })
        assertEquals("post 12", adapter.data[0].content)
        scrollToEnd(fragment.mRecyclerView)
        assertTrue(TestServer.idleUntil { adapter.data.size == 12 })
        assertTrue(adapter.data.all { it.uid == author.uid.toString() })

        // adapter.data[0] is post 12, which is posts[11]. So that is the server post whose reports
        // are checked.
        DialogDynamicReport.newInstance(adapter.data[0]).show(activity.supportFragmentManager, "report")
        TestServer.idleUntil(300) { false }
        val dialog = activity.supportFragmentManager.findFragmentByTag("report") as DialogDynamicReport
        dialog.requireView().findViewById<View>(R.id.tvReport2).performClick()
        // The second reason option must be recorded on the post as exactly one report with that
        // reason text.
        assertTrue(TestServer.idleUntil { posts[11].reports == listOf("违法违规") })

        // A user who has just been created has no posts, so the empty view must appear with its
        // default text.
        val none = MomentDetailsFragment.newInstance(server.addUser("newcomer${System.nanoTime()}", "password1", "None").uid.toString())
        host(none)
        val empty = none.requireView().findViewById<TextView>(R.id.emptyView)
        assertTrue(TestServer.idleUntil { empty.visibility == View.VISIBLE })
        assertEquals("暂无数据", empty.text)
    }

    @Test
    fun commonListPagesByLastId() {
        val author = server.addUser("author${System.nanoTime()}", "password1", "Grid")
        val list = CommonListFragment()
        val vm = DynamicVm(org.robolectric.RuntimeEnvironment.getApplication())
        val adapter = object : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_dynamic) {
            override fun convert(helper: BaseViewHolder, item: Any) {
                helper.itemView.findViewById<TextView>(R.id.tvDynamicContent).text = (item as MomentModel).content
            }
        }
        // A refresh hands its argument to requestMoments, and load-more only sets the view model's
        // load-more flag before fetching.
        list.setPageListRes(adapter, vm.getPageListRes(), { vm.requestMoments(it) }, onLoadMore = { vm.setLoadMore(true) })
        list.isNeedLazyLoad(true)
        // The posts are added after the list is set up but before it is hosted, so the lazy first
        // load sees all 25.
        list.addPageListSettings(true)
        (1..25).forEach { post(author.uid, "grid $it") }
        host(list)
        assertTrue(TestServer.idleUntil { adapter.data.size == 10 })
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        scrollToEnd(recycler)
        assertTrue(TestServer.idleUntil { adapter.data.size == 20 })
        // Twenty rows with twenty distinct authid values shows that the second page did not repeat
        // the first.
        assertEquals(adapter.data.map { (it as MomentModel).authid }.distinct().size, 20)
    }

    /** A lazily loading list with no rows, whose every fetch runs [fetch] on its resource. */
    private fun lazyList(fetch: (MutableLiveData<Resource<List<Any>>>) -> Unit): CommonListFragment {
        val res = MutableLiveData<Resource<List<Any>>>()
        val adapter = object : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_dynamic) {
            override fun convert(helper: BaseViewHolder, item: Any) {}
        }
        return CommonListFragment().also {
            // The fetch lambda ignores the list's argument and always works on this one resource.
            it.setPageListRes(adapter, res, { fetch(res) })
            it.isNeedLazyLoad(true)
        }
    }

    @Test
    fun aListWhoseViewIsMadeAgainKeepsItsLayout() {
        var asked = 0
        val list = lazyList { asked++ }
        val fm = host(list).supportFragmentManager
        assertTrue(TestServer.idleUntil { asked == 1 })
        // Detach and then attach destroys the fragment's view and builds it again. The new
        // RecyclerView must still get a layout manager.
        fm.beginTransaction().detach(list).commitNow()
        fm.beginTransaction().attach(list).commitNow()
        assertTrue(list.requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager != null)
    }

    @Test
    fun aFailedFirstLoadEndsTheRefresh() {
        var asked = 0
        // Each fetch publishes an Error at once, so the first load fails right away.
        val list = lazyList { asked++; it.value = Resource.Error(null, "timeout") }
        host(list)
        assertTrue(TestServer.idleUntil { asked > 0 })
        // The refresh indicator must stop after the error, and not keep spinning.
        assertFalse(list.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing)
    }
}
