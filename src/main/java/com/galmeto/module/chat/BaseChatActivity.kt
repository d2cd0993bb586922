/*
 * setViewData wires up the chat. It binds the list to a private adapter, sends trimmed non-empty
 * input through the view model, builds the action panel, then calls loadData. Each messages update
 * replaces the whole list and scrolls to the last message. Subclasses shape the panel through
 * buildOperateActions and handleOperateAction, and view lookup through findCachedView and
 * clearViewCache.
 */
package com.galmeto.module.chat

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.im.BaseIMMElem
import com.example.basebean.bean.im.msg.IMMessage
import com.galmeto.base.BaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.chatinput.bean.OperateAction

/**
 * A chat screen: the message list, the input with its send button and the action panel.
 */
abstract class BaseChatActivity<VM : PrivateChatViewModel> : BaseActivity<VM>() {
    private val adapter = MessageAdapter()

    override fun requestLayoutId() = R.layout.activity_private_chat

    override fun observeLiveData() {
        viewModel.messagesLiveData.observe(this) {
            // Replaces the list as a whole, and the setter redraws every row.
            adapter.items = it
            (findCachedView(R.id.rvChatMsg) as RecyclerView).scrollToPosition(it.size - 1)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        val list = findCachedView(R.id.rvChatMsg) as RecyclerView
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val input = findCachedView(R.id.etChatInput) as EditText
        // The !! makes a layout without btnChatSend fail here with a NullPointerException.
        findCachedView(R.id.btnChatSend)!!.setOnClickListener {
            // Trimmed first, so input of only spaces sends nothing and stays in the field.
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                viewModel.sendText(text)
                input.setText("")
            }
        }
        setOperateActions(buildOperateActions())
        loadData()
    }

    /**
     * By default loads the peer's user info; subclasses may load other data instead.
     */
    open fun loadData() = loadUserInfo(viewModel.peer)

    fun loadUserInfo(uid: String) = viewModel.loadUserInfo(uid)

    fun setToolbar(toolbar: Toolbar) = toolbar.setNavigationOnClickListener { finish() }

    open fun buildOperateActions(): MutableList<OperateAction> = ArrayList()

    fun setOperateActions(actions: List<OperateAction>) {
        val panel = findCachedView(R.id.llOperateActions) as LinearLayout
        // Cleared first, so calling this again replaces the entries instead of adding to them.
        panel.removeAllViews()
        actions.forEach { action ->
            panel.addView(TextView(this).apply {
                text = action.title
                setPadding(24, 12, 24, 12)
                setOnClickListener { handleOperateAction(action) }
            })
        }
    }

    /**
     * Handles nothing by default and returns false; subclasses override it to act on a tapped
     * entry.
     */
    open fun handleOperateAction(operateAction: OperateAction): Boolean = false

    /**
     * Plain findViewById by default. Every view lookup here goes through it, so a subclass can
     * cache views and release them in clearViewCache.
     */
    open fun findCachedView(id: Int): View? = findViewById(id)

    open fun clearViewCache() {}

    /** Whether the screen follows the dark theme; it never does. */
    open fun isSupportDark() = false

    override fun onDestroy() {
        clearViewCache()
        super.onDestroy()
    }

    private class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<IMMessage<BaseIMMElem>> = emptyList()
            set(value) {
                field = value
                // Every replacement rebinds all rows, with no item-level change events.
                notifyDataSetChanged()
            }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(24, 12, 24, 12)
        }) {}

        // The user's own messages on the right, the peer's on the left.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = items[position]
            (holder.itemView as TextView).apply {
                text = message.baseIMMessageBean.text
                // Compares the sender with the current user id as a string; e.g. from "42" with
                // user id 42 aligns the message to the end.
                gravity = if (message.from == UserInfoManager.getUserId().toString()) Gravity.END else Gravity.START
            }
        }
    }
}
