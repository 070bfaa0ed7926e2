/*
 * Drives the prompt, strategy and bot forms through their buttons and dialogs, then builds a
 * second MainActivity that reloads the lists from the same preferences, so assertions check what
 * was stored rather than what the first screen still holds. texts joins each TextView's text with
 * a leading space, which is why expected strings begin with one.
 */
package com.cyvono.tradeapp;

import static com.cyvono.tradeapp.AppStart.fillDialog;
import static com.cyvono.tradeapp.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The fields of the latest dialog, as the form shows them. */
    private static String form() {
        // Reads the form the last click opened, showing the values an edit starts from.
        return texts((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
    }

    @Test
    public void promptsAreAddedEditedMadeActiveAndKept() {
        MainActivity main = start();
        main.findViewById(R.id.btn_add_prompt).performClick();
        fillDialog("Gold", "analyst", "Find entries");
        main.findViewById(R.id.btn_add_prompt).performClick();
        fillDialog("News", "economist", "Summarise");
        ((ViewGroup) main.findViewById(R.id.prompts_container)).getChildAt(0).performClick();
        // Only the name is typed; role and text keep their prefilled values, and this edit of
        // index 0 becomes the active prompt even though News was saved after Gold.
        fillDialog("Gold swing");

        MainActivity again = start();
        assertEquals(" Gold swing News", texts(again.findViewById(R.id.prompts_container)));
        assertEquals("Active prompt: Gold swing",
                ((TextView) again.findViewById(R.id.tv_active_prompt_banner)).getText().toString());
        ((ViewGroup) again.findViewById(R.id.prompts_container)).getChildAt(0).performClick();
        // Role and text survived the rename untouched.
        assertEquals(" Gold swing analyst Find entries", form());
    }

    @Test
    public void strategiesAreAddedEditedCountedAndKept() {
        MainActivity main = start();
        main.findViewById(R.id.btn_add_strategy).performClick();
        fillDialog("Breakout", "XAUUSD", "1h", "Buy the break");
        main.findViewById(R.id.btn_add_strategy).performClick();
        fillDialog("Range", "EURUSD", "15m", "Fade the edges");
        ((ViewGroup) main.findViewById(R.id.strategy_list_container)).getChildAt(1).performClick();
        // Child 1 is Range; replacing it in place keeps its position and the count at two.
        fillDialog("Range v2");

        MainActivity again = start();
        assertEquals(" Breakout Range v2", texts(again.findViewById(R.id.strategy_list_container)));
        assertEquals("2", ((TextView) again.findViewById(R.id.tv_strat_count)).getText().toString());
        ((ViewGroup) again.findViewById(R.id.strategy_list_container)).getChildAt(1).performClick();
        assertEquals(" Range v2 EURUSD 15m Fade the edges", form());
    }

    @Test
    public void botsAreAddedAndKept() {
        MainActivity main = start();
        main.findViewById(R.id.btn_add_bot).performClick();
        fillDialog("Alerts", "123:abc", "-100");
        main.findViewById(R.id.btn_add_bot).performClick();
        fillDialog("Backup", "456:def", "-200");
        assertEquals(" Alerts Backup", texts(main.findViewById(R.id.additional_bots_container)));
        // The fresh activity redraws the bots from preferences in the order they were added.
        assertEquals(" Alerts Backup", texts(start().findViewById(R.id.additional_bots_container)));
    }

    @Test
    public void anEmptyNameSavesNothing() {
        MainActivity main = start();
        main.findViewById(R.id.btn_add_prompt).performClick();
        // A name of one space is trimmed to empty, so it is refused like a blank one.
        fillDialog(" ", "analyst", "text");
        assertEquals("Enter a name for the prompt", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_add_strategy).performClick();
        // Only the name is typed; the other strategy fields stay empty.
        fillDialog("");
        assertEquals("Enter a name for the strategy", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_add_bot).performClick();
        fillDialog("", "123:abc", "-100");
        assertEquals("Enter a name for the bot", ShadowToast.getTextOfLatestToast());
        MainActivity again = start();
        // All three containers empty after a restart means none of the refused forms stored
        // anything.
        assertEquals("", texts(again.findViewById(R.id.prompts_container))
                + texts(again.findViewById(R.id.strategy_list_container))
                + texts(again.findViewById(R.id.additional_bots_container)));
    }
}
