/*
 * Shows a user's profile page for the userId that ARouter injects from the "uid" extra, with
 * canEdit taken from "isCanEdit". initView injects those extras, sets up the status bar, wires the
 * clicks and toggles the views meant only for the owner. It then asks UserHomeViewModel for the
 * page, and results come back through the three LiveData streams registered in observeLiveData. A
 * result whose uid matches is drawn and kept in homePageModel, which the header and follow
 * handlers depend on. A result for another uid either enters that user's live room or routes to
 * their home page. The chat button passes through recharge and phone-binding gates before opening
 * a private conversation.
 */
package com.galmeto.moudule.user.userhome

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.ImgWatchWrap
import com.example.basebean.bean.UserHomePageModel
import com.example.basebean.bean.event.EventCloseWatchLive
import com.example.basebean.bean.im.IMConversationType
import com.gyf.barlibrary.ImmersionBar
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.SwitchResult
import com.galmeto.base.dialog.MakeRechagerDialog
import com.galmeto.base.dialog.NewFirstRechagerDialog
import com.galmeto.base.dialog.PhoneBindDialog
import com.galmeto.base.ext.birthDayAgeFormat
import com.galmeto.base.getSwitchResult
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.getConstellationStr
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_user_detail.*
import org.greenrobot.eventbus.EventBus

class UserDetailActivity : BaseActivity<UserHomeViewModel>() {

    /**
     * Set from the "uid" extra during inject; it stays 0 when the extra is absent.
     */
    @JvmField var userId = 0

    /**
     * Set from the "isCanEdit" extra and defaults to false; it decides whether the follow-count,
     * fan-count and setting listeners are attached.
     */
    var canEdit = false

    /**
     * Assigned only in showUserInfo, so it stays null until a page for this userId arrives; until
     * then header and follow clicks do nothing with it.
     */
    private var homePageModel: UserHomePageModel? = null


    override fun requestLayoutId(): Int {
        return R.layout.activity_user_detail
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Injection must run before setupClickListeners and the userId checks below, since both
        // read the injected fields; without it userId would stay 0 and canEdit false.
        ARouter.getInstance().inject(this)
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).keyboardEnable(false).init()
        setupClickListeners()

