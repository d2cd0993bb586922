/*
 * A single shared holder of the permission-denied action. Until init is called the action does
 * nothing; each init replaces the previous action, and only init can set it.
 */
package com.quararen.prouter.permission

import androidx.fragment.app.FragmentActivity

/**
 * Holds what the app does when a permission is denied.
 */
class PermissionDispatcher private constructor() {
    var onDenied: (FragmentActivity, String) -> Unit = { _, _ -> }
        private set

    fun init(onDenied: (FragmentActivity, String) -> Unit) {
        this.onDenied = onDenied
    }

    companion object {
        private val instance = PermissionDispatcher()

        @JvmStatic
        fun get() = instance
    }
}
