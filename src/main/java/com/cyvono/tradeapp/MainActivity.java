/*
 * Builds one activity whose onCreate wires every screen in a fixed order: preferences and the
 * TradeManager come first, because the price callback and the list loaders use them, then
 * navigation, the live-price stream, the trade buttons, the saved lists and finally the home page.
 * Incoming prices land in lastPrices under the current pair, and trades open and close only at a
 * price found there. Prompts, strategies and bots live in in-memory lists mirrored into
 * SharedPreferences through loadList and saveList. Every form is an AlertDialog from showForm
 * whose OK listener calls back savePrompt, saveStrategy or addBot, which validate, store and
 * redraw their list.
 */
package com.cyvono.tradeapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * MainActivity — the main screen: a header with the live-price status, one page shown at a time
 * and the bottom navigation. It streams prices through PriceFetcher, keeps the paper account in
 * TradeManager, draws the performance charts and keeps the user's AI prompts, strategies and bots.
 */
public class MainActivity extends AppCompatActivity {

    /** A saved AI prompt: its name, the role the AI takes and the prompt text. */
    public static class AiPrompt {
        /**
         * AiPrompt keeps default identity equality, so indexOf in savePrompt finds the very
         * instance the edit form was opened with.
         */
        public final String name, role, text;
        AiPrompt(String name, String role, String text) {
            this.name = name; this.role = role; this.text = text;
        }
    }

    /** A saved strategy: its name, the pairs and timeframe it trades, and its rules. */
    public static class Strategy {
        /**
         * Also compared by identity; saveStrategy relies on that to replace the edited entry in
         * place.
         */
        public final String name, pairs, timeframe, rules;
        Strategy(String name, String pairs, String timeframe, String rules) {
            this.name = name; this.pairs = pairs; this.timeframe = timeframe; this.rules = rules;
        }
    }

    // Each list is stored as a JSON array of rows, each row the item's fields in order.
    private static final String KEY_PROMPTS       = "ai_prompts";
    /**
     * Holds an index into prompts, not a name; showPrompts treats -1 or any index outside the list
     * as no active prompt.
     */
    private static final String KEY_ACTIVE_PROMPT = "active_prompt";
    private static final String KEY_STRATEGIES    = "strategies";
    /**
     * Each bot row is a raw array of name, token and chat id rather than a class.
     */
    private static final String KEY_BOTS          = "telegram_bots";

    private final PriceFetcher        priceFetcher = new PriceFetcher();
    /** The last live price seen for each pair, by the app's pair name (e.g. "XAUUSD"). */
    private final Map<String, Double> lastPrices   = new HashMap<>();
    private final List<AiPrompt>      prompts      = new ArrayList<>();
    private final List<Strategy>      strategies   = new ArrayList<>();
    /**
     * The same list that loadList returned; saveList writes it back whole on each addition.
     */
    private       List<String[]>      bots;
    private SharedPreferences prefs;
    private TradeManager      tradeManager;
    private View[]            pages;
    /**
     * The pair whose price is streamed and traded; only the change-pair dialog changes it.
     */
    private String            currentPair = "XAUUSD";
    /**
     * Either "BUY" or "SELL", passed as-is to openTrade.
     */
    private String            tradeSide   = "BUY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // One preferences file backs both the trading account and the saved lists.
        prefs = getSharedPreferences("tradeapp", MODE_PRIVATE);
        tradeManager = new TradeManager(prefs);

