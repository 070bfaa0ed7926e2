package com.cyvono.tradeapp;

public final class R {
    private R() {}
    public static final class id {
        private id(){}
        public static int ai_webview = 2131296325;
        public static int bottom_nav_container = 2131296345;
        public static int btn_analyse = 2131296350;
        public static int btn_back_ai_analysis = 2131296351;
        public static int btn_back_ai_mode_switch = 2131296352;
        public static int btn_back_ai_prompts = 2131296353;
        public static int btn_back_api_config = 2131296354;
        public static int btn_back_notify_test = 2131296355;
        public static int btn_back_pair_config = 2131296356;
        public static int btn_back_pair_picker = 2131296357;
        public static int btn_back_perf_by_asset = 2131296358;
        public static int btn_back_signal_history = 2131296359;
        public static int btn_back_telegram_config = 2131296360;
        public static int btn_back_threshold = 2131296361;
        public static int btn_back_trade_panel = 2131296362;
        public static int btn_change_pair_market = 2131296363;
        public static int btn_edit_balance = 2131296364;
        public static int btn_edit_name = 2131296365;
        public static int btn_export_csv = 2131296366;
        public static int btn_market_buy = 2131296367;
        public static int btn_market_sell = 2131296368;
        public static int btn_mode_normal = 2131296369;
        public static int btn_mode_strategy = 2131296370;
        public static int btn_pair_search_go = 2131296371;
        public static int btn_paper_edit_balance = 2131296372;
        public static int btn_pba = 2131296373;
        public static int btn_picker_search = 2131296374;
        public static int btn_refresh_data = 2131296375;
        public static int btn_reset_stats = 2131296376;
        public static int btn_save_api = 2131296377;
        public static int btn_save_tele = 2131296378;
        public static int btn_save_threshold = 2131296379;
        public static int btn_send_notify = 2131296380;
        public static int btn_send_push = 2131296381;
        public static int btn_signal_history = 2131296382;
        public static int btn_tp_001 = 2131296383;
        public static int btn_tp_005 = 2131296384;
        public static int btn_tp_010 = 2131296385;
        public static int btn_tp_050 = 2131296386;
        public static int btn_tp_100 = 2131296387;
        public static int btn_tp_buy = 2131296388;
        public static int btn_tp_change_pair = 2131296389;
        public static int btn_tp_execute = 2131296390;
        public static int btn_tp_minus = 2131296391;
        public static int btn_tp_plus = 2131296392;
        public static int btn_tp_sell = 2131296393;

        public static int card_exposure = 2131296396;
        public static int card_loss_rate = 2131296397;
        public static int card_pnl = 2131296398;
        public static int card_profit_factor = 2131296399;
        public static int card_total_signals = 2131296400;
        public static int card_win_rate = 2131296401;
        public static int chart_equity = 2131296409;
        public static int chart_mode_dist = 2131296410;
        public static int chart_win_loss = 2131296411;
        public static int date_range_tabs = 2131296435;
        public static int et_api_key = 2131296472;
        public static int et_chat_id = 2131296473;
        public static int et_notify_message = 2131296474;
        public static int et_pair_search = 2131296475;
        public static int et_picker_search = 2131296476;
        public static int et_tele_token = 2131296477;
        public static int et_tp_lot = 2131296478;
        public static int et_tp_note = 2131296479;
        public static int et_tp_sl = 2131296480;
        public static int et_tp_tp = 2131296481;
        public static int header = 2131296508;
        public static int market_webview = 2131296540;
        public static int nav_ai = 2131296599;
        public static int nav_home = 2131296600;
        public static int nav_markets = 2131296601;
        public static int nav_settings = 2131296602;
        public static int nav_stats = 2131296603;
        public static int page_ai_analysis = 2131296637;
        public static int page_ai_mode = 2131296638;
        public static int page_ai_mode_switch = 2131296639;
        public static int page_ai_prompts = 2131296640;
        public static int page_api_config = 2131296641;
        public static int page_home = 2131296642;
        public static int page_markets = 2131296643;
        public static int page_notify_test = 2131296644;
        public static int page_pair_config = 2131296645;
        public static int page_pair_picker = 2131296646;
        public static int page_perf_by_asset = 2131296647;
        public static int page_performance = 2131296648;
        public static int page_settings = 2131296649;
        public static int page_signal_history = 2131296650;
        public static int page_telegram_config = 2131296651;
        public static int page_threshold = 2131296652;
        public static int page_trade_panel = 2131296653;

        public static int quick_ai = 2131296673;
        public static int quick_ai_analysis = 2131296674;
        public static int quick_markets = 2131296675;

        public static int s_ai_mode = 2131296687;
        public static int s_api = 2131296688;
        public static int s_notify = 2131296689;
        public static int s_pairs = 2131296690;
        public static int s_prompts = 2131296691;
        public static int s_telegram = 2131296692;
        public static int s_threshold = 2131296693;
        public static int seekbar_threshold = 2131296714;
        public static int splash_bottom = 2131296732;
        public static int splash_chart = 2131296733;
        public static int splash_logo = 2131296734;
        public static int splash_progress_bar = 2131296735;
        public static int splash_ticker = 2131296736;

        public static int switch_master_bot = 2131296757;

        public static int tf_15m = 2131296793;
        public static int tf_1d = 2131296794;
        public static int tf_1h = 2131296795;
        public static int tf_1m = 2131296796;
        public static int tf_4h = 2131296797;
        public static int tf_5m = 2131296798;

