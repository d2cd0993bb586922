/*
 * Shows a one-line invite naming the host of the card passed to setCard, and a tap on the text
 * closes it. setCard has to come before the view is built because init reads the card; with no
 * card or no host the name is empty.
 */
package com.talbevia.live.dialog

import android.widget.TextView
import com.example.basebean.bean.LiveModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.talbevia.live.R

/** Invites the user into a make-friends room (the card). */
class InviteFriendRoomDialog : BaseDialogFragment() {
    private var card: LiveModel? = null

    fun setCard(card: LiveModel) {
        this.card = card
    }

    override fun getViewLayoutId() = R.layout.dialog_live_tip

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvTip).apply {
            text = getString(R.string.invite_room_tip, card?.host?.username.orEmpty())
            setOnClickListener { dismiss() }
        }
    }
}
