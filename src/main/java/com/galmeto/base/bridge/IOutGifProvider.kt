/*
 * A contract for building an out-of-room gift dialog from three string arguments.
 */
package com.galmeto.base.bridge

import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

/** The gift module's gift dialog outside a room (uid: the receiver, authid: the post). */
interface IOutGifProvider {
    fun newOutGiftDialog(uid: String, type: String, authid: String): BasePNdialogFragment
}
