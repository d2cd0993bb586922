/*
 * Calls next directly on the caller's thread before it returns.
 */
package com.galmeto.base.utils

/** Gates the home tab behind the Baidu channel's recharge prompt; no prompt is shown, so it goes on at once. */
object GoldAnchorHelper {
    fun checkBaiduShowRechargeDialog(next: () -> Unit) = next()
}
