package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.example.basebean.bean.CommentBean
import com.example.basebean.bean.MomentCommentBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R

/** The comments of a post: a tap on one replies to it, "删除" deletes one's own. */
class DynamicCommentDialog : BaseDialogFragment() {
    private var numListener: ((Int, Int) -> Unit)? = null
    private var replyTo: CommentBean? = null
    private val repo get() = ReposityManager.getInstance().getReposity(MomentReposity::class.java)
    private val uid get() = UserInfoManager.getUserId().toString()
    private val authid get() = requireArguments().getString("authid")!!

    /** Told the numbers of comments and of replies after each load. */
    fun setCommentNumListener(listener: (Int, Int) -> Unit) {
        numListener = listener
    }

    override fun getViewLayoutId() = R.layout.dialog_dynamic_comment

    override fun init() {
        applyGravityStyle(GravityEnum.Bottom)
        requireView().findViewById<View>(R.id.tvCommentSend).setOnClickListener { send() }
        load()
    }

    private fun load() {
        repo.commentList(authid, uid, requireArguments().getString("type")!!, "0").subscribe({ show(it) }, { it.message?.asToast() })
    }

    private fun show(comments: MomentCommentBean) {
        val list = view?.findViewById<LinearLayout>(R.id.llComments) ?: return
        requireView().findViewById<TextView>(R.id.tvCommentTitle).text = getString(R.string.comment_title, comments.comment_num)
        list.removeAllViews()
        comments.list.forEach { c ->
            list.addView(TextView(context).apply {
                text = "${c.nickname}: ${c.content}" + c.replies.joinToString("") { "\n    ${it.nickname}: ${it.content}" }
                setPadding(0, 12, 0, 12)
                setOnClickListener {
                    replyTo = c
                    requireView().findViewById<EditText>(R.id.etComment).hint = getString(R.string.comment_reply_hint, c.nickname)
                }
            })
            if (c.uid == uid) list.addView(TextView(context).apply {
                setText(R.string.comment_delete)
                setOnClickListener { repo.delcomment(c.id).subscribe({ load() }, { it.message?.asToast() }) }
            })
        }
        numListener?.invoke(comments.comment_num, comments.reply_num)
    }

    private fun send() {
        val input = requireView().findViewById<EditText>(R.id.etComment)
        val text = input.text.toString()
        val reply = replyTo
        (if (reply == null) repo.comment(authid, uid, requireArguments().getString("type")!!, text).map { Unit }
        else repo.reply(reply.id, text, uid).map { Unit }).subscribe({
            input.setText("")
            input.hint = getString(R.string.comment_hint)
            replyTo = null
            load()
        }, { it.message?.asToast() })
    }

    companion object {
        fun newInstance(authid: String, type: String) = DynamicCommentDialog().apply {
            arguments = Bundle().apply {
                putString("authid", authid)
                putString("type", type)
            }
        }
    }
}
