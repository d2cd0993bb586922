/*
 * Fills one row of the followed-hosts list from a LiveModel: the host's name, location and
 * accompany-day text, a red-packet animation, a live-state badge and the avatar. convert passes
 * every row to convertItem, which runs the base adapter's binding first. Both branches of each
 * choice set their view, so a recycled row keeps nothing from its previous item.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareRoundImageView

class FocusonAdapter : BaseLiveOptionAdapter(R.layout.item_focuson, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        convertItem(helper, item)
    }

    override fun convertItem(helper: BaseViewHolder, item: LiveModel) {
        super.convertItem(helper, item)
        helper.setText(R.id.tvName, item.host.username)
        // An empty or null address shows the fixed fallback text instead.
        helper.itemView.findViewById<TextView>(R.id.tvAddress).setText(if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address)
        helper.setText(R.id.tvAccompanyDay, item.accompanyDay)

        // Any count above zero starts the animation; zero or a negative count hides it.
        if (item.red_package_num > 0) {
            //有红包
            val animationView = helper.itemView.findViewById<LottieAnimationView>(R.id.animationRedView)
            playRedPaper(animationView, true)
        }else{
            val animationView = helper.itemView.findViewById<LottieAnimationView>(R.id.animationRedView)
            playRedPaper(animationView, false)
        }

        //直播状态：1--直播中
        if (item.online_live == "1") {
            // Only the exact string "1" counts as live; any other value shows the static stop
            // icon.
            val liveView = helper.itemView.findViewById<SimpleWebpView>(R.id.ivLiveState)
            liveView.loadRes(R.drawable.focre_living)
            liveView.setAutoPlay(true)
        } else {
            helper.setImageResource(R.id.ivLiveState, R.drawable.home_follow_icon_stop)
        }

        // The avatar is requested at 150 by 150 with a one-tenth-size thumbnail first, and one
        // default drawable covers both loading and failure.
        ImageLoader.with(mContext)
            .load(item.host.avatar)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .resize(150, 150)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.rivAvatar))
    }

    /**
     * 红包动画
     */
    private fun playRedPaper(animationView: LottieAnimationView,show : Boolean){
        // Hiding also cancels the animation, so a recycled row does not keep running it while
        // hidden.
        if (show) {
            animationView.visibility =View.VISIBLE
            animationView.imageAssetsFolder = "images"
            animationView.setAnimation("redpaper.json")
            animationView.loop(true)
            animationView.playAnimation()
        }else{
            animationView.visibility =View.GONE
            animationView.cancelAnimation()
        }
    }

}
