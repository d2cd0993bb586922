/*
 * Builds every toast in one place. It uses the creator the app set if there is one, otherwise a
 * short platform toast; a later setToastCreator replaces the earlier creator.
 */
package com.quararen.toast

import android.content.Context
import android.widget.Toast

/**
 * Makes the app's toasts with the creator that the app sets.
 */
object ToastFactory {
    interface Creator {
        fun create(context: Context, text: CharSequence): Toast
    }

    private var creator: Creator? = null

    @JvmStatic
    fun setToastCreator(creator: Creator) {
        this.creator = creator
    }

    @JvmStatic
    fun create(context: Context, text: CharSequence): Toast =
        creator?.create(context, text) ?: Toast.makeText(context, text, Toast.LENGTH_SHORT)
}
