/*
 * A share dialog that, after the base set-up, fills in and shows the title view of the base
 * layout.
 */
package com.quararen.moment.dynamic.page

import android.view.View
import android.widget.TextView
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.VideoShare
import com.galmeto.base.R
import com.galmeto.base.dialog.CommonShareDialog

/** The share of a video of the feed, titled with the share's title. */
class VideoShareDialog : CommonShareDialog() {
    var shareData: VideoShare? = null
    var shareEntity: MomentVideo? = null

    override fun init() {
        super.init()
        requireView().findViewById<TextView>(R.id.tvDialogTitle).apply {
            // The share's title comes first, then the video's content. Both fields are read only
            // here, so they must be set before init runs.
            text = shareData?.title ?: shareEntity?.content
            visibility = View.VISIBLE
        }
    }

    companion object {
        fun newInstance() = VideoShareDialog()
    }
}
