package com.quararen.lib_multi_share.platform.wx

import android.app.Activity

/** The activity WeChat calls back into (<application id>.wxapi.WXEntryActivity extends it). */
open class WXCallbackActivity : Activity()
