/*
 * Implements IUserProvider with a prepare that does nothing and a factory that builds a new
 * WeChatBindDialog on each call.
 */
package com.galmeto.moudule.user

import android.content.Context
import com.galmeto.base.bridge.IUserProvider
import com.galmeto.base.dialog.WeChatBindDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class UserProviderImpl : IUserProvider{
    override fun prepare(context: Context?) {
    }

    override fun newWxBindDialog(): BaseDialogFragment {
        return WeChatBindDialog()
    }

}
