/*
 * A bottom-gravity gift sheet. On init it loads the user's wallet into the title view and the gift
 * list into llDialogItems, one row per gift. Tapping a row sends that gift using the uid, authid
 * and type arguments. The wallet returned by the send first tells the listener about the gift and
 * then refreshes the coin count.
 */
package com.galmeto.base.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.basebean.bean.GiftBean
import com.example.basebean.bean.MyWalletModel
import com.example.basebean.bean.OutGiftWrap
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import io.reactivex.Observable

/**
 * The gifts that the server offers, with their prices, and the user's coins. A tap sends the gift to the
 * post "authid" of the user "uid" ("type": where from); each gift sent goes to the positive listener in an
 * OutGiftWrap.
 */
class OutGiftDialog : BasePNdialogFragment() {
    /**
     * These are getters, so the repository and the user id are looked up again on every use rather
     * than held.
     */
    private val rooms get() = ReposityManager.getInstance().getReposity(RoomReposity::class.java)
    private val me get() = UserInfoManager.getUserId()

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.dialog_common

    override fun init() {
        requireView().findViewById<View>(R.id.tvDialogOk).visibility = View.GONE
        requireView().findViewById<View>(R.id.tvDialogCancel).setOnClickListener { dismiss() }
        showCoins(ReposityManager.getInstance().getReposity(UserReposity::class.java).getMyWallet(me))
        // A gift list that arrives after the view is gone is dropped instead of touching a dead
        // view; failures show their message as a toast.
        rooms.getGiftList(me.toString()).subscribe({ gifts ->
            val items = view?.findViewById<LinearLayout>(R.id.llDialogItems) ?: return@subscribe
            gifts.forEach { gift ->
                items.addView(TextView(context).apply {
                    // Each row shows the gift's name and price through the gift_item format
                    // string.
                    text = getString(R.string.gift_item, gift.name, gift.price)
                    setPadding(0, 24, 0, 24)
                    setOnClickListener { send(gift) }
                })
            }
        }, { it.message?.asToast() })
    }

    private fun send(gift: GiftBean) {
        val args = requireArguments()
        // The uid, authid and type arguments must all be present, or the !! operators throw on
        // tap.
        val sent = rooms.sendOutRoomGift(me.toString(), args.getString("uid")!!, args.getString("authid")!!, args.getString("type")!!, gift.id)
        // doOnNext runs before showCoins' subscriber, so for each wallet the listener hears of the
        // gift first and the coin count updates after.
        showCoins(sent.doOnNext { defaultListener?.onDialogPositiveClick(this, OutGiftWrap(gift)) })
    }

    private fun showCoins(wallet: Observable<MyWalletModel>) {
        wallet.subscribe({
            // The title view doubles as the coin display and is made visible when a wallet
            // arrives; if the view is already gone, the wallet is dropped.
            val coins = view?.findViewById<TextView>(R.id.tvDialogTitle) ?: return@subscribe
            coins.text = getString(R.string.gift_coins, it.coin_remain)
            coins.visibility = View.VISIBLE
        }, { it.message?.asToast() })
    }
}
