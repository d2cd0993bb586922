// Stand-in for the beauty module (the SenseAR beauty SDK, not served): keeps the config; the
// beauty filters are not set up here, so init answers false.
package com.quararen.beautify

import android.app.Activity

class BeautyConfig {
    private var licence = ""
    private var preview = ""
    private var capture = ""

    fun setLicensePath(path: String) { licence = path }

    fun setPreviewSize(size: String) { preview = size }

    fun setCaptureSize(size: String) { capture = size }
}

object BeautifyManager {
    var config: BeautyConfig? = null
        private set

    fun init(activity: Activity, config: BeautyConfig): Boolean {
        this.config = config
        return false
    }
}
