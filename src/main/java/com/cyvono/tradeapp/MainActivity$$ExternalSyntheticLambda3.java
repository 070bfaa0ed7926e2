package com.cyvono.tradeapp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Dialog click listener for the add-bot dialog. It holds the activity, three EditTexts and a
 * LinearLayout, and hands them on with the dialog and button.
 */
public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda3 implements DialogInterface.OnClickListener {
    public final /* synthetic */ MainActivity f$0;
    public final /* synthetic */ EditText f$1;
    public final /* synthetic */ EditText f$2;
    public final /* synthetic */ EditText f$3;
    public final /* synthetic */ LinearLayout f$4;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda3(MainActivity mainActivity, EditText editText, EditText editText2, EditText editText3, LinearLayout linearLayout) {
        this.f$0 = mainActivity;
        this.f$1 = editText;
        this.f$2 = editText2;
        this.f$3 = editText3;
        this.f$4 = linearLayout;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // The argument order must match the handler's parameter order.
        this.f$0._lambda$showAddBotDialog$59$com_cyvono_tradeapp_MainActivity(this.f$1, this.f$2, this.f$3, this.f$4, dialogInterface, i);
    }
}
