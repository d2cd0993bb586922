/*
 * Parses and writes JSON through a single Gson instance shared by both methods.
 */
package com.quararen.json

import com.google.gson.Gson

object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T? =
        try {
            gson.fromJson(json, cls)
        } catch (e: Exception) {
            // Malformed JSON or a type mismatch returns null instead of throwing.
            null
        }

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)
}