        public static int tv_avg_confidence = 2131296817;
        public static int tv_card_label = 2131296818;
        public static int tv_card_value = 2131296819;
        public static int tv_daily_profit = 2131296820;
        public static int tv_live_pill = 2131296821;
        public static int tv_loss_trades = 2131296822;
        public static int tv_market_pair = 2131296823;
        public static int tv_normal_losses = 2131296824;
        public static int tv_normal_signals = 2131296825;
        public static int tv_normal_winrate = 2131296826;
        public static int tv_normal_wins = 2131296827;
        public static int tv_notify_status = 2131296828;
        public static int tv_open_trades = 2131296829;
        public static int tv_paper_balance = 2131296830;
        public static int tv_paper_open_trades = 2131296831;
        public static int tv_portfolio_balance = 2131296832;
        public static int tv_rejected = 2131296833;
        public static int tv_splash_pair = 2131296834;
        public static int tv_splash_price = 2131296835;
        public static int tv_splash_status = 2131296836;
        public static int tv_strat_count = 2131296837;
        public static int tv_strat_losses_perf = 2131296838;
        public static int tv_strat_signals = 2131296839;
        public static int tv_strat_winrate = 2131296840;
        public static int tv_strat_wins = 2131296841;
        public static int tv_sub_header = 2131296842;
        public static int tv_threshold_val = 2131296843;
        public static int tv_total_loss_perf = 2131296844;
        public static int tv_total_profit = 2131296845;
        public static int tv_total_profit_perf = 2131296846;
        public static int tv_total_trades = 2131296847;
        public static int tv_tp_pair = 2131296848;
        public static int tv_trade_panel_price = 2131296849;
        public static int tv_trade_panel_title = 2131296850;
        public static int tv_trader_name = 2131296851;
        public static int tv_win_rate = 2131296852;

        public static int additional_bots_container = 2131296324;

        public static int btn_add_bot = 2131296347;
        public static int btn_add_prompt = 2131296348;

        public static int btn_add_strategy = 2131296349;

        public static int spinner_model = 2131296731;
        public static int strategy_list_container = 2131296753;
        public static int tab_30 = 2131296759;
        public static int tab_7 = 2131296760;
        public static int tab_90 = 2131296761;
        public static int tab_all = 2131296762;
        public static int tab_today = 2131296763;
        public static int tf_bar = 2131296799;
        public static int tv_active_prompt_banner = 2131296816;
        public static int pair_results_container = 2131296654;

        public static int picker_results = 2131296665;
        public static int prompts_container = 2131296672;
    }

    public static final class mipmap {
        private mipmap(){}
        public static int ic_launcher = 2131623936;
    }

    public static final class layout {
        private layout(){}
        public static int activity_main = 2131492892;
        public static int activity_splash = 2131492893;
        public static int page_ai_analysis = 2131492970;
        public static int page_ai_mode = 2131492971;
        public static int page_ai_mode_switch = 2131492972;
        public static int page_ai_prompts = 2131492973;
        public static int page_api_config = 2131492974;
        public static int page_home = 2131492975;
        public static int page_markets = 2131492976;
        public static int page_notify_test = 2131492977;
        public static int page_pair_config = 2131492978;
        public static int page_pair_picker = 2131492979;
        public static int page_perf_by_asset = 2131492980;
        public static int page_performance = 2131492981;
        public static int page_settings = 2131492982;
        public static int page_signal_history = 2131492983;
        public static int page_telegram_config = 2131492984;
        public static int page_threshold = 2131492985;
        public static int page_trade_panel = 2131492986;

        public static int card_stat_light = 2131492894;
    }

    public static final class array {
        private array(){}
        public static int ai_models_list = 2130903040;
    }

    public static final class string {
        private string(){}
        public static int app_name = 2131755036;
    }

    public static final class color {
        private color(){}
        public static int bg = 2131099684;
        public static int surface = 2131100422;
        public static int text1 = 2131100429;
        public static int text2 = 2131100430;
        public static int text3 = 2131100431;
        public static int border = 2131099685;
        public static int divider = 2131099742;
        public static int accent = 2131099673;
        public static int accent_light = 2131099675;
        public static int accent_dark = 2131099674;
        public static int green = 2131099747;
        public static int green_bg = 2131099748;
        public static int red = 2131100414;
        public static int red_bg = 2131100415;
        public static int orange = 2131100404;
        public static int orange_bg = 2131100405;
    }

    public static final class style {
        private style(){}
        public static int AppTheme = 2131820555;
        public static int SplashTheme = 2131820948;
    }

    public static final class drawable {
        private drawable(){}
        public static int avatar_bg = 2131230839;
        public static int bottom_nav_bg = 2131230842;
        public static int btn_accent = 2131230843;
        public static int hero_bg = 2131230860;
        public static int hero_box_bg = 2131230861;
        public static int ic_chart_logo = 2131230872;
        public static int ic_launcher_bg = 2131230876;
        public static int ic_launcher_fg = 2131230877;
        public static int ic_nav_home_active = 2131230888;
        public static int logo_mark_bg = 2131230894;
        public static int splash_gradient = 2131230969;
        public static int stat_icon_blue = 2131230970;
        public static int stat_icon_green = 2131230971;
        public static int stat_icon_orange = 2131230972;
        public static int stat_icon_red = 2131230973;
        public static int ic_analyse = 2131230863;
        public static int ic_add = 2131230862;
        public static int ic_nav_analyse = 2131230886;
        public static int ic_nav_settings = 2131230890;
        public static int ic_nav_home = 2131230887;
        public static int ic_nav_stats = 2131230891;
        public static int ic_nav_markets = 2131230889;
        public static int ic_nav_ai = 2131230885;
        public static int ic_back = 2131230865;
        public static int nav_active_bg = 2131230953;
        public static int pill_live = 2131230968;
        public static int btn_ghost = 2131230848;
        public static int input_bg = 2131230893;
        public static int card_radius = 2131230853;
        public static int card_radius_sm = 2131230854;
    }
}