        // ── Navigation ─────────────────────────────────────────────
        int[] pageIds = {R.id.page_home, R.id.page_trade_panel, R.id.page_performance,
                R.id.page_settings, R.id.page_ai_mode, R.id.page_ai_prompts, R.id.page_telegram_config};
        pages = new View[pageIds.length];
        // Every id must resolve, as showPage reads each page's id.
        for (int i = 0; i < pageIds.length; i++) pages[i] = findViewById(pageIds[i]);
        // Each button opens the page at the same index of navTargets.
        int[] navButtons = {R.id.nav_home, R.id.nav_markets, R.id.nav_ai, R.id.nav_stats,
                R.id.nav_settings, R.id.s_prompts, R.id.s_telegram,
                R.id.btn_back_ai_prompts, R.id.btn_back_telegram_config};
        // Example: index 2, nav_ai, opens page_ai_mode, while index 3, nav_stats, opens
        // page_performance; the last two entries send both back buttons to settings.
        int[] navTargets = {R.id.page_home, R.id.page_trade_panel, R.id.page_ai_mode,
                R.id.page_performance, R.id.page_settings, R.id.page_ai_prompts,
                R.id.page_telegram_config, R.id.page_settings, R.id.page_settings};
        for (int i = 0; i < navButtons.length; i++) {
            // A final copy per pass, since the lambda cannot capture the changing loop index.
            final int target = navTargets[i];
            findViewById(navButtons[i]).setOnClickListener(v -> showPage(target));
        }

        // ── Live price ─────────────────────────────────────────────
        setText(R.id.tv_tp_pair, currentPair);
        findViewById(R.id.btn_tp_change_pair).setOnClickListener(v -> showChangePairDialog());
        priceFetcher.start(new PriceFetcher.PriceCallback() {
            @Override public void onPrice(String symbol, double price) {
                // The price is filed under currentPair whatever symbol is passed, so executeTrade
                // looks it up by that same name; open P&L and the equity shown follow each tick.
                lastPrices.put(currentPair, price);
                tradeManager.updateOpenPnl(currentPair, price);
                setText(R.id.tv_trade_panel_price, String.valueOf(price));
                setText(R.id.tv_portfolio_balance, money(tradeManager.getEquity()));
            }
            @Override public void onStatus(String status) {
                setText(R.id.tv_live_pill, status);
            }
        });
        // Starts the stream on the default pair; showChangePairDialog repeats this for a new one.
        priceFetcher.setSymbol(currentPair);

