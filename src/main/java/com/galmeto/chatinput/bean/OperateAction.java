/*
 * An immutable pair of a title and an intent. BaseChatActivity shows the title as a panel entry
 * and passes the whole action to handleOperateAction on a tap.
 */
package com.galmeto.chatinput.bean;

import android.content.Intent;

/**
 * An entry of the chat input's action panel: its title and the intent whose action names it.
 */
public class OperateAction {
    private final String title;
    private final Intent intent;

    public OperateAction(String title, Intent intent) {
        this.title = title;
        this.intent = intent;
    }

    public String getTitle() {
        return title;
    }

    public Intent getIntent() {
        return intent;
    }
}
