/*
 * onSuccess does nothing unless overridden; IcedShare.share calls it once sendReq returns true.
 */
package com.quararen.lib_multi_share

/** Told when a share has been handed to its platform. */
open class ShareListener {
    open fun onSuccess() {}
}
