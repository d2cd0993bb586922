/*
 * These tests check PublishDynamicActivity from picking media to publishing. place writes files
 * into the public media folders, and each file's text is its own name. Their modified times are
 * staggered, so a smaller age means a newer file. pick taps "add", chooses photo or video in
 * MomentPhotoDialog, builds MatisseActivity from the intent that was started, and confirms the
 * first rows. The tests cover publishing photos that then show in the home grid, refusing an
 * oversize video, sending tourists to phone binding, the dialog surviving a rotation, and opening
 * the viewers.
 */
package com.quararen.moment.dynamic

import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.UserInfo
import com.galmeto.base.UploadMomentHelper
import com.galmeto.base.dialog.PhoneBindDialog
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.watch.ImgWatchActivity
import com.galmeto.base.watch.VideoWatchActivity
import com.hapi.player.video.LifecycleVideoView
import com.quararen.json.JsonUtil
import com.quararen.matisse.MatisseActivity
import com.quararen.moment.R
import com.talbevia.live.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.RandomAccessFile
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PublishDynamicActivityTest {
    private var uid = ""

    @Before
    fun login() {
        TestServer.pointApp()
        val user = TestServer.server.addUser("poster${System.nanoTime()}", "password1", "Poster")
        UserInfoManager.saveLoginModel(JsonUtil.fromJson(JsonUtil.toJson(TestServer.server.login(user.account, "password1")), LoginModel::class.java)!!)
        uid = user.uid.toString()
        UserInfoManager.updateUserInfo(UserInfo().also { it.uid = uid })
        // With the publish switch off, tourists are not stopped. The video test turns it on later
        // to reach the phone-bind check.
        ConstantCacha.MOMENT_PUBLISH_SWITCH = false
    }

    private fun place(dir: String, name: String, age: Long) =
        File(Environment.getExternalStoragePublicDirectory(dir).apply { mkdirs() }, name).apply { writeText(name); setLastModified(1_700_000_000_000 - age) }

    /** Taps "add", then [choice] in the dialog, and picks the first [count] files the picker lists. */
    private fun pick(activity: PublishDynamicActivity, choice: Int, count: Int) {
        activity.findViewById<View>(R.id.llPublishAdd).performClick()
        TestServer.idleUntil(200) { false }
        // single() fails if the pick dialog is missing or was added twice.
        activity.supportFragmentManager.fragments.filterIsInstance<MomentPhotoDialog>().single().requireView().findViewById<View>(choice).performClick()
        val picker = Robolectric.buildActivity(MatisseActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = picker.findViewById<ListView>(android.R.id.list)
        // The picker lists newer files first, so these clicks pick files from the newest down.
        repeat(count) { list.performItemClick(null, it, 0) }
        // button1 confirms the choice and returns the picked files to the publish screen.
        picker.findViewById<View>(android.R.id.button1).performClick()
        TestServer.idleUntil(200) { false }
    }

    @Test
    fun publishesPickedPhotosAndTheGridShowsThem() {
        val files = listOf(place(Environment.DIRECTORY_PICTURES, "new.png", 0), place(Environment.DIRECTORY_DCIM, "mid.jpg", 1000),
            place(Environment.DIRECTORY_PICTURES, "shot.2024.gif", 2000))
        val activity = Robolectric.buildActivity(PublishDynamicActivity::class.java).setup().get()
        pick(activity, R.id.tvPhoto, 3)
        val rv = activity.findViewById<RecyclerView>(R.id.rvPhoto)
        // Photos are shown three per row. A picked video switches the grid to two per row, as the
        // video test checks.
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        // Position 0 holds new.png, the newest file. Closing it leaves mid.jpg and the gif, which
        // is what the uploaded set is checked against at the end.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivClose).performClick()
        assertEquals(2, rv.adapter!!.itemCount)
        activity.findViewById<View>(R.id.tvPublic).performClick()
        // Publishing with empty text is refused with a toast, and the screen stays open.
        assertEquals("请输入您要发送的动态", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        var done = false
        // The callback is set before publishing so the upload's success can be seen after the
        // activity has finished.
        UploadMomentHelper.setCallBack(object : UploadMomentHelper.UploadListenerWrap {
            override fun onSuccess() { done = true }
        })
        activity.findViewById<EditText>(R.id.etContent).setText("两张照片")
        activity.findViewById<View>(R.id.tvPublic).performClick()
        // The activity finishes at once while the upload keeps running without it.
        assertTrue(activity.isFinishing)
        assertTrue(TestServer.idleUntil { done })

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HomePageFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The lookup is null-safe because the grid may have no adapter or data yet while it loads.
        fun post() = (grid.adapter as? HomePageAdapter)?.data?.map { it as MomentModel }?.firstOrNull { it.uid == uid }
        assertTrue(TestServer.idleUntil { post() != null })
        assertEquals("两张照片", post()!!.content)
        // Each uploaded URL is downloaded and its bytes read as text. Since each file holds its
        // name, this shows which files were uploaded.
        assertEquals(setOf("mid.jpg", "shot.2024.gif"), post()!!.pic_path.map { String(URL(it).readBytes()) }.toSet())
        files.forEach { it.delete() }
    }

    @Test
    fun refusesAnOversizeVideoAndSendsTouristsToBindAPhone() {
        val big = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).apply { mkdirs() }, "big.mp4")
        // setLength makes a file one byte over 50 MiB without writing its contents, just past the
        // limit.
        RandomAccessFile(big, "rw").use { it.setLength(50L * 1024 * 1024 + 1) }
        val activity = Robolectric.buildActivity(PublishDynamicActivity::class.java).setup().get()
        pick(activity, R.id.tvVideo, 1)
        assertEquals(2, (activity.findViewById<RecyclerView>(R.id.rvPhoto).layoutManager as GridLayoutManager).spanCount)
        activity.findViewById<EditText>(R.id.etContent).setText("视频")
        activity.findViewById<View>(R.id.tvPublic).performClick()
        assertEquals("上传视频请小于50M", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // With the switch on and the user marked as a tourist, the same publish tap must open
        // phone binding instead.
        ConstantCacha.MOMENT_PUBLISH_SWITCH = true
        UserInfoManager.updateUserInfo(UserInfo().also { it.uid = uid; it.is_tourist = 1 })
        activity.findViewById<View>(R.id.tvPublic).performClick()
        TestServer.idleUntil(200) { false }
        assertTrue(activity.supportFragmentManager.fragments.any { it is PhoneBindDialog })
        big.delete()
    }

    @Test
    fun theOpenPickDialogIsRebuiltAfterARotation() {
        val controller = Robolectric.buildActivity(PublishDynamicActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.llPublishAdd).performClick()
        TestServer.idleUntil(200) { false }
        // recreate destroys the activity and builds it again. The dialog must be restored exactly
        // once, not left out or added twice.
        controller.recreate()
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<MomentPhotoDialog>().size)
    }

    @Test
    fun tappingAPickedPhotoOpensTheViewerWithAllPickedPhotos() {
        val files = listOf(place(Environment.DIRECTORY_PICTURES, "one.png", 0), place(Environment.DIRECTORY_PICTURES, "two.png", 1000))
        val activity = Robolectric.buildActivity(PublishDynamicActivity::class.java).setup().get()
        pick(activity, R.id.tvPhoto, 2)
        // Tapping the second photo must still open the viewer with every picked photo, not only
        // the one tapped.
        activity.findViewById<RecyclerView>(R.id.rvPhoto).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val viewer = Robolectric.buildActivity(ImgWatchActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The viewer's list keeps the pick order, newest first, and uses file paths as thumbnails.
        assertEquals(files.map { it.path }, viewer.imgList!!.map { it.thumbnail })
        assertEquals(2, viewer.findViewById<ViewPager>(R.id.vpImgWatch).adapter!!.count)
        files.forEach { it.delete() }
    }

    @Test
    fun tappingThePickedVideoPlaysItInTheViewer() {
        val clip = place(Environment.DIRECTORY_MOVIES, "clip.mp4", 0)
        val activity = Robolectric.buildActivity(PublishDynamicActivity::class.java).setup().get()
        pick(activity, R.id.tvVideo, 1)
        activity.findViewById<RecyclerView>(R.id.rvPhoto).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val viewer = Robolectric.buildActivity(VideoWatchActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val player = viewer.findViewById<LifecycleVideoView>(R.id.mVideoPlayer)
        // The player must be given the picked file's path and start playing once the viewer has
        // been set up.
        assertEquals(clip.path, player.uri!!.path)
        assertTrue(player.isPlaying())
        clip.delete()
    }
}
