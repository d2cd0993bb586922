/*
 * Tests HeartBeatFragment's letter flows: writing, receiving, coin charging and recharge, phone
 * binding for tourists, and the timing of the success dialog around closing and the activity
 * lifecycle. login must run first in every test. It sets controller, activity and fragment,
 * creates the user on both the server and in UserInfoManager, and makes sure the shared host
 * exists before the fragment loads. shown finds the live dialogs in the fragment's child fragment
 * manager. click waits past the double-click guard before each tap.
 */
package com.talbevia.live.activity.main.heart

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.UserInfo
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.dialog.NewFirstRechagerDialog
import com.galmeto.base.dialog.PhoneBindDialog
import com.galmeto.base.helper.UserInfoManager
import com.quararen.json.JsonUtil
import com.talbevia.live.R
import com.talbevia.live.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.LetterRoutes
import server.PhoneRoutes
import server.ServerStandIn
import web.CommonWebActivity
import web.WebActivity

@RunWith(RobolectricTestRunner::class)
class HeartBeatFragmentTest {
    /**
     * Kept so tests can pause, stop, restart and resume the hosting activity.
     */
    private lateinit var controller: ActivityController<FragmentActivity>
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: HeartBeatFragment

    @Before
    fun setUp() {
        TestServer.pointApp()
        // Phone binding, make-recharge and banner ads stay off unless a test turns one on after
        // this.
        ConstantCacha.phoneBindSwitch = false
        ConstantCacha.isShowMakeRecharge = false
        ConstantCacha.bannerAdEnabled = false
    }

