/*
 * Holds the home screen's requests and their results as LiveData. Each method subscribes to a
 * repository call and writes either the result or a failure marker into a field that the fragments
 * observe. Only the room list reports failure as data, as a null value. Header, top-anchor and
 * config failures are only printed, while unlock and room-entry failures show the error message as
 * a toast. The list request reads the source field, so source must be set before loadPage runs, as
 * BaseHomeSubPage does in initView.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.HomeConfigBean
import com.example.basebean.bean.HomeHeaderBean
import com.example.basebean.bean.HomeTextBean
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.Switch
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.LifeCircleCallBack
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The data of a home page: its list of rooms (by source), the hot page's head and the home config. */
class HomeSubPageViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Pairs the tapped room with the entry data the server returned for it, so the observer can
     * navigate with both.
     */
    class EnterRoomWrap(val liveModel: LiveModel, val enterModel: EntenModel)

    /** The list the page shows: rm hot, gz followed, zx newest, jy make-friends. */
    var source = ""
    /**
     * Nullable on purpose: null means the last page request failed.
     */
    val listLiveData = MutableLiveData<List<LiveModel>?>()
    /**
     * Goes back to null once consumed, because the observer clears it before navigating.
     */
    val enterRoomLiveData = MutableLiveData<EnterRoomWrap?>()
    val bannerLiveData = MutableLiveData<List<BannerModel>>()
    val switchLiveData = MutableLiveData<Switch>()
    val topAnchorLiveData = MutableLiveData<List<LiveModel>>()
    val newrecomLiveData = MutableLiveData<List<LiveModel>>()
    val homeTextLiveData = MutableLiveData<List<HomeTextBean>>()
    val unlockInfoLiveData = MutableLiveData<HomeHeaderBean.UnlockInfo>()
    val unlockResultLiveData = MutableLiveData<Any>()
    val homeConfigLiveData = MutableLiveData<HomeConfigBean>()
    /**
     * Looked up through getRepo on every use rather than held.
     */
    private val live get() = getRepo(LiveReposity::class.java)
    /**
     * Read at each request, so every call uses the currently saved user.
     */
    private val uid get() = UserInfoManager.getUserId()

    /** A page of the list: null when it failed. */
    fun loadPage(page: Int) {
        // The page number goes to the server unchanged; refreshHotList asks for page 0.
        live.liveList(uid, source, page).subscribe({ listLiveData.value = it }, { listLiveData.value = null })
    }

    fun refreshHotList() = loadPage(0)

    /**
     * Only the top anchors are loaded here; the header and the config each have their own call.
     */
    fun initPageData() = refreshTopAnchors()

    fun refreshTopAnchors() {
        live.topAnchor(uid).subscribe({ topAnchorLiveData.value = it }, { it.printStackTrace() })
    }

    fun loadHeaderData() {
        live.homeHeader(uid).subscribe({
            bannerLiveData.value = it.banner
            switchLiveData.value = it.search
            newrecomLiveData.value = it.newrecom
            homeTextLiveData.value = it.homeText
            // unlockInfo is published only when present, so observers keep the previous value when
            // a header arrives without one.
            it.unlockInfo?.let { info -> unlockInfoLiveData.value = info }
        }, { it.printStackTrace() })
    }

    fun loadHomeConfig() {
        live.homeConfig(uid).subscribe({ homeConfigLiveData.value = it }, { it.printStackTrace() })
    }

    fun unlockGoldAnchor(index: Int) {
        live.unlockGoldAnchor(uid, index).subscribe({ unlockResultLiveData.value = it }, { it.message?.asToast() })
    }

    fun requestEnterRoom(liveModel: LiveModel) {
        // Sends the host's uid, the room id, the viewer's uid and the order number as a string;
        // the empty string and "0" are passed the same way on every call.
        live.getEntenModel(liveModel.host.uid, liveModel.avRoomId, "", uid, liveModel.order_num.toString(), "0")
            .subscribe({ enterRoomLiveData.value = EnterRoomWrap(liveModel, it) }, { it.message?.asToast() })
    }

    fun getRoomList(uid: String, uids: String, callback: LifeCircleCallBack<List<String>>) {
        // Hands the repository's result or error straight to the caller's callback instead of a
        // LiveData.
        getRepo(RoomReposity::class.java).getRoomList(uid, uids).subscribe({ callback.onNext(it) }, { callback.onError(it) })
    }

    /** Counts a visit of the list [source]. */
    fun liveListStatistics(source: String, type: String) {
        // Success is ignored and failure only printed. The repository takes the user's uid first
        // and then type before source, an order that differs from this method's parameters.
        getRepo(UserReposity::class.java).liveListStatistics(uid, type, source).subscribe({}, { it.printStackTrace() })
    }
}
