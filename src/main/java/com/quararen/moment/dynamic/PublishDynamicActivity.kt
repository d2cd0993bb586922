/*
 * Lets a user compose a moment made of text plus either up to nine images or one MP4 video, then
 * passes it to UploadMomentHelper. picList is the shared state. The picker callbacks fill it, the
 * adapter shows it and removes from it, and the publish click joins its paths into one
 * comma-separated string. Whether the first entry is a video decides which picker may open, how
 * many grid columns are used and which numeric type is sent. Publishing checks the remote switch
 * and user info first, and then requires non-empty text.
 */
package com.quararen.moment.dynamic

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.ComPlayAble
import com.example.basebean.bean.ImgWatchWrap
import com.example.basebean.bean.PublishPicBean
import com.gyf.barlibrary.ImmersionBar
import com.hapi.mediapicker.PickCallback
import com.hapi.player.utils.LogUtil
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.moment.R
import com.quararen.moment.dynamic.publish.PublishPicAdapter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.SwitchResult
import com.galmeto.base.UploadMomentHelper
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.PhoneBindDialog
import com.galmeto.base.getSwitchResult
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_publish_dynamic.*
import java.io.File
import java.util.EnumSet

class PublishDynamicActivity : BaseActivity<DynamicVm>() {

    /**
     * The dialog callbacks keep this list to one kind of media. A video is only picked into an
     * empty or video-only list, and images are only added when the first entry is not a video.
     */
    val picList = arrayListOf<PublishPicBean>()
    /**
     * The picker callbacks swap between these two managers: three columns after images are picked,
     * two after a video.
     */
    val threeColumnLayoutManager = GridLayoutManager(this, 3)
    val twoColumnLayoutManager = GridLayoutManager(this, 2)

    /**
     * Lazy, so a single dialog instance is built on the first llPublishAdd click and reused after
     * that.
     */
    val selectDialog by lazy {
        MomentPhotoDialog.newInstance(object : MomentPhotoDialog.Callback {
            override fun onPhotoSelected() {
                if (picList.isEmpty()) {
                    pickImages(9)
                } else {
                    // Nine images is the cap. A full list shows a toast instead of opening the
                    // picker.
                    if (picList.size >= 9) {
                        ToastUtil.show(this@PublishDynamicActivity, "您最多可选择9张图片")
                        return
                    }
                    if (picList[0].isVideo!!) {
                        ToastUtil.show(this@PublishDynamicActivity, "视频不可与图片同时选择")
                    } else {
                        // Asks only for the remaining slots. For example, 4 images already chosen
                        // gives a picker limit of 5.
                        pickImages(9 - picList.size)
                    }
                }
            }

            override fun onVideoSelected() {
                if (picList.isEmpty()) {
                    pickVideos()
                } else {
                    if (picList[0].isVideo!!) {
                        // An existing video may be replaced, because pickVideos clears the list
                        // before adding the new pick.
                        pickVideos()
                    } else {
                        ToastUtil.show(this@PublishDynamicActivity, "视频不可与图片同时选择")
                    }
                }
            }
        })
    }

