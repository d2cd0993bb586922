/*
 * Checks phone format with a full-string regex match; null always fails.
 */
package com.galmeto.base.utils

object VerificationUtils {
    /** A mainland mobile number: 11 digits starting with 1[3-9]. */
    @JvmStatic
    fun machPhoneNum(phone: String?): Boolean = phone != null && Regex("1[3-9]\\d{9}").matches(phone)
}
