/*
 * Checks where the splash screen routes: the privacy dialog on first run, then login or main
 * depending on whether TestServer accepts the saved login. Whether the privacy terms were agreed
 * is kept in the protocolConfig SpUtil store under isReadProtocol. The helpers run the looper for
 * fixed spans before looking for the dialog and after each click. nextRoute waits for the next
 * started activity and gives its class name, or null if none was started.
 */
package com.talbevia.live.activity.splash

import android.content.Intent
import android.view.View
import com.example.basebean.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil
import com.talbevia.live.R
import com.talbevia.live.TestServer
import com.talbevia.live.dialog.PrivacyBottomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun pointAppAtServer() {
        TestServer.pointApp()
        // The clock starts again in each test: forget the last click of the one before.
        Utility::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(Utility, 0L)
    }

    private fun launch(): ActivityController<SplashActivity> =
        Robolectric.buildActivity(SplashActivity::class.java).setup()

    private fun privacyDialog(activity: SplashActivity): PrivacyBottomDialog? {
        // The condition never holds, so this just lets pending work run for the full span before
        // the fragments are looked at.
        TestServer.idleUntil(1000) { false }
        // Takes the last dialog that is not being removed, which is the one still showing; null
        // when there is none.
        return activity.supportFragmentManager.fragments.filterIsInstance<PrivacyBottomDialog>().lastOrNull { !it.isRemoving }
    }

    private fun click(dialog: PrivacyBottomDialog, id: Int) {
        dialog.requireView().findViewById<View>(id).performClick()
        // Lets the click's effects run out for a fixed span, since there is nothing to wait on.
        TestServer.idleUntil(600) { false }
    }

    private fun nextRoute(activity: SplashActivity): String? {
        var next: Intent? = null
        TestServer.idleUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        // Null when idleUntil gave up without any activity having been started.
        return next?.component?.className
    }

    @Test
    fun firstRunAgreeWithoutSavedLoginGoesToLogin() {
        val activity = launch().get()
        val dialog = privacyDialog(activity)
        assertNotNull(dialog)
        click(dialog!!, R.id.btnSplashSubmit)
        // Agreeing must store the flag, so the dialog is not shown on the next launch.
        assertTrue(SpUtil.getInstance("protocolConfig").getBoolean("isReadProtocol", false))
        assertEquals("com.galmeto.biz.login.LoginNewActivity", nextRoute(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun savedLoginAcceptedGoesToMainAndRefusedGoesToLogin() {
        // With the flag already set, the splash goes straight to checking the saved login.
        SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
        TestServer.server.addUser("splash01", "password1", "Splash")
        // The same saved model is stored twice, before each of the two launches.
        val saved = JsonUtil.fromJson(JsonUtil.toJson(TestServer.server.login("splash01", "password1")), LoginModel::class.java)!!
        UserInfoManager.saveLoginModel(saved)
        val first = launch().get()
        // No privacy dialog may appear once the terms have been agreed.
        assertEquals(null, privacyDialog(first))
        assertEquals("com.talbevia.live.activity.main.MainActivity", nextRoute(first))
        // The server gave a new token: the old one is refused.
        UserInfoManager.saveLoginModel(saved)
        assertEquals("com.galmeto.biz.login.LoginNewActivity", nextRoute(launch().get()))
    }

    @Test
    fun skipBeforeTheSavedLoginIsAnsweredWaitsForIt() {
        SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
        TestServer.server.addUser("splash02", "password1", "Splash")
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(TestServer.server.login("splash02", "password1")), LoginModel::class.java)!!)
        // The server answers (it holds its own lock) only after the user has tapped skip.
        val activity = synchronized(TestServer.server) {
            launch().get().also { it.findViewById<View>(R.id.cdvTime).performClick() }
        }
        assertEquals("com.talbevia.live.activity.main.MainActivity", nextRoute(activity))
    }

    @Test
    fun privacyDialogOutlivesARotation() {
        val controller = launch()
        assertNotNull(privacyDialog(controller.get()))
        // recreate stands in for a rotation: the dialog must come back on the new activity and
        // still work.
        val activity = controller.recreate().get()
        click(privacyDialog(activity)!!, R.id.btnSplashSubmit)
        assertEquals("com.galmeto.biz.login.LoginNewActivity", nextRoute(activity))
        // After agreeing, no privacy dialog is left in the fragment manager.
        assertTrue(activity.supportFragmentManager.fragments.none { it is PrivacyBottomDialog })
    }

    @Test
    fun disagreeAsksAgainThenClosesTheApp() {
        val activity = launch().get()
        click(privacyDialog(activity)!!, R.id.btnSplashSubmitDisagree)
        // The first refusal only shows the dialog again and keeps the activity open; the second
        // refusal finishes it, and the flag stays false.
        val again = privacyDialog(activity)!!
        assertFalse(activity.isFinishing)
        click(again, R.id.btnSplashSubmitDisagree)
        assertTrue(activity.isFinishing)
        assertFalse(SpUtil.getInstance("protocolConfig").getBoolean("isReadProtocol", false))
    }
}
