/*
 * Binds one short video page: the counts, the author's name and text, the avatar through
 * ImageLoader, and click handlers that pass the item to callbacks set by the hosting screen. The
 * like, gift and share callbacks receive a refresh function, which they call with the updated
 * video to redraw the counts. The comment callback receives a function that takes the new counts
 * instead. playCall fires on every bind, after the base class has bound the item.
 */
package com.quararen.moment.dynamic.page

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.MomentVideo
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.hapi.player.video.LifecycleVideoView
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R

/** A short video's page: author, text and the like, comment, gift and share counts. */
class MomentVideoAdapter(videoPlayer: LifecycleVideoView) : CommonVideoAdapter<MomentVideo>(videoPlayer) {
    private var likeCall: ((MomentVideo, (MomentVideo) -> Unit) -> Unit)? = null
    private var playCall: ((MomentVideo) -> Unit)? = null
    private var commentCall: ((MomentVideo, (Int, Int) -> Unit) -> Unit)? = null
    private var giftCall: ((MomentVideo, (MomentVideo) -> Unit) -> Unit)? = null
    private var shareCall: ((MomentVideo, (MomentVideo) -> Unit) -> Unit)? = null

    fun setLikeCall(call: (MomentVideo, (MomentVideo) -> Unit) -> Unit) { likeCall = call }
    fun setPlayCall(call: (MomentVideo) -> Unit) { playCall = call }
    fun setCommentCall(call: (MomentVideo, (Int, Int) -> Unit) -> Unit) { commentCall = call }
    fun setGiftCall(call: (MomentVideo, (MomentVideo) -> Unit) -> Unit) { giftCall = call }
    fun setShareCall(call: (MomentVideo, (MomentVideo) -> Unit) -> Unit) { shareCall = call }

    override fun convert(helper: BaseViewHolder, item: MomentVideo) {
        super.convert(helper, item)
        // Avatar and report clicks go through the base adapter's child click listener rather than
        // the callbacks here.
        helper.addOnClickListener(R.id.ivOwerAvatar, R.id.ivMomentVideoReport)
        val itemView = helper.itemView
        // Redraws the four counters from a video. The like view's selected state shows whether the
        // video is liked.
        fun counts(video: MomentVideo) {
            itemView.findViewById<TextView>(R.id.tvVideoLike).apply { text = video.like_num.toString(); isSelected = video.isIs_like }
            itemView.findViewById<TextView>(R.id.tvVideoComment).text = video.comment_num.toString()
            itemView.findViewById<TextView>(R.id.tvVideoShare).text = video.share_num.toString()
            itemView.findViewById<TextView>(R.id.tvVideoGift).text = video.gift_num.toString()
        }
        counts(item)
        itemView.findViewById<TextView>(R.id.tvVideoName).text = item.nickname
        itemView.findViewById<TextView>(R.id.tvVideoContent).text = item.content
        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small).into(itemView.findViewById<ImageView>(R.id.ivOwerAvatar))
        // Each callback is read at click time, so one that is set after binding still takes
        // effect.
        itemView.findViewById<View>(R.id.tvVideoLike).setOnClickListener { likeCall?.invoke(item, ::counts) }
        itemView.findViewById<View>(R.id.tvVideoComment).setOnClickListener {
            // Only the first number, the comment count, updates the item. Replies don't change the
            // shown count.
            commentCall?.invoke(item) { num, _ -> item.comment_num = num; counts(item) }
        }
        itemView.findViewById<View>(R.id.tvVideoGift).setOnClickListener { giftCall?.invoke(item, ::counts) }
        itemView.findViewById<View>(R.id.tvVideoShare).setOnClickListener { shareCall?.invoke(item, ::counts) }
        // Runs on every bind, so rebinding a row asks for playback again.
        playCall?.invoke(item)
    }
}
