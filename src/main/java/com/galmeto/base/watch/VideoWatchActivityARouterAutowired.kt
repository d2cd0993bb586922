/*
 * Casts the target to VideoWatchActivity, so any other target throws. A missing "video_lists"
 * extra leaves videoList null.
 */
package com.galmeto.base.watch

import com.alibaba.android.arouter.facade.template.ISyringe

// Fills VideoWatchActivity's extras on inject; ARouter finds this class by its name
class `VideoWatchActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as VideoWatchActivity
        substitute.videoList = substitute.intent.getParcelableArrayListExtra("video_lists")
    }
}
