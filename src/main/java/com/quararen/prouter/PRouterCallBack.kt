/*
 * Gives every NavigationCallback method an empty body, so an implementer overrides only the
 * outcomes it needs. PRouter calls either onLost, or onFound then onArrival.
 */
package com.quararen.prouter

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

/** A navigation callback that is told only what it overrides. */
interface PRouterCallBack : NavigationCallback {
    override fun onFound(postcard: Postcard?) {}
    override fun onLost(postcard: Postcard?) {}
    override fun onArrival(postcard: Postcard?) {}
    override fun onInterrupt(postcard: Postcard?) {}
}
