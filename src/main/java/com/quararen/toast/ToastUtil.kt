/*
 * Shows a toast through ToastFactory and does nothing for null or empty text.
 */
package com.quararen.toast

import android.content.Context

object ToastUtil {
    @JvmStatic
    fun show(context: Context, text: String?) {
        if (text.isNullOrEmpty()) return
        ToastFactory.create(context, text).show()
    }
}
