/*
 * Forwards a dialog button press to MainActivity.savePrompt with the form fields, layout, banner
 * and AiPrompt captured at construction. The EditText objects themselves are passed, not their
 * text, so savePrompt can read whatever the user has typed by the time the button is pressed.
 */
package com.cyvono.tradeapp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PromptFormListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText name;
    public final MainActivity.AiPrompt prompt;
    public final EditText role;
    public final EditText text;
    public final LinearLayout container;
    public final TextView banner;

    public PromptFormListener(MainActivity activity, EditText name, MainActivity.AiPrompt prompt, EditText role, EditText text, LinearLayout container, TextView banner) {
        this.activity = activity;
        this.name = name;
        this.prompt = prompt;
        this.role = role;
        this.text = text;
        this.container = container;
        this.banner = banner;
    }

    /**
     * The argument order differs from the constructor's: prompt comes second, right after name.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.savePrompt(this.name, this.prompt, this.role, this.text, this.container, this.banner, dialog, which);
    }
}
