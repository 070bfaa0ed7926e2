package com.cyvono.tradeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.QuoteServer;

/**
 * Starts the app in its host here, Robolectric: the quote stand-in with the prices given in
 * -Dquotes, then the launcher activity from the manifest, through the splash into MainActivity,
 * and prints what shows. Run: mvn -q test -Dtest=AppStart -Dquotes="OANDA:XAUUSD=2320.5"
 * Its static steps also drive the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        QuoteServer quotes = new QuoteServer(System.getProperty("quotes", "").split(" "));
        System.setProperty("tradeapp.ws", quotes.start());
        Activity main = launch();
        TextView price = main.findViewById(R.id.tv_trade_panel_price);
        waitFor(() -> !price.getText().toString().equals("--"));
        System.out.println("Showing " + main.getClass().getSimpleName() + " ("
                + ((TextView) main.findViewById(R.id.tv_live_pill)).getText() + ", "
                + ((TextView) main.findViewById(R.id.tv_tp_pair)).getText() + " " + price.getText() + ")");
        System.out.println("Home page:" + texts(main.findViewById(R.id.page_home)));
    }

    /** Starts the manifest's launcher activity and returns the activity it hands on to. */
    static Activity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity splash = start(launcher);
        // The splash hands on after 5 s and a 0.4 s fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        return start(shadowOf(splash).getNextStartedActivity());
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Types the values into the latest dialog's fields and presses OK. */
    static void fillDialog(String... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) ((EditText) form.getChildAt(i)).setText(values[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texts(View v) {
        if (v instanceof TextView) return " " + ((TextView) v).getText();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
