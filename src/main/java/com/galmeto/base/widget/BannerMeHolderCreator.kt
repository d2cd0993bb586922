/*
 * Builds each banner page as a centre-cropped ImageView that loads the item's img over a square
 * placeholder. An item that is not a BannerModel passes null as the image.
 */
package com.galmeto.base.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.example.basebean.bean.BannerModel
import com.galmeto.base.R
import com.ibanner.HolderCreator
import com.quararen.imageloader.ImageLoader

/** A banner page: the banner's picture. */
class BannerMeHolderCreator : HolderCreator {
    override fun createView(context: Context, item: Any?): View = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoader.with(context).load((item as? BannerModel)?.img).placeholder(R.drawable.default_square_middle).into(this)
    }
}
