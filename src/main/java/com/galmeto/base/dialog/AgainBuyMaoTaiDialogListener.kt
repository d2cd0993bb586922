/*
 * Handles the buttons of a CommonDialog3 shown after a purchase: a positive click closes the
 * dialog and switches the bag state, then posts a MAOTAI_SELECT_BAG_GIFT MessageEvent; a dismissal
 * only closes it.
 */
package com.galmeto.base.dialog

import androidx.fragment.app.DialogFragment

import com.example.basebean.ConstantCacha
import com.example.basebean.bean.event.MessageEvent
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

import org.greenrobot.eventbus.EventBus

class AgainBuyMaoTaiDialogListener(private val commonDialog: CommonDialog3) :
    BaseDialogFragment.BaseDialogListener {

    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {

        commonDialog.dismiss()
        // The flags are set before the post, so any subscriber of the event reads the new values.
        ConstantCacha.selectBagGift = 1
        ConstantCacha.maoTaiBagState = 0
        EventBus.getDefault().post(MessageEvent("MAOTAI_SELECT_BAG_GIFT"))



    }

    override fun onDismiss(dialog: DialogFragment, any: Any) {

        commonDialog.dismiss()


    }


}
