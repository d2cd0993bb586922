/*
 * Wraps one named private SharedPreferences file. getInstance builds a new wrapper on each call,
 * and construction reads AppCache, so the application must be set first.
 */
package com.quararen.ut

import android.content.Context
import android.content.SharedPreferences

/**
 * Named SharedPreferences of the app.
 */
class SpUtil private constructor(name: String) {

    private val sp: SharedPreferences =
        AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String): String? = sp.getString(key, null)

    /**
     * A missing key gives def, so this never returns null.
     */
    fun getString(key: String, def: String): String = sp.getString(key, def) ?: def

    /**
     * apply updates memory at once and writes to disk in the background; a null value removes the
     * key.
     */
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun remove(key: String) = sp.edit().remove(key).apply()

    fun getLong(key: String, def: Long): Long = sp.getLong(key, def)

    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    companion object {
        @JvmStatic
        fun getInstance(name: String) = SpUtil(name)
    }
}
