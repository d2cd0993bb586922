/*
 * Binds moments into half-screen-width cells. Each cell is sized from the screen width, the first
 * picture and the avatar load through Glide, and a VIP badge is shown or hidden from cached switch
 * and membership flags. Items are held as Any and cast in convert, so the list must contain only
 * MomentModel or null entries. Taps on the bottom bar and the cover are registered as child clicks
 * for the adapter's child-click listener.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.MomentModel
import com.quararen.moment.R
import com.quararen.ut.ViewUtil
import com.quararen.widget.RoundImageView
import com.galmeto.base.SwitchResult
import com.galmeto.base.getSwitchResult
import com.galmeto.base.utils.ScreenUtils

class HomePageAdapter() :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_home_page, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindItem(helper, item as MomentModel?)
    }

    protected fun bindItem(helper: BaseViewHolder, item: MomentModel?) {
        helper.addOnClickListener(R.id.llHomeBottom).addOnClickListener(R.id.ivHomeCover)
        val ivHomeCover = helper.itemView.findViewById<RoundImageView>(R.id.ivHomeCover)
        val ivHomeHeader = helper.itemView.findViewById<ImageView>(R.id.ivHomeHeader)
        val ivHomeVip = helper.itemView.findViewById<ImageView>(R.id.ivHomeVip) //vip

        // The cell is half of the screen width minus 27dp, and its height is 1.2 times that. For
        // example, a 1080px screen at 3x density gives (1080 - 81) / 2 = 499 wide and 598 tall,
        // since 598.8 is truncated.
        val width = (ScreenUtils.getScreenWidth(mContext) - ViewUtil.dp2px(27f)) / 2
        var height = (width * 1.2).toInt()
        var layoutParams: ViewGroup.LayoutParams = helper.itemView.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        helper.itemView.layoutParams = layoutParams
        // The cover spans the full cell width but is width / 1.2 tall. With 499 that is 415,
        // leaving 183px of the 598px cell below it.
        val ivCoverWidth = (ScreenUtils.getScreenWidth(mContext) - ViewUtil.dp2px(27f)) / 2
        val ivCoverHeight = (width / 1.2).toInt()
        layoutParams =
            helper.itemView.findViewById<RoundImageView>(R.id.ivHomeCover).layoutParams
        layoutParams.width = ivCoverWidth
        layoutParams.height = ivCoverHeight
        helper.itemView.findViewById<RoundImageView>(R.id.ivHomeCover).layoutParams =
            layoutParams

        // Only the first picture is loaded. get(0) throws on an empty list, while a null item or
        // null list loads a null model, so the error drawable is shown. Corners are rounded by
        // 6dp.
        Glide.with(mContext).load(item?.pic_path?.get(0))
            .apply(
                RequestOptions().transform(
                    RoundedCorners(
                        ScreenUtils.dip2px(mContext, 6f)
                    )
                ).placeholder(R.drawable.default_square_small)
                    .error(R.drawable.default_square_small)
            )
            .into(ivHomeCover)

        Glide.with(mContext).load(item?.avatar)
            .apply(
                RequestOptions().placeholder(R.drawable.default_square_small)
                    .error(R.drawable.default_square_small).circleCrop()
            )
            .into(ivHomeHeader)
        helper.itemView.findViewById<TextView>(R.id.tvHomeName)?.text = item?.nickname

        // Badge rules run only for a non-null item. On NET_ERROR visibility is left untouched, so
        // a recycled view keeps the previous item's badge state.
        item?.apply {
            // When channelVipSwitch is true, its result decides. The badge shows only when the
            // result is OPEN, the user is neither VIP nor channel VIP, and the moment is not free
            // to look at. Any other non-error result hides it.
            if (ConstantCacha.channelVipSwitch) {
                val switchResult = ConstantCacha.channelVipSwitch.getSwitchResult()
                val freeLook: Boolean = isFreeLook
                when (switchResult) {
                    SwitchResult.NET_ERROR -> {
                    }
                    SwitchResult.OPEN -> {
                        if (ConstantCacha.isVip || ConstantCacha.isChannelVip) {
                            ivHomeVip.visibility = View.GONE
                        } else {
                            if (freeLook) {
                                ivHomeVip.visibility = View.GONE
                            } else {
                                ivHomeVip.visibility = View.VISIBLE
                            }
                        }
                    }
                    else -> {
                        ivHomeVip.visibility = View.GONE
                    }
                }
            } else {
                // These are the same rules driven by vipSwitch, except that only isVip exempts the
                // user from the badge.
                val switchResult = ConstantCacha.vipSwitch.getSwitchResult()
                val freeLook: Boolean = isFreeLook
                when (switchResult) {
                    SwitchResult.NET_ERROR -> {
                    }
                    SwitchResult.OPEN -> {
                        if (ConstantCacha.isVip) {
                            ivHomeVip.visibility = View.GONE
                        } else {
                            if (freeLook) {
                                ivHomeVip.visibility = View.GONE
                            } else {
                                ivHomeVip.visibility = View.VISIBLE
                            }
                        }
                    }
                    else -> {
                        ivHomeVip.visibility = View.GONE
                    }
                }
            }
        }
    }
}
