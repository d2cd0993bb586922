/*
 * Builds the out-of-room gift dialog for IOutGifProvider callers; the caller shows it.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

/** The gift module's provider, route "/giftview/outRoomGiftDialog": the gift dialog outside a room. */
class OutGiftProvider : IOutGifProvider {
    override fun newOutGiftDialog(uid: String, type: String, authid: String): BasePNdialogFragment = OutGiftDialog().apply {
        // These go in as fragment arguments, so the fragment manager hands them back when it
        // recreates the dialog.
        arguments = Bundle().apply {
            putString("uid", uid)
            putString("type", type)
            putString("authid", authid)
        }
    }
}
