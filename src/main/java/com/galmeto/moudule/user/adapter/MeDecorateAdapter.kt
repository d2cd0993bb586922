package com.galmeto.moudule.user.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.UserInfo
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader

/** The medals the user wears. */
class MeDecorateAdapter : BaseQuickAdapter<UserInfo.Medal, BaseViewHolder>(R.layout.item_me_decorate) {
    override fun convert(helper: BaseViewHolder, item: UserInfo.Medal) {
        ImageLoader.with(mContext).load(item.img).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(helper.itemView as ImageView)
    }
}
