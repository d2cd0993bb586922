/*
 * Shared across the whole process; looking up a tab key with no entry gives null.
 */
package com.quararen.moment.dynamic

/** The topic title chosen on each moments tab, by tab key. */
object MomentTabState {
    val tabTitles = HashMap<String, String>()
}
