/*
 * Binds PlayAble items to video pages and routes the touches on each page to the player passed to
 * the constructor. Items with a playUrl get a visible SmallVideoCtroller and a GestureDetector: a
 * single tap toggles pause and resume, and a double tap is delegated to doubleClickCall. The item
 * count switches between the real size and Int.MAX_VALUE depending on isNeedNotMaxItem, the
 * load-more state and nextLoad.
 */
package com.galmeto.base.videolsit

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.PlayAble
import com.hapi.player.video.LifecycleVideoView
import com.galmeto.base.R

open class CommonVideoAdapter<T : PlayAble>(private val videoPlayer: LifecycleVideoView) :
    VerticalAdapter<T>(R.layout.item_album_video) {
    open fun getCoverLayout(parent: ViewGroup): View? {
        return null
    }

    open fun doubleClickCall(helper: BaseViewHolder, item: T):Boolean {
        return false
    }

    /**
     * New data resets nextLoad, so the count follows data.size again while load-more is enabled.
     */
    override fun setNewData(data: MutableList<T>?) {
        super.setNewData(data)
        nextLoad = true
    }

    var isNeedNotMaxItem = false
    private var nextLoad = true
    /**
     * After loadMoreEnd, nextLoad is false and getItemCount reports Int.MAX_VALUE; for example, 5
     * loaded items then count as Int.MAX_VALUE.
     */
    override fun loadMoreEnd(gone: Boolean) {
        nextLoad = false
        super.loadMoreEnd(gone)
    }

    override fun getItemCount(): Int {
        // isNeedNotMaxItem always forces the real data size.
        if (isNeedNotMaxItem) {
            return data.size
        } else {
            return if (nextLoad && isLoadMoreEnable) {
                data.size
            } else {
                Int.MAX_VALUE
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        // The cover layout is added once, when the holder is created, rather than on every bind.
        var coverLayout = getCoverLayout(parent)
        if (coverLayout != null) {
            holder.itemView.findViewById<FrameLayout>(R.id.flCoverContent).addView(coverLayout)
            holder.itemView.findViewById<FrameLayout>(R.id.flCoverContent).visibility = View.VISIBLE
        }
        return holder
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        Log.d("SmallVideoCtroller", "position" + data.indexOf(item))
        if (item.playUrl != null) {
            helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller).visibility = View.VISIBLE
            helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller).convet(item)
            val detector = GestureDetector(mContext, MyOnGestureListener(helper, item))

            helper.itemView.setOnTouchListener(object : View.OnTouchListener {

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    detector.onTouchEvent(event)
                    // Returning true consumes every touch, so the detector receives the whole
                    // gesture sequence.
                    return true
                }
            })
        } else {
            helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller).visibility = View.GONE
            // Holders are recycled, so the listener from an earlier item with a playUrl must be
            // cleared here.
            helper.itemView.setOnTouchListener(null)
        }
    }

    inner class MyOnGestureListener(val helper: BaseViewHolder, val item: T) : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            return doubleClickCall(helper, item)
        }

        /**
         * A playing video is paused; a paused video is resumed. The tap is reported as handled in
         * every case.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause()
                return true
            }
            if (videoPlayer.isPaused()) {
                videoPlayer.resume()
            }

            return true
        }

    }
}
