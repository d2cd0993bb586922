/*
 * Holds the user's organize type in memory and pushes each update to the registered callbacks.
 */
package com.galmeto.base.helper

import com.example.basebean.UserType
import com.example.basebean.bean.OrganizeUserTypeBean
import com.quararen.ut.callback.Callback
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The user's guild identity, and who is told when it changes.
 */
object GuildInfoManager {
    private var organizeUserType: OrganizeUserTypeBean? = null
    /**
     * A copy-on-write set, so a callback may register or unregister while updates are being sent.
     */
    private val listeners = CopyOnWriteArraySet<Callback<OrganizeUserTypeBean>>()

    @JvmStatic
    fun registUserTypeListener(listener: Callback<OrganizeUserTypeBean>, register: Boolean) {
        if (register) listeners.add(listener) else listeners.remove(listener)
    }

    /**
     * Gives Normal's type while no bean is held.
     */
    @JvmStatic
    fun getUserType(): Int = organizeUserType?.organize_user_type ?: UserType.Normal.type

    @JvmStatic
    fun updateOrganizeUserType(bean: OrganizeUserTypeBean?) {
        organizeUserType = bean
        // Every callback is told, even when the bean is null or unchanged.
        listeners.forEach { it.onCall(bean) }
    }

    @JvmStatic
    fun getOrganizeUserType() = organizeUserType
}
