package com.cyvono.tradeapp;

import static com.cyvono.tradeapp.AppStart.fillDialog;
import static com.cyvono.tradeapp.AppStart.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.net.InetAddress;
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
        QuoteServer quotes = new QuoteServer("OANDA:XAUUSD=2320.5", "OANDA:EURUSD=1.0851");
        System.setProperty("tradeapp.ws", quotes.start());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView price = main.findViewById(R.id.tv_trade_panel_price);
        TextView pair = main.findViewById(R.id.tv_tp_pair);
        waitFor(() -> price.getText().toString().equals("2320.5"));
        assertEquals("Connected", ((TextView) main.findViewById(R.id.tv_live_pill)).getText().toString());

        main.findViewById(R.id.btn_tp_change_pair).performClick();
        fillDialog("");
        assertEquals("XAUUSD", pair.getText().toString());
        main.findViewById(R.id.btn_tp_change_pair).performClick();
        fillDialog("eurusd");
        waitFor(() -> price.getText().toString().equals("1.0851"));
        assertEquals("EURUSD", pair.getText().toString());
        assertEquals(Set.of("OANDA:EURUSD"), quotes.symbols());
    }

    @Test
    public void heartbeatIsEchoedAndFramesWithoutAPriceOrMalformedAreSkipped() throws Exception {
        List<String> echoes = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) {
                ws.send(frame("~h~7") + frame("{\"m\":\"qsd\",\"p\":[\"qs\",{\"v\":{\"ch\":1.5}}]}")
                        + frame("{\"m\":\"qsd\",") + frame("{\"m\":\"qsd\",\"p\":[\"qs\",{\"v\":{\"lp\":42.5}}]}"));
            }
            @Override public void onMessage(WebSocket ws, String text) {
                if (text.contains("~h~")) echoes.add(text);
            }
        }));
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("tradeapp.ws", "ws://127.0.0.1:" + server.getPort() + "/");
        List<Double> prices = new CopyOnWriteArrayList<>();
        PriceFetcher fetcher = new PriceFetcher();
        fetcher.start(new PriceFetcher.PriceCallback() {
            @Override public void onPrice(String symbol, double price) { prices.add(price); }
            @Override public void onStatus(String status) { }
        });
        waitFor(() -> !prices.isEmpty() && !echoes.isEmpty());
        assertEquals(List.of(42.5), prices);
        assertEquals(List.of(frame("~h~7")), echoes);
        fetcher.stop();
    }

    private static String frame(String payload) { return "~m~" + payload.length() + "~m~" + payload; }
}