        // On the user's own profile the chat entry is hidden and the setting entry is shown.
        if (userId == UserInfoManager.getUserId()) {
            llUserDetailTalk.visibility = View.GONE
            tvSetting.visibility = View.VISIBLE
        } else {
            tvSetting.visibility = View.GONE
        }
        // This is the same condition that makes onTalkClick show the first-recharge dialog.
        if (ConstantCacha.isShowFirstRecharge && !ConstantCacha.isRecharge) {
            ivUserDetailVip.visibility = View.VISIBLE
        } else {
            ivUserDetailVip.visibility = View.GONE
        }
        loadUserData()
    }

    fun loadUserData() {
        viewModel.loadUserHomePage(userId)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun observeLiveData() {
        viewModel.userHomePageLiveData().observe(this, Observer { model ->
            onUserInfoLoaded(model)
        })

        viewModel.enterRoomLiveData().observe(this, Observer { wrap ->
            onEnterRoom(wrap)
        })

        viewModel.followStateLiveData().observe(this, Observer { followed ->
            onFollowStateChanged(followed)
        })
    }


    private fun setupClickListeners() {
        // Listeners are attached once during initView, so canEdit changing later has no effect.
        if (canEdit) {
            llUserDetailFollowNum.setOnClickListener {
                onFollowNumClick(it)
            }

            llUserDetailFansNum.setOnClickListener {
                onFansNumClick(it)
            }

            tvSetting.setOnClickListener {
                onSettingClick(it)
            }
        }

        ivUserDetailHeader.setOnClickListener {
            onHeaderClick(it)
        }

        ivUserDetailBack.setOnClickListener {
            onBackClick(it)
        }

        tvUserDetailFollow.setOnClickListener {
            onFollowClick(it)
        }

        llUserDetailTalk.setOnClickListener {
            onTalkClick(it)
        }
    }

    private fun onFollowNumClick(view: View) {
        openFansFollow(1)
    }

    private fun onFansNumClick(view: View) {
        openFansFollow(0)
    }

    private fun onSettingClick(view: View) {
        // Even with canEdit true, the edit screen opens only on the user's own profile.
        if (userId == UserInfoManager.getUserId()) {
            PRouter.navigate(this, "/userCenter/UserInfoEditActivity")
        }
    }

    private fun onHeaderClick(view: View) {
        // The avatar is wrapped as a one-element list because the photo viewer route takes a
        // parcelable list under "img_lists".
        homePageModel?.let {
            val imgWatchWrap = ImgWatchWrap()
            imgWatchWrap.setThumbnail(it.avatar)
            val list = ArrayList<ImgWatchWrap>(1)
            list.add(imgWatchWrap)
            PRouter.navigate(this, ARouter.getInstance().build("/ImgList/photoList").withParcelableArrayList("img_lists", list))
        }

    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The selected state means "followed" (onFollowStateChanged sets it that way), so its inverse
     * is the requested state; for example, unselected leads to changeFollow(true, uid).
     */
    private fun onFollowClick(view: View) {
        homePageModel?.let { model ->
            viewModel.changeFollow(!tvUserDetailFollow.isSelected, model.uid)
        }

        // The page is reloaded on every click, even when homePageModel is null and no follow
        // request was sent.
        loadUserData()
    }

    // Recharge and phone-binding prompts take precedence over opening the private chat
    private fun onTalkClick(view: View) {
        // The checks run in a fixed order: make-recharge dialog, then phone binding for tourists,
        // then the first-recharge dialog, and only then the chat; each dialog returns early.
        if (ConstantCacha.isShowMakeRecharge && !ConstantCacha.isMakeRechargeDone && !ConstantCacha.isRecharge) {
            val makeRechagerDialog = MakeRechagerDialog()
            if (!makeRechagerDialog.isAdded) {
                makeRechagerDialog.show(this.supportFragmentManager)
            }
            return
        }
        // phoneBindSwitch is mapped to a SwitchResult. NET_ERROR, or a null cached user, makes the
        // click do nothing at all.
        val openStatus = ConstantCacha.phoneBindSwitch
        var switchResult: SwitchResult? = openStatus.getSwitchResult()
        if (switchResult != SwitchResult.NET_ERROR) {
            val userInfo = UserInfoManager.getUserInfo()
            if (userInfo != null) {
                // The phone-bind dialog is shown only when the switch is OPEN and the user is a
                // tourist (is_tourist == 1).
                if (switchResult == SwitchResult.OPEN && userInfo.is_tourist == 1) {
                    PhoneBindDialog().show(supportFM)
                    return
                }
                if (ConstantCacha.isShowFirstRecharge && !ConstantCacha.isRecharge) {
                    val firstRechagerDialog = NewFirstRechagerDialog()
                    if (!firstRechagerDialog.isAdded) {
                        firstRechagerDialog.show(supportFM)
                    }
                    return
                }
                // The chat peer is this page's userId as a string, opened as a C2C conversation.
                PRouter.navigate(
                        this,
                        ARouter.getInstance()
                                .build("/message/private_chat")
                                .withSerializable("conv_type", IMConversationType.C2C)
                                .withString("conv_peer", userId.toString())
                )
            }
        }
    }

    // Data for another user opens that user's live room when live, else their home page
    private fun onUserInfoLoaded(model: UserHomePageModel?) {
        // Example: with userId 100 and a loaded uid of 100, the page is drawn. A uid of 200 with
        // isIsLive true enters that user's live room. A uid of 200 that is not live routes to the
        // userHome page with uid 200.
        model?.let { model ->
            if (model.uid == userId) {
                showUserInfo(model)
            } else if (model.isIsLive) {
                viewModel.enterRoom(model.getOnLiving())
            } else {
                PRouter.navigate(
                        this,
                        ARouter.getInstance().build("/userCenter/userHome").withInt("uid", model.uid)
                )
            }
        }
    }

    private fun onEnterRoom(wrap: UserHomeViewModel.EnterRoomWrap?) {
        wrap?.let {
            // EventCloseWatchLive(true) is posted before the room route is requested, so
            // subscribers receive it first; ROOM_LIST is sent as an empty list.
            EventBus.getDefault().post(EventCloseWatchLive(true))
            val roomlist = ArrayList<Any>()
            PRouter.navigateWithCallback(this, ARouter.getInstance()
                    .build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", wrap.liveModel())
                    .withSerializable("entenModel", wrap.enterModel())
                    .withSerializable("ROOM_LIST", roomlist), null)
        }
    }

    private fun onFollowStateChanged(followed: Boolean) {
        // The cached model is kept in step with the new follow state.
        homePageModel?.let {
            it.isMyconcern = followed
        }
        // The text, the visibility and the selected state all follow the same flag; once followed,
        // the button is hidden.
        tvUserDetailFollow.text = if (followed) "已关注" else "关注"
        if(followed){
            tvUserDetailFollow.visibility=View.GONE
        }else{
            tvUserDetailFollow.visibility=View.VISIBLE
        }
        tvUserDetailFollow.setSelected(followed)
    }

    private fun showUserInfo(model: UserHomePageModel) {
        // The follow button is shown only when showfollowbtn equals 1.
        if ((model.showfollowbtn) ==1){
            tvUserDetailFollow.visibility=View.VISIBLE
        }else{
            tvUserDetailFollow.visibility=View.GONE
        }

        // The model is stored before the views are filled so that click handlers can use it.
        homePageModel = model
        // The avatar gets rounded corners of 6dp converted to pixels, and the same default
        // drawable serves as both placeholder and error image.
        Glide.with(this)
                .load(model.avatar)
                .apply(
                        RequestOptions()
                                .transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(
                                        ScreenUtils.dip2px(
                                                this,
                                                6f
                                        )
                                )
                                ).placeholder(R.drawable.default_square_small)
                                .error(R.drawable.default_square_small)
                )
                .into(ivUserDetailHeader)

        tvUserDetailName.text = model.nickname
        tvUserDetailFansNum.text = model.fans
        tvUserDetailFollowNum.text = model.concern

        tvUserDetailFollow.text = if (model.isMyconcern) "已关注" else "关注"
        tvUserDetailFollow.isSelected = model.isMyconcern


        // A null online_status falls back to the "未在线" text. The comparison below therefore treats
        // null and a server value equal to that text alike: grey text with the dot hidden. Any
        // other value gives green text with the dot shown.
        tvUserDetailLiveStatus.text = model.online_status ?: "未在线"
        if (tvUserDetailLiveStatus.text == "未在线") {
            vUserDetailLiveStatus.visibility = View.GONE
            tvUserDetailLiveStatus.setTextColor(Color.parseColor("#ff999999"))
        } else {
            vUserDetailLiveStatus.visibility = View.VISIBLE
            tvUserDetailLiveStatus.setTextColor(Color.parseColor("#ff18BB14"))
        }
        // The birthday is formatted as year-month-day
        var ageArray = model.age?.split("-")
        // Example: "1995-07-23" splits into three parts, and "07" and "23" are passed as month and
        // day. Any other part count leaves the constellation text unchanged.
        if (ageArray != null && ageArray.size == 3) {
            tvUserDetailConstellation.text = getConstellationStr(ageArray[1], ageArray[2])
        }

        // The age text is set only for a non-empty value; otherwise the previous text stays.
        if (!TextUtils.isEmpty(model.age)) {
            tvUserDetailAge.text = model.age?.birthDayAgeFormat().toString()
        }

        tvUserDetailId.text = model.uid.toString()

    }

    /**
     * type becomes the "type" extra: 1 for the follow list, 0 for the fan list. The uid is always
     * this page's userId.
     */
    private fun openFansFollow(type: Int) {
        PRouter.navigate(
                this,
                ARouter.getInstance().build("/userCenter/FansFollow").withInt("type", type).withInt("uid", userId)
        )
    }


}
