package com.cyvono.tradeapp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog click listener for the prompt form. It holds the activity, three EditTexts, an AiPrompt,
 * a LinearLayout and a TextView, and passes them with the dialog and button.
 */
public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda48 implements DialogInterface.OnClickListener {
    public final /* synthetic */ MainActivity f$0;
    public final /* synthetic */ EditText f$1;
    public final /* synthetic */ MainActivity.AiPrompt f$2;
    public final /* synthetic */ EditText f$3;
    public final /* synthetic */ EditText f$4;
    public final /* synthetic */ LinearLayout f$5;
    public final /* synthetic */ TextView f$6;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda48(MainActivity mainActivity, EditText editText, MainActivity.AiPrompt aiPrompt, EditText editText2, EditText editText3, LinearLayout linearLayout, TextView textView) {
        this.f$0 = mainActivity;
        this.f$1 = editText;
        this.f$2 = aiPrompt;
        this.f$3 = editText2;
        this.f$4 = editText3;
        this.f$5 = linearLayout;
        this.f$6 = textView;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // The AiPrompt sits between the first and second EditText here, and the handler expects
        // exactly that order.
        this.f$0._lambda$showPromptForm$8$com_cyvono_tradeapp_MainActivity(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, dialogInterface, i);
    }
}
