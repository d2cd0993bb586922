/*
 * Stores, for each config prefix, when a record was last saved and for which user uid, and checks
 * whether that record is from today and belongs to the current user. Both stored keys start with
 * the config string, so each prefix has its own independent pair.
 */
package com.galmeto.base

import com.quararen.ut.SpUtil
import com.quararen.ut.TimeUtil
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import java.util.Date

object BuryPointHelper {

    private const val CONFIG_LIVE_GIFT = "isBuryGift_"
    private const val CONFIG_LIVE_GIFT_SEND_GIFT = "isBuryGiftSend_"

    fun buryStatistic(type: Int) {
    }

    private fun saveBuryTimeByUesrId(config: String) {
        SpUtil.getInstance(SPConstant.AppConfig.spName)
            .putLong(config + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_IS_TODAY, System.currentTimeMillis())
        // When no user is logged in, an empty uid is stored.
        SpUtil.getInstance(SPConstant.AppConfig.spName)
            .putString(
                config + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_USERID,
                UserInfoManager.getUserInfo()?.uid.orEmpty()
            )
    }

    /**
     * True only when TimeUtil.isSameDay accepts the saved time against now and the saved uid equals the
     * current one. A time never saved reads as 0L.
     */
    private fun isBuryTimeByOneUserId(config: String): Boolean {
        val historyTime = SpUtil.getInstance(SPConstant.AppConfig.spName)
            .getLong(config + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_IS_TODAY, 0L)
        val isToday = TimeUtil.isSameDay(Date(historyTime), Date())
        val userId = SpUtil.getInstance(SPConstant.AppConfig.spName)
            .getString(config + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_USERID, "")
        // Example: a record saved today with no user logged in holds "", and the check also reads
        // "" when no user is logged in, so it passes while logged out.
        return isToday && userId == UserInfoManager.getUserInfo()?.uid.orEmpty()
    }
}
