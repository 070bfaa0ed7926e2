/*
 * Exercises the live price path end to end: a QuoteServer, or a one-shot MockWebServer, listens on
 * loopback and its address is put in the system property tradeapp.ws before the activity or
 * PriceFetcher is built. The tests then check the shown price, the status text and the symbols the
 * server holds. Frames arrive on socket threads, so each check polls with waitFor instead of
 * asserting at once. The retry test also moves Robolectric's main looper clock by hand to fire the
 * delayed reconnect.
 */
package com.cyvono.tradeapp;

import static com.cyvono.tradeapp.AppStart.fillDialog;
import static com.cyvono.tradeapp.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class LivePriceTest {

    @Test
    public void mainActivityShowsThePairsPriceAndFollowsAPairChange() throws Exception {
        // QuoteServer sends a symbol's stored prices only after a session adds that symbol, so a
        // price can appear only for the pair the app has subscribed to.
        QuoteServer quotes = new QuoteServer("OANDA:XAUUSD=2320.5", "OANDA:EURUSD=1.0851");
        // Set before the activity is built, so the connection it opens goes to the loopback
        // server.
        System.setProperty("tradeapp.ws", quotes.start());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView price = main.findViewById(R.id.tv_trade_panel_price);
        TextView pair = main.findViewById(R.id.tv_tp_pair);
        // No pair is chosen here, so 2320.5 shows only if the activity starts on XAUUSD.
        waitFor(() -> price.getText().toString().equals("2320.5"));
        assertEquals("Connected", ((TextView) main.findViewById(R.id.tv_live_pill)).getText().toString());

        main.findViewById(R.id.btn_tp_change_pair).performClick();
        // Empty input must leave the pair as it was, which the next assertion checks.
        fillDialog("");
        assertEquals("XAUUSD", pair.getText().toString());
        main.findViewById(R.id.btn_tp_change_pair).performClick();
        // Lower-case input is expected to be upper-cased, becoming EURUSD in the pair label.
        fillDialog("eurusd");
        waitFor(() -> price.getText().toString().equals("1.0851"));
        assertEquals("EURUSD", pair.getText().toString());
        // symbols() unions the symbols of open sessions, so XAUUSD must have been removed and not
        // merely joined by EURUSD.
        assertEquals(Set.of("OANDA:EURUSD"), quotes.symbols());
    }

    @Test
    public void heartbeatIsEchoedAndFramesWithoutAPriceMalformedOrForAnotherSymbolAreSkipped() throws Exception {
        // Written from the server's listener thread and read from the test thread, hence a
        // copy-on-write list.
        List<String> echoes = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        // Only one upgrade is enqueued, so the server answers just the first connection this way.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            // One message holds five frames: a heartbeat, a qsd with no lp or n, a truncated JSON
            // object, then the two quotes. Only the XAUUSD quote may reach onPrice.
            @Override public void onOpen(WebSocket ws, Response response) {
                // The EURUSD quote is one still in flight from before a switch to XAUUSD.
                ws.send(frame("~h~7") + frame("{\"m\":\"qsd\",\"p\":[\"qs\",{\"v\":{\"ch\":1.5}}]}")
                        + frame("{\"m\":\"qsd\",") + frame(quote("OANDA:EURUSD", 1.1)) + frame(quote("OANDA:XAUUSD", 42.5)));
            }
            @Override public void onMessage(WebSocket ws, String text) {
                // frame("~h~7") is "~m~4~m~~h~7", so the client must echo the heartbeat frame
                // unchanged.
                if (text.contains("~h~")) echoes.add(text);
            }
        }));
        // Port 0 lets the OS pick a free port, read back through getPort.
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("tradeapp.ws", "ws://127.0.0.1:" + server.getPort() + "/");
        List<Double> prices = new CopyOnWriteArrayList<>();
        PriceFetcher fetcher = new PriceFetcher();
        fetcher.start(new PriceFetcher.PriceCallback() {
            @Override public void onPrice(String symbol, double price) { prices.add(price); }
            @Override public void onStatus(String status) { }
        });
        fetcher.setSymbol("XAUUSD");
        waitFor(() -> !prices.isEmpty() && !echoes.isEmpty());
        // Exactly one price: every other frame, including the EURUSD quote, was dropped.
        assertEquals(List.of(42.5), prices);
        assertEquals(List.of(frame("~h~7")), echoes);
        fetcher.stop();
    }

    @Test
    public void aRetryReplacesTheSocketCleanlyAndStopCancelsAPendingRetry() throws Exception {
        QuoteServer quotes = new QuoteServer("OANDA:XAUUSD=2320.5", "OANDA:EURUSD=1.0851");
        String address = quotes.start();
        List<String> seen = new CopyOnWriteArrayList<>();
        PriceFetcher.PriceCallback record = new PriceFetcher.PriceCallback() {
            @Override public void onPrice(String symbol, double price) { seen.add(symbol + " " + price); }
            @Override public void onStatus(String status) { seen.add(status); }
        };
        // The first connect fails; a pair set before the retry connects at once, and the retry
        // 5 s later replaces that socket, whose close must leave the new one live.
        System.setProperty("tradeapp.ws", CLOSED);
        PriceFetcher fetcher = new PriceFetcher();
        fetcher.start(record);
        // Port 9 refuses the first connect, and the fetcher reports the retrying status.
        waitFor(() -> seen.contains(RETRYING));
        System.setProperty("tradeapp.ws", address);
        fetcher.setSymbol("XAUUSD");
        waitFor(() -> seen.contains("OANDA:XAUUSD 2320.5"));
        // Moving the clock 5 s fires the pending retry on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A second copy of the same quote shows that the retry's socket opened a fresh session,
        // and QuoteServer replayed the stored price to it.
        waitFor(() -> Collections.frequency(seen, "OANDA:XAUUSD 2320.5") == 2);
        fetcher.setSymbol("EURUSD");
        waitFor(() -> seen.contains("OANDA:EURUSD 1.0851"));
        // Only EURUSD across all open sessions, so the replaced socket's session is gone and the
        // live one switched pairs.
        assertEquals(Set.of("OANDA:EURUSD"), quotes.symbols());
        fetcher.stop();

        // A retry still pending at stop() never connects.
        System.setProperty("tradeapp.ws", CLOSED);
        seen.clear();
        PriceFetcher stopped = new PriceFetcher();
        stopped.start(record);
        waitFor(() -> seen.contains(RETRYING));
        stopped.stop();
        // 6 s passes the retry delay; the sleep gives any background connect time to land, and the
        // final idle runs whatever it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Any connect after stop() would add another status or a price here.
        assertEquals(List.of(RETRYING), seen);
    }

    /**
     * Nothing listens on loopback port 9 in these tests, so each connect fails.
     */
    private static final String CLOSED = "ws://127.0.0.1:9/";
    /**
     * The em dash must match the status text exactly, because seen.contains compares whole
     * strings.
     */
    private static final String RETRYING = "Disconnected \u2014 retrying...";

    /**
     * Same qsd shape QuoteServer sends: the symbol under n and the price under v.lp.
     */
    private static String quote(String symbol, double price) {
        return "{\"m\":\"qsd\",\"p\":[\"qs\",{\"n\":\"" + symbol + "\",\"v\":{\"lp\":" + price + "}}]}";
    }

    /**
     * The length counts characters of the payload, so "~h~7" frames as "~m~4~m~~h~7".
     */
    private static String frame(String payload) { return "~m~" + payload.length() + "~m~" + payload; }
}
