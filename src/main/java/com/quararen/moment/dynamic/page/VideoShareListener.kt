/*
 * Turns the platform chosen in the share dialog into an IcedShare request, taking the title and
 * description from VideoShare and the image and video from the moment, and sends it with an empty
 * listener.
 */
package com.quararen.moment.dynamic.page

import android.app.Activity
import androidx.fragment.app.DialogFragment
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.VideoShare
import com.quararen.lib_multi_share.IcedShare
import com.quararen.lib_multi_share.IcedShareEntity
import com.quararen.lib_multi_share.PlatformType
import com.quararen.lib_multi_share.ShareListener
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class VideoShareListener(private val share: VideoShare?, private val video: MomentVideo, private val fragment: MomentVideoFragment) : BaseDialogFragment.BaseDialogListener {
    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
        super.onDialogPositiveClick(dialog, any)
        // Other result types are ignored.
        if (any is PlatformType) {
            val icedShareEntity = IcedShareEntity(any)
            icedShareEntity.title = share?.title
            icedShareEntity.description = share?.desc
            icedShareEntity.imageUrl = video.avatar
            icedShareEntity.videoUrl = video.video_path

            // The fragment must be attached to an activity, since a null or non-Activity context
            // fails the cast.
            val context = fragment.context
            IcedShare.share(context as Activity, icedShareEntity, object : ShareListener() {})
        }
    }
}
