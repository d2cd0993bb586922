/*
 * Drives the app's payment and task dialogs under Robolectric against an in-process test server.
 * It checks the dialogs' views, the toasts, the started activities and the orders the server
 * records. setUp resets the process-wide state the dialogs read: the ConstantCacha flags,
 * FileProvider's cached roots and the TaskUpdateHelper singleton. It then registers a fresh
 * account, saves its login and starts a host activity. shown finds dialogs by idling until a
 * fragment of the wanted type is attached, and fromWeChat delivers payment results by starting the
 * app's callback activities.
 */
package com.galmeto.base.dialog

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.calrovel.world.wxapi.WXEntryActivity
import com.calrovel.world.wxapi.WXPayEntryActivity
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.UserInfo
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.R
import com.galmeto.base.SwitchResult
import com.galmeto.base.checkSwitchWithRecharge
import com.galmeto.base.checkTaskSwitchWithRecharge
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.appContext
import com.galmeto.base.helper.UserInfoManager
import com.quararen.json.JsonUtil
import com.quararen.ut.constans.FileConstants
import com.talbevia.live.TestServer
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import server.MoneyRoutes
import web.CommonWebActivity
import web.WebActivity
import web.WebDialogFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MoneyTest {
    /**
     * Built in every setUp and torn down in tearDown, so each test has its own host activity.
     */
    private lateinit var host: ActivityController<FragmentActivity>
    private val activity get() = host.get()
    private val server get() = TestServer.server
    /**
     * The server-side uid of the account created for the current test.
     */
    private var uid = 0

    @Before
    fun setUp() {
        TestServer.pointApp()
        FileConstants.init(appContext()) // as the splash does at app start
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Registers 1000 blocks for the download dir, all free and available, so the device
        // reports space there.
        ShadowStatFs.registerStats(FileConstants.DOWNLOAD_DIR, 1000, 1000, 1000)
        // The helper is a singleton of the app's run: each test is a new run.
        TaskUpdateHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The purchase state starts at -1 so the tests can tell that a result arrived: they wait
        // for 0 or 1.
        ConstantCacha.isRecharge = false
        ConstantCacha.isBindTaskFinished = false
        ConstantCacha.buyMaoTaiState = -1
        // A nanoTime suffix gives every test a new account on the shared server.
        val account = "m" + System.nanoTime()
        uid = server.addUser(account, "password1", "Money").uid
        // The server's login is passed through JSON to turn it into the app's LoginModel, the form
        // UserInfoManager saves.
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(server.login(account, "password1")), LoginModel::class.java)!!)
        UserInfoManager.updateUserInfo(UserInfo().also { it.uid = "$uid" })
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        // Pausing, stopping and destroying the host keeps its fragments from carrying over into
        // the next test.
        host.pause().stop().destroy()
    }

    private inline fun <reified T> shown(): T {
        var found: T? = null
        // Keeps the newest attached fragment of type T. If none appears before idleUntil gives up,
        // found stays null and the !! fails the test.
        TestServer.idleUntil { activity.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()?.also { found = it } != null }
        return found!!
    }

    private fun BaseDialogFragment.view(id: Int): View = requireView().findViewById(id)

    private fun BaseDialogFragment.click(id: Int) {
        view(id).performClick()
        // The condition is never true, so this always idles for the full 200 and lets work started
        // by the click run.
        TestServer.idleUntil(200) { false }
    }

    private fun BaseDialogFragment.text(id: Int) = (view(id) as TextView).text.toString()

    /**
     * The latest order the server holds for this user, or null before there is one.
     */
    private fun order() = MoneyRoutes.lastOrder(server, uid)

    /** What WeChat sends back to the app's callback activity. */
    private fun <T : android.app.Activity> fromWeChat(cls: Class<T>, resp: BaseResp): T {
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        val version = com.tencent.mm.opensdk.constants.Build.SDK_INT
        // The intent carries the response's bundle plus the message extras: the token key,
        // content, SDK version, sending package and checksum.
        val intent = Intent(appContext(), cls).putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"))
        // setup runs the activity through create to resume, so it has handled the response by the
        // time it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** WeChat's pay result for the order as the server holds it. */
    private fun weChatPays(order: Map<String, Any>) = fromWeChat(WXPayEntryActivity::class.java, PayResp().apply {
        // The order's id is used as the prepay id, and extData "maotai" ties the result to the
        // purchase dialog; weChatCallbacks shows that a result without it only finishes.
        prepayId = order["id"] as String
        extData = "maotai"
        // The result follows the server's paid flag at send time: an unpaid order reads as a user
        // cancel and a paid one as success.
        errCode = if (MoneyRoutes.lastOrder(server, uid)["paid"] == true) BaseResp.ErrCode.ERR_OK else BaseResp.ErrCode.ERR_USER_CANCEL
    })

    @Test
    fun rechargeOffersFromTheServerAndBuyOpensThePayPage() {
        // With the switch open, an offer dialog must appear and the callback must not run.
        checkTaskSwitchWithRecharge(SwitchResult.OPEN, { fail() }, activity.supportFragmentManager)
        val make = shown<MakeRechagerDialog>()
        // Waits for the offer from the server: cash 30 under cid 101.
        assertTrue(TestServer.idleUntil { make.cash == 30 })
        assertEquals("101", make.cid)
        make.click(R.id.tvBuy)
        // Buy first reveals the rlTan panel, and btnBuy2 inside it opens the pay page.
        assertEquals(View.VISIBLE, make.view(R.id.rlTan).visibility)
        make.click(R.id.btnBuy2)
        val web = shown<WebDialogFragment>()
        // The pay page URL carries the offer's cid and cash as query parameters, and by then the
        // offer dialog has closed.
        assertEquals(WebUrlConfig.PAY_SMALL_NEW + "?cid=101&cash=30", shadowOf(web.requireView() as WebView).lastLoadedUrl)
        assertFalse(make.isAdded)

        checkSwitchWithRecharge(SwitchResult.OPEN, { fail() }, activity.supportFragmentManager)
        val first = shown<NewFirstRechagerDialog>()
        // Waits until llItem has become GONE, then checks that the first-recharge dialog holds the
        // same cid.
        assertTrue(TestServer.idleUntil { first.view(R.id.llItem).visibility == View.GONE })
        assertEquals("101", first.cid)
        var passed = false
        // Once isRecharge is true, the same check calls the callback instead of showing a dialog.
        ConstantCacha.isRecharge = true
        checkSwitchWithRecharge(SwitchResult.OPEN, { passed = true }, activity.supportFragmentManager)
        assertTrue(passed)
    }

    @Test
    fun giftBagFromTheServerAndAlipayAnswersUnpaid() {
        val buy = BuyMaoTaiDialog(0, "a1").also { it.show(activity.supportFragmentManager) }
        // Waits until the title text from the server's gift bag is shown; the information view
        // holds the HTML text reduced to plain text.
        assertTrue(TestServer.idleUntil { shown<BuyMaoTaiDialog>().text(R.id.tvTitle) == "茅台礼包" })
        assertEquals(Html.fromHtml("<b>VIP</b> 月卡与门票各一张").toString(), buy.text(R.id.tvInformation))
        buy.click(R.id.imgZhiFuBao)
        // Without the Alipay package installed, the click only shows a toast and no order is
        // created.
        assertEquals("当前手机未安装支付宝！", ShadowToast.getTextOfLatestToast())
        assertNull(order())
        // Registering the Alipay package name lets the second click go on to create an order.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        buy.click(R.id.imgZhiFuBao)
        // An unpaid aliPay order leaves the state at 0 and the dialog open.
        assertTrue(TestServer.idleUntil { ConstantCacha.buyMaoTaiState == 0 })
        assertEquals("aliPay", order()["pay_type"])
        assertEquals(false, order()["paid"])
        assertTrue(buy.isAdded)
    }

    @Test
    fun aTestMarkedPaidWeChatOrderShowsPaid() {
        val buy = BuyMaoTaiDialog(0, "a2").also { it.show(activity.supportFragmentManager) }
        shown<BuyMaoTaiDialog>().click(R.id.imgWeChat)
        // The WeChat click creates the order asynchronously, so the test waits for it to appear.
        assertTrue(TestServer.idleUntil { order() != null })
        val order = order()
        assertEquals("wxPay", order["pay_type"])
        // The first result is sent while the order is unpaid, so it arrives as a cancel: the state
        // is 0 and the dialog stays open.
        weChatPays(order)
        assertEquals(0, ConstantCacha.buyMaoTaiState)
        assertTrue(buy.isAdded)
        // Once the server marks the order paid, the same result reads as success: the state is 1,
        // the success dialog shows and the purchase dialog closes.
        MoneyRoutes.markPaid(server, order["id"] as String)
        weChatPays(order)
        assertEquals(1, ConstantCacha.buyMaoTaiState)
        shown<BuyMaoTaiSuccessDailog>()
        assertFalse(buy.isAdded)
    }

    @Test
    fun weChatCallbacks() {
        // A mini-program response with extMsg "recharge" makes the entry activity open
        // CommonWebActivity on the PAY_PAL page and then finish.
        val entry = fromWeChat(WXEntryActivity::class.java, WXLaunchMiniProgram.Resp().apply { extMsg = "recharge" })
        val page = shadowOf(entry).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, page.component!!.className)
        assertEquals(WebUrlConfig.PAY_PAL, (page.getSerializableExtra(WebActivity.EXTRA_MODEL) as WebTransportModel).url)
        assertTrue(entry.isFinishing)
        assertTrue(fromWeChat(WXPayEntryActivity::class.java, PayResp()).isFinishing) // no extData: not the dialog's
    }

    /**
     * 32 KB of bytes that depend on the seed, so apk(3), apk(5) and apk(7) already differ at the
     * second byte and have different contents.
     */
    private fun apk(seed: Int) = ByteArray(32 * 1024) { (it * seed).toByte() }

    /** The task offer of MakeRechagerDialog: the server's link to the task's app opens the task. */
    private fun openTask(): TaskDownloadDialog {
        // The task offer is reached through the recharge offer's btnBuy, which leads to
        // TaskDownloadDialog.
        checkTaskSwitchWithRecharge(SwitchResult.OPEN, {}, activity.supportFragmentManager)
        shown<MakeRechagerDialog>().click(R.id.btnBuy)
        return shown()
    }

    private fun installed(): Intent? {
        var next: Intent? = null
        // Waits up to 8000 for the next activity started from the host, which is the install step;
        // returns null if none comes.
        TestServer.idleUntil(8000) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next
    }

    @Test
    fun bindTaskAppInstallsWhenItsChecksumMatchesThenTheTaskFinishes() {
        // The server publishes the task app with these bytes and hands out its link with their
        // checksum.
        MoneyRoutes.publishTaskApp(server, apk(3))
        val task = openTask()
        assertEquals("开始任务", task.text(R.id.ivStartTask))
        // Ending the task before starting it shows the tvToast message instead of finishing.
        task.click(R.id.ivEndTask)
        assertTrue(TestServer.idleUntil { task.view(R.id.tvToast).visibility == View.VISIBLE })
        // Starting changes the button's label and begins the download.
        task.click(R.id.ivStartTask)
        assertEquals("继续任务", task.text(R.id.ivStartTask))
        val install = installed()!!
        assertNull(shadowOf(activity).nextStartedActivity) // asked once
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The install intent points through the app's FileProvider authority at the downloaded
        // file, whose bytes must equal the published ones.
        assertEquals("com.yhtv.app.fileProvider", install.data!!.authority)
        assertArrayEquals(apk(3), File(FileConstants.DOWNLOAD_DIR, install.data!!.lastPathSegment!!).readBytes())
        assertEquals(activity.getString(com.galmeto.update.R.string.update_finsih), ShadowToast.getTextOfLatestToast())
        // The install alone does not finish the task. The server has to report the binding first,
        // and only then does ending show EndTaskDialog and set the flag.
        assertFalse(ConstantCacha.isBindTaskFinished)
        MoneyRoutes.finishBindTask(server, uid)
        task.click(R.id.ivEndTask)
        shown<EndTaskDialog>()
        assertTrue(ConstantCacha.isBindTaskFinished)
    }

    @Test
    fun theEndDialogClosesItselfWhileTheAppIsAway() {
        EndTaskDialog().show(activity.supportFragmentManager)
        shown<EndTaskDialog>()
        // With the host paused and stopped for three seconds of main-looper time, the dialog must
        // be gone when the host comes back.
        host.pause().stop()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        host.restart().resume()
        assertTrue(activity.supportFragmentManager.fragments.none { it is EndTaskDialog })
    }

    @Test
    fun bindTaskAppWithAWrongChecksumIsDeletedAndSaid() {
        MoneyRoutes.publishTaskApp(server, apk(5))
        val task = openTask()
        MoneyRoutes.publishTaskApp(server, apk(7)) // the served file no longer matches the link's MD5
        // The download now has a checksum that differs from the link's, so the result is an error
        // toast, no install and no file ending in update.apk left in the download dir.
        task.click(R.id.ivStartTask)
        val error = activity.getString(com.galmeto.update.R.string.update_error)
        assertTrue(TestServer.idleUntil(8000) { ShadowToast.showedToast(error) })
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(File(FileConstants.DOWNLOAD_DIR).listFiles()!!.none { it.name.endsWith("update.apk") })
    }
}
