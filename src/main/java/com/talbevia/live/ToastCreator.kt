/*
 * Builds short toasts centred on screen with no offset. They are made with the application
 * context, so no activity is kept by the toast.
 */
package com.talbevia.live

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.quararen.toast.ToastFactory

/**
 * The app's toasts: short, centred.
 */
class ToastCreator : ToastFactory.Creator {
    override fun create(context: Context, text: CharSequence): Toast =
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }
}
