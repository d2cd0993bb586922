/*
 * Tests MainActivity against TestServer's server: the login handoff, tab switching, start-up
 * dialogs, IM login failure, logout, the recharge and guide dialogs, and the live-room broadcast.
 * user and loginAs create and sign in a fresh user, open builds the activity, and next and dialog
 * wait for a started activity or a dialog fragment. Tests that change server switches or
 * ConstantCacha flags set them back at the end, because both outlive the test.
 */
package com.talbevia.live.activity.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.LoginModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.galmeto.base.dialog.MakeRechagerDialog
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.biz.login.LoginByPhoneActivity
import com.galmeto.biz.login.LoginNewActivity
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.moudule.user.setting.SettingActivity
import com.galmeto.moudule.user.vip.ViewPagerSlide
import com.im.libim.IMManagerUser
import com.quararen.json.JsonUtil
import com.quararen.moment.dynamic.HomePageFragment
import com.quararen.ut.SpUtil
import com.talbevia.live.R
import com.talbevia.live.TestServer
import com.talbevia.live.dialog.GuideMaotaiDialog
import com.talbevia.live.dialog.SignDialog
import com.talbevia.live.dialog.YouthModeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.LetterRoutes
import server.MomentRoutes
import server.ServerStandIn
import java.time.Duration

