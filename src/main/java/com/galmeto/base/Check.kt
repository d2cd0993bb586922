/*
 * Helpers that turn a SwitchResult into an action: run a callback, show a dialog, or set a View's
 * visibility. NET_ERROR goes to onSwitchResultNetError in every helper. OPEN is gated by
 * ConstantCacha flags, the othersCase argument or, for login, the user's is_tourist value. The
 * Task variants also treat ConstantCacha.isMakeRechargeDone as done. getSwitchResult builds OPEN
 * or CLOSE from a Boolean, so NET_ERROR never comes from it.
 */
package com.galmeto.base

import android.view.View
import androidx.fragment.app.FragmentManager
import com.example.basebean.ConstantCacha
import com.galmeto.base.dialog.MakeRechagerDialog
import com.galmeto.base.dialog.NewFirstRechagerDialog
import com.galmeto.base.dialog.PhoneBindDialog
import com.galmeto.base.helper.UserInfoManager

/**
 * onSwitchCloseOrRecharged runs on CLOSE, when ConstantCacha.isRecharge is set, or when othersCase is true.
 * Otherwise a recharge dialog is shown and the callback is not called.
 */
fun checkSwitchWithRecharge(
    switchResult: SwitchResult,
    onSwitchCloseOrRecharged: () -> Unit,
    fragmentManager: FragmentManager,
    firstRechagerDialog: NewFirstRechagerDialog? = null,
    othersCase: Boolean = false,
    onSwitchResultNetError: () -> Unit = {}
) {
    when (switchResult) {
        SwitchResult.CLOSE -> {
            onSwitchCloseOrRecharged()
        }
        SwitchResult.OPEN -> {
            // A recorded recharge makes OPEN behave exactly like CLOSE.
            if (ConstantCacha.isRecharge) {
                onSwitchCloseOrRecharged()
                return
            }

            // Without a supplied dialog, a fresh NewFirstRechagerDialog is created. In both
            // branches, othersCase true runs the callback instead of showing any dialog.
            if (firstRechagerDialog == null) {
                if (othersCase) {
                    onSwitchCloseOrRecharged()
                } else {
                    val newFirstRechagerDialog = NewFirstRechagerDialog()
                    if (!newFirstRechagerDialog.isAdded) {
                        newFirstRechagerDialog.show(fragmentManager)
                    }
                }
            } else {
                if (othersCase) {
                    onSwitchCloseOrRecharged()
                } else {
                    // Reusing one dialog instance across calls relies on this check to skip show
                    // while that instance reports being added.
                    if (!firstRechagerDialog.isAdded) {
                        firstRechagerDialog.show(fragmentManager)
                    }
                }
            }
        }
        SwitchResult.NET_ERROR -> {
            onSwitchResultNetError()
        }
    }
}

/**
 * Same decision as checkSwitchWithRecharge, but with MakeRechagerDialog. Example: OPEN with
 * isRecharge false, isMakeRechargeDone true and othersCase false runs the callback here, where
 * checkSwitchWithRecharge would show its dialog.
 */
fun checkTaskSwitchWithRecharge(
    switchResult: SwitchResult,
    onThisSwitchCloseOrRecharged: () -> Unit,
    fragmentManager: FragmentManager,
    makeRechagerDialog: MakeRechagerDialog? = null,
    othersCase: Boolean = false,
    onSwitchResultNetError: () -> Unit = {}
) {
    when (switchResult) {
        SwitchResult.CLOSE -> {
            onThisSwitchCloseOrRecharged()
        }
        SwitchResult.OPEN -> {
            // ConstantCacha.isMakeRechargeDone also skips the dialog here, which checkSwitchWithRecharge does not
            // check.
            if (ConstantCacha.isRecharge || ConstantCacha.isMakeRechargeDone) {
                onThisSwitchCloseOrRecharged()
                return
            }

            if (makeRechagerDialog == null) {
                if (othersCase) {
                    onThisSwitchCloseOrRecharged()
                } else {
                    val newFirstRechagerDialog = MakeRechagerDialog()
                    if (!newFirstRechagerDialog.isAdded) {
                        newFirstRechagerDialog.show(fragmentManager)
                    }
                }
            } else {
                if (othersCase) {
                    onThisSwitchCloseOrRecharged()
                } else {
                    if (!makeRechagerDialog.isAdded) {
                        makeRechagerDialog.show(fragmentManager)
                    }
                }
            }
        }
        SwitchResult.NET_ERROR -> {
            onSwitchResultNetError()
        }
    }
}

