/*
 * These tests check the home grid fragment against the in-process test server. Each test first
 * calls TestServer.pointApp, then hosts HomePageFragment in a bare FragmentActivity with
 * commitNow, so the fragment's view exists as soon as the call returns. TestServer.idleUntil runs
 * the app until its condition holds or the time runs out; with a condition that is always false,
 * it just idles for that long. The first test seeds 25 posts and checks paging, the tourist prompt
 * and the paid-post gate. The other two check that EventBus is left on removal and that an
 * unreachable host raises no uncaught Rx error.
 */
package com.quararen.moment.dynamic

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.UserInfo
import com.galmeto.base.dialog.PhoneBindDialog
import com.galmeto.base.dialog.NewFirstRechagerDialog
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.moment.R
import com.quararen.ut.SpUtil
import com.talbevia.live.TestServer
import io.reactivex.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.MomentRoutes

@RunWith(RobolectricTestRunner::class)
class HomePageFragmentTest {
    @Test
    fun gridPagesOpensFreePostsAndGatesPaidOnes() {
        TestServer.pointApp()
        val server = TestServer.server
        // The nanoTime suffix keeps the account name unique, because every test shares the same
        // server.
        val user = server.addUser("poster${System.nanoTime()}", "password1", "Poster")
        // The server's login reply is turned into JSON and back into LoginModel, so the app stores
        // it the same way it stores a network response.
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(server.login(user.account, "password1")), LoginModel::class.java)!!)
        (1..25).forEach { i -> MomentRoutes.addPost(server, MomentRoutes.Post().also { it.uid = user.uid; it.content = "p$i"; it.isFreeLook = i != 25; it.pic_path = listOf(server.url() + "c$i.png") }) }
        // These four flags set up a tourist who has never recharged and has the first-recharge
        // offer turned on. Together they decide which dialog the prompt and a paid tap open.
        ConstantCacha.isShowFirstRecharge = true
        ConstantCacha.isShowMakeRecharge = false
        UserInfoManager.updateUserInfo(UserInfo().also { it.is_tourist = 1 })
        ConstantCacha.isRecharge = false
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HomePageFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val prompt = fragment.requireView().findViewById<View>(R.id.tvTouristPrompt)
        assertEquals(View.VISIBLE, prompt.visibility)
        prompt.performClick()
        // Idles for 300 ms so the dialog transaction can finish before the check.
        TestServer.idleUntil(300) { false }
        assertTrue(fragment.childFragmentManager.fragments.any { it is PhoneBindDialog })
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The first page must bring in at least ten rows before paging is tested.
        assertTrue(TestServer.idleUntil { (grid.adapter?.itemCount ?: 0) >= 10 })
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        grid.scrollToPosition(grid.adapter!!.itemCount - 1)
        // Scrolling to the last row starts a load-more. Twenty rows means two pages of ten, even
        // though 25 posts exist.
        assertTrue(TestServer.idleUntil { (grid.adapter as HomePageAdapter).data.size == 20 })
        grid.scrollToPosition(0)
        // Scrolls back to the top so that rows 0 and 1 get bound view holders.
        // findViewHolderForAdapterPosition returns null for rows that are off screen, and the !!
        // in tap would then throw.
        TestServer.idleUntil(300) { false }
        fun tap(position: Int, id: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()

        tap(0, R.id.ivHomeCover) // the newest post is paid and the user has not recharged
        TestServer.idleUntil(300) { false }
        // The recharge dialog is added to the activity's fragment manager, not the fragment's
        // child manager. No viewer activity may start.
        assertTrue(activity.supportFragmentManager.fragments.any { it is NewFirstRechagerDialog })
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        tap(1, R.id.ivHomeCover)
        // nextStartedActivity removes the intent it returns, so each later call sees only what the
        // next tap started.
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals("com.quararen.moment.dynamic.baidu.DynamicVideoActivity", viewer.component!!.className)
        assertEquals("p24", viewer.getParcelableExtra<MomentModel>("DynamicItem")!!.content)
        // A tap on the bottom bar of a row opens the author's page, which carries the author's uid
        // as an int extra.
        tap(1, R.id.llHomeBottom)
        assertEquals(user.uid, shadowOf(activity).nextStartedActivity.getIntExtra("uid", 0))
    }

    @Test
    fun aRemovedPageLeavesTheEventBus() {
        TestServer.pointApp()
        val fm = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val fragment = HomePageFragment()
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The fragment must be registered on the default EventBus while it is added, and
        // unregistered once it is removed.
        assertTrue(EventBus.getDefault().isRegistered(fragment))
        fm.beginTransaction().remove(fragment).commitNow()
        assertFalse(EventBus.getDefault().isRegistered(fragment))
    }

    @Test
    fun aLaterResumeWithoutNetworkRaisesNoUnhandledError() {
        TestServer.pointApp()
        val errors = mutableListOf<Throwable>()
        // Errors are collected here instead of going to the default handler, which would fail the
        // test thread.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, HomePageFragment()).commitNow()
            // Port 1 on loopback has no listener, so every request fails. The repository manager
            // is cleared so that the new host setting applies to later requests.
            SpUtil.getInstance(SPConstant.Env.spName).putString(SPConstant.Env.KEY_HOST_URL, "http://127.0.0.1:1/")
            ReposityManager.getInstance().clear()
            // Pausing and then resuming is what starts the later load that must fail quietly.
            controller.pause().resume()
            // Waits up to 1000 ms and stops early as soon as any error arrives.
            TestServer.idleUntil(1000) { errors.isNotEmpty() }
            assertEquals(listOf<Throwable>(), errors)
        } finally {
            // Puts the global Rx handler, host and repositories back so the tests that follow see
            // the normal server.
            RxJavaPlugins.reset()
            TestServer.pointApp()
            ReposityManager.getInstance().clear()
        }
    }
}
