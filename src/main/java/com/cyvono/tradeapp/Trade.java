/*
 * Holds one trade's fields and estimates its profit at a given price by multiplying the lot size,
 * the signed price move and a per-symbol multiplier.
 */
package com.cyvono.tradeapp;

public class Trade {
    public int id;
    public String pair, type, closeTime, note;
    public double lotSize, openPrice, closePrice, stopLoss, takeProfit, pnl;

    public Trade(int id, String pair, String type, double lot, double open, double sl, double tp, String note) {
        this.id = id; this.pair = pair; this.type = type;
        this.lotSize = lot; this.openPrice = open; this.stopLoss = sl;
        // closePrice is left at its default of 0.
        this.takeProfit = tp; this.note = note; this.closeTime = ""; this.pnl = 0;
    }

    public double estimatePnl(double currentPrice) {
        String p = pair.toUpperCase();
        // The exact-symbol checks for gold and silver run before the JPY substring test, and any
        // symbol matched by no branch gets 100000.
        double pipVal = p.equals("XAUUSD") ? 100 : p.equals("XAGUSD") ? 5000 :
                p.contains("JPY") ? 1000 : p.equals("BTCUSD") || p.equals("ETHUSD") ||
                p.equals("BNBUSD") || p.equals("SOLUSD") ? 1 :
                p.equals("US30") || p.equals("NAS100") || p.equals("SPX500") || p.equals("GER40") ? 1 :
                        p.equals("USOIL") || p.equals("UKOIL") ? 1 : 100000;
        // Any type other than BUY is priced as a sell; e.g. BUY XAUUSD, lot 0.1, from 2300 to 2310
        // gives 0.1 × 10 × 100 = 100.
        double diff = type.equals("BUY") ? (currentPrice - openPrice) : (openPrice - currentPrice);
        return lotSize * diff * pipVal;
    }
}
