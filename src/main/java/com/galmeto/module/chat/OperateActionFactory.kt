package com.galmeto.module.chat

import android.content.Intent
import com.galmeto.chatinput.bean.OperateAction

object OperateActionFactory {
    val inviteGuildAction = OperateAction("邀请入会", Intent("action_invite_guild"))
}
