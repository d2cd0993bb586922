/*
 * Robolectric tests that drive the login screens against TestServer: a visitor login gated by the
 * privacy consent, and an account login that fails once and then succeeds. Each test seeds the
 * server, builds the activity, and clicks through it with the main looper idled. The test then
 * reads the next started activity to see where the app routes. The @Before step points the app at
 * the server and zeroes the click guard's clock before any click.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.AgreePrivacyTipDialog
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.quararen.ut.SpUtil
import com.talbevia.live.R
import com.talbevia.live.TestServer
import com.talbevia.live.activity.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerStandIn
import java.time.Duration
import web.WebActivity

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Compared as a plain class-name string with the component of each started intent.
     */
    private val main = "com.talbevia.live.activity.main.MainActivity"

    @Before
    fun pointAppAtServer() {
        TestServer.pointApp()
        // Utility keeps lastClickTime between tests in the same process. Zeroing it by reflection
        // keeps the first click of a test from being taken as a double click.
        Utility::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(Utility, 0L)
    }

    // Each click comes 600 ms after the last one, so that the double-click guard lets it pass.
    private fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        // Runs the work the click posted to the main looper, such as fragment transactions, before
        // the caller reads the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Idles through TestServer.idleUntil until the activity has started another one, then returns
     * the target class name, or null if nothing started. nextStartedActivity removes the intent it
     * returns, so the value is captured inside the condition rather than read again afterwards.
     */
    private fun nextRoute(activity: Activity): String? {
        var next: Intent? = null
        TestServer.idleUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next?.component?.className
    }

    @Test
    fun visitorLoginAsksForConsentThenOpensMainAndTheNextStartLogsIn() {
        TestServer.server.seed(ServerStandIn.Seed().apply { switches["privacyPolicy"] = true })
        // As the splash leaves them after the privacy dialog: agreed, and the device id saved.
        val protocol = SpUtil.getInstance("protocolConfig")
        protocol.putBoolean("isReadProtocol", true)
        protocol.putBoolean("isFirstLaunchReadProtocol", true)
        SpUtil.getInstance(SPConstant.Config.spName).putString(SPConstant.Config.UUID, "device-1")
        // The tip extra is expected to show as a toast as soon as the screen is set up, which the
        // next line checks.
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginNewActivity::class.java).putExtra("tip", "请重新登录")
        val activity = Robolectric.buildActivity(LoginNewActivity::class.java, intent).setup().get()
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast())
        // The switch is on and this is the first login screen: the box is unticked.
        assertTrue(TestServer.idleUntil { !protocol.getBoolean("isFirstLaunchReadProtocol", true) })
        val box = activity.findViewById<CheckBox>(R.id.cbLoginAgree)
        assertFalse(box.isChecked)

        val tip = activity.findViewById<TextView>(R.id.tvLoginPrivacyTip)
        (tip.text as Spanned).getSpans(0, tip.text.length, ClickableSpan::class.java)[1].onClick(tip)
        val web = shadowOf(activity).nextStartedActivity.getSerializableExtra(WebActivity.EXTRA_MODEL) as WebTransportModel
        // Either language variant of the privacy URL is accepted.
        assertTrue(web.url == WebUrlConfig.privacyscCh || web.url == WebUrlConfig.privacyscHk)

        click(activity.findViewById(R.id.btnLoginByVisitor))
        // With the box unticked, the visitor button opens the consent dialog instead of logging
        // in; single() also fails if the dialog was added twice.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<AgreePrivacyTipDialog>().single()
        assertNull(shadowOf(activity).nextStartedActivity)
        click(dialog.requireView().findViewById(R.id.btnLoginSubmit))
        // Agreeing ticks the box and stores isReadProtocol but does not log in by itself, so the
        // visitor button is clicked a second time below.
        assertTrue(box.isChecked && protocol.getBoolean("isReadProtocol", false))

        click(activity.findViewById(R.id.btnLoginByVisitor))
        assertEquals(main, nextRoute(activity))
        assertTrue(activity.isFinishing)
        // An is_tourist value of 1 marks the saved login as a visitor login.
        assertEquals(1, UserInfoManager.getLoginModel()!!.is_tourist)
        // The next start logs in again with the saved login.
        assertEquals(main, nextRoute(Robolectric.buildActivity(SplashActivity::class.java).setup().get()))
    }

    @Test
    fun accountLoginShowsTheServersRefusalThenOpensMain() {
        TestServer.server.seed(ServerStandIn.Seed().apply {
            users.add(ServerStandIn.User().apply { account = "phone01"; password = "password1"; nickname = "Phone" })
        })
        val activity = Robolectric.buildActivity(LoginByPhoneActivity::class.java).setup().get()
        val password = activity.findViewById<EditText>(R.id.etPassWord)
        val submit = activity.findViewById<View>(R.id.btnLoginSubmit)
        activity.findViewById<EditText>(R.id.etUserId).setText("phone01")
        // The screen keeps submit disabled for this 7-character password and enables it for the
        // 9-character one below.
        password.setText("passwor")
        assertFalse(submit.isEnabled)
        password.setText("password2")
        assertTrue(submit.isEnabled)

        click(submit)
        // The server's wrong-password message arrives as a toast. Submit is enabled again for a
        // retry, and no screen is opened.
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "密码错误" })
        assertTrue(submit.isEnabled)
        assertNull(shadowOf(activity).nextStartedActivity)

        password.setText("password1")
        click(submit)
        assertEquals(main, nextRoute(activity))
        assertEquals("Phone", UserInfoManager.getLoginModel()!!.nickname)
    }
}
