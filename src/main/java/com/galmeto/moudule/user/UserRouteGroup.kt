package com.galmeto.moudule.user

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup

/** The user module's ARouter routes (what arouter-compiler would generate): its IUserProvider. */
class UserRouteGroup : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas[PATH] = RouteMeta.build(RouteType.PROVIDER, UserProviderImpl::class.java, PATH, "userCenter", null, -1, Int.MIN_VALUE)
    }

    companion object {
        const val PATH = "/userCenter/userProvider"
    }
}
