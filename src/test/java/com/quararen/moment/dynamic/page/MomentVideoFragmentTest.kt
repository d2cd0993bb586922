/*
 * Tests MomentVideoFragment's vertical video feed. setUp seeds one photo post and twelve video
 * posts by one author. open hosts the fragment and sets the page index that starts its loading.
 * The tests then check which video plays while scrolling, likes, share, report, paging, the
 * recharge gate and playback after the view is rebuilt. list and adapter are getters that look the
 * RecyclerView up on every read, so they still work after detach and attach make a new view.
 */
package com.quararen.moment.dynamic.page

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LoginModel
import com.galmeto.base.R
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.NewFirstRechagerDialog
import com.galmeto.base.helper.UserInfoManager
import com.hapi.player.video.LifecycleVideoView
import com.hapi.player.video.PlayerStatusListener
import com.quararen.json.JsonUtil
import com.quararen.moment.dynamic.DynamicPageVm
import com.talbevia.live.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.MomentRoutes

@RunWith(RobolectricTestRunner::class)
class MomentVideoFragmentTest {
    private val server get() = TestServer.server
    private lateinit var fragment: MomentVideoFragment
    /**
     * The author's uid, which the report test expects to find in the server's report record.
     */
    private var author = 0
    private val list get() = fragment.requireView().findViewById<RecyclerView>(R.id.rvVideoList)
    private val adapter get() = list.adapter as MomentVideoAdapter

    @Before
    fun setUp() {
        TestServer.pointApp()
        val me = server.addUser("viewer${System.nanoTime()}", "password1", "Viewer")
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(server.login(me.account, "password1")), LoginModel::class.java)!!)
        // The author differs from the logged-in viewer, so every post belongs to someone else.
        author = server.addUser("author${System.nanoTime()}", "password1", "Author").uid
        fun post(content: String, video: String) = MomentRoutes.addPost(server, MomentRoutes.Post().also {
            it.uid = author; it.content = content; it.video_path = video; it.pic_path = listOf(server.url() + "c.png")
        })
        // The photo is added first and v1 to v12 after it. That makes v12 the newest, which the
        // tests expect at position 0, and the photo never appears in the video feed.
        post("photo", "")
        (1..12).forEach { post("v$it", server.url() + "v$it.mp4") }
    }

    private fun open() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = MomentVideoFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // MomentFragment shows this page: its second tab turns the page index to 1
        ViewModelProviders.of(activity).get(DynamicPageVm::class.java).updateIndex(1)
        // The first page holds 10 of the 12 videos; the rest arrive only when paging, as the first
        // test checks.
        assertTrue(TestServer.idleUntil { adapter.data.size == 10 })
    }

    /**
     * Searches the view tree depth-first and returns the first LifecycleVideoView found, or null
     * if there is none.
     */
    private fun player(v: View = fragment.requireView()): LifecycleVideoView? =
        v as? LifecycleVideoView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { player(g.getChildAt(it)) } }

    /**
     * True once that player's URI equals the server address plus the file name and it is playing.
     */
    private fun plays(video: String) = TestServer.idleUntil { player()?.uri.toString() == server.url() + video && player()!!.isPlaying() }

    @Test
    fun feedPlaysTheVisibleVideoPagesLikesAndShares() {
        // Draw ads are enabled so the paging check can show that none are mixed in when the server
        // sends none.
        ConstantCacha.isShowDrawAd = true
        ConstantCacha.isShowFirstRecharge = false
        ConstantCacha.isShowMakeRecharge = false
        open()
        assertEquals("v12", adapter.data[0].content)
        assertTrue(plays("v12.mp4"))
        val states = ArrayList<Int>()
        player()!!.setPlayerStatusListener(object : PlayerStatusListener {
            override fun onPlayStateChanged(playState: Int) { states.add(playState) }
        }, true)
        list.scrollToPosition(1)
        assertTrue(plays("v11.mp4"))
        // Moving to the next page pauses the old video, sets it idle and then plays the new one,
        // in that order.
        assertEquals(listOf(LifecycleVideoView.STATE_PAUSED, LifecycleVideoView.STATE_IDLE, LifecycleVideoView.STATE_PLAYING), states)

        val page = list.findViewHolderForAdapterPosition(1)!!.itemView
        val like = page.findViewById<TextView>(R.id.tvVideoLike)
        like.performClick()
        assertTrue(TestServer.idleUntil { like.isSelected && like.text == "1" })
        page.findViewById<View>(R.id.tvVideoShare).performClick()
        assertTrue(TestServer.idleUntil { fragment.childFragmentManager.fragments.any { it is VideoShareDialog && it.view != null } })
        val share = fragment.childFragmentManager.fragments.first { it is VideoShareDialog } as VideoShareDialog
        // The share title is built from the author's nickname, "Author".
        assertEquals("Author的动态", share.shareData!!.title)
        share.requireView().findViewById<LinearLayout>(R.id.llDialogItems).getChildAt(0).performClick()

        list.scrollToPosition(9) // the last of the page asks for the next one; no draw ad came
        // With 12 videos, index 11 is the oldest, v1.
        assertTrue(TestServer.idleUntil { adapter.data.size >= 12 })
        assertEquals("v1", adapter.data[11].content)
        assertTrue(adapter.data.none { it.adView != null || it.content == "photo" })
    }

    @Test
    fun reportFromTheFeedReportsTheVideosAuthor() {
        ConstantCacha.isShowFirstRecharge = false
        ConstantCacha.isShowMakeRecharge = false
        open()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivMomentVideoReport).performClick()
        assertTrue(TestServer.idleUntil { fragment.childFragmentManager.fragments.any { it is ItemListDialog && it.view != null } })
        val dialog = fragment.childFragmentManager.fragments.first { it is ItemListDialog }
        // Item 3 is the reason the server records as "reporter author reason" in the check below.
        dialog.requireView().findViewById<LinearLayout>(R.id.llDialogItems).getChildAt(3).performClick()
        assertTrue(TestServer.idleUntil { server.userReports().contains("${UserInfoManager.getUserId()} $author 不喜欢这个视频") })
    }

    @Test
    fun unrechargedSwipePastTheFreeVideosOpensTheRechargeDialog() {
        // isShowFirstRecharge on marks the viewer as not yet recharged, which gates how far the
        // feed may be swiped.
        ConstantCacha.isShowFirstRecharge = true
        ConstantCacha.isShowMakeRecharge = false
        open()
        TestServer.idleUntil(500) { false }
        // Position 6 holds v6, since v12 is at 0 (12 − 6 = 6).
        list.scrollToPosition(6)
        assertTrue(plays("v6.mp4"))
        val t = SystemClock.uptimeMillis()
        // A MOVE at y 400 followed 50 ms later by an UP at y 100 is a quick 300-pixel upward swipe
        // toward the next video.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100f, 400f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
        // The recharge dialog opens in the fragment's child fragment manager.
        assertTrue(TestServer.idleUntil { fragment.childFragmentManager.fragments.any { it is NewFirstRechagerDialog } })
        assertTrue(plays("v7.mp4")) // snapped back to the last free one
    }

    @Test
    fun theFeedPlaysAgainWhenItsViewIsMadeAgain() {
        ConstantCacha.isShowFirstRecharge = false
        ConstantCacha.isShowMakeRecharge = false
        open()
        // Detach destroys the fragment's view and attach builds a new one, so list and player()
        // then find the new views.
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        assertTrue(plays("v12.mp4"))
    }
}
