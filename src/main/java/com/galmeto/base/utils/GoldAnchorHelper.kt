package com.galmeto.base.utils

/** Gates the home tab behind the Baidu channel's recharge prompt, which this build does not hold: goes on at once. */
object GoldAnchorHelper {
    fun checkBaiduShowRechargeDialog(next: () -> Unit) = next()
}
