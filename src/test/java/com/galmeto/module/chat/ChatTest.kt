/*
 * Robolectric tests of private chat and the conversation list against the IM routes of TestServer.
 * Users are created on the server and one is logged in through UserInfoManager and IMManager.
 * Messages from the others are posted over plain HTTP to app/im/send, so they arrive as if from
 * another client. The tests then build ConversationListFragment or PrivateChatActivity, idle until
 * the server's answers show, and check rows, toasts, unread state, dialogs and started activities.
 */
package com.galmeto.module.chat

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.OrganizeUserTypeBean
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.im.IMManager
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.module.chat.conv.ConversationListFragment
import com.galmeto.module.chat.dialog.LimitChatDialog
import com.im.libim.IMManagerUser
import com.im.libim.iminterface.IMTIMCallBack
import com.quararen.json.JsonUtil
import com.quararen.ut.AppCache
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
import server.LetterRoutes
import server.ServerStandIn
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * Set by the IM login callback's onError as code and description; the refused-login test reads
     * it after login returns false.
     */
    private var imError: String? = null

    @Before
    fun pointApp() = TestServer.pointApp()

    /**
     * The nanoTime suffix keeps each account name unique within the run.
     */
    private fun user(name: String) = TestServer.server.addUser("$name${System.nanoTime()}", "password1", name)

    /**
     * Logs u in on the server and returns the token from the response as a string.
     */
    private fun token(u: ServerStandIn.User) = TestServer.server.login(u.account, "password1")["token"].toString()

    /** Saves the login of [u] and logs it in to the IM, as the main screen does. */
    private fun login(u: ServerStandIn.User, token: String = token(u)): Boolean {
        // Saves a login holding only uid and token, written as JSON by hand so that any token,
        // including an invalid one, can be passed in.
        UserInfoManager.saveLoginModel(JsonUtil.fromJson("{\"uid\":${u.uid},\"token\":\"$token\"}", LoginModel::class.java)!!)
        var ok = false
        val callback = object : IMTIMCallBack {
            override fun onSuccess() { ok = true }
            override fun onError(code: Int, desc: String) { imError = "$code $desc" }
        }
        // The callback is registered just for this login and removed after the wait, so a later
        // login in the same test cannot also set this call's ok.
        IMManager.getInstance().registerLoginCallback(callback, true)
        IMManager.getInstance().login(AppCache.getContext())
        // Login returns false both on an IM error and when neither callback arrived before the
        // wait ended.
        TestServer.idleUntil { ok || imError != null }
        IMManager.getInstance().registerLoginCallback(callback, false)
        return ok
    }

    /** What [from]'s own client sends through the server. */
    private fun send(from: ServerStandIn.User, to: ServerStandIn.User, text: String) {
        // Form body in which only the text is URL-encoded; the uids and the token are sent as they
        // are.
        val form = "uid=${from.uid}&token=${token(from)}&peer=${to.uid}&text=${URLEncoder.encode(text, "UTF-8")}"
        val conn = URL(TestServer.server.url() + "app/im/send").openConnection() as HttpURLConnection
        conn.doOutput = true
        conn.outputStream.use { it.write(form.toByteArray()) }
        // Reading the response completes the request. The body is discarded, and an HTTP error
        // status makes getInputStream throw.
        conn.inputStream.use { it.readBytes() }
    }

    private fun openChat(peer: String) =
        Robolectric.buildActivity(PrivateChatActivity::class.java, Intent().putExtra("conv_peer", peer)).setup()

    private fun RecyclerView.texts(n: Int): List<String> {
        // Waits until the adapter holds n items and n child views are laid out, then reads each
        // child's text.
        TestServer.idleUntil { adapter!!.itemCount == n && childCount == n }
        return (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun conversationsNewestFirstWithLastMessageAndUnreadCount() {
        val a = user("Ann"); val b = user("Bob"); val c = user("Cid")
        // b logs in first so that b's text to a goes through the app's own IM sender, while c's
        // two messages are posted directly.
        login(b)
        var sent = false
        IMManagerUser.getMessageOperator()!!.sendText(a.uid.toString(), "hi Ann", { sent = true }, { _, _ -> })
        TestServer.idleUntil { sent }
        send(c, a, "one"); send(c, a, "two")
        // Logging in as a switches the IM to a, whose list then holds two conversations.
        login(a)
        var hasUnread: Boolean? = null
        UnreadMsgHelper.getInstance().registerListener(object : UnreadMsgHelper.UnreadMsgListener {
            override fun onUnreadChanged(unread: Boolean) { hasUnread = unread }
        }, true)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ConversationListFragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.rvConversation)
        TestServer.idleUntil { list.childCount == 2 }
        val rows = (0..1).map { i -> listOf(R.id.tvConvName, R.id.tvConvMsg, R.id.tvConvUnread).map { list.getChildAt(i).findViewById<TextView>(it).text.toString() } }
        // Newest first: c's conversation with its last text and 2 unread, then b's with its single
        // unread message.
        assertEquals(listOf(listOf("Cid", "two", "2"), listOf("Bob", "hi Ann", "1")), rows)
        UnreadMsgHelper.getInstance().refreshUnreadCount()
        assertTrue(TestServer.idleUntil { hasUnread == true })
        // Tapping b's row opens PrivateChatActivity with b's uid as conv_peer.
        list.getChildAt(1).performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(PrivateChatActivity::class.java.name, next.component!!.className)
        assertEquals(b.uid.toString(), next.getStringExtra("conv_peer"))
    }

    @Test
    fun chatShowsPeerSendsReceivesAndReads() {
        val a = user("Amy"); val b = user("Ben")
        login(a)
        var hasUnread: Boolean? = null
        UnreadMsgHelper.getInstance().registerListener(object : UnreadMsgHelper.UnreadMsgListener {
            override fun onUnreadChanged(unread: Boolean) { hasUnread = unread }
        }, true)
        val chat = openChat(b.uid.toString()).get()
        // The toolbar shows the peer's nickname from the server, so waiting for it means the chat
        // has loaded.
        assertTrue(TestServer.idleUntil { chat.findViewById<TextView>(R.id.toolbarTitle).text == "Ben" })
        chat.findViewById<EditText>(R.id.etChatInput).setText("hello Ben")
        chat.findViewById<View>(R.id.btnChatSend).performClick()
        val list = chat.findViewById<RecyclerView>(R.id.rvChatMsg)
        assertEquals(listOf("hello Ben"), list.texts(1))
        send(b, a, "hello Amy")
        assertEquals(listOf("hello Ben", "hello Amy"), list.texts(2))
        // Reset so that only an unread change after the incoming message counts; with the chat
        // open, unread is expected to turn false.
        hasUnread = null
        assertTrue(TestServer.idleUntil { hasUnread == false })
    }

    @Test
    fun overTheDailyLimitShowsLimitDialogUntilRecharged() {
        val a = user("Al"); val b = user("Bo")
        // Ten messages from a to b before login, so the next send is expected to meet the daily
        // limit.
        repeat(10) { send(a, b, "m$it") }
        login(a)
        val chat = openChat(b.uid.toString()).get()
        val list = chat.findViewById<RecyclerView>(R.id.rvChatMsg)
        assertTrue(TestServer.idleUntil { list.adapter!!.itemCount == 10 })
        chat.findViewById<EditText>(R.id.etChatInput).setText("one more")
        chat.findViewById<View>(R.id.btnChatSend).performClick()
        assertTrue(TestServer.idleUntil { chat.supportFragmentManager.fragments.any { it is LimitChatDialog } })
        // Marking a as recharged on the server lifts the limit, so the same text now sends and the
        // list grows to 11.
        a.recharged = true
        chat.findViewById<EditText>(R.id.etChatInput).setText("one more")
        chat.findViewById<View>(R.id.btnChatSend).performClick()
        assertTrue(TestServer.idleUntil { list.adapter!!.itemCount == 11 })
    }

    @Test
    fun chatWithALiveHostShowsTheBadgeAndATapEntersTheRoom() {
        login(user("Ivy"))
        val host = LetterRoutes.addHost(TestServer.server, "Lia", "", "")
        val chat = openChat(host.uid.toString()).get()
        val badge = chat.findViewById<View>(R.id.ivStatusLiving)
        // The badge shows once the server reports the peer as a live host. Tapping it opens the
        // viewer room with a pull URL ending in the host's uid.
        assertTrue(TestServer.idleUntil { badge.visibility == View.VISIBLE })
        badge.performClick()
        var room: Intent? = null
        assertTrue(TestServer.idleUntil { shadowOf(chat).nextStartedActivity?.also { room = it } != null })
        assertEquals(ViewerLiveRoomActivity::class.java.name, room!!.component!!.className)
        assertTrue((room!!.getSerializableExtra("entenModel") as EntenModel).pull_url.endsWith("/live/${host.uid}.flv"))
        // The heart-letter tests take the server's hosts in turn: this one stops being a host.
        host.host = false
    }

    @Test
    fun unknownPeerShowsServerMessage() {
        login(user("Ed"))
        // The test expects uid 99 to be unknown to the server, whose error message is shown as a
        // toast.
        openChat("99")
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "用户不存在" })
    }

    @Test
    fun refusedImLoginReportsError() {
        // With a bad token the IM login fails and the callback reports code 401 with the server's
        // message.
        assertEquals(false, login(user("Fay"), "bad-token"))
        assertEquals("401 登录已过期，请重新登录", imError)
    }

    @Test
    fun guildTypeListenerIsRemovedOnDestroy() {
        val a = user("Gus")
        login(a)
        val controller = openChat(user("Hal").uid.toString())
        val actions = controller.get().findViewById<LinearLayout>(R.id.llOperateActions)
        // Organize user type 1 is expected to put one action into the chat's operate row.
        GuildInfoManager.updateOrganizeUserType(JsonUtil.fromJson("{\"organize_user_type\":1}", OrganizeUserTypeBean::class.java))
        assertEquals(1, actions.childCount)
        // After destroy the chat no longer listens, so type 0 leaves the row unchanged. The last
        // call clears the type for later tests.
        controller.pause().stop().destroy()
        GuildInfoManager.updateOrganizeUserType(JsonUtil.fromJson("{\"organize_user_type\":0}", OrganizeUserTypeBean::class.java))
        assertEquals(1, actions.childCount)
        GuildInfoManager.updateOrganizeUserType(null)
    }
}
