/*
 * Covers paper trading: opening and closing a trade at QuoteServer prices, refusing both without a
 * live price, the per-pair P&L multiplier with its SELL sign, and TradeManager's balance limits
 * and resets. Trades seeded through prefs() use the same preferences file the activity loads, so
 * they show in its views. Values are read back through view text and toasts.
 */
package com.cyvono.tradeapp;

import static android.content.Context.MODE_PRIVATE;
import static com.cyvono.tradeapp.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class TradingTest {

    /**
     * Same file the activity uses, so anything written here is what the app sees.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tradeapp", MODE_PRIVATE);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAndClosesAPaperTradeAtLivePrices() throws Exception {
        QuoteServer quotes = new QuoteServer("OANDA:XAUUSD=2300");
        System.setProperty("tradeapp.ws", quotes.start());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The price is shown as a double, so 2300 reads "2300.0".
        waitFor(() -> text(main, R.id.tv_trade_panel_price).equals("2300.0"));

        // The lot field is still empty, so execute must only warn.
        main.findViewById(R.id.btn_tp_execute).performClick();
        assertEquals("Enter a lot size above 0", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_tp_lot)).setText("0.5");
        main.findViewById(R.id.btn_tp_sell).performClick();
        // BUY, clicked last, is the side used; the gain asserted later proves it.
        main.findViewById(R.id.btn_tp_buy).performClick();
        main.findViewById(R.id.btn_tp_execute).performClick();
        assertEquals("1", text(main, R.id.tv_open_trades));

        // Pushes 2310 to every session subscribed to the symbol, moving the open trade's floating
        // P&L.
        quotes.price("OANDA:XAUUSD", 2310);
        waitFor(() -> text(main, R.id.tv_trade_panel_price).equals("2310.0"));
        // Equity follows the open trade's floating P&L at the live price.
        assertEquals("$10,500.00", text(main, R.id.tv_portfolio_balance));
        // Tapping the open-trade count lists open trades, and choosing item 0 closes the first one
        // at the live price.
        main.findViewById(R.id.tv_open_trades).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A BUY of 0.5 XAUUSD up 10 gains 0.5 × 10 × 100.
        assertEquals("$10,500.00", text(main, R.id.tv_paper_balance));
        assertEquals("0", text(main, R.id.tv_open_trades));
    }

    @Test
    public void withoutALivePriceNothingIsOpenedOrClosed() {
        // No QuoteServer is started in this test, so neither pair gets a price.
        new TradeManager(prefs()).openTrade("EURUSD", "BUY", 1, 1.1, 0, 0, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_tp_lot)).setText("1");
        main.findViewById(R.id.btn_tp_execute).performClick();
        // The default pair XAUUSD has no quote, so execute is refused.
        assertEquals("No live price for XAUUSD yet", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tv_open_trades).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Closing needs the trade's own pair's price, so it stays open and the count stays 1.
        assertEquals("No live price for EURUSD to close at", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(main, R.id.tv_open_trades));
    }

    @Test
    public void estimatePnlUsesThePairsMultiplierAndTheSellSign() {
        // The multipliers per lot are XAUUSD 100, XAGUSD 5000, USDJPY 1000 (0.1 × 1000 = 100, with
        // lower case accepted), BTCUSD and US30 1, and EURUSD 100000 (0.1 × 0.005 × 100000 = 50).
        // Floating-point moves need the 1e-6 tolerance.
        assertEquals(100, new Trade(1, "XAUUSD", "BUY", 1, 2000, 0, 0, "").estimatePnl(2001), 1e-6);
        assertEquals(5000, new Trade(1, "XAGUSD", "BUY", 1, 25, 0, 0, "").estimatePnl(26), 1e-6);
        assertEquals(100, new Trade(1, "usdjpy", "BUY", 1, 150, 0, 0, "").estimatePnl(150.1), 1e-6);
        assertEquals(1, new Trade(1, "BTCUSD", "BUY", 1, 60000, 0, 0, "").estimatePnl(60001), 1e-6);
        assertEquals(1, new Trade(1, "US30", "BUY", 1, 39000, 0, 0, "").estimatePnl(39001), 1e-6);
        assertEquals(50, new Trade(1, "EURUSD", "BUY", 0.1, 1.1, 0, 0, "").estimatePnl(1.105), 1e-6);
        // The same move on a SELL flips the sign.
        assertEquals(-50, new Trade(1, "EURUSD", "SELL", 0.1, 1.1, 0, 0, "").estimatePnl(1.105), 1e-6);
    }

    @Test
    public void balanceRulesFloorRangeAndReset() {
        TradeManager tm = new TradeManager(prefs());
        // With no trades, both ratios are 0 and no division by zero occurs.
        assertEquals(0, tm.getWinRate(), 0);
        assertEquals(0, tm.getProfitFactor(), 0);
        tm.setStartingBalance(0);
        tm.setStartingBalance(2e9);
        // 0 and 2e9 both fall outside the accepted range, so the balance stays at the default
        // 10000.
        assertEquals(10000, tm.getBalance(), 0);

        tm.closeTrade(tm.openTrade("XAUUSD", "BUY", 1, 2000, 0, 0, "").id, 2001);
        assertEquals(100, tm.getWinRate(), 0);
        // One win of 100 gives a 100% win rate, but with no losses the profit factor is 0, not
        // infinite.
        assertEquals(0, tm.getProfitFactor(), 0);

        tm.setStartingBalance(50);
        // Setting a starting balance is expected to clear the trade history.
        assertEquals(0, tm.getTotalTrades());
        tm.closeTrade(tm.openTrade("XAUUSD", "BUY", 1, 2000, 0, 0, "").id, 1999);
        // A 100 loss against a balance of 50 floors at 0, not −50.
        assertEquals(0, tm.getBalance(), 0);
        tm.resetAccount();
        // Reset restores the last starting balance set, 50, and drops closed trades.
        assertEquals(50, tm.getBalance(), 0);
        assertEquals(0, tm.getClosedTrades().size());
    }
}
