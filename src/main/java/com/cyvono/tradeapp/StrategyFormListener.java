/*
 * Forwards a dialog button press to MainActivity.saveStrategy with the name, pairs, timeframe and
 * rules fields and the Strategy captured at construction. Passing the EditText objects, not their
 * text, lets saveStrategy read what was typed at press time.
 */
package com.cyvono.tradeapp;

import android.content.DialogInterface;
import android.widget.EditText;

public final class StrategyFormListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText name;
    public final MainActivity.Strategy strategy;
    public final EditText pairs;
    public final EditText timeframe;
    public final EditText rules;

    public StrategyFormListener(MainActivity activity, EditText name, MainActivity.Strategy strategy, EditText pairs, EditText timeframe, EditText rules) {
        this.activity = activity;
        this.name = name;
        this.strategy = strategy;
        this.pairs = pairs;
        this.timeframe = timeframe;
        this.rules = rules;
    }

    /**
     * Passes which on unchecked to saveStrategy.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.saveStrategy(this.name, this.strategy, this.pairs, this.timeframe, this.rules, dialog, which);
    }
}
