/*
 * Robolectric tests of the app-update flow. A version is published on TestServer through
 * UpdateRoutes and fetched with ConfigReposity.getVersion. It is offered by UpdateHelper in a
 * plain FragmentActivity and, on confirm, downloaded, checked against the model's MD5 and handed
 * to the installer through a FileProvider URI. FileConstants.init must run before any download
 * path is built, because the saved file's path comes from FileConstants.DOWNLOAD_DIR. Each test
 * then reads the resulting dialog, toast, file on disk and started install intent.
 */
package com.galmeto.bzupdate

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.example.basebean.bean.UpDataModel
import com.galmeto.base.BaseApplication
import com.galmeto.base.ext.appContext
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.update.R
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.OkDownloadExt
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.constans.FileConstants
import com.talbevia.live.TestServer
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import server.UpdateRoutes
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateHelperTest {
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        TestServer.pointApp()
        FileConstants.init(appContext()) // as the splash does at app start
        // FileProvider keeps the roots of the first test's files directory: forget them.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        ShadowStatFs.registerStats(FileConstants.DOWNLOAD_DIR, 1000, 1000, 1000) // free space for the download
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * A 64 KiB fake package where byte i is (i * seed) as a byte: for seed 7, byte 2 is 14. The
     * same seed always gives the same bytes, and a different seed such as 13 gives a different
     * file and a different MD5.
     */
    private fun apk(seed: Int) = ByteArray(64 * 1024) { (it * seed).toByte() }

    /** The version check as MainViewModel.checkVersion makes it. */
    private fun checkVersion(): UpDataModel {
        // The subscriber stores the result and the test idles until it arrives; model!! throws if
        // the wait ran out first.
        var model: UpDataModel? = null
        ReposityManager.getInstance().getReposity(ConfigReposity::class.java)
            .getVersion("android", BaseApplication.appId.toString(), "0").subscribe { model = it }
        TestServer.idleUntil { model != null }
        return model!!
    }

    /** MainActivity's showUpdateDialog, hosted in a plain activity. */
    private fun offer(model: UpDataModel, force: Boolean = false): Dialog? {
        UpdateHelper.with(activity, "${activity.packageName}.fileProvider").update(model, force)
        // Returns null when update() showed nothing. The latest dialog may be one an earlier call
        // already closed, hence the isShowing filter.
        return ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    }

    private fun installIntent(): Intent? {
        var next: Intent? = null
        // Captures the install intent inside the wait, because nextStartedActivity removes it;
        // null if none was started.
        TestServer.idleUntil(8000) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next
    }

    /**
     * The path the helper saves to: DOWNLOAD_DIR, then the model's md5, then update.apk.
     */
    private fun downloaded(model: UpDataModel) = File(FileConstants.DOWNLOAD_DIR + model.md5 + "update.apk")

    @Test
    fun newerVersionIsDownloadedCheckedAndInstalled() {
        // Publishes an optional version 2.0.0 with the apk(7) file; the check then returns that
        // file's MD5.
        UpdateRoutes.publish(TestServer.server, 2, "2.0.0", "修复已知问题", false, apk(7))
        val model = checkVersion()
        val dialog = offer(model)!!
        assertEquals("发现新版本 2.0.0", dialog.findViewById<TextView>(R.id.tvUpdateTitle).text.toString())
        assertEquals("修复已知问题", dialog.findViewById<TextView>(R.id.tvUpdateContent).text.toString())
        // Confirming starts the download; the install intent only follows once the file is
        // complete and matches the MD5.
        dialog.findViewById<View>(R.id.tvUpdateSubmit).performClick()
        val install = installIntent()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.calrovel.world.fileProvider", install.data!!.authority)
        assertArrayEquals(apk(7), downloaded(model).readBytes())
        // The dialog is expected to be closed by the time the install is launched.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anUpdateFinishedInAnEarlierRunGoesToItsInstallWithoutANewDownload() {
        UpdateRoutes.publish(TestServer.server, 6, "6.0.0", "", false, apk(29))
        val model = checkVersion()
        offer(model)!!.findViewById<View>(R.id.tvUpdateSubmit).performClick()
        assertTrue(installIntent() != null)
        // A new run: OkDownload set up again as the app's start does, and the server's file changed,
        // so that a new download would fail the MD5.
        OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        OkDownloadExt.init(appContext())
        UpdateRoutes.publish(TestServer.server, 6, "6.0.0", "", false, apk(31))
        offer(model)!!.findViewById<View>(R.id.tvUpdateSubmit).performClick()
        assertEquals("com.calrovel.world.fileProvider", installIntent()!!.data!!.authority)
        // The file still holds the apk(29) bytes, so the helper installed the earlier download
        // rather than fetching apk(31).
        assertArrayEquals(apk(29), downloaded(model).readBytes())
    }

    @Test
    fun wrongChecksumDeletesTheFileAndShowsTheError() {
        UpdateRoutes.publish(TestServer.server, 3, "3.0.0", "新功能", false, apk(11))
        val model = checkVersion()
        // The server's file changes after the check: the download no longer matches the MD5.
        UpdateRoutes.publish(TestServer.server, 3, "3.0.0", "新功能", false, apk(13))
        offer(model)!!.findViewById<View>(R.id.tvUpdateSubmit).performClick()
        // On a mismatch the helper is expected to delete the file, show update_error and start no
        // install.
        val error = activity.getString(R.string.update_error)
        assertTrue(TestServer.idleUntil(8000) { ShadowToast.getTextOfLatestToast() == error })
        assertFalse(downloaded(model).exists())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun forcedUpdateCannotBeDismissed() {
        UpdateRoutes.publish(TestServer.server, 4, "4.0.0", "必须更新", true, apk(17))
        val dialog = offer(checkVersion())!!
        // A forced update hides the later button and ignores back. The same version republished as
        // optional shows the button, and tapping it closes the dialog.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvUpdateLater).visibility)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        UpdateRoutes.publish(TestServer.server, 4, "4.0.0", "", false, apk(17))
        val optional = offer(checkVersion())!!
        optional.findViewById<View>(R.id.tvUpdateLater).performClick()
        assertFalse(optional.isShowing)
    }

    @Test
    fun theSameVersionOffersNothing() {
        // The test expects version code 1 not to count as newer than the running app, so update()
        // shows no dialog.
        UpdateRoutes.publish(TestServer.server, 1, "1.0", "", false, apk(19))
        assertNull(offer(checkVersion()))
    }
}
