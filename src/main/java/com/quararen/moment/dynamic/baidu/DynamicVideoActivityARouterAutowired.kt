/*
 * Copies the "DynamicItem" parcelable extra into DynamicVideoActivity.dynamicItem. Any other
 * target type makes the cast throw, and a missing extra leaves null.
 */
package com.quararen.moment.dynamic.baidu

import com.alibaba.android.arouter.facade.template.ISyringe

// Fills DynamicVideoActivity's extras on inject; ARouter finds this class by its name
class `DynamicVideoActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as DynamicVideoActivity
        substitute.dynamicItem = substitute.intent.getParcelableExtra("DynamicItem")
    }
}
