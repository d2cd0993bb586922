package com.galmeto.base.constants

/**
 * Names of the app's SharedPreferences files and keys.
 */
object SPConstant {
    object Config {
        const val spName = "config"
        const val KEY_SPLASH_AD_CONF = "splash_ad_conf"
        const val UUID = "uuid"
    }

    object Env {
        const val spName = "environment"
        const val KEY_HOST_URL = "host_url"
    }

    object User {
        const val spName = "user"
        const val KEY_LOGIN_MODEL = "login_model"
        const val KEY_USER_INFO = "user_info"
        /** The drafts of posts, by uid. */
        const val MOMENT_DRAFT = "moment_draft"
    }

    object AppConfig {
        const val spName = "app_config"
        const val KEY_BURY_GIFT_SEND_IS_TODAY = "send_time"
        const val KEY_BURY_GIFT_SEND_USERID = "send_uid"
    }

    object NewAccount {
        const val spName = "new_account"
        const val KEY_CONFIG_STEP = "config_step"
    }
}
