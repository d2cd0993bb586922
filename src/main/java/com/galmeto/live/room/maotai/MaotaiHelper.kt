/*
 * clear sets buyMaoTaiState, maoTaiBagState and selectBagGift in ConstantCacha back to 0.
 */
package com.galmeto.live.room.maotai

import com.example.basebean.ConstantCacha

/** The maotai gift bag's state of the session. */
object MaotaiHelper {
    /** Forgets it (logout). */
    @JvmStatic
    fun clear() {
        ConstantCacha.buyMaoTaiState = 0
        ConstantCacha.maoTaiBagState = 0
        ConstantCacha.selectBagGift = 0
    }
}
