/*
 * Robolectric tests of the user pages: the me tabs, settings, WeChat and phone binding, account
 * switching and the user home. Setup points the app at TestServer, initialises Fresco and turns
 * off the ConstantCacha prompt switches. It then creates a user and saves both its login and its
 * uid as the current user. host() attaches a fragment to a new FragmentActivity and waits for the
 * user's name; home() opens a user home instead. Both store their activity in the activity field,
 * whose started intents started() reads.
 */
package com.galmeto.moudule.user

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.UserInfo
import com.facebook.drawee.backends.pipeline.Fresco
import com.galmeto.base.bridge.IUserProvider
import com.galmeto.base.dialog.PhoneBindDialog
import com.galmeto.base.dialog.WeChatBindDialog
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.R as BaseR
import com.galmeto.biz.login.LoginNewActivity
import com.galmeto.module.chat.PrivateChatActivity
import com.galmeto.moudule.user.setting.SettingActivity
import com.galmeto.moudule.user.userhome.UserDetailActivity
import com.quararen.json.JsonUtil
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.PhoneRoutes
import server.ServerStandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserTest {
    private lateinit var me: ServerStandIn.User
    private lateinit var activity: FragmentActivity

    @Before
    fun logIn() {
        TestServer.pointApp()
        Fresco.initialize(RuntimeEnvironment.getApplication())
        // These switches are process-wide values, so each test sets them before any page reads
        // them.
        ConstantCacha.phoneBindSwitch = false
        ConstantCacha.isShowMakeRecharge = false
        ConstantCacha.isShowFirstRecharge = false
        me = user("Me")
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(TestServer.server.login(me.account, "password1")), LoginModel::class.java)!!)
        // The cached user info carries the same uid as the saved login, so pages that read the
        // current user find this one.
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = me.uid.toString() })
    }

    /**
     * Both the account and the nickname carry nanoTime, so they never clash between users or
     * tests.
     */
    private fun user(name: String) = TestServer.server.addUser("user" + System.nanoTime(), "password1", name + System.nanoTime())

    private fun host(fragment: Fragment): View {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The user's name showing means the page has loaded the profile from the server.
        assertTrue(TestServer.idleUntil { fragment.requireView().text(R.id.tvName) == me.nickname })
        return fragment.requireView()
    }

    private inline fun <reified T : Fragment> Fragment.shown(): T? =
        childFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isAdded && !it.isRemoving }

    // A user's taps are more than the double-click guard's 500 ms apart.
    private fun View.click(id: Int): Boolean {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        // Returns performClick's result, true when a click listener ran.
        return findViewById<View>(id).performClick()
    }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Removes and returns the next started intent, so each call sees only what was started since
     * the previous one.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun meTabsShowTheProfileAndOpenSettings() {
        me.coins = 50
        // One new user follows me, so the fans count shows 1. The coins set on the server user
        // show once the page has fetched them.
        TestServer.server.follows[user("Fan").uid] = hashSetOf(me.uid)
        val page = host(NewMeFragment())
        assertEquals("ID: ${me.uid}", page.text(R.id.tvUserId))
        assertEquals("1", page.text(R.id.tvFansNumber))
        assertTrue(TestServer.idleUntil { page.text(R.id.tvCoin) == "50" })
        assertEquals(View.GONE, page.findViewById<View>(R.id.tvTouristPrompt).visibility)
        page.click(R.id.clSetting)
        assertEquals(SettingActivity::class.java.name, started().component!!.className)

        // The older MeFragment is checked in a new host activity; it shows the binding tip and
        // opens settings from flSetting.
        val old = host(MeFragment())
        assertTrue(TestServer.idleUntil { old.text(R.id.tvCoin) == "50" })
        assertEquals(View.VISIBLE, old.findViewById<View>(R.id.clTipBind).visibility)
        old.click(R.id.flSetting)
        assertEquals(SettingActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun settingsClearTheCacheAndLogOutToLogin() {
        // A 4096-byte file in the cache directory makes the shown cache size non-zero before
        // clearing.
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "c").apply { writeBytes(ByteArray(4096)) }
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val root = settings.window.decorView
        assertTrue(root.text(R.id.tvCacheSize) != "0KB")
        root.click(R.id.flClearData)
        assertFalse(cached.exists())
        assertEquals("0KB", root.text(R.id.tvCacheSize))
        // Set to a value other than -1, so the logout can be seen resetting it.
        ConstantCacha.loginIndex = 3
        root.click(R.id.llLoginOut)
        assertEquals(LoginNewActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertNull(UserInfoManager.getLoginModel())
        assertEquals(-1, ConstantCacha.loginIndex)
    }

    @Test
    fun weChatBindingShowsTheSdkError() {
        // With me marked as a tourist on the server, the page shows the tourist prompt, which
        // opens the phone bind dialog.
        me.is_tourist = 1
        val page = host(NewMeFragment())
        // The first fragment of the host activity is the page itself, whose child manager holds
        // the bind dialogs.
        val tab = activity.supportFragmentManager.fragments[0]
        page.click(R.id.tvTouristPrompt)
        assertTrue(TestServer.idleUntil { tab.shown<PhoneBindDialog>()?.view != null })
        tab.shown<PhoneBindDialog>()!!.requireView().click(BaseR.id.ll_wechat_bind)
        assertTrue(TestServer.idleUntil { tab.shown<WeChatBindDialog>()?.view != null })
        tab.shown<WeChatBindDialog>()!!.requireView().click(BaseR.id.tvWxBind)
        // The toast expected when the WeChat client is not installed.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
        // The user provider reached through ARouter is expected to build the same WeChat dialog
        // type.
        val provider = ARouter.getInstance().build("/userCenter/userProvider").navigation() as IUserProvider
        assertTrue(provider.newWxBindDialog() is WeChatBindDialog)
    }

    @Test
    fun switchLoginAnswersALinkedAccountsLoginAndRefusesAnother() {
        val linked = user("Alt")
        // Only uids in me.linked can be switched to. A stranger's uid is refused with a toast and
        // leaves the live data empty.
        me.linked.add(linked.uid)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get().viewModel
        settings.switchLogin(linked.uid.toString())
        assertTrue(TestServer.idleUntil { settings.switchAccountLiveData.value?.uid == linked.uid })
        settings.switchLogin(user("Stranger").uid.toString())
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "该账号未关联" })
        assertNull(settings.switchAccountLiveData.value)
    }

    private fun home(uid: Int, canEdit: Boolean = false): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), UserDetailActivity::class.java)
            .putExtra("uid", uid).putExtra("isCanEdit", canEdit)
        val home = Robolectric.buildActivity(UserDetailActivity::class.java, intent).setup().get()
        activity = home
        // Waits until the page shows the requested uid; the page is also stored as activity so
        // that started() reads its intents.
        assertTrue(TestServer.idleUntil { home.window.decorView.text(R.id.tvUserDetailId) == uid.toString() })
        return home.window.decorView
    }

    @Test
    fun userHomeShowsAnotherUserFollowsAndChatsAndOwnShowsSettings() {
        // The birthday set here is expected to show as its zodiac sign. The age is only bounded
        // from below, since it depends on the current day.
        val other = user("Other").apply { birthday = "1995-08-21" }
        val page = home(other.uid)
        assertEquals(other.nickname, page.text(R.id.tvUserDetailName))
        assertEquals("狮子座", page.text(R.id.tvUserDetailConstellation))
        assertTrue(page.text(R.id.tvUserDetailAge).toInt() >= 30)
        assertEquals("未在线", page.text(R.id.tvUserDetailLiveStatus))
        assertEquals(View.GONE, page.findViewById<View>(R.id.tvSetting).visibility)
        // The follow is checked on the server, and a new home page for the same user then shows 1
        // fan.
        page.click(R.id.tvUserDetailFollow)
        assertTrue(TestServer.idleUntil { TestServer.server.follows[me.uid]?.contains(other.uid) == true })
        page.click(R.id.llUserDetailTalk)
        val chat = started()
        assertEquals(PrivateChatActivity::class.java.name, chat.component!!.className)
        assertEquals(other.uid.toString(), chat.getStringExtra("conv_peer"))
        assertEquals("1", home(other.uid).text(R.id.tvUserDetailFansNum))

        // On one's own editable home the settings entry shows, while talk and follow are hidden.
        val own = home(me.uid, canEdit = true)
        assertEquals(View.VISIBLE, own.findViewById<View>(R.id.tvSetting).visibility)
        assertEquals(View.GONE, own.findViewById<View>(R.id.llUserDetailTalk).visibility)
        assertEquals(View.GONE, own.findViewById<View>(R.id.tvUserDetailFollow).visibility)
    }

    @Test
    fun touristBindsAPhoneFromTheMeTab() {
        me.is_tourist = 1
        // 139 followed by the last eight digits of nanoTime, zero-padded: a remainder of 12345
        // gives 13900012345.
        val phone = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        val page = host(NewMeFragment())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tvTouristPrompt).visibility)
        page.click(R.id.tvTouristPrompt)
        val fragment = activity.supportFragmentManager.fragments[0]
        assertTrue(TestServer.idleUntil { fragment.shown<PhoneBindDialog>()?.view != null })
        val bind = fragment.shown<PhoneBindDialog>()!!.requireView()
        // The send-code button stays disabled until a phone number is entered.
        assertFalse(bind.findViewById<View>(BaseR.id.btn_code).isEnabled)
        bind.findViewById<EditText>(BaseR.id.etUserId).setText(phone)
        bind.click(BaseR.id.btn_code)
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码发送成功" })
        // The code the server last issued for this phone; with a 0 appended it is wrong, is
        // refused, and leaves me a tourist.
        val code = PhoneRoutes.lastCode(TestServer.server, phone)
        bind.findViewById<EditText>(BaseR.id.etCode).setText(code + "0")
        bind.click(BaseR.id.btn_login)
        assertTrue(TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        assertEquals(1, me.is_tourist)
        bind.findViewById<EditText>(BaseR.id.etCode).setText(code)
        bind.click(BaseR.id.btn_login)
        // With the right code the dialog closes, the server clears the tourist flag, and the
        // cached user info gets the phone number.
        assertTrue(TestServer.idleUntil { fragment.shown<PhoneBindDialog>() == null })
        assertEquals(0, me.is_tourist)
        assertEquals(phone, UserInfoManager.getUserInfo()!!.cellphone)
    }
}