    private fun login(coins: Int = 0, tourist: Int = 0): ServerStandIn.User {
        val name = "heart" + System.nanoTime()
        val user = TestServer.server.addUser(name, "password1", "Heart").also { it.coins = coins }
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(TestServer.server.login(name, "password1")), LoginModel::class.java)!!)
        // The tourist flag is set on the server user and in the local user info, so both agree.
        user.is_tourist = tourist
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = user.uid.toString(); is_tourist = tourist })
        // Reading the lazy host creates it on the server before the fragment loads and asks for
        // one.
        host
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        activity = controller.get()
        fragment = HeartBeatFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return user
    }

    /**
     * Takes the last instance still added and not being removed, so a dialog that is closing is
     * not counted.
     */
    private inline fun <reified T : Fragment> shown(): T? =
        fragment.childFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isAdded && !it.isRemoving }

    // A user's taps are more than the double-click guard's 500 ms apart.
    private fun View.click(id: Int): Boolean {
        // The idle also runs any pending tasks before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        return findViewById<View>(id).performClick()
    }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the letter dialog with [button] and waits for its host. */
    private fun letter(button: Int): View {
        fragment.requireView().click(button)
        // The host's nickname appears only after the host lookup answers, so this wait means the
        // dialog has loaded.
        assertTrue(TestServer.idleUntil { shown<HeartBearDialog>()?.view?.text(R.id.tvNickName) == "Luna" })
        return shown<HeartBearDialog>()!!.requireView()
    }

    /**
     * Opens the write dialog, fills in the text and taps send; it returns the dialog's view so
     * callers can keep using it.
     */
    private fun send(text: String): View = letter(R.id.tvWrite).apply {
        findViewById<EditText>(R.id.etInput).setText(text)
        click(R.id.tvSend)
    }

    private fun successShownAndClosed() {
        assertTrue(TestServer.idleUntil { shown<HeartSuccessDialog>() != null })
        // The letter dialog is already gone when the success dialog shows, and the success dialog
        // then closes by itself.
        assertNull(shown<HeartBearDialog>())
        assertTrue(TestServer.idleUntil { shown<HeartSuccessDialog>() == null })
    }

    private fun rechargeOpened() {
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "金币不足，请先充值" })
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, next.component!!.className)
        val model = next.getSerializableExtra(WebActivity.EXTRA_MODEL) as WebTransportModel
        // Recharge opens CommonWebActivity on the pay page with type=4 and burType 99.
        assertTrue(model.url.endsWith("web/pay.html?type=4"))
        assertEquals(99, model.burType)
    }

    @Test
    fun writeFreeThenWithCoinsThenTooFewCoinsOpensRecharge() {
        // The balance is exactly one letter's price. The first letter is free and leaves it
        // unchanged, the second brings it to 0, and the third is refused, so 2 letters are
        // recorded.
        val user = login(coins = LetterRoutes.LETTER_PRICE)
        // Empty text is refused with a toast and never reaches the server, so the letter count
        // stays 0; the short idle lets the toast post.
        send("").also { TestServer.idleUntil(300) { false } }
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(0, user.letters)
        // The refused dialog stays open, so it is closed before the next send.
        shown<HeartBearDialog>()!!.requireView().click(R.id.ivHeartClose)

        send("今晚的月色真美")
        successShownAndClosed()
        assertEquals(LetterRoutes.LETTER_PRICE, user.coins)
        // Once the free letter is used, the tip shows the price per letter.
        assertTrue(TestServer.idleUntil { fragment.requireView().text(R.id.tvHeartTip) == "1000金币/次" })

        send("还想再写一封")
        successShownAndClosed()
        assertEquals(0, user.coins)

        send("第三封")
        rechargeOpened()
        assertEquals(2, user.letters)
        // The letter dialog stays open after the recharge page starts.
        assertTrue(shown<HeartBearDialog>() != null)
    }

    @Test
    fun receiveShowsTheHostLetterThenTooFewCoinsOpensRecharge() {
        // Only this test turns banners on, and setUp turns them off again.
        ConstantCacha.bannerAdEnabled = true
        val user = login()
        val dialog = letter(R.id.tvReceiving)
        assertEquals("见字如面", dialog.text(R.id.tvContent))
        // In receive mode the input is hidden and the receive row is shown; the received letter
        // counts as one letter.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.etInput).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.llReceive).visibility)
        assertEquals(1, user.letters)
        dialog.click(R.id.ivAvatar)
        val home = shadowOf(activity).nextStartedActivity
        assertEquals("com.galmeto.moudule.user.userhome.UserDetailActivity", home.component!!.className)
        // The avatar opens the host's user page, with the uid passed as an int extra.
        assertEquals(host.uid, home.getIntExtra("uid", 0))
        dialog.click(R.id.ivHeartClose)
        assertTrue(TestServer.idleUntil { shown<HeartBearDialog>() == null })

        // With 0 coins the second receive opens recharge, and no letter dialog appears.
        fragment.requireView().click(R.id.tvReceiving)
        rechargeOpened()
        assertNull(shown<HeartBearDialog>())
        // The banner went to the ad stand-in, which has no ad.
        assertTrue(TestServer.idleUntil { ShadowLog.getLogsForTag("BannerAdHelper").isNotEmpty() })
        assertEquals(0, fragment.requireView().findViewById<android.view.ViewGroup>(R.id.adContainer).childCount)
    }

    @Test
    fun closingRightAfterASuccessfulSendShowsNoSuccess() {
        login()
        val dialog = letter(R.id.tvWrite)
        var sent = false
        // Replaces the callback so the test knows when the send went through.
        shown<HeartBearDialog>()!!.confirmCallback = { sent = true }
        dialog.findViewById<EditText>(R.id.etInput).setText("晚安")
        dialog.findViewById<View>(R.id.tvSend).performClick()
        // The user closes it within the half second before the success dialog.
        assertTrue(TestServer.idleUntil { sent })
        dialog.findViewById<View>(R.id.ivHeartClose).performClick()
        // A full second passes after closing, longer than the half second before the success
        // dialog.
        TestServer.idleUntil(1000) { false }
        assertNull(shown<HeartSuccessDialog>())
    }

    @Test
    fun theSuccessDialogLeftInTheBackgroundClosesOnReturn() {
        login()
        send("晚安")
        assertTrue(TestServer.idleUntil { shown<HeartSuccessDialog>() != null })
        controller.pause().stop()
        // 1.5 s pass while the activity is stopped, with the success dialog still up.
        TestServer.idleUntil(1500) { false }
        controller.restart().resume()
        assertTrue(TestServer.idleUntil(1000) { shown<HeartSuccessDialog>() == null })
    }

    @Test
    fun aSecondTapOnReceiveKeepsOneFirstRechargeDialog() {
        login()
        val dialog = letter(R.id.tvReceiving)
        // The flag is on only around the two taps and is turned off again before the assertion.
        ConstantCacha.isShowFirstRecharge = true
        dialog.click(R.id.llReceive)
        dialog.click(R.id.llReceive)
        TestServer.idleUntil(300) { false }
        ConstantCacha.isShowFirstRecharge = false
        // The two taps are 600 ms apart, yet only one NewFirstRechagerDialog ends up in the letter
        // dialog's child fragment manager.
        assertEquals(1, shown<HeartBearDialog>()!!.childFragmentManager.fragments.count { it is NewFirstRechagerDialog })
    }

    @Test
    fun touristBindsAPhoneBeforeWriting() {
        // With binding on, a tourist who taps write gets PhoneBindDialog instead of the letter
        // dialog.
        ConstantCacha.phoneBindSwitch = true
        val user = login(tourist = 1)
        fragment.requireView().click(R.id.tvWrite)
        TestServer.idleUntil(300) { false }
        assertNull(shown<HeartBearDialog>())
        val bind = shown<PhoneBindDialog>()!!.requireView()
        bind.findViewById<EditText>(R.id.etUserId).setText("1380013800")
        // Ten digits leave the code button disabled; the eleven-digit number below is accepted.
        assertFalse(bind.findViewById<View>(R.id.btn_code).isEnabled)
        bind.findViewById<EditText>(R.id.etUserId).setText("13800138000")
        bind.click(R.id.btn_code)
        assertTrue(TestServer.idleUntil { bind.findViewById<View>(R.id.rl_code_edit).visibility == View.VISIBLE })
        // Reads the code the server issued for this number.
        val code = PhoneRoutes.lastCode(TestServer.server, "13800138000")
        // Appending "0" makes the code wrong, so the user stays a tourist.
        bind.findViewById<EditText>(R.id.etCode).setText(code + "0")
        bind.click(R.id.btn_login)
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        assertEquals(1, user.is_tourist)
        bind.findViewById<EditText>(R.id.etCode).setText(code)
        bind.click(R.id.btn_login)
        assertTrue(TestServer.idleUntil { shown<PhoneBindDialog>() == null })
        assertEquals("13800138000", user.cellphone)
        // A correct code stores the phone number and clears the tourist flag on the server and in
        // the local user info, after which writing opens the letter dialog.
        assertEquals(0, user.is_tourist)
        assertEquals(0, UserInfoManager.getUserInfo()!!.is_tourist)
        letter(R.id.tvWrite)
    }

    companion object {
        /**
         * Created once per class loader and shared by every test here; the last argument is the
         * letter text that the receive test reads.
         */
        val host: ServerStandIn.User by lazy { LetterRoutes.addHost(TestServer.server, "Luna", "", "见字如面") }
    }
}
