/*
 * Forwards a dialog button press to MainActivity.addBot, along with the three text fields and the
 * layout captured at construction, so the handler gets the same view objects the dialog was built
 * with.
 */
package com.cyvono.tradeapp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class AddBotDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText name;
    public final EditText token;
    public final EditText chatId;
    public final LinearLayout container;

    public AddBotDialogListener(MainActivity activity, EditText name, EditText token, EditText chatId, LinearLayout container) {
        this.activity = activity;
        this.name = name;
        this.token = token;
        this.chatId = chatId;
        this.container = container;
    }

    /**
     * Passes which on unchecked, so every button this listener is set on reaches addBot.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.addBot(this.name, this.token, this.chatId, this.container, dialog, which);
    }
}
