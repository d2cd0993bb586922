// Stand-in for the QQ Open SDK's Tencent (com.tencent.tauth): QQ sign-in is not had here, so the
// privacy-permission grant has nothing to unlock.
package com.tencent.tauth

object Tencent {
    @JvmStatic
    fun setIsPermissionGranted(granted: Boolean) {
    }
}
