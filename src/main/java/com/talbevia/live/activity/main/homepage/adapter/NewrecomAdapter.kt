/*
 * Binds each LiveModel of the new-hosts strip to an item_newrecom row. The host's username goes
 * into the name text, and the host's avatar is loaded into the image view with a small circle
 * placeholder showing while it loads.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/** The strip of new hosts: avatar and name. */
class NewrecomAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_newrecom) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        helper.setText(R.id.tvNewrecomName, item.host.username)
        ImageLoader.with(mContext).load(item.host.avatar).placeholder(R.drawable.default_circle_small)
            .into(helper.getView<ImageView>(R.id.ivNewrecomAvatar))
    }
}
