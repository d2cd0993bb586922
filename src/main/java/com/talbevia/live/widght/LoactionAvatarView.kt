/*
 * Rebuilds the whole row on every setAvatars call. All old images are removed first. Then one 20
 * by 20 dp image per URL is added in list order, each loaded with the small circle placeholder,
 * and a null list leaves the row empty.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.ViewUtil
import com.talbevia.live.R

/** A row of host avatars (the nearby entry). */
class LoactionAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun setAvatars(avatars: List<String>?) {
        removeAllViews()
        avatars?.forEach {
            addView(ImageView(context).apply {
                ImageLoader.with(context).load(it).placeholder(R.drawable.default_circle_small).into(this)
            }, LayoutParams(ViewUtil.dp2px(20f), ViewUtil.dp2px(20f)))
        }
    }
}
