// Stand-in for the customer-service module (the ZhiChi/Sobot chat SDK, not served): no service chat opens.
package com.galmeto.customerservicemodule

import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log

class CustomerserviceManager private constructor() {
    fun openCustomerService(
        context: Context?, uid: String?, nickname: String?, avatar: String?, phone: String, title: String, device: String, channel: String
    ) {
        Log.i("Customerservice", "no customer service here: $title for $uid ($device, $channel)")
    }

    /** Keeps the app key and group; the SDK that would use them is not here. */
    fun init(context: Context, appKey: String, groupId: String) {
        Log.i("Customerservice", "no customer service SDK for $appKey/$groupId")
    }

    fun initWithReceiver(context: Context, receiver: BroadcastReceiver?) {
        Log.i("Customerservice", "no customer service SDK: no receiver")
    }

    companion object {
        private val instance = CustomerserviceManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
