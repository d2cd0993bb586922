package com.galmeto.base.bean.config

/**
 * The splash-ad setting: shown or not, and the chance in percent of an ad on skip; the privacy policy's update time.
 */
data class ShowAdConf(val isshow_adv: Int, val rate: Int, val show_time: Int, val privacysc_update_time: String? = null)
