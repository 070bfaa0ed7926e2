/*
 * Streams last-trade prices for one symbol over a WebSocket quote feed and hands them to a
 * callback on the main thread. start stores the callback and connects. When the socket opens, the
 * listener creates a quote session and subscribes currentTVSymbol. setSymbol maps app names to
 * exchange-prefixed names and swaps the subscription, or defers it to onOpen while connecting.
 * Incoming frames are split, heartbeats echoed, and quote messages parsed. On failure the socket
 * is cleared and connect is retried every 5 s until stop.
 */
package com.cyvono.tradeapp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceFetcher {

    private static final String TAG    = "TVPrice";
    private static final String WS_URL =
        "wss://data.tradingview.com/socket.io/websocket?from=chart%2F&date=&type=chart";

    /**
     * Both methods are called only through mainHandler, so on the main thread.
     */
    public interface PriceCallback {
        void onPrice(String symbol, double price);
        void onStatus(String status);
    }

    private final Handler      mainHandler  = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private volatile WebSocket socket       = null;
    private       PriceCallback callback    = null;
    /**
     * Read and written by the caller's thread and the socket's listener thread, hence volatile.
     */
    private volatile String     currentTVSymbol = null; // e.g. "OANDA:XAUUSD"
    /**
     * True from the end of onOpen's session setup until the next connect, failure, close or stop.
     * setSymbol uses it to choose between sending at once and leaving the subscription to onOpen.
     */
    private volatile boolean    ready        = false;
    /**
     * Created once per instance and reused across reconnects; each onOpen creates the quote
     * session again under the same id.
     */
    private final String        qSession;
    private final String        cSession;
    /** The retry that onFailure schedules; stop() cancels it. */
    private final Runnable      reconnect    = () -> connect();

    public PriceFetcher() {
        qSession = "qs_" + rand();
        cSession = "cs_" + rand();
        // Pings every 15 s let OkHttp notice a dead link and report it through onFailure, which
        // then schedules a reconnect.
        client   = new OkHttpClient.Builder()
            .pingInterval(15, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    }

    // ── Public API ────────────────────────────────────────────────────────

    public void start(PriceCallback cb) {
        this.callback = cb;
        connect();
    }

    public void setSymbol(String symbol) {
        // Convert standard symbol to TradingView format
        String tv = toTV(symbol);
        // The same symbol is skipped only while ready. Otherwise it is recorded again so that
        // onOpen or a connect picks it up. A null symbol throws in toTV.
        if (tv.equals(currentTVSymbol) && ready) return;

        // Remove previous symbol listener
        if (currentTVSymbol != null && ready && socket != null) {
            // The old symbol is removed before the new one is added, so at most one symbol is
            // added to the session at a time.
            send("quote_remove_symbols", new Object[]{qSession, currentTVSymbol});
        }
        currentTVSymbol = tv;

        if (ready && socket != null) {
            send("quote_add_symbols", new Object[]{qSession, tv});
        } else if (socket == null) {
            connect(); // will pick up currentTVSymbol when ready
        }
    }

    public void stop() {
        // Cancelling the pending retry first keeps a failure-scheduled connect from reopening the
        // stream after stop.
        mainHandler.removeCallbacks(reconnect);
        if (socket != null) {
            try { socket.close(1000, "stop"); } catch (Exception ignored) {}
            socket = null;
        }
        ready = false;
    }

    // ── Internal ──────────────────────────────────────────────────────────

    private void connect() {
        // The replaced socket's later onClosed or onFailure calls no longer match socket, so they
        // leave the new connection alone.
        if (socket != null) {
            try { socket.close(1000, "reconnect"); } catch (Exception ignored) {}
        }
        ready = false;

        // The system property tradeapp.ws points the stream at another quote server, such as a
        // local one; WS_URL is the default.
        Request req = new Request.Builder()
            .url(System.getProperty("tradeapp.ws", WS_URL))
            .addHeader("Origin", "https://www.tradingview.com")
            .addHeader("User-Agent",
                "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 " +
                "Chrome/120 Safari/537.36")
            .build();

        socket = client.newWebSocket(req, new WebSocketListener() {

            @Override
            public void onOpen(WebSocket ws, Response response) {
                Log.d(TAG, "connected");

                // The session is authorised, created and given its field list before ready is set.
                // setSymbol on another thread therefore cannot add a symbol to a session that does
                // not exist yet.
                send("set_auth_token", new Object[]{"unauthorized_user_token"});
                send("quote_create_session", new Object[]{qSession});
                send("quote_set_fields", new Object[]{
                    qSession, "lp", "lp_time", "ch", "chp",
                    "short_name", "exchange", "currency_code", "type"
                });

                ready = true;

                // If symbol was set before connect finished
                if (currentTVSymbol != null)
                    send("quote_add_symbols", new Object[]{qSession, currentTVSymbol});

                mainHandler.post(() -> {
                    if (callback != null) callback.onStatus("Connected");
                });
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                // Frames look like ~m~{len}~m~{payload}
                // Heartbeat payloads (~h~N) are echoed back in the same framing
                String[] parts = text.split("~m~\\d+~m~");
                for (String part : parts) {
                    if (part.isEmpty()) continue;
                    if (part.startsWith("~h~")) {
                        // The heartbeat is re-framed with its own length, e.g. "~h~7" is sent as
                        // "~m~4~m~~h~7".
                        ws.send("~m~" + part.length() + "~m~" + part);
                        continue;
                    }
                    // Real message
                    if (part.trim().startsWith("{")) {
                        try {
                            JSONObject msg = new JSONObject(part);
                            String m = msg.optString("m", "");
                            // Only "qsd" messages carry quotes: p[1] holds the symbol name n and
                            // the value object v. Messages without a positive lp are skipped.
                            if ("qsd".equals(m)) {
                                JSONObject quote = msg.getJSONArray("p")
                                                      .getJSONObject(1);
                                JSONObject v = quote.optJSONObject("v");
                                if (v != null) {
                                    double price = v.optDouble("lp", -1);
                                    if (price > 0) {
                                        // The price is labelled with the symbol that the message
                                        // names (n), or else with currentTVSymbol at arrival time.
                                        final String sym = quote.optString("n",
                                            currentTVSymbol != null ? currentTVSymbol : "");
                                        mainHandler.post(() -> {
                                            // A quote for any other symbol, such as one still in
                                            // flight from before a switch, is dropped.
                                            if (callback != null && sym.equals(currentTVSymbol))
                                                callback.onPrice(sym, price);
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A bad payload is logged and skipped; the remaining parts of the same
                            // frame are still handled.
                            Log.w(TAG, "parse: " + e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                // A socket that connect() replaced or stop() closed leaves the live one alone.
                if (ws != socket) return;
                ready = false;
                socket = null;
                Log.e(TAG, "failure: " + t.getMessage());
                mainHandler.post(() -> {
                    if (callback != null) callback.onStatus("Disconnected \u2014 retrying...");
                });
                // Every failure schedules a new connect 5 s later, so retries continue until a
                // connect succeeds or stop() cancels them.
                mainHandler.postDelayed(reconnect, 5000);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                // A normal close does not reconnect, and a socket that connect() replaced or
                // stop() closed leaves the live one alone.
                if (ws != socket) return;
                ready = false;
                socket = null;
                Log.d(TAG, "closed: " + reason);
            }
        });
    }

    /**
     * Wraps the call as {"m":func,"p":[args...]} and prefixes "~m~<length>~m~", where the length
     * counts the JSON string's characters. send("quote_create_session", {"qs_x"}) sends
     * "~m~41~m~{"m":"quote_create_session","p":["qs_x"]}". Nothing is sent while socket is null.
     */
    private void send(String func, Object[] args) {
        if (socket == null) return;
        try {
            JSONObject obj = new JSONObject();
            obj.put("m", func);
            JSONArray arr = new JSONArray();
            for (Object a : args) arr.put(a);
            obj.put("p", arr);
            String json = obj.toString();
            socket.send("~m~" + json.length() + "~m~" + json);
        } catch (Exception e) {
            Log.e(TAG, "send error: " + e.getMessage());
        }
    }

    // Convert app symbol names to TradingView format
    private String toTV(String sym) {
        // Matching is case-insensitive for the listed names. Unlisted names pass through if they
        // already contain ':'; otherwise they get "OANDA:" in their original case, so "eurchf"
        // becomes "OANDA:eurchf".
        switch (sym.toUpperCase()) {
            case "XAUUSD":  return "OANDA:XAUUSD";
            case "XAGUSD":  return "OANDA:XAGUSD";
            case "EURUSD":  return "OANDA:EURUSD";
            case "GBPUSD":  return "OANDA:GBPUSD";
            case "USDJPY":  return "OANDA:USDJPY";
            case "GBPJPY":  return "OANDA:GBPJPY";
            case "EURJPY":  return "OANDA:EURJPY";
            case "AUDUSD":  return "OANDA:AUDUSD";
            case "USDCAD":  return "OANDA:USDCAD";
            case "USDCHF":  return "OANDA:USDCHF";
            case "NZDUSD":  return "OANDA:NZDUSD";
            case "EURGBP":  return "OANDA:EURGBP";
            case "BTCUSD":  return "COINBASE:BTCUSD";
            case "ETHUSD":  return "COINBASE:ETHUSD";
            case "US30":    return "DJ:DJI";
            case "NAS100":  return "NASDAQ:NDX";
            case "SPX500":  return "SP:SPX";
            case "USOIL":   return "NYMEX:CL1!";
            case "UKOIL":   return "ICEEUR:B1!";
            default:        return sym.contains(":") ? sym : "OANDA:" + sym;
        }
    }

    /**
     * Returns 12 characters drawn from a 36-character alphabet, using a new Random on each call.
     */
    private static String rand() {
        String c = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random r = new Random();
        StringBuilder sb = new StringBuilder(12);
        for (int i = 0; i < 12; i++) sb.append(c.charAt(r.nextInt(c.length())));
        return sb.toString();
    }
}
