package com.galmeto.base.env

/**
 * Pages of the app's web site.
 */
object WebUrlConfig {
    val lanprotocolscCh get() = EnvironmentConfig.HOST_URL + "web/protocol_ch.html"
    val lanprotocolscHk get() = EnvironmentConfig.HOST_URL + "web/protocol_hk.html"
    val privacyscCh get() = EnvironmentConfig.HOST_URL + "web/privacy_ch.html"
    val privacyscHk get() = EnvironmentConfig.HOST_URL + "web/privacy_hk.html"
    val PAY_PAL get() = EnvironmentConfig.HOST_URL + "web/pay.html"
    val SIGN_IN get() = EnvironmentConfig.HOST_URL + "web/sign.html"
    val FLOWER_DRAW get() = EnvironmentConfig.HOST_URL + "web/flower_draw.html"
    val RANKINGLIST get() = EnvironmentConfig.HOST_URL + "web/ranking.html"
    val PAY_SMALL get() = EnvironmentConfig.HOST_URL + "web/pay_small.html"
    val PAY_SMALL_NEW get() = EnvironmentConfig.HOST_URL + "web/pay_small_new.html"
    val WEB_MALL get() = EnvironmentConfig.HOST_URL + "web/mall.html"
    val treasureOfProps get() = EnvironmentConfig.HOST_URL + "web/props.html"
    fun getLogout() = EnvironmentConfig.HOST_URL + "web/logout.html"
    fun getPERSONAL_INFORMATION_COLLECT() = EnvironmentConfig.HOST_URL + "web/personal_info.html"
    fun getTHIREPATY_INFORMATION_SHARE() = EnvironmentConfig.HOST_URL + "web/third_party_share.html"
}
