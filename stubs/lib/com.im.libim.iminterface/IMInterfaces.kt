// Stand-in for the IM SDK's callback interfaces (com.im.libim.iminterface).
package com.im.libim.iminterface

import com.example.basebean.bean.im.BaseIMMElem
import com.example.basebean.bean.im.msg.IMMessage

interface IMTIMCallBack {
    fun onSuccess()
    fun onError(code: Int, desc: String)
}

/** Told of a custom (extra) one-to-one message: one with a user action. */
interface IMC2cExtraMsgLister {
    fun onC2cExtraMsg(imMessage: IMMessage<BaseIMMElem>)
}

/** Told of a one-to-one text message that arrives. */
fun interface IMC2cMsgListener {
    fun onC2cMsg(imMessage: IMMessage<BaseIMMElem>)
}