/**
 * Only changes visibility. The view is visible only on OPEN with ConstantCacha.isRecharge unset and
 * othersCase false. NET_ERROR leaves visibility unchanged.
 */
fun checkSwitchWithRechargeToView(
    v: View,
    switchResult: SwitchResult,
    othersCase: Boolean = false,
    onSwitchResultNetError: () -> Unit = {}
) {
    // Matches checkSwitchWithRecharge case for case: VISIBLE where that function would show a
    // dialog, GONE where it would run the callback.
    when (switchResult) {
        SwitchResult.CLOSE -> {
            v.visibility = View.GONE
        }
        SwitchResult.OPEN -> {
            if (ConstantCacha.isRecharge) {
                v.visibility = View.GONE
                return
            }
            if (othersCase) {
                v.visibility = View.GONE
            } else {
                v.visibility = View.VISIBLE
            }
        }
        SwitchResult.NET_ERROR -> {
            onSwitchResultNetError()
        }
    }
}

/**
 * View counterpart of checkTaskSwitchWithRecharge: VISIBLE only where that function would show a
 * dialog, and GONE in every case where it would run the callback.
 */
fun checkTaskSwitchWithRechargeToView(
    v: View,
    switchResult: SwitchResult,
    othersCase: Boolean = false,
    onSwitchResultNetError: () -> Unit = {}
) {
    when (switchResult) {
        SwitchResult.CLOSE -> {
            v.visibility = View.GONE
        }
        SwitchResult.OPEN -> {
            // ConstantCacha.isMakeRechargeDone also hides the view here, as in checkTaskSwitchWithRecharge.
            if (ConstantCacha.isRecharge || ConstantCacha.isMakeRechargeDone) {
                v.visibility = View.GONE
                return
            }
            if (othersCase) {
                v.visibility = View.GONE
            } else {
                v.visibility = View.VISIBLE
            }
        }
        SwitchResult.NET_ERROR -> {
            onSwitchResultNetError()
        }
    }
}

/**
 * 仅适用于登录功能
 */
fun checkIsLogin(
    onSwitchCloseOrBindPhone: () -> Unit,
    switchResult: SwitchResult,
    fragmentManager: FragmentManager,
    othersCase: Boolean = false,
    onSwitchResultNetError: () -> Unit = {}
) {
    when (switchResult) {

        SwitchResult.CLOSE -> {
            // Without a logged-in user nothing happens
            if (UserInfoManager.getUserInfo() != null) {
                onSwitchCloseOrBindPhone()
            }
        }

        SwitchResult.OPEN -> {

            // With no user, OPEN returns silently: no callback, no dialog and no error callback.
            val userInfo = UserInfoManager.getUserInfo() ?: return
            // Any is_tourist value other than 1, such as 0, counts as non-tourist and runs the
            // callback. Only 1 goes on to othersCase and the dialog.
            if (userInfo.is_tourist != 1) {
                onSwitchCloseOrBindPhone()
                return
            }

            if (othersCase) {
                onSwitchCloseOrBindPhone()
            } else {
                // Unlike the recharge helpers, there is no isAdded check: each such call creates
                // and shows a new PhoneBindDialog.
                val phoneBindDialog = PhoneBindDialog()
                phoneBindDialog.show(fragmentManager)
            }
        }

        SwitchResult.NET_ERROR -> {
            onSwitchResultNetError()
        }
    }
}

/**
 * 获取有关充值界面的开关结果状态
 */
fun Boolean.getSwitchResult(): SwitchResult {
    // Example: false.getSwitchResult() gives CLOSE, which checkSwitchWithRecharge turns into an
    // immediate callback.
    return if (this) {
        SwitchResult.OPEN
    } else {
        SwitchResult.CLOSE
    }
}
