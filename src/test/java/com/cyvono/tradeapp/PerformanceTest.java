/*
 * Checks the performance page against trades stored through TradeManager on the same "tradeapp"
 * preferences the activity reads. Two trades are closed and one left open before MainActivity is
 * built. The test then compares the page's texts and reads private chart fields by reflection.
 * Finally it confirms the reset dialog and checks that every total returns to zero.
 */
package com.cyvono.tradeapp;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    @Test
    public void cardsTotalsAndChartsFollowClosedTradesUntilReset() throws Exception {
        TradeManager tm = new TradeManager(RuntimeEnvironment.getApplication()
                .getSharedPreferences("tradeapp", MODE_PRIVATE));
        // BUY 1 lot of XAUUSD from 2000 to 2003 at 100 per point gains 300.
        tm.closeTrade(tm.openTrade("XAUUSD", "BUY", 1, 2000, 0, 0, "").id, 2003);
        // SELL from 2000 to 2001.5 loses 1.5 × 100 = 150. Net is 150, one win in two, and the
        // profit factor is 300 / 150 = 2.00.
        tm.closeTrade(tm.openTrade("XAUUSD", "SELL", 1, 2000, 0, 0, "").id, 2001.5);
        // Left open, so it is not among the two counted trades but is expected to show as $100.00
        // exposure.
        tm.openTrade("EURUSD", "BUY", 1, 1.1, 0, 0, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_stats).performClick();
        assertTrue(main.findViewById(R.id.page_performance).isShown());

        assertEquals(" Net P&L $150.00 Win rate 50.0% Loss rate 50.0% Profit factor 2.00"
                + " Exposure $100.00 Total trades 2 Total profit $300.00 Total loss $150.00",
                AppStart.texts(main.findViewById(R.id.page_performance)).replace(" Reset stats", ""));
        // The equity series starts at 10000 and adds each closed trade in order: 10000 + 300 =
        // 10300, then − 150 = 10150.
        assertEquals(List.of(10000f, 10300f, 10150f), field(main.findViewById(R.id.chart_equity), "data"));
        DonutChartView donut = main.findViewById(R.id.chart_win_loss);
        // One win and one loss give the donut equal slices, with 50.0% in the center.
        assertArrayEquals(new float[]{1, 1}, (float[]) field(donut, "values"), 0);
        assertEquals("50.0%", field(donut, "centerTxt"));

        main.findViewById(R.id.btn_reset_stats).performClick();
        // The reset runs only after the dialog's positive button; idle then runs any work it
        // posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" Net P&L $0.00 Win rate 0.0% Loss rate 0.0% Profit factor 0.00"
                + " Exposure $0.00 Total trades 0 Total profit $0.00 Total loss $0.00",
                AppStart.texts(main.findViewById(R.id.page_performance)).replace(" Reset stats", ""));
        assertArrayEquals(new float[]{0, 0}, (float[]) field(donut, "values"), 0);
    }

    /**
     * getDeclaredField sees only fields declared on the view's own class, so each name must be
     * declared there and not inherited.
     */
    private static Object field(Object view, String name) throws Exception {
        Field f = view.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }
}
