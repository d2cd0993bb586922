// Stand-in for the customer-service module (the ZhiChi/Sobot chat SDK, not served): no service chat opens.
package com.galmeto.customerservicemodule

import android.content.Context
import android.util.Log

class CustomerserviceManager private constructor() {
    fun openCustomerService(
        context: Context?, uid: String?, nickname: String?, avatar: String?, phone: String, title: String, device: String, channel: String
    ) {
        Log.i("Customerservice", "no customer service here: $title for $uid ($device, $channel)")
    }

    companion object {
        private val instance = CustomerserviceManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
