/*
 * An enum with a single constant, OK, which carries the int 1.
 */
package com.galmeto.base.constants

/** The state of the user's real-name authentication (UserInfo.authStatus). */
enum class AuthType(val type: Int) {
    OK(1)
}
