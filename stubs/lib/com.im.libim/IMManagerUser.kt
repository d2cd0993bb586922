// Stand-in for the IM SDK (com.im.libim): login, send, receive, conversations and unread counts go
// through the app's server (/app/im/*), which keeps the messages; arriving messages are polled.
package com.im.libim

import android.os.Handler
import android.os.Looper
import com.example.basebean.bean.common.CommonParseModel
import com.example.basebean.bean.im.BaseIMMElem
import com.example.basebean.bean.im.msg.IMMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.im.libim.iminterface.IMC2cExtraMsgLister
import com.im.libim.iminterface.IMC2cMsgListener
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import kotlin.concurrent.thread

abstract class SdkConfig

abstract class UserinfoProvider

/** A conversation of the logged-in user with [peer]. */
class IMConversation(val peer: String, val nickname: String?, val unread: Int, val lastMessage: IMMessage<BaseIMMElem>)

typealias Msg = IMMessage<BaseIMMElem>

private val main = Handler(Looper.getMainLooper())
private val io = Executors.newCachedThreadPool()
private val msgType: Type = object : TypeToken<Msg>() {}.type
private val msgsType: Type = object : TypeToken<ArrayList<Msg>>() {}.type

private class IMError(val code: Int, message: String) : Exception(message)

/** The messages of the user logged in with [token]; answers come on the main thread. */
class MessageOperator internal constructor(private val host: String, private val user: String, private val token: String) {
    internal var lastId = 0L

    fun getLoginUser() = user

    fun sendText(peer: String, text: String, onSuccess: (Msg) -> Unit, onError: (Int, String) -> Unit) =
        call("send", mapOf("peer" to peer, "text" to text), msgType, onSuccess, onError)

    fun getHistory(peer: String, onSuccess: (List<Msg>) -> Unit, onError: (Int, String) -> Unit) =
        call("history", mapOf("peer" to peer), msgsType, onSuccess, onError)

    fun getConversations(onSuccess: (List<IMConversation>) -> Unit) =
        call("conversations", emptyMap(), object : TypeToken<List<IMConversation>>() {}.type, onSuccess) { _, _ -> }

    /** Marks the messages from [peer] read. */
    fun markRead(peer: String, onSuccess: (Any) -> Unit) =
        call("read", mapOf("peer" to peer), Any::class.java, onSuccess) { _, _ -> }

    private fun <T> call(name: String, fields: Map<String, String>, type: Type, onSuccess: (T) -> Unit, onError: (Int, String) -> Unit) {
        io.execute {
            try {
                val data: T = request(name, fields, type)
                main.post { onSuccess(data) }
            } catch (e: IMError) {
                main.post { onError(e.code, e.message.orEmpty()) }
            } catch (e: Exception) {
                main.post { onError(-1, e.toString()) }
            }
        }
    }

    internal fun <T> request(name: String, fields: Map<String, String>, type: Type): T {
        val form = (fields + mapOf("uid" to user, "token" to token)).entries
            .joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val conn = URL("${host.trimEnd('/')}/app/im/$name").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        conn.outputStream.use { it.write(form.toByteArray()) }
        val answer = conn.inputStream.reader().use { Gson().fromJson(it, JsonObject::class.java) }
        val code = answer["code"].asInt
        if (code != CommonParseModel.CODE_OK) throw IMError(code, answer["msg"].asString)
        return Gson().fromJson(answer["data"], type)
    }
}

object IMManagerUser {
    @Volatile
    private var operator: MessageOperator? = null

    @JvmStatic
    fun getMessageOperator() = operator

    @JvmStatic
    fun setSdkConfig(config: SdkConfig) {}

    @JvmStatic
    fun setUserinfoProvider(provider: UserinfoProvider) {}

    /** Logs [user] in at the server [host] in place of the last login; then the messages sent to the user are polled. */
    @JvmStatic
    fun login(host: String, user: String, token: String, onSuccess: () -> Unit, onError: (Int, String) -> Unit) {
        operator = null
        val op = MessageOperator(host, user, token)
        io.execute {
            try {
                op.lastId = op.request<JsonObject>("login", emptyMap(), JsonObject::class.java)["lastId"].asLong
                operator = op
                thread(isDaemon = true) { poll(op) }
                main.post { onSuccess() }
            } catch (e: IMError) {
                main.post { onError(e.code, e.message.orEmpty()) }
            } catch (e: Exception) {
                main.post { onError(-1, e.toString()) }
            }
        }
    }

    private fun poll(op: MessageOperator) {
        while (operator === op) {
            try {
                val msgs: List<Msg> = op.request("poll", mapOf("after" to op.lastId.toString()), msgsType)
                if (msgs.isNotEmpty()) {
                    op.lastId = msgs.last().id
                    main.post { IMMiddleInterface.dispatch(msgs) }
                }
            } catch (e: Exception) {
            }
            Thread.sleep(300)
        }
    }
}

object IMMiddleInterface {
    private val extraListeners = CopyOnWriteArraySet<IMC2cExtraMsgLister>()
    private val msgListeners = CopyOnWriteArraySet<IMC2cMsgListener>()

    @JvmStatic
    fun addC2cExtraMsgListener(listener: IMC2cExtraMsgLister) = extraListeners.add(listener)

    @JvmStatic
    fun removeC2cExtraMsgListener(listener: IMC2cExtraMsgLister) = extraListeners.remove(listener)

    @JvmStatic
    fun addC2cMsgListener(listener: IMC2cMsgListener) = msgListeners.add(listener)

    @JvmStatic
    fun removeC2cMsgListener(listener: IMC2cMsgListener) = msgListeners.remove(listener)

    internal fun dispatch(msgs: List<Msg>) = msgs.forEach { m ->
        if (m.baseIMMessageBean.userAction != 0) extraListeners.forEach { it.onC2cExtraMsg(m) }
        else msgListeners.forEach { it.onC2cMsg(m) }
    }
}