/** The main screen as the login opens it, with the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() {
        TestServer.pointApp()
        // As the splash's SDK set-up leaves it.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication())
        // Sets Utility's private lastClickTime to 0 by reflection, so a click time left by an
        // earlier test cannot affect the first click here.
        Utility::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(Utility, 0L)
    }

    private fun user() = TestServer.server.addUser("main${System.nanoTime()}", "password1", "Mia")

    /**
     * Round-trips the server's login reply into LoginModel, so the app finds a saved session when
     * it starts.
     */
    private fun loginAs(u: ServerStandIn.User) = UserInfoManager.saveLoginModel(
        JsonUtil.fromJson(JsonUtil.toJson(TestServer.server.login(u.account, "password1")), LoginModel::class.java)!!)

    /**
     * With a null intent, Robolectric's default intent is used.
     */
    private fun open(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun next(main: MainActivity): Intent? {
        var next: Intent? = null
        // The intent is captured inside the wait; null is returned after 15 s without one.
        TestServer.idleUntil { shadowOf(main).nextStartedActivity?.also { next = it } != null }
        return next
    }

    /**
     * Returns null instead of failing, so each caller decides what to assert.
     */
    private inline fun <reified T : DialogFragment> dialog(main: MainActivity): T? {
        TestServer.idleUntil { main.supportFragmentManager.fragments.any { it is T } }
        return main.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()
    }

    @Test
    fun loginOpensMainWhoseTabsSwitchPagesAndColours() {
        // organizeType is set on the server before login, so the guild check further down expects
        // it.
        val u = user().apply { organizeType = 1 }
        val login = Robolectric.buildActivity(LoginByPhoneActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUserId).setText(u.account)
        login.findViewById<EditText>(R.id.etPassWord).setText("password1")
        login.findViewById<View>(R.id.btnLoginSubmit).performClick()
        var intent: Intent? = null
        assertTrue(TestServer.idleUntil { shadowOf(login).nextStartedActivity?.also { intent = it } != null })
        // Opening main with the login's own intent reproduces the handoff the login screen makes.
        val main = open(intent)
        // The IM logs in as the app's user behind the loading dialog.
        assertTrue(ShadowDialog.getShownDialogs().contains(main.loadDialog))
        assertTrue(TestServer.idleUntil { !main.loadDialog!!.isShowing })
        assertEquals(u.uid.toString(), IMManagerUser.getMessageOperator()!!.getLoginUser())
        // The guild identity of the server.
        assertTrue(TestServer.idleUntil { main.roomFragment.guild })

        val pager = main.findViewById<ViewPagerSlide>(R.id.mainPager)
        // Pairs of each tab's container and its label, in pager order 0 to 3.
        val tabs = listOf(R.id.llHome to R.id.tvHome, R.id.llActive to R.id.tvActive, R.id.llMessage to R.id.tvMessage, R.id.llMe to R.id.tvMe)
        // The baseline before the clicks, so the check below expects exactly one more moment
        // visit.
        val visits = TestServer.server.liveListVisits.count { it == "1:moment" }
        // The order 1, 2, 3, 0 ends on the moment page, so coming back to page 0 is the visit
        // counted.
        for (i in listOf(1, 2, 3, 0)) {
            main.findViewById<View>(tabs[i].first).performClick()
            assertEquals(i, pager.currentItem)
            tabs.forEachIndexed { j, tab ->
                val colour = main.getColor(if (i == j) R.color.color_F3455B else R.color.color_acacac)
                assertEquals(colour, main.findViewById<TextView>(tab.second).currentTextColor)
            }
        }
        // Only the moment page (0) counts a moment visit.
        assertTrue(TestServer.idleUntil { TestServer.server.liveListVisits.count { it == "1:moment" } == visits + 1 })
        main.onBackPressed()
        // Back does not finish the main screen.
        assertFalse(main.isFinishing)
    }

    @Test
    fun startUpShowsTheSignListAndTheYouthTipOnceADay() {
        // signDays is set on the server, and the sign dialog's text reports those 3 days.
        loginAs(user().apply { signDays = 3 })
        // Removing the stored openTime makes the youth tip due again.
        SpUtil.getInstance("youth").remove("openTime")
        val main = open()
        val sign = dialog<SignDialog>(main)!!
        assertEquals("已连续签到3天，今天还没有签到", sign.requireView().findViewById<TextView>(R.id.tvDialogContent).text.toString())
        assertTrue(dialog<YouthModeDialog>(main) != null)

        SpUtil.getInstance("lastliveRoome").putString("room", "1")
        val again = open()
        // The default "1" would come back if the key were missing, so an empty result means the
        // app wrote an empty value.
        assertTrue(TestServer.idleUntil { SpUtil.getInstance("lastliveRoome").getString("room", "1").isEmpty() })
        assertTrue(again.supportFragmentManager.fragments.none { it is YouthModeDialog })
    }

    @Test
    fun imLoginErrorReturnsToLogin() {
        val u = user()
        // The token "stale" was not issued by the server. The IM login fails with 401, so main
        // finishes and starts LoginNewActivity with the toast below.
        UserInfoManager.saveLoginModel(JsonUtil.fromJson("""{"uid":${u.uid},"token":"stale"}""", LoginModel::class.java)!!)
        val main = open()
        assertTrue(TestServer.idleUntil { main.isFinishing })
        assertEquals(LoginNewActivity::class.java.name, next(main)!!.component!!.className)
        assertEquals("登录已过期，请重新登录\n错误码： 401", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutFromSettingsClosesTheMainScreen() {
        loginAs(user())
        val main = open()
        assertTrue(TestServer.idleUntil { !main.loadDialog!!.isShowing })
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.llLoginOut).performClick()
        assertEquals(LoginNewActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        // Logging out in SettingActivity also finishes the separate main activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun aPaidPostWithTheMakeRechargeSwitchOnOpensMakeRechagerDialog() {
        val u = user()
        loginAs(u)
        // With this switch on, the app sets ConstantCacha.isShowMakeRecharge, which the wait below
        // checks.
        TestServer.server.seed(ServerStandIn.Seed().apply { switches["smallBindDownloadPop"] = true })
        // isFreeLook false makes this a paid post.
        MomentRoutes.addPost(TestServer.server, MomentRoutes.Post().also { it.uid = u.uid; it.isFreeLook = false; it.pic_path = listOf(TestServer.server.url() + "paid.png") })
        val main = open()
        assertTrue(TestServer.idleUntil { ConstantCacha.isShowMakeRecharge })
        // HomePageFragment sits one level down, in a child fragment manager of main's fragments;
        // single() also asserts there is exactly one.
        val home = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<HomePageFragment>().single()
        val grid = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(TestServer.idleUntil { grid.findViewHolderForAdapterPosition(0) != null })
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivHomeCover).performClick()
        assertTrue(dialog<MakeRechagerDialog>(main) != null)
        // The switch and the flag are reset, since the server and ConstantCacha outlive this test.
        TestServer.server.seed(ServerStandIn.Seed().apply { switches["smallBindDownloadPop"] = false })
        ConstantCacha.isShowMakeRecharge = false
    }

    @Test
    fun theMaotaiGuideDueInTheBackgroundShowsOnReturn() {
        loginAs(user())
        TestServer.server.seed(ServerStandIn.Seed().apply { switches["maotaiTune"] = true })
        ConstantCacha.maotaiTune = false
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(TestServer.idleUntil { ConstantCacha.maotaiTune })
        controller.pause().stop()
        // Five seconds pass while the activity is stopped, so the guide falls due in the
        // background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        controller.restart().resume()
        assertTrue(dialog<GuideMaotaiDialog>(controller.get()) != null)
        TestServer.server.seed(ServerStandIn.Seed().apply { switches["maotaiTune"] = false })
    }

    @Test
    fun openLiveBroadcastWithAHostUidOpensTheRoom() {
        loginAs(user())
        val host = LetterRoutes.addHost(TestServer.server, "Luna", "", "")
        val main = open()
        // The uid extra is sent as a string, and the room's LiveModel carries the same uid.
        main.sendBroadcast(Intent("com.openlive").putExtra("uid", host.uid.toString()))
        val room = next(main)!!
        assertEquals(ViewerLiveRoomActivity::class.java.name, room.component!!.className)
        assertEquals(host.uid.toString(), room.getParcelableExtra<LiveModel>("liveModel")!!.host.uid)
    }
}
