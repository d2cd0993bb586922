/*
 * An ARouter provider contract whose init just forwards to prepare, so implementers put their
 * setup in prepare. newWxBindDialog returns a BaseDialogFragment.
 */
package com.galmeto.base.bridge

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** What the user module offers the others; ARouter makes it and calls init (prepare). */
interface IUserProvider : IProvider {
    fun prepare(context: Context?)

    fun newWxBindDialog(): BaseDialogFragment

    override fun init(context: Context?) = prepare(context)
}
