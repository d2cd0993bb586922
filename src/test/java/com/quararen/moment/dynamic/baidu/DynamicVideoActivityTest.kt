package com.quararen.moment.dynamic.baidu

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import com.hapi.player.video.LifecycleVideoView
import com.quararen.json.JsonUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.DialogDynamicReport
import com.quararen.moment.dynamic.DynamicCommentDialog
import com.quararen.moment.dynamic.HomePageAdapter
import com.quararen.moment.dynamic.HomePageFragment
import com.quararen.moment.dynamic.MyDynamicMoreDialog
import com.talbevia.live.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.MomentRoutes

@RunWith(RobolectricTestRunner::class)
class DynamicVideoActivityTest {
    private val server get() = TestServer.server
    private val meUid get() = UserInfoManager.getUserId()
    private lateinit var grid: RecyclerView

    @Before
    fun setUp() {
        TestServer.pointApp()
        val me = server.addUser("d4${System.nanoTime()}", "password1", "Me")
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(server.login(me.account, "password1")), LoginModel::class.java)!!)
        ConstantCacha.isShowMakeRecharge = false
        ConstantCacha.isShowFirstRecharge = false
    }

    /** Opens the newest post from the posts grid, as a cover tap does. */
    private fun openFromGrid(uid: Int, content: String, video: String = ""): DynamicVideoActivity {
        MomentRoutes.addPost(server, MomentRoutes.Post().also { it.uid = uid; it.content = content; it.video_path = video; it.pic_path = listOf(server.url() + "c.png") })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomePageFragment()).commitNow()
        grid = host.findViewById(R.id.recyclerView)
        assertTrue(TestServer.idleUntil { (grid.adapter as? HomePageAdapter)?.data?.isNotEmpty() == true && grid.findViewHolderForAdapterPosition(0) != null })
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivHomeCover).performClick()
        return Robolectric.buildActivity(DynamicVideoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private inline fun <reified T : androidx.fragment.app.Fragment> DynamicVideoActivity.dialog(): View {
        assertTrue(TestServer.idleUntil { supportFragmentManager.fragments.any { it is T && it.view != null } })
        return supportFragmentManager.fragments.first { it is T }.requireView()
    }

    private fun <T : View> DynamicVideoActivity.view(id: Int) = findViewById<T>(id)
    private fun text(a: DynamicVideoActivity, id: Int) = a.view<TextView>(id).text.toString()

    @Test
    fun ownVideoPostPlaysIsLikedCommentedAndDeleted() {
        val a = openFromGrid(meUid, "mine", server.url() + "mine.mp4")
        assertEquals("mine", text(a, R.id.tvDynamicContent))
        assertTrue(a.view<LifecycleVideoView>(R.id.mVideoPlayer).isPlaying())

        a.view<View>(R.id.tvLike).performClick()
        assertTrue(TestServer.idleUntil { text(a, R.id.tvLike) == "1" && a.view<View>(R.id.tvLike).isSelected })

        a.view<View>(R.id.tvComment).performClick()
        val comments = a.dialog<DynamicCommentDialog>()
        val rows = comments.findViewById<LinearLayout>(R.id.llComments)
        fun send(text: String) {
            comments.findViewById<EditText>(R.id.etComment).setText(text)
            comments.findViewById<View>(R.id.tvCommentSend).performClick()
        }
        send("nice")
        assertTrue(TestServer.idleUntil { rows.childCount == 2 }) // the comment and its "删除"
        rows.getChildAt(0).performClick()
        send("thanks")
        assertTrue(TestServer.idleUntil { (rows.getChildAt(0) as TextView).text == "Me: nice\n    Me: thanks" })
        rows.getChildAt(1).performClick()
        assertTrue(TestServer.idleUntil { rows.childCount == 0 })

        a.view<View>(R.id.ivMore).performClick()
        val more = a.dialog<MyDynamicMoreDialog>()
        more.findViewById<LinearLayout>(R.id.llDialogItems).getChildAt(1).performClick()
        assertTrue(TestServer.idleUntil { a.isFinishing })
        assertTrue(TestServer.idleUntil { (grid.adapter as HomePageAdapter).data.none { (it as com.example.basebean.bean.MomentModel).content == "mine" } })
    }

    @Test
    fun othersPhotoPostIsFollowedAndOnlyReported() {
        val author = server.addUser("d4a${System.nanoTime()}", "password1", "Author")
        val a = openFromGrid(author.uid, "theirs")
        assertFalse(a.view<LifecycleVideoView>(R.id.mVideoPlayer).isPlaying())
        assertEquals("关注", text(a, R.id.tvFollow))
        a.view<View>(R.id.tvFollow).performClick()
        assertTrue(TestServer.idleUntil { text(a, R.id.tvFollow) == "已关注" })
        a.view<View>(R.id.tvFollow).performClick()
        assertTrue(TestServer.idleUntil { text(a, R.id.tvFollow) == "关注" && ShadowToast.getTextOfLatestToast() == "取消关注成功" })

        a.view<View>(R.id.tvComment).performClick()
        a.dialog<DynamicCommentDialog>().findViewById<View>(R.id.tvCommentSend).performClick()
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "请输入评论内容" })

        a.view<View>(R.id.ivMore).performClick()
        val items = a.dialog<MyDynamicMoreDialog>().findViewById<LinearLayout>(R.id.llDialogItems)
        assertEquals(1, items.childCount) // no delete of another's post
        items.getChildAt(0).performClick()
        a.dialog<DialogDynamicReport>()
    }
}
