/*
 * Stand-in for the quote websocket that PriceFetcher streams from (its WS_URL), which can't be
 * reached from here. It is built on okhttp's MockWebServer, listens on loopback only and speaks
 * PriceFetcher's framing (~m~<len>~m~<payload>): it keeps each connection's quote session and its
 * symbols (quote_create_session, quote_add_symbols, quote_remove_symbols), sends a heartbeat
 * (~h~N) and records its echo, and sends qsd messages, each naming its symbol (n), only for symbols
 * that the session has added, from the prices that its starter gives it per exchange symbol, in
 * order. It invents none.
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteServer {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, List<Double>> prices = new LinkedHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** The heartbeats that clients sent back, as they came. */
    public final List<String> echoes = new CopyOnWriteArrayList<>();

    /** Each spec is SYMBOL=price,price,... such as OANDA:XAUUSD=2320.5,2321.1. */
    public QuoteServer(String... specs) {
        for (String spec : specs) {
            if (spec.isEmpty()) continue;
            String[] kv = spec.split("=", 2);
            for (String p : kv[1].split(",")) price(kv[0], Double.parseDouble(p));
        }
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Session());
            }
        });
    }

    /** Starts listening on a free loopback port and returns the websocket address. */
    public String start() throws IOException {
        server.start(InetAddress.getLoopbackAddress(), 0);
        return "ws://127.0.0.1:" + server.getPort() + "/";
    }

    /** Adds a price for a symbol and sends it to every session that has added that symbol. */
    public synchronized void price(String symbol, double price) {
        prices.computeIfAbsent(symbol, k -> new ArrayList<>()).add(price);
        for (Session s : sessions) if (s.symbols.contains(symbol)) s.quote(symbol, price);
    }

    /** The symbols of every open session. */
    public synchronized Set<String> symbols() {
        Set<String> all = new HashSet<>();
        for (Session s : sessions) all.addAll(s.symbols);
        return all;
    }

    private class Session extends WebSocketListener {
        private WebSocket ws;
        private String quoteSession;
        private final Set<String> symbols = new HashSet<>();

        @Override public void onOpen(WebSocket webSocket, Response response) {
            ws = webSocket;
            sessions.add(this);
            frame("~h~1");
        }

        @Override public void onMessage(WebSocket webSocket, String text) {
            // A message may hold several frames, each ~m~<len>~m~ and then len characters.
            int i = 0;
            while (text.startsWith("~m~", i)) {
                int j = text.indexOf("~m~", i + 3);
                int end = j + 3 + Integer.parseInt(text.substring(i + 3, j));
                handle(text.substring(j + 3, end));
                i = end;
            }
        }

        private void handle(String payload) {
            if (payload.startsWith("~h~")) { echoes.add(payload); return; }
            try {
                JSONObject msg = new JSONObject(payload);
                JSONArray p = msg.getJSONArray("p");
                String m = msg.getString("m");
                if (m.equals("quote_create_session")) { quoteSession = p.getString(0); return; }
                if (!p.getString(0).equals(quoteSession)) return;
                synchronized (QuoteServer.this) {
                    for (int k = 1; k < p.length(); k++) {
                        String symbol = p.getString(k);
                        if (m.equals("quote_remove_symbols")) symbols.remove(symbol);
                        if (m.equals("quote_add_symbols") && symbols.add(symbol))
                            for (double price : prices.getOrDefault(symbol, List.of())) quote(symbol, price);
                    }
                }
            } catch (Exception e) {
                System.err.println("QuoteServer: unreadable frame " + payload);
            }
        }

        private void quote(String symbol, double price) {
            try {
                JSONObject v = new JSONObject().put("lp", price);
                frame(new JSONObject().put("m", "qsd").put("p", new JSONArray().put(quoteSession)
                        .put(new JSONObject().put("n", symbol).put("v", v)))
                        .toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private void frame(String payload) { ws.send("~m~" + payload.length() + "~m~" + payload); }

        @Override public void onClosing(WebSocket webSocket, int code, String reason) {
            sessions.remove(this);
            webSocket.close(1000, null);
        }

        @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sessions.remove(this);
        }
    }
}
