/*
 * Drives DynamicVideoActivity under Robolectric against the server that TestServer runs
 * in-process. Each test logs in a fresh user, adds one post on that server and opens it from
 * HomePageFragment's grid. It then checks playing, likes, comments, follow, report, deletion and
 * gift payment through the activity's views and the server's own records. setUp must run before
 * open, because open relies on the saved login and the host address. open fills the grid, activity
 * and post fields that every helper and assertion reads afterwards.
 */
package com.quararen.moment.dynamic.baidu

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.MomentModel
import com.galmeto.base.dialog.OutGiftDialog
import com.galmeto.base.helper.UserInfoManager
import com.hapi.player.video.LifecycleVideoView
import com.quararen.json.JsonUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.*
import com.talbevia.live.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.MomentRoutes
import server.ServerStandIn

@RunWith(RobolectricTestRunner::class)
class DynamicVideoActivityTest {
    /**
     * A getter rather than a stored value, so every read returns TestServer's single lazily
     * started server.
     */
    private val server get() = TestServer.server
    private lateinit var grid: RecyclerView
    private lateinit var activity: DynamicVideoActivity
    private lateinit var me: ServerStandIn.User
    private lateinit var post: MomentRoutes.Post

    @Before
    fun setUp() {
        TestServer.pointApp()
        // The nanoTime suffix keeps the account unique, because the same server serves every test
        // in the class loader and keeps earlier users.
        me = server.addUser("me${System.nanoTime()}", "password1", "Me")
        // Round-trips the server's login reply through JSON into LoginModel, so UserInfoManager
        // holds the session the app reads later (getUserId in the first test comes from it).
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(server.login(me.account, "password1")), LoginModel::class.java)!!)
        // Both recharge flags are turned off here, so any prompt gated by them stays out of the
        // screens under test.
        ConstantCacha.isShowMakeRecharge = false
        ConstantCacha.isShowFirstRecharge = false
    }

    /** Opens a new post from the posts grid, as a cover tap does. */
    private fun open(uid: Int, content: String, video: String = "") {
        // The cover in pic_path gives the grid an image to tap. An empty video path makes it a
        // photo post, which the second test expects not to play. post keeps the server-side
        // record, so post.gifts can be checked directly.
        post = MomentRoutes.addPost(server, MomentRoutes.Post().also { it.uid = uid; it.content = content; it.video_path = video; it.pic_path = listOf(server.url() + "c.png") })
        // A plain FragmentActivity hosts the grid; commitNow makes HomePageFragment's view exist
        // before findViewById runs.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomePageFragment()).commitNow()
        grid = host.findViewById(R.id.recyclerView)
        // Waits both for loaded data and for a bound row 0, since the click below needs a real
        // view holder; the new post is expected at position 0.
        assertTrue(TestServer.idleUntil { (grid.adapter as? HomePageAdapter)?.data?.isNotEmpty() == true && grid.findViewHolderForAdapterPosition(0) != null })
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivHomeCover).performClick()
        // The cover tap only records the intent on the host's shadow, so the test builds
        // DynamicVideoActivity itself from that intent to keep its extras.
        activity = Robolectric.buildActivity(DynamicVideoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        TestServer.idleUntil(1500) { false } // the post's own requests answer before the user taps
    }

    /**
     * Waits until a fragment of type T is attached to the activity and has a view, then returns
     * that view; the assert fails the test after idleUntil's default 15 s.
     */
    private inline fun <reified T : Fragment> dialog(): View {
        assertTrue(TestServer.idleUntil { activity.supportFragmentManager.fragments.any { it is T && it.view != null } })
        return activity.supportFragmentManager.fragments.first { it is T }.requireView()
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun playing() = activity.findViewById<LifecycleVideoView>(R.id.mVideoPlayer).isPlaying()
    /**
     * The follow state is read from the button's text colour: color_d9d9d9 means followed.
     */
    private fun followed() = activity.findViewById<TextView>(R.id.tvFollow).currentTextColor == activity.getColor(R.color.color_d9d9d9)

    @Test
    fun ownVideoPostPlaysIsLikedCommentedAndDeleted() {
        // Using the logged-in user's own uid makes this the viewer's own post; the video path
        // makes it a video post that should start playing.
        open(UserInfoManager.getUserId(), "mine", server.url() + "mine.mp4")
        assertEquals("mine", text(R.id.tvDynamicContent))
        assertTrue(playing())
        click(R.id.tvLike)
        // Both the count and the selected state change only after the server answers, hence the
        // wait.
        assertTrue(TestServer.idleUntil { text(R.id.tvLike) == "1" && activity.findViewById<View>(R.id.tvLike).isSelected })

        click(R.id.tvComment)
        val comments = dialog<DynamicCommentDialog>()
        val rows = comments.findViewById<LinearLayout>(R.id.llComments)
        fun send(text: String) {
            comments.findViewById<EditText>(R.id.etComment).setText(text)
            comments.findViewById<View>(R.id.tvCommentSend).performClick()
        }
        send("nice")
        // Two rows means the comment itself plus its delete row; a reply is added to the comment's
        // text, not as a new row.
        assertTrue(TestServer.idleUntil { rows.childCount == 2 }) // the comment and its "删除"
        rows.getChildAt(0).performClick() // reply to it
        send("thanks")
        assertTrue(TestServer.idleUntil { (rows.getChildAt(0) as TextView).text == "Me: nice\n    Me: thanks" })
        rows.getChildAt(1).performClick()
        assertTrue(TestServer.idleUntil { rows.childCount == 0 })

        click(R.id.ivMore)
        // On one's own post, item 1 is delete; the second test shows that another's post has only
        // one item.
        dialog<MyDynamicMoreDialog>().findViewById<LinearLayout>(R.id.llDialogItems).getChildAt(1).performClick()
        assertTrue(TestServer.idleUntil { activity.isFinishing })
        // The grid's adapter outlives the finished activity, so removing the post there shows the
        // delete reached the list.
        assertTrue(TestServer.idleUntil { (grid.adapter as HomePageAdapter).data.none { (it as MomentModel).content == "mine" } })
    }

    @Test
    fun othersPhotoPostIsFollowedAndOnlyReported() {
        open(server.addUser("author${System.nanoTime()}", "password1", "Author").uid, "theirs")
        // No video path, so nothing plays, and the new author starts unfollowed.
        assertTrue(!playing() && !followed())
        click(R.id.tvFollow)
        assertTrue(TestServer.idleUntil { followed() })
        click(R.id.tvFollow)
        assertTrue(TestServer.idleUntil { !followed() && ShadowToast.getTextOfLatestToast() == "取消关注成功" })

        click(R.id.tvComment)
        // The input is left empty, so the send is refused with a toast.
        dialog<DynamicCommentDialog>().findViewById<View>(R.id.tvCommentSend).performClick()
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "请输入评论内容" })

        click(R.id.ivMore)
        val items = dialog<MyDynamicMoreDialog>().findViewById<LinearLayout>(R.id.llDialogItems)
        assertEquals(1, items.childCount) // no delete of another's post
        items.getChildAt(0).performClick()
        dialog<DialogDynamicReport>()
    }

    @Test
    fun giftIsPaidWithCoinsAndCountedOrRefused() {
        // The balance is set on the server before opening, and the gift dialog shows it in its
        // title.
        me.coins = 15
        open(server.addUser("receiver${System.nanoTime()}", "password1", "Author").uid, "gifted")
        click(R.id.tvGift)
        val gifts = dialog<OutGiftDialog>()
        val items = gifts.findViewById<LinearLayout>(R.id.llDialogItems)
        val coins = gifts.findViewById<TextView>(R.id.tvDialogTitle)
        assertTrue(TestServer.idleUntil { items.childCount == 3 && coins.text.toString() == "金币：15" })
        assertEquals("棒棒糖 10金币", (items.getChildAt(1) as TextView).text.toString())
        // Item 1 costs 10 coins, so 15 − 10 = 5 are left and the gift count becomes 1.
        items.getChildAt(1).performClick()
        assertTrue(TestServer.idleUntil { text(R.id.tvGift) == "1" && coins.text.toString() == "金币：5" })
        assertEquals(1, post.gifts)

        items.getChildAt(1).performClick() // 10 coins more than the 5 left
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "金币不足，请先充值" })
        assertEquals("1", text(R.id.tvGift))
        assertEquals(1, post.gifts)
        // The refused gift changes neither the count, the server's gift record nor the balance.
        assertEquals(5, me.coins)
    }
}
