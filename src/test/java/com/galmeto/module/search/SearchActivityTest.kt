/*
 * Robolectric tests of SearchActivity against TestServer: recommended hosts, keyword and uid
 * search, following, and the link to a user's home. Before each test a new user is created, logged
 * in on the server, and the response saved as the current login. open() builds the activity,
 * search() types the keywords and taps search, and row() idles until a matching row is laid out.
 * The click helper resets the double-click clock before every tap.
 */
package com.galmeto.module.search

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.module.R
import com.quararen.json.JsonUtil
import com.talbevia.live.TestServer
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerStandIn

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private lateinit var me: ServerStandIn.User
    private lateinit var activity: SearchActivity

    @Before
    fun logIn() {
        TestServer.pointApp()
        me = TestServer.server.addUser("search${System.nanoTime()}", "password1", "Searcher")
        val login = TestServer.server.login(me.account, "password1")
        // The server's login response is turned back into JSON and read as a LoginModel, so the
        // saved login holds the server's uid and token.
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(login), LoginModel::class.java)!!)
    }

    private fun open() {
        activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    }

    /** The row of [nickname] in the list [listId], once it shows (and holds [test]). */
    private fun row(listId: Int, nickname: String, test: (View) -> Boolean = { true }): View? {
        val list = activity.findViewById<RecyclerView>(listId)
        var found: View? = null
        TestServer.idleUntil {
            // The server lists the users oldest first: the test's own are at the end.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            // Only laid-out children are checked. test narrows the match, for example to a row
            // whose follow label has already changed.
            found = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tvNickname).text == nickname && test(it) }
            found != null
        }
        return found
    }

    /** A click that the fast-double-click check lets pass (its clock carries over between clicks and tests). */
    private fun click(view: View) {
        Utility::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(Utility, 0L)
        view.performClick()
    }

    private fun search(keywords: String) {
        activity.findViewById<EditText>(R.id.etSearch).setText(keywords)
        click(activity.findViewById(R.id.tvSearch))
    }

    @Test
    fun recommendedHostsKeywordSearchFollowAndUserHome() {
        // The nickname embeds the searcher's uid so the keyword matches only this test's host; the
        // lowercase query expects matching to ignore case.
        val host = TestServer.server.addUser("host${System.nanoTime()}", "password1", "Moon${me.uid}")
        open()
        assertNotNull(row(R.id.rvRecommended, host.nickname))

        search("moon${me.uid}")
        val found = row(R.id.rvResult, host.nickname)!!
        assertEquals("ID: ${host.uid}", found.findViewById<TextView>(R.id.tvUid).text)
        click(found.findViewById(R.id.tvFollow))
        // The follow is checked in the server's follows map. The row is then expected to redraw
        // with the followed label and a disabled button.
        assertTrue(TestServer.idleUntil { TestServer.server.follows[me.uid]?.contains(host.uid) == true })
        val followed = row(R.id.rvResult, host.nickname) { it.findViewById<TextView>(R.id.tvFollow).text == "已关注" }
        assertFalse(followed!!.findViewById<View>(R.id.tvFollow).isEnabled)

        // Tapping the row opens the user home with the host's uid as an int extra.
        click(row(R.id.rvResult, host.nickname)!!)
        val home = shadowOf(activity).nextStartedActivity
        assertEquals("com.galmeto.moudule.user.userhome.UserDetailActivity", home.component!!.className)
        assertEquals(host.uid, home.getIntExtra("uid", 0))
    }

    @Test
    fun searchByUidAndFollowingOneselfIsRefused() {
        open()
        search(me.uid.toString())
        // A search by one's own uid finds oneself; the server refuses the follow with a message
        // and stores nothing.
        click(row(R.id.rvResult, "Searcher")!!.findViewById(R.id.tvFollow))
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "不能关注自己" })
        assertTrue(TestServer.server.follows[me.uid].isNullOrEmpty())
    }

    @Test
    fun noMatchSaysSo() {
        open()
        search("nobody${System.nanoTime()}")
        assertTrue(TestServer.idleUntil { activity.findViewById<View>(R.id.tvNoResult).visibility == View.VISIBLE })
    }

    @Test
    fun aFailedSearchDoesNotCrash() {
        var crash: Throwable? = null
        // Collects RxJava errors that reach the global handler; the handler is cleared again after
        // the wait.
        RxJavaPlugins.setErrorHandler { crash = it } // on a device the error ends the app
        open()
        // Saved after open(), so the screen's start uses the real login and the search request
        // meets the login the server does not know.
        UserInfoManager.saveLoginModel(LoginModel()) // a login that the server does not know
        search("moon")
        // The wait ends early only if an error arrives; otherwise it runs out and crash stays
        // null.
        TestServer.idleUntil(1000) { crash != null }
        RxJavaPlugins.setErrorHandler(null)
        assertNull(crash)
    }
}
