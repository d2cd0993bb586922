/*
 * Clips the image to a rounded rectangle through a view outline. The outline is read from the
 * view's current width and height on each outline request.
 */
package com.quararen.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.quararen.ut.ViewUtil

/** An image clipped to rounded corners (6 dp). */
class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, ViewUtil.dp2px(6f).toFloat())
        }
        clipToOutline = true
    }
}
