/*
 * The test method resolves the manifest's launcher activity, builds it, and hands it to follow.
 * follow returns the intent of the next activity or null, and the loop builds that next activity
 * until none is left. clicks and count are shared by all screens: the clicks are used in the given
 * order across the screens, and count numbers the screenshots in the order they were shown.
 */
package com.talbevia.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.galmeto.base.constants.SPConstant
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.ServerStandIn
import java.io.File

/**
 * The start command (mvn -B test -Pstart): runs the app under Robolectric from the manifest's
 * launcher activity, with the server stand-in seeded from -Dseed=FILE, and follows each activity
 * that starts. For each screen it prints the visible texts and writes target/screens/N-Name.png.
 * -Dclicks=id1,id2 clicks those views (by id name) when they show, as a user would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /**
     * Blank entries are dropped, so an unset property gives an empty list; the list is mutable
     * because clickNext removes each click once done.
     */
    private val clicks = System.getProperty("clicks").orEmpty().split(",").filter { it.isNotBlank() }.toMutableList()
    private val out = File("target/screens").apply { mkdirs() }
    /**
     * Numbers files across all screens; the first file is 1 because the value is incremented
     * before use.
     */
    private var count = 0

    @Test
    fun start() {
        // A blank value or the unresolved "${seed}" placeholder both count as no seed, which
        // passes null.
        val server = ServerStandIn.start(System.getProperty("seed")?.takeIf { it.isNotBlank() && it != "\${seed}" })
        println("server stand-in at ${server.url()}")
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the host address is stored before the first activity
        // reads it.
        app.getSharedPreferences(SPConstant.Env.spName, Context.MODE_PRIVATE).edit().putString(SPConstant.Env.KEY_HOST_URL, server.url()).commit()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The first launcher activity in the manifest; with none, intent is null and the loop
        // never runs.
        var intent: Intent? = app.packageManager.queryIntentActivities(launch, 0).firstOrNull()?.activityInfo
            ?.let { Intent(launch).setClassName(app, it.name) }
        while (intent != null) {
            val name = intent.component!!.className
            val cls = try {
                Class.forName(name)
            } catch (e: ClassNotFoundException) {
                println("== $name: not in the build")
                // A class that cannot be loaded ends the run instead of failing it.
                break
            }
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
            intent = follow(activity)
        }
        server.stop()
    }

    /** Shows the screen until it starts another activity or nothing changes any more. */
    private fun follow(activity: Activity): Intent? {
        var shown = ""
        // At most 100 rounds of about 100 ms each, so a screen that keeps changing still ends.
        repeat(100) {
            TestServer.idleUntil(100) { false }
            // A started activity ends this screen; it is shown once more before its intent is
            // returned.
            shadowOf(activity).nextStartedActivity?.let { show(activity); return it }
            val now = texts(activity)
            if (now != shown) {
                shown = now
                show(activity)
            }
            // After a click this round ends early and the next one idles, so the click's effect is
            // seen first.
            if (clickNext(activity)) return@repeat
            if (activity.isFinishing) return null
        }
        return null
    }

    /**
     * Index 0 is always the activity's own window, followed by the showing dialogs of its
     * DialogFragments; show relies on that order for the "-dialog" suffix.
     */
    private fun windows(activity: Activity): List<View> =
        listOf(activity.window.decorView) + ((activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()?.mapNotNull { it.dialog?.takeIf { d -> d.isShowing }?.window?.decorView }
            ?: emptyList())

    private fun texts(activity: Activity) = windows(activity).joinToString("\n") { root ->
        val lines = mutableListOf<String>()
        fun walk(v: View) {
            // An invisible view hides its whole subtree, so the texts of its children are skipped
            // too.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) lines.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        lines.joinToString("\n")
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.name}\n${texts(activity)}")
        windows(activity).forEachIndexed { i, root ->
            if (root.width <= 0 || root.height <= 0) return@forEachIndexed
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(out, "${++count}-${activity.javaClass.simpleName}${if (i > 0) "-dialog" else ""}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   (${file.path})")
        }
    }

    private fun clickNext(activity: Activity): Boolean {
        // Only the first pending click is tried, so a later id waits until every earlier one was
        // clicked.
        val name = clicks.firstOrNull() ?: return false
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
        val view = windows(activity).firstNotNullOfOrNull { it.findViewById<View>(id) }
        // The click is kept for a later round while its view is missing or not shown.
        if (view == null || !view.isShown) return false
        clicks.removeAt(0)
        println("-- click $name")
        // A person's clicks come more than the double-click guard's 500 ms apart.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        view.performClick()
        return true
    }
}
