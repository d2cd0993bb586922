package com.galmeto.module.chat

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.UserHomePageModel
import com.example.basebean.bean.im.BaseIMMElem
import com.example.basebean.bean.im.msg.IMMessage
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.chat.ChatReposity
import com.galmeto.base.service.live.LiveReposity
import com.im.libim.IMManagerUser
import com.im.libim.IMMiddleInterface
import com.im.libim.iminterface.IMC2cMsgListener
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import java.io.Serializable

/**
 * The one-to-one chat with the "conv_peer" user: messages through the IM, the peer's page through
 * the server.
 */
class PrivateChatViewModel(application: Application, arguments: Bundle?) : BaseViewModel(application, arguments) {
    class EnterRoomWrap(val liveModel: LiveModel, val enterModel: Serializable?)
    class LastMoment(val isAnchor: Boolean)

    val peer = arguments?.getString("conv_peer").orEmpty()
    val messagesLiveData = MutableLiveData<List<IMMessage<BaseIMMElem>>>(emptyList())
    private val optionsMenu = MutableLiveData<Any>()
    private val userInfo = MutableLiveData<UserHomePageModel>()
    private val lastMoment = MutableLiveData<LastMoment>()
    private val homePage = MutableLiveData<UserHomePageModel>()
    private val error = MutableLiveData<Throwable?>()
    private val enterRoom = MutableLiveData<EnterRoomWrap?>()
    private val prohibitEnter = MutableLiveData<Any>()
    private val secretLiveRoom = MutableLiveData<LiveModel?>()
    private val repo get() = getRepo(ChatReposity::class.java)
    private val live get() = getRepo(LiveReposity::class.java)
    private val operator get() = IMManagerUser.getMessageOperator()

    // A message from the peer shows at once and is read while the chat is open.
    private val receiver = IMC2cMsgListener {
        if (it.from == peer) {
            add(it)
            refreshChatState()
        }
    }

    init {
        IMMiddleInterface.addC2cMsgListener(receiver)
    }

    override fun onCleared() {
        IMMiddleInterface.removeC2cMsgListener(receiver)
    }

    fun optionsMenuLiveData() = optionsMenu
    fun userInfoLiveData() = userInfo
    fun lastMomentLiveData() = lastMoment
    fun homePageLiveData() = homePage
    fun errorLiveData() = error
    fun enterRoomLiveData() = enterRoom
    fun prohibitEnterLiveData() = prohibitEnter
    fun secretLiveRoomLiveData() = secretLiveRoom

    private fun add(message: IMMessage<BaseIMMElem>) {
        messagesLiveData.value = messagesLiveData.value.orEmpty() + message
    }

    private fun fail(code: Int, desc: String) {
        error.value = RenovaceException(code, desc)
    }

    fun loadUserInfo(uid: String) {
        repo.chatPeerInfo(uid).subscribe({ userInfo.value = it }, { error.value = it })
    }

    /** The peer's page; a live peer is a host, and the menu follows the page. */
    fun loadPageData() {
        repo.chatPeerInfo(peer).subscribe({
            homePage.value = it
            lastMoment.value = LastMoment(it.isIsLive)
            optionsMenu.value = it
        }, { error.value = it })
    }

    fun loadChatData() {
        // Messages sent or received while the history loads stay after it.
        operator?.getHistory(peer, { history ->
            val ids = history.map { it.id }.toSet()
            messagesLiveData.value = history + messagesLiveData.value.orEmpty().filter { it.id !in ids }
        }, ::fail)
    }

    fun sendText(text: String) {
        operator?.sendText(peer, text, ::add, ::fail)
    }

    /** Marks the peer's messages read; the unread count follows. */
    fun refreshChatState() {
        operator?.markRead(peer) { UnreadMsgHelper.getInstance().refreshUnreadCount() }
    }

    fun reportUser(uid: Int, peerUid: String, reason: String) {
        repo.reportUser(uid, peerUid, reason).subscribe({}, { error.value = it })
    }

    fun inviteToGuild() {
        repo.inviteToGuild(peer).subscribe({}, { error.value = it })
    }

    /**
     * A room whose blacklist holds the user refuses entry (as the main screen checks it); a secret
     * room asks for its password first; others are entered.
     */
    fun joinLiveRoom(liveModel: LiveModel?) {
        liveModel ?: return
        live.getGroupManage(0, liveModel.host.uid, liveModel.host.uid, "blacklist", "search", UserInfoManager.getUserId())
            .subscribe({
                if (it.countNum != 0) {
                    prohibitEnter.value = ""
                } else if (liveModel.isSecret) {
                    secretLiveRoom.value = liveModel
                } else {
                    sendSecret(liveModel, "")
                }
            }, { error.value = it })
    }

    /** Enters the room with the password typed (none for a room that is not secret). */
    fun sendSecret(liveModel: LiveModel, password: String) {
        live.getEntenModel(liveModel.host.uid, liveModel.avRoomId, password, UserInfoManager.getUserId(), liveModel.order_num.toString(), "0")
            .subscribe({ enterRoom.value = EnterRoomWrap(liveModel, it) }, { error.value = it })
    }
}
