/*
 * Copies the "uid" and "isCanEdit" intent extras into UserDetailActivity's fields when ARouter
 * injects that activity.
 */
package com.galmeto.moudule.user.userhome

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills UserDetailActivity's extras on inject; ARouter finds this class by its name
class `UserDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(chain: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws for any other target. Each extra falls back to the field's current
        // value, so a missing "uid" leaves userId at 0.
        val substitute = chain as UserDetailActivity
        substitute.userId =substitute.intent.getIntExtra("uid", substitute.userId)
        substitute.canEdit =
            substitute.intent.getBooleanExtra("isCanEdit", substitute.canEdit)
    }
}
