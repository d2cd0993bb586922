package com.galmeto.module.chat.conv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.im.IMConversationType
import com.galmeto.base.BaseFragment
import com.galmeto.module.chat.R
import com.im.libim.IMConversation
import com.im.libim.IMManagerUser
import com.im.libim.IMMiddleInterface
import com.im.libim.iminterface.IMC2cMsgListener
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.prouter.PRouter

/**
 * The messages tab: the user's conversations, newest first, with the last message and the unread
 * count; a tap opens the private chat.
 */
class ConversationListFragment : BaseFragment<BaseViewModel>() {
    private val adapter = ConversationAdapter()
    private val receiver = IMC2cMsgListener { refresh() }

    override fun requestLayoutId() = R.layout.fragment_conversation_list

    override fun initView(rootView: View) {
        val list = rootView.findViewById<RecyclerView>(R.id.rvConversation)
        list.layoutManager = LinearLayoutManager(mContext)
        list.adapter = adapter
        IMMiddleInterface.addC2cMsgListener(receiver)
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroyView() {
        IMMiddleInterface.removeC2cMsgListener(receiver)
        super.onDestroyView()
    }

    private fun refresh() {
        IMManagerUser.getMessageOperator()?.getConversations { adapter.items = it }
    }

    private inner class ConversationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<IMConversation> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val conv = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tvConvName).text = conv.nickname ?: conv.peer
            view.findViewById<TextView>(R.id.tvConvMsg).text = conv.lastMessage.baseIMMessageBean.text
            view.findViewById<TextView>(R.id.tvConvUnread).apply {
                text = conv.unread.toString()
                visibility = if (conv.unread > 0) View.VISIBLE else View.GONE
            }
            view.setOnClickListener {
                PRouter.navigate(activity, ARouter.getInstance().build("/message/private_chat")
                    .withSerializable("conv_type", IMConversationType.C2C).withString("conv_peer", conv.peer))
            }
        }
    }
}
