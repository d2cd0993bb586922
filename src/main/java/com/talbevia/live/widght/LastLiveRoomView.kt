/*
 * Shows the host name of the last watched room in the last_live_room text. setRoom stores the room
 * and redraws, and refresh redraws from the stored room. A null room or host shows an empty name.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.example.basebean.bean.LiveModel
import com.talbevia.live.R

/** The banner of the room the user watched last. */
class LastLiveRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var room: LiveModel? = null

    fun setRoom(liveModel: LiveModel?, fm: FragmentManager) {
        room = liveModel
        refresh()
    }

    /** Shows the room again. */
    fun refresh() {
        text = context.getString(R.string.last_live_room, room?.host?.username.orEmpty())
    }
}
