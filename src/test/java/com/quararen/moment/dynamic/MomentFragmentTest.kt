/*
 * These tests check MomentFragment end to end. IM login must succeed before the fragment is
 * hosted, so that the follow message sent later reaches it. After hosting, the test checks the two
 * pager pages, the search entry shown by a server switch, and both publish buttons. It then checks
 * the red follow dot, set by a follow made over raw HTTP and cleared by going back to page 0, and
 * finally the toast that reports an upload's result.
 */
package com.quararen.moment.dynamic

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.UserInfo
import com.galmeto.base.UploadMomentHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.im.IMManager
import com.im.libim.iminterface.IMTIMCallBack
import com.quararen.json.JsonUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentVideoFragment
import com.quararen.ut.AppCache
import com.talbevia.live.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerStandIn
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MomentFragmentTest {

    @Test
    fun pagesSearchPublishFollowDotAndUploadToast() {
        TestServer.pointApp()
        val server = TestServer.server
        // Turns on the smallSearch switch before login, so the fragment reads it when it loads.
        server.seed(ServerStandIn.Seed().apply { switches["smallSearch"] = true })
        val me = server.addUser("me${System.nanoTime()}", "password1", "Me")
        val fan = server.addUser("fan${System.nanoTime()}", "password1", "Fan")
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(server.login(me.account, "password1")), LoginModel::class.java)!!)
        // The user's uid is stored as a string, which is what the follow message is matched
        // against.
        UserInfoManager.updateUserInfo(UserInfo().also { it.uid = me.uid.toString() })
        var imReady = false
        IMManager.getInstance().registerLoginCallback(object : IMTIMCallBack {
            override fun onSuccess() { imReady = true }
            override fun onError(code: Int, desc: String) {}
        }, true)
        IMManager.getInstance().login(AppCache.getContext())
        // Waits for the IM login callback. Without it, the follow message would have nobody
        // listening.
        assertTrue(TestServer.idleUntil { imReady })

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MomentFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        val pager = root.findViewById<ViewPager>(R.id.vpMomentPages)
        assertEquals(2, pager.adapter!!.count)
        // The pager builds its child pages as the app runs, so the video page only appears after
        // idling. The home page is checked right after.
        assertTrue(TestServer.idleUntil { fragment.childFragmentManager.fragments.any { it is MomentVideoFragment } })
        assertTrue(fragment.childFragmentManager.fragments.any { it is HomePageFragment })
        // The search entry shows by the server's "smallSearch" switch and opens the search screen.
        val search = root.findViewById<View>(R.id.llHomeSearch)
        assertTrue(TestServer.idleUntil { search.visibility == View.VISIBLE })
        search.performClick()
        assertEquals("com.galmeto.module.search.SearchActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        root.findViewById<View>(R.id.ivHomePublish).performClick()
        assertEquals(PublishDynamicActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The top publish icon and the floating operator button must both open
        // PublishDynamicActivity.
        root.findViewById<View>(R.id.imgOperator).performClick()
        assertEquals(PublishDynamicActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A new follower's IM message shows the red dot; page 0 clears it.
        val follow = URL(server.url() + "app/followUser").openConnection() as HttpURLConnection
        follow.doOutput = true
        follow.outputStream.use { it.write("uid=${fan.uid}&type=follow&touid=${me.uid}&rid=".toByteArray()) }
        // Reading the response waits until the server has handled the request.
        follow.inputStream.use { it.readBytes() }
        val dot = root.findViewById<View>(R.id.followNewDot)
        assertTrue(TestServer.idleUntil { dot.visibility == View.VISIBLE })
        // The pager is moved to page 1 and back, because setting page 0 while already on page 0
        // fires no page selection and would leave the dot showing.
        pager.currentItem = 1
        pager.currentItem = 0
        assertEquals(View.GONE, dot.visibility)

        // The upload result of a post comes back as a toast.
        UploadMomentHelper.publishNew("hello", "", 0)
        // The toast text comes back asynchronously once the server has taken the post.
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "请静候审核~" })
    }
}