    val picAdapter by lazy {
        createPicAdapter()
    }
    private fun createPicAdapter(): PublishPicAdapter{
        val adapter = PublishPicAdapter(R.layout.item_publish_pic, picList)
        // The close icon removes that entry. A full refresh rebinds every row so that later clicks
        // use current positions.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.getId()) {
                R.id.ivClose -> {
                    picList.removeAt(position)
                    picAdapter.notifyDataSetChanged()
                }
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            if (picList[position].isVideo!!) {
                val list = arrayListOf<ComPlayAble>()
                val playable = ComPlayAble()
                playable.setCover("")
                playable.setPath(picList[0].picPath)
                list.add(playable)
                ARouter.getInstance().build("/VideoWatch/VideoList")
                        .withParcelableArrayList("video_lists", list).let {
                            PRouter.navigate(this, it)
                        }
            } else {
                val images = arrayListOf<ImgWatchWrap>()
                for (pic in picList) {
                    val watch = ImgWatchWrap()
                    watch.setThumbnail(pic.picPath)
                    watch.setNeedShowButton(false)
                    images.add(watch)
                }
                ARouter.getInstance().build("/ImgList/photoList")
                        .withParcelableArrayList("img_lists", images).let {
                            PRouter.navigate(this, it)
                        }
            }
        }
        return adapter
    }


    override fun requestLayoutId(): Int = R.layout.activity_publish_dynamic

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun observeLiveData() {

    }
    private fun adjustStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sizes vSearchTop to the status bar height. ImmersionBar below is set with
            // fitsSystemWindows(false), so content is drawn under the status bar.
            val params = vSearchTop.layoutParams as LinearLayout.LayoutParams
            params.height = StatusBarUtil.getStatusBarHeight(this)
            vSearchTop.layoutParams = params
        }
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        adjustStatusBarPadding()
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .keyboardEnable(false)
                .init()
        // In this code a layout manager is assigned only in the picker callbacks, once media has
        // been picked.
        rvPhoto.adapter = picAdapter
        bindListeners()
        hideToolbar()
    }

    private fun hideToolbar() {
        toolbar.setVisibility(View.GONE)
    }

    private fun bindListeners() {
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                if (etContent.text.length > 0) {
                    tvPublic.setBackgroundResource(R.drawable.shape_login_by_phone_submit)
                } else {
                    tvPublic.setBackgroundResource(R.drawable.shape_login_by_phone_submit)

                }
            }
        })

        llPublishAdd.setOnClickListener {
            // Skips show() while the same fragment instance is still attached, so a quick second
            // tap does not add it twice.
            if (!selectDialog.isAdded) {
                selectDialog.show(supportFragmentManager)
            }
        }
        ivBack.setOnClickListener { finish() }
        tvPublic.setOnClickListener {
            // A network error aborts silently, and so does missing user info. When the switch is
            // open, a user with is_tourist equal to 1 gets the phone-binding dialog instead of
            // publishing.
            val switchResult = ConstantCacha.MOMENT_PUBLISH_SWITCH.getSwitchResult()
            var fm = supportFM
            if (switchResult == SwitchResult.NET_ERROR) return@setOnClickListener
            UserInfoManager.getUserInfo()?.let {
                if (switchResult == SwitchResult.OPEN && it.is_tourist == 1) {
                    PhoneBindDialog().show(fm)
                    return@setOnClickListener
                }
            } ?: return@setOnClickListener
            // Text is required even when images or a video are attached.
            if (etContent.text.isEmpty()) {
                ToastUtil.show(this, "请输入您要发送的动态")
                return@setOnClickListener
            }
            val sb = StringBuilder()
            var type: Int
            // Joins the paths with commas and no trailing comma. For example, a, b and c give
            // "a,b,c", and an empty list gives "".
            for (i in 0 until picList.size) {
                if (i != picList.size - 1) {
                    sb.append(picList[i].picPath + ",")
                } else {
                    sb.append(picList[i].picPath)
                }
            }
            // The type sent is 0 for text only, 1 for images and 2 for a video. It is read from
            // the first entry, because the list holds one kind.
            if (picList.isEmpty()) {
                //没有图和视频就是纯文本动态
                type = 0
            } else {
                type = if (picList[0].isVideo!!) {
                    val file = File(picList[0].picPath)
                    val size = file.length()
                    LogUtil.log("文件大小：$size")
                    // The limit is 50 * 1024 * 1024 = 52,428,800 bytes. File.length() returns 0
                    // for a missing file, so such a path passes this check.
                    if (size > 50 * 1024 * 1024) {
                        ToastUtil.show(this, "上传视频请小于50M")
                        return@setOnClickListener
                    }
                    2
                } else 1
            }
            UploadMomentHelper.publishNew(etContent.text.toString(), sb.toString(), type)
            // Clears the draft stored under the current user's uid after handing off the publish,
            // and then closes the screen.
            SpUtil.getInstance(SPConstant.User.MOMENT_DRAFT).putString(UserInfoManager.getUserInfo()!!.uid, "")
            finish()
        }
    }

    /**
     * limit is the number of image slots left out of nine. Only JPEG, PNG, GIF and BMP can be
     * chosen.
     */
    private fun pickImages(limit: Int) {

        KdMatisse(this)
            .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP), true)
            .theme(R.style.Matisse_Zhihu)
            .maxSelectable(limit)
            .countable(true)
            .thumbnailScale(0.85f)
            .forResult(object : PickCallback {
                override fun onCancel() {

                }

                override fun onPicked(paths: List<String>) {
                    // Appends to the existing list, so earlier picks stay.
                    rvPhoto.layoutManager = threeColumnLayoutManager
                    for (path in paths) {
                        val pic = PublishPicBean()
                        pic.picPath = path
                        pic.isVideo = false
                        picList.add(pic)
                    }
                    picAdapter.notifyDataSetChanged()
                }

                override fun onError(message: String) {

                }
            })

    }

    /**
     * Allows a single MP4 per pick.
     */
    private fun pickVideos() {

        KdMatisse(this)
            .choose(EnumSet.of(MimeType.MP4), true)
            .theme(R.style.Matisse_Zhihu)
            .thumbnailScale(0.85f)
            .maxSelectable(1)
            .countable(true)
            .forResult(object : PickCallback {
                override fun onPicked(paths: List<String>) {
                    rvPhoto.layoutManager = twoColumnLayoutManager
                    // Clearing first means a new pick replaces the previous video rather than
                    // adding a second one.
                    picList.clear()
                    for (path in paths) {
                        val pic = PublishPicBean()
                        pic.isVideo = true
                        pic.picPath = path
                        picList.add(pic)
                    }
                    picAdapter.notifyDataSetChanged()
                }

                override fun onCancel() {

                }

                override fun onError(message: String) {
                }
            })
    }
}
