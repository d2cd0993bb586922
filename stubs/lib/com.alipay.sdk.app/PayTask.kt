// Stand-in for the Alipay SDK's PayTask: there is no Alipay here, so every payment answers unpaid.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {
    /**
     * Both arguments are ignored and no checkout is shown, whereas the real payV2 runs the Alipay
     * payment with them.
     */
    fun payV2(orderInfo: String?, showPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "4000", "memo" to "Alipay is not available", "result" to "")
}
