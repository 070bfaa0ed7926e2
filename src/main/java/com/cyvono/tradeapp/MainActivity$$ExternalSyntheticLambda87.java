package com.cyvono.tradeapp;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog click listener for the strategy form. It holds the activity, four EditTexts and a
 * Strategy, and forwards them with the dialog and button.
 */
public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda87 implements DialogInterface.OnClickListener {
    public final /* synthetic */ MainActivity f$0;
    public final /* synthetic */ EditText f$1;
    public final /* synthetic */ MainActivity.Strategy f$2;
    public final /* synthetic */ EditText f$3;
    public final /* synthetic */ EditText f$4;
    public final /* synthetic */ EditText f$5;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda87(MainActivity mainActivity, EditText editText, MainActivity.Strategy strategy, EditText editText2, EditText editText3, EditText editText4) {
        this.f$0 = mainActivity;
        this.f$1 = editText;
        this.f$2 = strategy;
        this.f$3 = editText2;
        this.f$4 = editText3;
        this.f$5 = editText4;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // The Strategy goes second, between the EditTexts, to match the handler's parameters.
        this.f$0._lambda$showStrategyForm$5$com_cyvono_tradeapp_MainActivity(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, dialogInterface, i);
    }
}
