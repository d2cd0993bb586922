/*
 * Binds each picked item of a post draft to a row with a label, a thumbnail and a remove button;
 * remove clicks go to the adapter's child-click listener.
 */
package com.quararen.moment.dynamic.publish

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.PublishPicBean
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R

/** The picked photos or video of a post being written, each with its remove button (ivClose). */
class PublishPicAdapter(layoutResId: Int, data: MutableList<PublishPicBean>) :
    BaseQuickAdapter<PublishPicBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: PublishPicBean) {
        helper.addOnClickListener(R.id.ivClose)
        // isVideo must be set on every item, since !! throws on null. A video shows its file name,
        // e.g. "a/b/c.mp4" gives "c.mp4"; a photo shows no label.
        helper.itemView.findViewById<TextView>(R.id.tvPicVideo).text = if (item.isVideo!!) item.picPath.substringAfterLast('/') else ""
        // Only a photo passes its path to the loader; a video passes null.
        ImageLoader.with(mContext).load(if (item.isVideo!!) null else item.picPath).into(helper.itemView.findViewById<ImageView>(R.id.ivPic))
    }
}
