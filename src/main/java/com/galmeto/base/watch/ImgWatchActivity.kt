/*
 * Pages the "img_lists" images through a ViewPager, one ImageView per page loaded from the item's
 * thumbnail. The btnImgWatch button follows the page in view: it is shown or hidden by
 * isNeedShowButton and closes the screen when tapped. A missing list gives an empty pager.
 */
package com.galmeto.base.watch

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.ImgWatchWrap
import com.galmeto.base.BaseActivity
import com.galmeto.base.R
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.imageloader.ImageLoader

/** The photo viewer ("/ImgList/photoList"): pages the images of "img_lists" full screen. */
class ImgWatchActivity : BaseActivity<BaseViewModel>() {
    /**
     * Filled only by the ARouter.inject call in initView, so it is null until then and stays null
     * when the intent lacks the extra.
     */
    @Autowired(name = "img_lists")
    @JvmField
    var imgList: ArrayList<ImgWatchWrap>? = null

    override fun requestLayoutId(): Int {
        return R.layout.activity_img_watch
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        // Must run before imgList is read below, or the list is still null and the pager shows
        // nothing.
        ARouter.getInstance().inject(this)
        val list = imgList ?: arrayListOf()
        val pager = findViewById<ViewPager>(R.id.vpImgWatch)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = list.size

            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches a page to its key.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                ImageLoader.with(container.context).load(list[position].thumbnail).into(image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showButton(list[position])
            }
        })
        // onPageSelected does not fire for the page shown first, so its button state is set here.
        // An empty list leaves the button as the layout inflated it.
        list.firstOrNull()?.let { showButton(it) }
        findViewById<View>(R.id.btnImgWatch).setOnClickListener { finish() }
    }

    private fun showButton(item: ImgWatchWrap) {
        findViewById<View>(R.id.btnImgWatch).visibility = if (item.isNeedShowButton) View.VISIBLE else View.GONE
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }
}
