package com.galmeto.base.imgwatch

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.basebean.bean.ImgWatchWrap
import com.quararen.imageloader.ImageLoader

/** The photo viewer ("/ImgList/photoList"): the pictures of "img_lists", one a page. */
class PhotoListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("img_lists") as? List<ImgWatchWrap> ?: emptyList()
        setContentView(ViewPager(this).apply {
            adapter = object : PagerAdapter() {
                override fun getCount() = list.size
                override fun isViewFromObject(view: View, any: Any) = view === any
                override fun instantiateItem(container: ViewGroup, position: Int) = ImageView(context).also {
                    it.setOnClickListener { finish() }
                    ImageLoader.with(context).load(list[position].thumbnail).into(it)
                    container.addView(it)
                }
                override fun destroyItem(container: ViewGroup, position: Int, any: Any) = container.removeView(any as View)
            }
        })
    }
}
