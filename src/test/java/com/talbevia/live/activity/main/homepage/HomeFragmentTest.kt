/*
 * Drives the home screen and the viewer's live room under Robolectric against the in-process
 * TestServer. Before each test, the app is pointed at that server and a freshly logged-in viewer
 * is saved, so requests carry a login the server accepts. The four hosts are created once, through
 * the lazy companion list, and shared by every test. The first test adds HomeFragment to a bare
 * FragmentActivity, waits until the hot page lists every host, taps a card and reads the started
 * intent. The other tests start ViewerLiveRoomActivity directly and call switchRoom, always
 * waiting through TestServer.idleUntil until the screen shows the server's answer.
 */
package com.talbevia.live.activity.main.homepage

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.LoginModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.quararen.json.JsonUtil
import com.talbevia.live.R
import com.talbevia.live.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.LetterRoutes
import server.ServerStandIn

/** HomeFragment hosted in a plain activity, as a host adds it, and the live room. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @Before
    fun setUp() {
        TestServer.pointApp()
        // Fresco stays initialized for the rest of the process, so it is set up only by the first
        // test that gets here.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication())
        // The nanoTime suffix gives each test its own user name, because the shared server keeps
        // every user added before.
        val name = "home" + System.nanoTime()
        TestServer.server.addUser(name, "password1", "Viewer")
        // The login reply is written to JSON and read back to turn the server's object into the
        // app's LoginModel.
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(TestServer.server.login(name, "password1")), LoginModel::class.java)!!)
    }

    /**
     * Walks the view tree depth-first and gathers the text of every TextView; any other leaf view
     * adds nothing, so host names can be found wherever the page puts them.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun hotPageShowsTheHostsAndATapEntersTheRoom() {
        // Reading hosts forces the lazy list, so all four hosts exist on the server before the
        // fragment asks for them.
        assertEquals(4, hosts.size)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val home = HomeFragment().apply { setRefreshListener(object : HomeFragment.RefreshListener { override fun onRefresh(isNotPull: Boolean) {} }) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        // The pager opens on item 1, and after refreshTabColors the title at that same index
        // carries the highlight colour.
        assertEquals(1, home.requireView().findViewById<ViewPager>(R.id.vpHomePages).currentItem)
        // The hot page's view only exists some time after the home fragment is added, so the test
        // waits for it.
        assertTrue(TestServer.idleUntil { home.hotHomePageFragment.view != null })
        val hot = home.hotHomePageFragment.requireView()
        assertTrue(TestServer.idleUntil { texts(hot).containsAll(hosts.map { it.nickname }) })
        home.refreshTabColors()
        assertEquals(activity.getColor(R.color.color_ffDD88CF), home.titleViews[1].currentTextColor)

        val list = hot.findViewById<RecyclerView>(R.id.recycler_view)
        val card = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The name is read before the click so that the started intent can be matched to this
        // card.
        val name = card.findViewById<TextView>(R.id.tvAnchorName).text.toString()
        card.performClick()
        var started: Intent? = null
        // Keeps the first activity start seen while idling; the wait fails if nothing is started.
        assertTrue(TestServer.idleUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null })
        assertEquals(ViewerLiveRoomActivity::class.java.name, started!!.component!!.className)
        assertEquals(name, started!!.getParcelableExtra<LiveModel>("liveModel")!!.host.username)
        // ROOM_LIST must begin with the tapped room and include every host, compared by username
        // against the hosts' nicknames.
        @Suppress("UNCHECKED_CAST")
        val rooms = started!!.getSerializableExtra("ROOM_LIST") as List<LiveModel>
        assertEquals(name, rooms[0].host.username)
        assertTrue(rooms.map { it.host.username }.containsAll(hosts.map { it.nickname }))
        assertTrue((started!!.getSerializableExtra("entenModel") as EntenModel).pull_url.endsWith(".flv"))
    }

    private fun room(host: ServerStandIn.User): ViewerLiveRoomActivity {
        // Builds the models the home page would pass, with the nickname as username; for a host
        // with uid 7 the pull_url ends in live/7.flv.
        val live = JsonUtil.fromJson("""{"host":{"uid":${host.uid},"username":"${host.nickname}"},"title":"t"}""", LiveModel::class.java)
        val enter = JsonUtil.fromJson("""{"pull_url":"${TestServer.server.url()}live/${host.uid}.flv"}""", EntenModel::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), ViewerLiveRoomActivity::class.java)
            .putExtra("liveModel", live as android.os.Parcelable).putExtra("entenModel", enter)
        return Robolectric.buildActivity(ViewerLiveRoomActivity::class.java, intent).setup().get()
    }

    private fun ViewerLiveRoomActivity.host() = findViewById<TextView>(R.id.tvRoomHost).text.toString()

    @Test
    fun roomPlaysItsHostAndSwitchRoomMovesToAnother() {
        val room = room(hosts[0])
        assertEquals(hosts[0].nickname, room.host())
        // Playback is checked at once, with no waiting, right after setup.
        assertTrue(room.player.isPlaying())
        assertTrue(room.player.url!!.endsWith("/live/${hosts[0].uid}.flv"))

        // switchRoom takes the uid as a string; the host name, model, player url and title only
        // change after the server's reply.
        room.switchRoom(hosts[1].uid.toString())
        assertTrue(TestServer.idleUntil { room.host() == hosts[1].nickname })
        assertEquals(hosts[1].uid.toString(), room.liveModel!!.host.uid)
        assertTrue(room.player.url!!.endsWith("/live/${hosts[1].uid}.flv"))
        assertEquals("${hosts[1].nickname}的直播间", room.findViewById<TextView>(R.id.tvRoomTitle).text.toString())
    }

    @Test
    fun switchToAUserWithoutARoomKeepsTheRoom() {
        val room = room(hosts[2])
        // This user has no room, so the switch must show the toast and leave host and stream as
        // they were.
        val viewer = TestServer.server.addUser("noroom" + System.nanoTime(), "password1", "NoRoom")
        room.switchRoom(viewer.uid.toString())
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "直播间不存在" })
        assertEquals(hosts[2].nickname, room.host())
        assertTrue(room.player.url!!.endsWith("/live/${hosts[2].uid}.flv"))
    }

    companion object {
        /**
         * Lazy, so the hosts are added on first use, after setUp has pointed the app at the
         * server, and only once per test process.
         */
        val hosts: List<ServerStandIn.User> by lazy { (1..4).map { LetterRoutes.addHost(TestServer.server, "Star$it", "", "") } }
    }
}
