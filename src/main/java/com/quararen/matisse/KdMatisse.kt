/*
 * Picks media files from the device's public Pictures, DCIM and Movies folders and returns their
 * paths. KdMatisse collects the options as intent extras and starts MatisseActivity. It parks the
 * callback in the companion's pending field, because the started activity can't receive a callback
 * object. The activity lists matching files newest first with thumbnails and caps how many can be
 * checked. Its button or back press delivers onPicked or onCancel to pending and then clears it.
 * Only one pick can be pending at a time: a second forResult replaces the first callback.
 */
package com.quararen.matisse

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.ThumbnailUtils
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hapi.mediapicker.PickCallback
import java.io.File

/** Starts the media picker (MatisseActivity) and hands the chosen paths to the callback. */
class KdMatisse(private val activity: Activity) {
    private val intent = Intent(activity, MatisseActivity::class.java)

    /**
     * Only the file extensions of the chosen types travel, flattened into one array. For example,
     * {JPEG, PNG} becomes [jpg, jpeg, png].
     */
    fun choose(types: Set<MimeType>, mediaTypeExclusive: Boolean) =
        apply { intent.putExtra("ext", types.flatMap { it.extensions.toList() }.toTypedArray()) }

    fun theme(theme: Int) = apply { intent.putExtra("theme", theme) }

    fun maxSelectable(max: Int) = apply { intent.putExtra("max", max) }

    /** The apply button counts the picks. */
    fun countable(countable: Boolean) = apply { intent.putExtra("countable", countable) }

    /** The thumbnails' size, as a part of 96dp. */
    fun thumbnailScale(scale: Float) = apply { intent.putExtra("scale", scale) }

    /**
     * Uses startActivity rather than an activity result, so the outcome comes back only through
     * pending.
     */
    fun forResult(callback: PickCallback) {
        pending = callback
        activity.startActivity(intent)
    }

    companion object {
        /**
         * Kept in the companion so that MatisseActivity can reach it. forResult sets it, and a
         * confirm or a back press clears it.
         */
        internal var pending: PickCallback? = null
    }
}

/** Lists the device's media files of the chosen types (public Pictures, DCIM and Movies folders), newest first. */
class MatisseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that it takes effect for the activity's
        // views; a value of 0 keeps the manifest's theme.
        intent.getIntExtra("theme", 0).takeIf { it != 0 }?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        // A missing "ext" extra gives an empty set, so no file matches.
        val ext = intent.getStringArrayExtra("ext").orEmpty().toSet()
        val max = intent.getIntExtra("max", 1)
        // Walks every file under the three folders on the main thread. Extensions are compared in
        // lower case, so IMG.JPG matches jpg.
        val files = listOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES)
            .flatMap { Environment.getExternalStoragePublicDirectory(it).walk().filter { f -> f.isFile && f.extension.lowercase() in ext }.toList() }
            .sortedByDescending { it.lastModified() }
        // Thumbnail edge in pixels is 96dp times the scale. For example, scale 0.5 on a density-3
        // screen gives 96 × 0.5 × 3 = 144.
        val size = (96 * intent.getFloatExtra("scale", 1f) * resources.displayMetrics.density).toInt()
        val list = ListView(this).apply { id = android.R.id.list; choiceMode = ListView.CHOICE_MODE_MULTIPLE }
        list.adapter = object : ArrayAdapter<File>(this, android.R.layout.simple_list_item_multiple_choice, files) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
                (super.getView(position, convertView, parent) as TextView).apply {
                    // Each row shows the file name with its thumbnail on the left. The thumbnail
                    // is decoded again every time a row is bound.
                    text = files[position].name
                    val thumb = thumbnail(files[position].path, size)?.let { BitmapDrawable(resources, it) }
                    setCompoundDrawablesWithIntrinsicBounds(thumb, null, null, null)
                }
        }
        val ok = Button(this).apply { id = android.R.id.button1 }
        fun count() {
            // With countable set, 2 of 9 checked reads 确定(2/9).
            ok.text = if (intent.getBooleanExtra("countable", false)) "确定(${list.checkedItemCount}/$max)" else "确定"
        }
        count()
        // ListView toggles the check before this listener runs, so going over max undoes the tap
        // just made.
        list.setOnItemClickListener { _, _, position, _ ->
            if (list.checkedItemCount > max) list.setItemChecked(position, false)
            count()
        }
        ok.setOnClickListener {
            val checked = list.checkedItemPositions
            // checkedItemPositions is sparse. The indices map back to files in list order, newest
            // first.
            val paths = files.indices.filter { checked[it] }.map { files[it].path }
            // A confirm with nothing checked counts as a cancel.
            KdMatisse.pending?.let { if (paths.isEmpty()) it.onCancel() else it.onPicked(paths) }
            KdMatisse.pending = null
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(ok, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onBackPressed() {
        // Leaving with back reports a cancel.
        KdMatisse.pending?.onCancel()
        KdMatisse.pending = null
        super.onBackPressed()
    }

    /**
     * Decodes twice: the first pass reads only the bounds, and the second samples down by the
     * shorter side divided by size. The result is then cropped to a centred size×size square. For
     * example, 4000×3000 with size 144 asks for a sample size of 3000/144 = 20.
     */
    private fun thumbnail(path: String, size: Int) = BitmapFactory.Options().run {
        fun decode() = File(path).inputStream().use { BitmapFactory.decodeStream(it, null, this) }
        inJustDecodeBounds = true
        decode()
        inJustDecodeBounds = false
        // maxOf keeps the sample size at least 1 for images smaller than size.
        inSampleSize = maxOf(1, minOf(outWidth, outHeight) / size)
        // A null decode leaves the row without a picture.
        decode()?.let { ThumbnailUtils.extractThumbnail(it, size, size) }
    }
}
