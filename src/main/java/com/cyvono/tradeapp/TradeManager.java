/*
 * Keeps a simulated trading account in SharedPreferences. It stores a starting balance, a current
 * balance, and open and closed trade lists, each list saved as a JSON array string. Each operation
 * reads the lists fresh through deserializeTrades, changes them in memory and writes them back
 * through serializeTrades in one editor apply, so no trade state is held between calls. openTrade
 * takes ids from a stored counter, and closeTrade moves a trade from the open list to the closed
 * list and adds its P&L to the balance. The statistics methods loop over the closed list, while
 * floating P&L reflects only what updateOpenPnl last stored.
 */
package com.cyvono.tradeapp;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeManager {

    private static final String KEY_STARTING = "starting_balance";
    private static final String KEY_BALANCE  = "current_balance";
    private static final String KEY_OPEN     = "open_trades";
    private static final String KEY_CLOSED   = "closed_trades";
    private static final float  DEFAULT_BAL  = 10000f;

    private final SharedPreferences prefs;

    public TradeManager(SharedPreferences prefs) {
        this.prefs = prefs;
        // Seeds both balances with 10000 only when no starting balance exists yet, so an existing
        // account survives a new instance.
        if (!prefs.contains(KEY_STARTING)) {
            prefs.edit()
                .putFloat(KEY_STARTING, DEFAULT_BAL)
                .putFloat(KEY_BALANCE,  DEFAULT_BAL)
                .apply();
        }
    }

    // ── Balance ──────────────────────────────────────────
    public double getStartingBalance() {
        float b = prefs.getFloat(KEY_STARTING, DEFAULT_BAL);
        // If corrupted (zero, negative, or absurdly large), fall back to default
        if (b <= 0 || b > 1_000_000_000f) return DEFAULT_BAL;
        return b;
    }
    public double getBalance() {
        float b = prefs.getFloat(KEY_BALANCE, DEFAULT_BAL);
        // Only the upper bound is checked here; closeTrade is what keeps the stored balance from
        // going below zero.
        if (b > 1_000_000_000f) return DEFAULT_BAL;
        return b;
    }
    public double getEquity() { return getBalance() + getFloatingPnl(); }
    /**
     * Charges a flat 100 per open trade whatever its lot, so three open trades give 300.
     */
    public double getUsedMargin() { return getOpenTrades().size() * 100.0; }

    public void setStartingBalance(double v) {
        // Out-of-range values are ignored without any signal. An accepted value becomes both
        // balances as a float, which keeps about seven significant digits, and both trade lists
        // are cleared.
        if (v <= 0 || v > 1_000_000_000.0) return;
        prefs.edit().putFloat(KEY_STARTING, (float) v)
                    .putFloat(KEY_BALANCE,  (float) v)
                    .remove(KEY_OPEN).remove(KEY_CLOSED)
                    .apply();
    }

    public void resetAccount() {
        // Uses the checked starting balance, so a corrupted stored value resets to 10000.
        // next_trade_id is left alone here and in setStartingBalance, so ids keep rising across
        // resets.
        double start = getStartingBalance();
        prefs.edit()
            .putFloat(KEY_BALANCE, (float) start)
            .remove(KEY_OPEN)
            .remove(KEY_CLOSED)
            .apply();
    }

    // ── Trade operations ─────────────────────────────────
    public Trade openTrade(String pair, String type, double lot, double open,
                           double sl, double tp, String note) {
        List<Trade> openList = getOpenTrades();
        // The counter is stored apart from the lists, so an id is not reused after its trade
        // closes or the lists are cleared.
        int id = prefs.getInt("next_trade_id", 1);
        Trade t = new Trade(id, pair, type, lot, open, sl, tp, note);
        openList.add(t);
        // The new counter and the extended list go into the same edit, so they are saved together.
        prefs.edit()
            .putInt("next_trade_id", id + 1)
            .putString(KEY_OPEN, serializeTrades(openList))
            .apply();
        return t;
    }

    public void closeTrade(int tradeId, double closePrice) {
        List<Trade> open = getOpenTrades();
        List<Trade> closed = getClosedTrades();
        Trade target = null;
        for (Trade t : open) {
            // The first trade with a matching id is taken; an unknown id returns with nothing
            // changed.
            if (t.id == tradeId) { target = t; break; }
        }
        if (target == null) return;

        target.pnl = target.estimatePnl(closePrice);
        target.closePrice = closePrice;
        // Close time is month/day hour:minute text formatted in the device's default locale.
        target.closeTime = new SimpleDateFormat("MM/dd HH:mm",
            Locale.getDefault()).format(new Date());
        open.remove(target);
        // Inserting at index 0 keeps the closed list newest first.
        closed.add(0, target);

        double newBal = getBalance() + target.pnl;
        // Example: a balance of 50 and a P&L of -80 give -30, which is stored as 0, while the
        // trade itself still records -80.
        if (newBal < 0) newBal = 0;

        // The balance and both lists go in one apply, so a closed trade and its balance change are
        // saved together.
        prefs.edit()
            .putFloat(KEY_BALANCE, (float) newBal)
            .putString(KEY_OPEN,   serializeTrades(open))
            .putString(KEY_CLOSED, serializeTrades(closed))
            .apply();
    }

    /** Sets each open trade of the pair to its P&L at the live price, as getFloatingPnl sums it. */
    public void updateOpenPnl(String pair, double price) {
        List<Trade> open = getOpenTrades();
        for (Trade t : open) if (t.pair.equals(pair)) t.pnl = t.estimatePnl(price);
        prefs.edit().putString(KEY_OPEN, serializeTrades(open)).apply();
    }

    // ── Query ────────────────────────────────────────────
    public List<Trade> getOpenTrades() {
        return deserializeTrades(prefs.getString(KEY_OPEN, "[]"));
    }
    public List<Trade> getClosedTrades() {
        return deserializeTrades(prefs.getString(KEY_CLOSED, "[]"));
    }

    public double getFloatingPnl() {
        double p = 0;
        // Sums the pnl stored with each open trade at its pair's last live price (updateOpenPnl),
        // not a value recomputed here.
        for (Trade t : getOpenTrades()) p += t.pnl;
        return p;
    }
    public double getTotalProfit() {
        double p = 0;
        for (Trade t : getClosedTrades()) if (t.pnl > 0) p += t.pnl;
        return p;
    }
    public double getTotalLoss() {
        double l = 0;
        for (Trade t : getClosedTrades()) if (t.pnl < 0) l += Math.abs(t.pnl);
        return l;
    }
    /**
     * Zero-P&L trades are left out of both totals, so this equals the sum of every closed trade's
     * P&L.
     */
    public double getNetPnl()       { return getTotalProfit() - getTotalLoss(); }
    public int    getTotalTrades()  { return getClosedTrades().size(); }
    public int    getWins() {
        int n = 0; for (Trade t : getClosedTrades()) if (t.pnl > 0) n++; return n;
    }
    public int getLosses() {
        int n = 0; for (Trade t : getClosedTrades()) if (t.pnl < 0) n++; return n;
    }
    public double getWinRate() {
        int total = getTotalTrades();
        // Example: 3 wins out of 4 closed trades give 75.0; with no closed trades the result is 0
        // instead of a division by zero.
        return total == 0 ? 0 : ((double) getWins() / total * 100.0);
    }
    public double getProfitFactor() {
        double loss = getTotalLoss();
        // Example: a profit of 300 against a loss of 150 gives 2.0; with no losses the result is 0
        // even when there are profits.
        return loss == 0 ? 0 : (getTotalProfit() / loss);
    }

    // ── Serialization ────────────────────────────────────
    private String serializeTrades(List<Trade> trades) {
        try {
            JSONArray arr = new JSONArray();
            for (Trade t : trades) {
                JSONObject o = new JSONObject();
                o.put("id",    t.id);
                o.put("pair",  t.pair);
                o.put("type",  t.type);
                o.put("lot",   t.lotSize);
                o.put("open",  t.openPrice);
                o.put("close", t.closePrice);
                o.put("sl",    t.stopLoss);
                o.put("tp",    t.takeProfit);
                o.put("pnl",   t.pnl);
                o.put("note",  t.note);
                o.put("ctime", t.closeTime);
                arr.put(o);
            }
            return arr.toString();
        } catch (Exception e) { return "[]"; }
    }

    private List<Trade> deserializeTrades(String json) {
        List<Trade> list = new ArrayList<>();
        try {
            // One bad entry ends the loop; trades parsed before it are returned and the rest are
            // dropped, and unparsable text yields an empty list.
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // id, pair, type, lot and open must be present or parsing stops, while sl, tp and
                // note default to 0 or empty text.
                Trade t = new Trade(
                    o.getInt("id"), o.getString("pair"), o.getString("type"),
                    o.getDouble("lot"), o.getDouble("open"),
                    o.optDouble("sl", 0), o.optDouble("tp", 0),
                    o.optString("note", ""));
                // Open trades read back with close 0 and empty close time unless those fields were
                // saved.
                t.closePrice = o.optDouble("close", 0);
                t.pnl        = o.optDouble("pnl",   0);
                t.closeTime  = o.optString("ctime", "");
                list.add(t);
            }
        } catch (Exception e) { }
        return list;
    }
}
