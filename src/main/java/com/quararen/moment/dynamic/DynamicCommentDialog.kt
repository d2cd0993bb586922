/*
 * Shows a post's comments in a bottom dialog and lets the user comment, reply, or delete their own
 * comments. newInstance stores the post's authid and type as arguments, which are read back on
 * each use. Every write goes through done, which reloads the whole list on success and toasts the
 * error message otherwise. load rebuilds the rows, makes a tap on a row set replyTo, and reports
 * the comment and reply counts to numListener.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.example.basebean.bean.CommentBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import io.reactivex.Observable

/** The comments of a post: a tap on one replies to it, "删除" deletes one's own. */
class DynamicCommentDialog : BaseDialogFragment() {
    private var numListener: ((Int, Int) -> Unit)? = null
    /**
     * The comment that the next send replies to; null means a top-level comment. Tapping a row
     * sets it, and a successful send clears it.
     */
    private var replyTo: CommentBean? = null
    private val repo get() = ReposityManager.getInstance().getReposity(MomentReposity::class.java)
    private val uid get() = UserInfoManager.getUserId().toString()
    /**
     * The !! throws if the dialog was created without newInstance's arguments.
     */
    private val authid get() = requireArguments().getString("authid")!!
    private val type get() = requireArguments().getString("type")!!
    /**
     * Looked up on every use, so it works only while the view exists.
     */
    private val input get() = requireView().findViewById<EditText>(R.id.etComment)

    /** Told the numbers of comments and of replies after each load. */
    fun setCommentNumListener(listener: (Int, Int) -> Unit) {
        numListener = listener
    }

    override fun getViewLayoutId() = R.layout.dialog_dynamic_comment

    override fun init() {
        applyGravityStyle(GravityEnum.Bottom)
        requireView().findViewById<View>(R.id.tvCommentSend).setOnClickListener {
            val reply = replyTo
            // Replies are sent by comment id and carry neither authid nor type.
            done(if (reply == null) repo.comment(authid, uid, type, input.text.toString()) else repo.reply(reply.id, input.text.toString(), uid)) {
                // The reset runs only on success, so a failed send keeps both the text and the
                // reply target.
                input.setText("")
                input.setHint(R.string.comment_hint)
                replyTo = null
            }
        }
        load()
    }

    private fun done(request: Observable<*>, then: () -> Unit) {
        // No toast is shown when the throwable has no message.
        request.subscribe({ then(); load() }, { it.message?.asToast() })
    }

    private fun load() {
        // Each load replaces every row. A result that arrives after the view is gone is dropped.
        repo.commentList(authid, uid, type, "0").subscribe({ comments ->
            val list = view?.findViewById<LinearLayout>(R.id.llComments) ?: return@subscribe
            requireView().findViewById<TextView>(R.id.tvCommentTitle).text = getString(R.string.comment_title, comments.comment_num)
            list.removeAllViews()
            comments.list.forEach { comment ->
                list.addView(TextView(context).apply {
                    // Replies are indented under their comment in the same row, for example "A:
                    // hi\n    B: yo".
                    text = "${comment.nickname}: ${comment.content}" + comment.replies.joinToString("") { "\n    ${it.nickname}: ${it.content}" }
                    setPadding(0, 12, 0, 12)
                    setOnClickListener {
                        replyTo = comment
                        input.hint = getString(R.string.comment_reply_hint, comment.nickname)
                    }
                })
                // The delete row appears only under comments whose uid equals the current user's
                // id as a string.
                if (comment.uid == uid) list.addView(TextView(context).apply {
                    setText(R.string.comment_delete)
                    // A delete leaves the input and the reply target alone, so the follow-up does
                    // nothing.
                    setOnClickListener { done(repo.delcomment(comment.id)) {} }
                })
            }
            // Called after the rows are built, on every successful load including the first.
            numListener?.invoke(comments.comment_num, comments.reply_num)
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
