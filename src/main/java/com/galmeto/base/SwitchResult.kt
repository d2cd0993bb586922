/*
 * Three switch outcomes that every helper in Check.kt branches on.
 */
package com.galmeto.base

enum class SwitchResult { OPEN, CLOSE, NET_ERROR }
