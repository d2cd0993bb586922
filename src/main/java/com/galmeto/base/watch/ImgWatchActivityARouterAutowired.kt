/*
 * Casts the target to ImgWatchActivity, so any other target throws. A missing "img_lists" extra
 * leaves imgList null.
 */
package com.galmeto.base.watch

import com.alibaba.android.arouter.facade.template.ISyringe

// Fills ImgWatchActivity's extras on inject; ARouter finds this class by its name
class `ImgWatchActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as ImgWatchActivity
        substitute.imgList = substitute.intent.getParcelableArrayListExtra("img_lists")
    }
}