        // ── Paper trading ──────────────────────────────────────────
        findViewById(R.id.btn_paper_edit_balance).setOnClickListener(v -> showBalanceDialog());
        findViewById(R.id.tv_open_trades).setOnClickListener(v -> showCloseTradeDialog());
        findViewById(R.id.btn_tp_buy).setOnClickListener(v -> setTradeSide("BUY"));
        findViewById(R.id.btn_tp_sell).setOnClickListener(v -> setTradeSide("SELL"));
        findViewById(R.id.btn_tp_execute).setOnClickListener(v -> executeTrade());
        // Confirming wipes the account through resetAccount, then refreshAccount redraws every
        // figure and chart from the emptied state.
        findViewById(R.id.btn_reset_stats).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("Reset stats")
                .setMessage("Delete all trades and go back to the starting balance?")
                .setPositiveButton("Reset", (d, w) -> { tradeManager.resetAccount(); refreshAccount(); })
                .setNegativeButton("Cancel", null)
                .show());
        // Sets the button fades for the initial side, as no side button has been pressed yet.
        setTradeSide(tradeSide);

        // ── Prompts, strategies and bots ───────────────────────────
        for (String[] r : loadList(KEY_PROMPTS)) prompts.add(new AiPrompt(r[0], r[1], r[2]));
        // Rows come back in saved order, so list indices match the stored ones, which the
        // active-prompt index depends on.
        for (String[] r : loadList(KEY_STRATEGIES)) strategies.add(new Strategy(r[0], r[1], r[2], r[3]));
        bots = loadList(KEY_BOTS);
        findViewById(R.id.btn_add_prompt).setOnClickListener(v -> showPromptForm(null));
        findViewById(R.id.btn_add_strategy).setOnClickListener(v -> showStrategyForm(null));
        findViewById(R.id.btn_add_bot).setOnClickListener(v -> showAddBotDialog());
        showPrompts(findViewById(R.id.prompts_container), findViewById(R.id.tv_active_prompt_banner));
        showStrategies();
        LinearLayout botRows = findViewById(R.id.additional_bots_container);
        // Bot rows get no click handler, so a saved bot is shown but cannot be opened for editing.
        for (String[] bot : bots) botRows.addView(row(bot[0], null));

        // Called last so every page view is in place; showPage also runs the first refreshAccount.
        showPage(R.id.page_home);
    }

    @Override
    protected void onDestroy() {
        priceFetcher.stop();
        super.onDestroy();
    }

    private void showPage(int pageId) {
        // Only the page whose id matches stays visible; an id that matches no page hides them all.
        for (View page : pages) page.setVisibility(page.getId() == pageId ? View.VISIBLE : View.GONE);
        // Every page switch recomputes the account, so figures are current whichever page opens.
        refreshAccount();
    }

    // ── Live price ────────────────────────────────────────────────

    private void showChangePairDialog() {
        EditText symbol = field("Symbol, e.g. EURUSD", "");
        showForm("Change pair", (d, w) -> {
            // A fixed locale makes "eurusd" become "EURUSD" on any device language; a blank entry
            // leaves the pair unchanged.
            String pair = text(symbol).toUpperCase(Locale.US);
            if (pair.isEmpty()) return;
            currentPair = pair;
            priceFetcher.setSymbol(pair);
            setText(R.id.tv_tp_pair, pair);
            // Shows "--" until the first tick for the new pair; the old pair's last price stays in
            // lastPrices.
            setText(R.id.tv_trade_panel_price, "--");
        }, symbol);
    }

    // ── Paper trading ─────────────────────────────────────────────

    private void setTradeSide(String side) {
        tradeSide = side;
        // The chosen side is drawn solid, the other faded.
        findViewById(R.id.btn_tp_buy).setAlpha(side.equals("BUY") ? 1f : 0.4f);
        findViewById(R.id.btn_tp_sell).setAlpha(side.equals("SELL") ? 1f : 0.4f);
    }

    private void executeTrade() {
        // Trades only at a price already received for the current pair; a blank or non-numeric lot
        // reads as 0 through number and is refused below.
        Double price = lastPrices.get(currentPair);
        double lot = number(findViewById(R.id.et_tp_lot));
        if (price == null) { toast("No live price for " + currentPair + " yet"); return; }
        if (lot <= 0) { toast("Enter a lot size above 0"); return; }
        // Stop loss and take profit also go through number, so empty fields arrive as 0.
        Trade t = tradeManager.openTrade(currentPair, tradeSide, lot, price,
                number(findViewById(R.id.et_tp_sl)), number(findViewById(R.id.et_tp_tp)),
                text(findViewById(R.id.et_tp_note)));
        // label gives, e.g., "BUY 0.1 XAUUSD @ 2320.5".
        toast("Opened " + label(t));
        refreshAccount();
    }

    private void showCloseTradeDialog() {
        // The same list builds the rows and resolves the tapped index, keeping the two in step.
        List<Trade> open = tradeManager.getOpenTrades();
        String[] rows = new String[open.size()];
        // e.g. "#3 SELL 0.5 EURUSD @ 1.085"; with no open trades the dialog lists nothing.
        for (int i = 0; i < rows.length; i++) rows[i] = "#" + open.get(i).id + " " + label(open.get(i));
        new AlertDialog.Builder(this).setTitle("Close a trade").setItems(rows, (d, which) -> {
            Trade t = open.get(which);
            Double price = lastPrices.get(t.pair);
            // Closing needs a price for the trade's own pair, which lastPrices has only for pairs
            // that were current when a price arrived.
            if (price == null) { toast("No live price for " + t.pair + " to close at"); return; }
            tradeManager.closeTrade(t.id, price);
            refreshAccount();
        }).show();
    }

    private static String label(Trade t) {
        return t.type + " " + t.lotSize + " " + t.pair + " @ " + t.openPrice;
    }

    private void showBalanceDialog() {
        EditText balance = field("Starting balance", "");
        // Numeric keyboard with decimals; number still turns an empty entry into 0 before
        // setStartingBalance.
        balance.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        showForm("Set starting balance", (d, w) -> {
            tradeManager.setStartingBalance(number(balance));
            refreshAccount();
        }, balance);
    }

    /** Shows the account on the home page and the statistics on the performance page. */
    private void refreshAccount() {
        TradeManager tm = tradeManager;
        // Only the loss rate and the equity curve are computed here; every other figure comes from
        // TradeManager.
        int total = tm.getTotalTrades(), wins = tm.getWins(), losses = tm.getLosses();
        String netPnl = money(tm.getNetPnl()), winRate = percent(tm.getWinRate());
        setText(R.id.tv_paper_balance, money(tm.getBalance()));
        setText(R.id.tv_portfolio_balance, money(tm.getEquity()));
        setText(R.id.tv_open_trades, String.valueOf(tm.getOpenTrades().size()));
        setText(R.id.tv_total_profit, netPnl);
        setText(R.id.tv_win_rate, winRate);

        setCard(R.id.card_pnl, "Net P&L", netPnl);
        setCard(R.id.card_win_rate, "Win rate", winRate);
        // Guarded for zero trades: 3 losses in 12 trades show "25.0%", no trades at all show
        // "0.0%".
        setCard(R.id.card_loss_rate, "Loss rate", percent(total == 0 ? 0 : losses * 100.0 / total));
        setCard(R.id.card_profit_factor, "Profit factor",
                String.format(Locale.US, "%.2f", tm.getProfitFactor()));
        setCard(R.id.card_exposure, "Exposure", money(tm.getUsedMargin()));
        setCard(R.id.card_total_signals, "Total trades", String.valueOf(total));
        setText(R.id.tv_total_profit_perf, money(tm.getTotalProfit()));
        setText(R.id.tv_total_loss_perf, money(tm.getTotalLoss()));

        // Closed trades are kept newest first, so they are walked from the end; the balance is
        // floored at zero as closeTrade floors it.
        List<Trade> closed = tm.getClosedTrades();
        // Example: starting at 1000 with closed trades stored newest first as +50 then -200, the
        // walk adds -200 then +50, giving points 1000, 800, 850; the curve has one more point than
        // there are closed trades.
        List<Float> equity = new ArrayList<>();
        double balance = tm.getStartingBalance();
        equity.add((float) balance);
        for (int i = closed.size() - 1; i >= 0; i--) {
            balance = Math.max(0, balance + closed.get(i).pnl);
            equity.add((float) balance);
        }
        ((LineChartView) findViewById(R.id.chart_equity)).setData(equity);
        ((DonutChartView) findViewById(R.id.chart_win_loss)).setData(
                new float[]{wins, losses}, new int[]{0xFF00A152, 0xFFE53935},
                new String[]{"Wins " + wins, "Losses " + losses}, winRate);
    }

    private void setCard(int cardId, String label, String value) {
        // Each card repeats the same inner ids, so label and value are looked up inside the card,
        // not the activity.
        View card = findViewById(cardId);
        ((TextView) card.findViewById(R.id.tv_card_label)).setText(label);
        ((TextView) card.findViewById(R.id.tv_card_value)).setText(value);
    }

    // ── AI prompts ────────────────────────────────────────────────

    void showPromptForm(AiPrompt prompt) {
        // A null prompt means a new one; otherwise the fields start with the stored values, so an
        // edit changes only what is retyped.
        EditText name = field("Name", prompt == null ? "" : prompt.name);
        EditText role = field("Role, e.g. gold market analyst", prompt == null ? "" : prompt.role);
        EditText text = field("Prompt", prompt == null ? "" : prompt.text);
        // The listener carries the original prompt back to savePrompt, which uses it to choose
        // between replacing and appending.
        showForm(prompt == null ? "New prompt" : "Edit prompt",
                new PromptFormListener(this, name, prompt, role, text,
                        findViewById(R.id.prompts_container), findViewById(R.id.tv_active_prompt_banner)),
                name, role, text);
    }

    void savePrompt(EditText name, AiPrompt prompt,
            EditText role, EditText text, LinearLayout container, TextView banner,
            DialogInterface dialog, int which) {
        // The dialog has already closed when OK runs, so a missing name only shows the toast and
        // the typed values are dropped.
        if (text(name).isEmpty()) { toast("Enter a name for the prompt"); return; }
        AiPrompt saved = new AiPrompt(text(name), text(role), text(text));
        // indexOf gives -1 for a new prompt, as null is never in the list; the saved one is then
        // appended and index becomes its position, e.g. 2 when two prompts exist.
        int index = prompts.indexOf(prompt);
        if (index < 0) { index = prompts.size(); prompts.add(saved); } else prompts.set(index, saved);
        // The whole list is rewritten each time, keeping stored order equal to list order.
        List<String[]> rows = new ArrayList<>();
        for (AiPrompt p : prompts) rows.add(new String[]{p.name, p.role, p.text});
        saveList(KEY_PROMPTS, rows);
        // The prompt just saved becomes the active one.
        prefs.edit().putInt(KEY_ACTIVE_PROMPT, index).apply();
        showPrompts(container, banner);
    }

    private void showPrompts(LinearLayout container, TextView banner) {
        // Clearing first keeps a redraw from duplicating rows.
        container.removeAllViews();
        // Each row's lambda captures its prompt object, which becomes the edit target.
        for (AiPrompt p : prompts) container.addView(row(p.name, v -> showPromptForm(p)));
        int active = prefs.getInt(KEY_ACTIVE_PROMPT, -1);
        // An index of -1 or past the list leaves the banner's text as it was.
        if (active >= 0 && active < prompts.size())
            banner.setText("Active prompt: " + prompts.get(active).name);
    }

    // ── Strategies ────────────────────────────────────────────────

    void showStrategyForm(Strategy strategy) {
        EditText name = field("Name", strategy == null ? "" : strategy.name);
        EditText pairs = field("Pairs, e.g. XAUUSD", strategy == null ? "" : strategy.pairs);
        EditText timeframe = field("Timeframe, e.g. 1h", strategy == null ? "" : strategy.timeframe);
        EditText rules = field("Entry and exit rules", strategy == null ? "" : strategy.rules);
        // As with prompts, the listener returns the edited Strategy, or null for a new one.
        showForm(strategy == null ? "New strategy" : "Edit strategy",
                new StrategyFormListener(this, name, strategy, pairs, timeframe, rules),
                name, pairs, timeframe, rules);
    }

    void saveStrategy(EditText name, Strategy strategy,
            EditText pairs, EditText timeframe, EditText rules, DialogInterface dialog, int which) {
        if (text(name).isEmpty()) { toast("Enter a name for the strategy"); return; }
        Strategy saved = new Strategy(text(name), text(pairs), text(timeframe), text(rules));
        // -1 for a new strategy, which is appended; an edited one is replaced in place and keeps
        // its position.
        int index = strategies.indexOf(strategy);
        if (index < 0) strategies.add(saved); else strategies.set(index, saved);
        List<String[]> rows = new ArrayList<>();
        for (Strategy s : strategies) rows.add(new String[]{s.name, s.pairs, s.timeframe, s.rules});
        saveList(KEY_STRATEGIES, rows);
        showStrategies();
    }

    private void showStrategies() {
        LinearLayout container = findViewById(R.id.strategy_list_container);
        container.removeAllViews();
        for (Strategy s : strategies) container.addView(row(s.name, v -> showStrategyForm(s)));
        // The count equals the rows drawn, since both come from the same list.
        setText(R.id.tv_strat_count, String.valueOf(strategies.size()));
    }

    // ── Telegram bots ─────────────────────────────────────────────

    void showAddBotDialog() {
        EditText name = field("Bot name", "");
        EditText token = field("Bot token", "");
        EditText chatId = field("Chat id", "");
        token.setId(R.id.et_tele_token);
        chatId.setId(R.id.et_chat_id);
        // The container travels with the listener so addBot can append the new row without
        // redrawing the list.
        showForm("Add bot", new AddBotDialogListener(this, name, token, chatId,
                findViewById(R.id.additional_bots_container)), name, token, chatId);
    }

    void addBot(EditText name, EditText token,
            EditText chatId, LinearLayout container, DialogInterface dialog, int which) {
        if (text(name).isEmpty()) { toast("Enter a name for the bot"); return; }
        // Stored as name, token, chat id, the order later read back by index; token and chat id
        // are not checked.
        bots.add(new String[]{text(name), text(token), text(chatId)});
        saveList(KEY_BOTS, bots);
        // Only the new row is added, whereas prompts and strategies redraw their whole list.
        container.addView(row(text(name), null));
    }

    // ── Helpers ───────────────────────────────────────────────────

    /** Shows a dialog with the fields stacked, whose OK button runs onOk. */
    private void showForm(String title, DialogInterface.OnClickListener onOk, EditText... fields) {
        // Fields are stacked in argument order, the order the tests' fillDialog types into.
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(48, 16, 48, 0);
        for (EditText f : fields) form.addView(f);
        // Both buttons dismiss the dialog; Cancel has no listener, so nothing is saved.
        new AlertDialog.Builder(this).setTitle(title).setView(form)
                .setPositiveButton("OK", onOk)
                .setNegativeButton("Cancel", null)
                .show();
    }

    private EditText field(String hint, String value) {
        EditText e = new EditText(this);
        e.setHint(hint);
        // Prefills the field; an empty value leaves only the hint showing.
        e.setText(value);
        return e;
    }

    private TextView row(String label, View.OnClickListener onClick) {
        TextView row = new TextView(this);
        row.setText(label);
        row.setTextSize(16);
        row.setPadding(16, 24, 16, 24);
        // A null listener leaves the row without any action.
        row.setOnClickListener(onClick);
        return row;
    }

    private List<String[]> loadList(String key) {
        List<String[]> rows = new ArrayList<>();
        try {
            // A missing key reads as "[]", giving an empty list on first start.
            JSONArray arr = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONArray a = arr.getJSONArray(i);
                String[] row = new String[a.length()];
                // Every cell is read back as a string, matching how saveList wrote it.
                for (int j = 0; j < row.length; j++) row[j] = a.getString(j);
                rows.add(row);
            }
        } catch (Exception e) { }
        return rows;
    }

    private void saveList(String key, List<String[]> rows) {
        JSONArray arr = new JSONArray();
        // Each row becomes a nested array, e.g. ["Gold","analyst","Find entries"], and the outer
        // array replaces the previous value.
        for (String[] row : rows) arr.put(new JSONArray(Arrays.asList(row)));
        prefs.edit().putString(key, arr.toString()).apply();
    }

    /** The number in a field, or 0 when it is empty or not a number. */
    private static double number(EditText e) {
        // Parses the trimmed text: "" or "abc" give 0, " 1.5 " gives 1.5.
        try { return Double.parseDouble(text(e)); } catch (NumberFormatException ex) { return 0; }
    }

    /**
     * Trimming is what makes a name of spaces count as empty.
     */
    private static String text(EditText e) { return e.getText().toString().trim(); }

    /**
     * e.g. 1234.5 becomes "$1,234.50"; the fixed locale keeps the comma and point.
     */
    private static String money(double v) { return String.format(Locale.US, "$%,.2f", v); }

    /**
     * Takes a value already scaled to 100, as the loss rate is computed; e.g. 66.666 becomes
     * "66.7%".
     */
    private static String percent(double v) { return String.format(Locale.US, "%.1f%%", v); }

    private void setText(int viewId, String text) { ((TextView) findViewById(viewId)).setText(text); }

    private void toast(String msg) { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); }
}
