package com.galmeto.base.config

import com.quararen.logger.LogConfig

/**
 * The app's log settings.
 */
class SavaLogConfig : LogConfig("World", true)
