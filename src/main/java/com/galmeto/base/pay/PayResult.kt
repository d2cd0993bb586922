package com.galmeto.base.pay

/** The result of Alipay's payV2: resultStatus "9000" is paid. */
class PayResult(rawResult: Map<String, String>?) {
    /**
     * Null when the map or its "resultStatus" entry is missing.
     */
    val resultStatus: String? = rawResult?.get("resultStatus")
}
