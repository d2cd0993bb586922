/*
 * Turns a RecyclerView into one-item pages with a snap helper and moves one shared player view
 * into whichever page settles. Settling is triggered after each layout, posted so the page is
 * attached, and when a scroll goes idle. settle tells the listener to drop the page left behind,
 * then to load the new one, flagging a reload after the data changed.
 */
package com.galmeto.base.videolsit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out one page each and snaps to a page; the player view moves into the page that
 * settles, which is reported to the listener (-1000: the page shown again after new data).
 */
class PagerLayoutManager(context: Context?, orientation: Int) : LinearLayoutManager(context, orientation, false) {
    interface IreloadInterface {
        fun onReloadPage(position: Int, isBottom: Boolean, v: View?)
        fun onDestroyPage(isNext: Boolean, position: Int, v: View?)
    }

    private val snapHelper = PagerSnapHelper()
    private var player: View? = null
    private var listener: IreloadInterface? = null
    private var shown = -1
    /**
     * Starts true so the first layout counts as new data.
     */
    private var dataChanged = true

    fun setViewGroup(player: View, listener: IreloadInterface) {
        this.player = player
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
    }

    override fun onItemsChanged(recyclerView: RecyclerView) {
        super.onItemsChanged(recyclerView)
        dataChanged = true
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val page = snapHelper.findSnapView(this) ?: return
        // The flag is captured before the post and cleared at once, so a later layout without new
        // data does not reload again.
        val reload = dataChanged
        page.post { settle(page, reload) }
        dataChanged = false
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) snapHelper.findSnapView(this)?.let { settle(it, false) }
    }

    private fun settle(page: View, reload: Boolean) {
        val position = getPosition(page)
        // A repeat settle on the same page is ignored unless the data changed, so an idle scroll
        // right after a layout does nothing.
        if (position == shown && !reload) return
        if (shown >= 0 && position != shown) listener?.onDestroyPage(position > shown, shown, findViewByPosition(shown))
        shown = position
        // The player is added at index 0, so it draws beneath the page's own views.
        if (player?.parent != page) {
            (player?.parent as? ViewGroup)?.removeView(player)
            (page as? ViewGroup)?.addView(player, 0)
        }
        // isBottom is true only on the last page; with 5 items that is position 4.
        listener?.onReloadPage(if (reload) -1000 else position, position == itemCount - 1, page)
    }
}
