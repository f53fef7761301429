package com.yunos.res;

/**
 * 资源 ID 常量，作用同 R 类一样
 */
public final class Resources2 {
    /**
     * Every field is a static final int with a constant initializer, so each one is a compile-time
     * constant. It can serve as a switch case label, and javac copies the number into every class
     * that reads it. After changing a value here, recompile every class that uses it, or the old
     * number stays in force there. The numbers are written out by hand, so each must equal the id
     * the resource build assigns to the same name; nothing in this class checks that.
     */
    public static final class Id {
        /**
         * Entries are listed roughly by name, not by value, and their order has no effect.
         * Neighbouring names need not have neighbouring values: actor is 0x7f0d02a1 and the next
         * entry, alertTitle, is 0x7f0d01a1.
         */
        public static final int actor = 0x7f0d02a1;
        public static final int alertTitle = 0x7f0d01a1;
        public static final int alert_dialog_layout = 0x7f0d019e;
        public static final int animation_image = 0x7f0d021c;
        public static final int app_desc = 0x7f0d024f;
        public static final int app_icon = 0x7f0d016c;
        public static final int app_info = 0x7f0d024e;
        public static final int app_score = 0x7f0d0248;
        public static final int app_title = 0x7f0d0246;
        public static final int barrier = 0x7f0d0037;
        public static final int bkg = 0x7f0d021b;
        public static final int bottom = 0x7f0d0029;
        public static final int bottom_btn1 = 0x7f0d0251;
        public static final int bottom_btn2 = 0x7f0d0252;
        public static final int bottom_tip = 0x7f0d0253;
        /**
         * The digit in the name does not follow the value order. button2 is 0x7f0d01a6 and button3
         * is 0x7f0d01a5, so refer to each button by its name rather than computing button1 + n.
         */
        public static final int button1 = 0x7f0d01a4;
        public static final int button2 = 0x7f0d01a6;
        public static final int button3 = 0x7f0d01a5;
        public static final int buttonPanel = 0x7f0d01a3;
        public static final int button_title = 0x7f0d0256;
        public static final int capsule_desc = 0x7f0d04c9;
        public static final int capsule_icon = 0x7f0d0254;
        public static final int capsule_text = 0x7f0d0255;
        public static final int capsule_text_only = 0x7f0d04c7;
        public static final int center = 0x7f0d0042;
        public static final int chains = 0x7f0d0038;
        public static final int container = 0x7f0d00a1;
        public static final int content_container = 0x7f0d0247;
        public static final int content_list = 0x7f0d02e2;
        public static final int controller_root_view = 0x7f0d037a;
        public static final int cubic_center = 0x7f0d0179;
        public static final int cubic_down = 0x7f0d017d;
        public static final int cubic_icon = 0x7f0d0381;
        public static final int cubic_left = 0x7f0d017a;
        public static final int cubic_menu = 0x7f0d0382;
        public static final int cubic_right = 0x7f0d017b;
        public static final int cubic_root = 0x7f0d0178;
        public static final int cubic_up = 0x7f0d017c;
        public static final int digitalClock = 0x7f0d037f;
        /**
         * A *_mirror constant is a separate id, not derived from its partner by a fixed offset.
         * digitalClock_mirror - digitalClock = 0x399 - 0x37f = 0x1a, but tv_time_current_mirror -
         * tv_time_current = 0x39e - 0x38e = 0x10. Look up each mirror by its own name.
         */
        public static final int digitalClock_mirror = 0x7f0d0399;
        public static final int dimensions = 0x7f0d0039;
        public static final int direct = 0x7f0d003a;
        public static final int dolby_animation_layout = 0x7f0d0219;
        public static final int dolby_image = 0x7f0d037e;
        public static final int dolby_image_mirror = 0x7f0d0398;
        public static final int empty_view = 0x7f0d0260;
        public static final int end = 0x7f0d002a;
        public static final int error_btn = 0x7f0d0356;
        public static final int error_btn_feedback = 0x7f0d0357;
        public static final int error_btn_retry = 0x7f0d0358;
        public static final int error_code = 0x7f0d0359;
        public static final int error_feedback = 0x7f0d035a;
        public static final int error_qr_image = 0x7f0d035b;
        public static final int error_slog = 0x7f0d0355;
        public static final int error_tips = 0x7f0d0354;
        public static final int error_tips_video_float = 0x7f0d0367;
        public static final int fhd_head_desc_item = 0x7f0d026c;
        public static final int fhd_head_layout = 0x7f0d026b;
        /**
         * fhd_head_recommend_item1..4 happen to be consecutive, 0x7f0d026d through 0x7f0d0270.
         * Index arithmetic from item1 holds only while all four literals keep these exact values.
         */
        public static final int fhd_head_recommend_item1 = 0x7f0d026d;
        public static final int fhd_head_recommend_item2 = 0x7f0d026e;
        public static final int fhd_head_recommend_item3 = 0x7f0d026f;
        public static final int fhd_head_recommend_item4 = 0x7f0d0270;
        public static final int focus_params_id = 0x7f0d0005;
        public static final int focus_scroll_param_id = 0x7f0d0006;
        public static final int focus_search_param_id = 0x7f0d0007;
        public static final int frame_view = 0x7f0d021a;
        public static final int gone = 0x7f0d002f;
        public static final int grid_focus_change_listener = 0x7f0d0009;
        public static final int groups = 0x7f0d003b;
        public static final int hot_tips = 0x7f0d0250;
        public static final int icon = 0x7f0d01a0;
        public static final int image = 0x7f0d029d;
        public static final int invisible = 0x7f0d0030;
        /**
         * itemTag1..itemTag6 happen to run 0x7f0d02e6 through 0x7f0d02eb in steps of one. itemTag1
         * + i equals the tag numbered i + 1 only for i from 0 to 5, and only while these literals
         * stay as written. Changing any single value breaks that arithmetic without any compile
         * error.
         */
        public static final int itemTag1 = 0x7f0d02e6;
        public static final int itemTag2 = 0x7f0d02e7;
        public static final int itemTag3 = 0x7f0d02e8;
        public static final int itemTag4 = 0x7f0d02e9;
        public static final int itemTag5 = 0x7f0d02ea;
        public static final int itemTag6 = 0x7f0d02eb;
        public static final int item_bind_data_id = 0x7f0d000d;
        public static final int item_media_center = 0x7f0d0306;
        public static final int item_touch_helper_previous_elevation = 0x7f0d0014;
        public static final int item_video = 0x7f0d01d9;
        public static final int layout_control_wrap = 0x7f0d0387;
        public static final int layout_control_wrap_mirror = 0x7f0d039d;
        public static final int layout_mirror = 0x7f0d0394;
        public static final int layout_top = 0x7f0d037b;
        public static final int layout_top_mirror = 0x7f0d0395;
        public static final int left = 0x7f0d002b;
        public static final int ll_capsule_left = 0x7f0d04c8;
        public static final int ll_cubic_tip = 0x7f0d0380;
        public static final int ll_menu_tip = 0x7f0d0383;
        public static final int ll_menu_tip_icon = 0x7f0d0385;
        public static final int ll_menu_tip_icon_mirror = 0x7f0d039b;
        public static final int ll_menu_tip_mirror = 0x7f0d039a;
        public static final int ll_menu_tip_playlist_text = 0x7f0d0384;
        public static final int ll_menu_tip_text = 0x7f0d0386;
        public static final int ll_menu_tip_text_mirror = 0x7f0d039c;
        public static final int ll_view_pause_small = 0x7f0d0361;
        public static final int loading_process_dialog_progressBar = 0x7f0d034f;
        public static final int loading_process_dialog_progressBar_mirror = 0x7f0d036c;
        public static final int loading_video_float = 0x7f0d0366;
        public static final int main_seekbar = 0x7f0d0390;
        public static final int main_seekbar_mirror = 0x7f0d03a0;
        public static final int match_first_team_icon = 0x7f0d02b4;
        public static final int match_first_team_name = 0x7f0d02b5;
        /**
         * For each team the three score digits are declared in the order high, low, mid, but their
         * values rise as high < mid < low: 0x7f0d02bf, 0x7f0d02c0, 0x7f0d02c1. Anything that sorts
         * or walks these by value meets mid before low.
         */
        public static final int match_first_team_score_num_high = 0x7f0d02bf;
        public static final int match_first_team_score_num_low = 0x7f0d02c1;
        public static final int match_first_team_score_num_mid = 0x7f0d02c0;
        public static final int match_score_divider = 0x7f0d02bd;
        public static final int match_second_team_icon = 0x7f0d02b8;
        public static final int match_second_team_name = 0x7f0d02b9;
        /**
         * The second team's digits follow the same pattern, each exactly 4 above the first team's
         * matching digit. For example, high 0x7f0d02c3 = 0x7f0d02bf + 4, and low 0x7f0d02c5 =
         * 0x7f0d02c1 + 4. Keep the names paired explicitly rather than relying on that offset.
         */
        public static final int match_second_team_score_num_high = 0x7f0d02c3;
        public static final int match_second_team_score_num_low = 0x7f0d02c5;
        public static final int match_second_team_score_num_mid = 0x7f0d02c4;
        public static final int match_state_layout = 0x7f0d02d0;
        public static final int match_state_text = 0x7f0d02d2;
        public static final int match_state_wave = 0x7f0d02d1;
        public static final int match_time = 0x7f0d02ce;
        public static final int match_title = 0x7f0d02cf;
        public static final int match_title_unVersus = 0x7f0d0307;
        public static final int match_vs = 0x7f0d0308;
        public static final int media_center = 0x7f0d034d;
        public static final int media_center_float = 0x7f0d0365;
        public static final int media_center_mirror = 0x7f0d036a;
        public static final int media_center_mirror_stub = 0x7f0d0368;
        public static final int media_center_root = 0x7f0d034c;
        public static final int media_center_id_seek_bar_container = 0x7f0d0389;
        public static final int media_error_img_big_mirror = 0x7f0d0371;
        public static final int media_error_img_small_mirror = 0x7f0d0370;
        public static final int member_icon = 0x7f0d0294;
        public static final int message = 0x7f0d01a2;
        public static final int movie_head_actor = 0x7f0d027e;
        public static final int movie_head_desc = 0x7f0d0279;
        public static final int movie_head_genre_tag = 0x7f0d027d;
        /**
         * movie_head_item1..4 are consecutive, 0x7f0d027f through 0x7f0d0282. As with the other
         * numbered runs, the contiguity comes only from these literals.
         */
        public static final int movie_head_item1 = 0x7f0d027f;
        public static final int movie_head_item2 = 0x7f0d0280;
        public static final int movie_head_item3 = 0x7f0d0281;
        public static final int movie_head_item4 = 0x7f0d0282;
        public static final int movie_head_layout = 0x7f0d0277;
        public static final int movie_head_mark_tag = 0x7f0d027b;
        public static final int movie_head_score_tag = 0x7f0d027c;
        public static final int movie_head_tag_container = 0x7f0d027a;
        public static final int movie_head_title = 0x7f0d0278;
        public static final int no_vip = 0x7f0d0292;
        public static final int none = 0x7f0d003c;
        public static final int ok_to_open_vip_btn = 0x7f0d04ea;
        public static final int ok_to_open_vip_img = 0x7f0d04e8;
        public static final int ok_to_open_vip_imageview = 0x7f0d04e6;
        public static final int ok_to_open_vip_root_view = 0x7f0d04e5;
        public static final int ok_to_open_vip_txt = 0x7f0d04e9;
        public static final int packed = 0x7f0d0035;
        public static final int parent = 0x7f0d0031;
        public static final int passport_all_scan_layout = 0x7f0d0418;
        public static final int passport_back = 0x7f0d042f;
        public static final int passport_bind_ll = 0x7f0d03ef;
        public static final int passport_btn_bind_taobao = 0x7f0d03f0;
        public static final int passport_btn_change_account = 0x7f0d03ee;
        public static final int passport_btn_logout = 0x7f0d03ed;
        public static final int passport_content = 0x7f0d03e3;
        public static final int passport_dialog_bg = 0x7f0d0408;
        public static final int passport_dialog_container = 0x7f0d0409;
        public static final int passport_get_sms = 0x7f0d03f7;
        public static final int passport_guest_tag = 0x7f0d03fa;
        public static final int passport_history_account_title = 0x7f0d03de;
        public static final int passport_history_item_avatar_layout = 0x7f0d040e;
        public static final int passport_history_item_iv_delete = 0x7f0d0405;
        public static final int passport_home = 0x7f0d0430;
        public static final int passport_item_tv_nickname = 0x7f0d040f;
        public static final int passport_item_tv_num = 0x7f0d03e0;
        public static final int passport_iv_partner_type = 0x7f0d03e1;
        public static final int passport_layout_user = 0x7f0d03e6;
        public static final int passport_license_tips = 0x7f0d03e4;
        public static final int passport_loading_animation = 0x7f0d0421;
        public static final int passport_login_line = 0x7f0d0415;
        public static final int passport_login_nickname = 0x7f0d03e7;
        public static final int passport_login_qr_code = 0x7f0d0414;
        public static final int passport_logout_bind_info_divider = 0x7f0d03eb;
        public static final int passport_logout_title = 0x7f0d03e5;
        public static final int passport_main_bg = 0x7f0d03dd;
        public static final int passport_mobile_login_tips = 0x7f0d03f4;
        public static final int passport_mobile_login_title = 0x7f0d03f3;
        public static final int passport_ott_auth_btn = 0x7f0d0400;
        public static final int passport_ott_avatar = 0x7f0d03f9;
        public static final int passport_ott_avatar_circle = 0x7f0d0404;
        public static final int passport_ott_btn_icon = 0x7f0d0401;
        public static final int passport_ott_btn_text = 0x7f0d0402;
        public static final int passport_ott_email = 0x7f0d03ea;
        public static final int passport_ott_history_qr_code_layout = 0x7f0d042c;
        public static final int passport_ott_history_qr_code_main = 0x7f0d0412;
        public static final int passport_ott_icon = 0x7f0d041f;
        public static final int passport_ott_main_bg = 0x7f0d03f8;
        public static final int passport_ott_mask = 0x7f0d0426;
        public static final int passport_ott_mobile = 0x7f0d03e9;
        public static final int passport_ott_new_qr_code_logout = 0x7f0d042b;
        public static final int passport_ott_nickname = 0x7f0d03fb;
        public static final int passport_ott_op_icon = 0x7f0d0427;
        public static final int passport_ott_op_text = 0x7f0d0428;
        public static final int passport_ott_other_scan_tips = 0x7f0d0425;
        public static final int passport_ott_partner_icon = 0x7f0d0407;
        public static final int passport_ott_partner_info = 0x7f0d0413;
        public static final int passport_ott_popup_negative_btn = 0x7f0d040c;
        public static final int passport_ott_popup_positive_btn = 0x7f0d040d;
        public static final int passport_ott_popup_sub_title = 0x7f0d040b;
        public static final int passport_ott_popup_title = 0x7f0d040a;
        public static final int passport_ott_qr_code = 0x7f0d03fd;
        public static final int passport_ott_qr_code_divider = 0x7f0d0422;
        public static final int passport_ott_qr_code_info = 0x7f0d03fc;
        public static final int passport_ott_scan_app_list = 0x7f0d0424;
        public static final int passport_ott_scan_tips = 0x7f0d0423;
        public static final int passport_ott_scan_tips_down = 0x7f0d0417;
        public static final int passport_ott_scan_tips_down_layout = 0x7f0d0416;
        public static final int passport_ott_scan_tips_up = 0x7f0d0411;
        public static final int passport_ott_scan_tips_up_layout = 0x7f0d0410;
        public static final int passport_ott_text = 0x7f0d0420;
        public static final int passport_ott_title = 0x7f0d0403;
        public static final int passport_ott_user_info = 0x7f0d03e8;
        public static final int passport_ott_vip_tag = 0x7f0d0406;
        public static final int passport_qr_login_bg = 0x7f0d0429;
        public static final int passport_qr_login_title = 0x7f0d042a;
        public static final int passport_rl_third_party = 0x7f0d03ec;
        public static final int passport_rv_history_accounts = 0x7f0d03df;
        public static final int passport_rv_phone_num = 0x7f0d03f2;
        public static final int passport_scan_and_modify_prompt = 0x7f0d03fe;
        public static final int passport_sms_code_view = 0x7f0d03f5;
        public static final int passport_sns_alipay = 0x7f0d041d;
        public static final int passport_sns_qq = 0x7f0d041c;
        public static final int passport_sns_sina = 0x7f0d041b;
        public static final int passport_sns_taobao = 0x7f0d041e;
        public static final int passport_sns_wechat = 0x7f0d0419;
        public static final int passport_sns_youku = 0x7f0d041a;
        public static final int passport_title = 0x7f0d0431;
        public static final int passport_title_bar = 0x7f0d042e;
        public static final int passport_tv_mobile_num = 0x7f0d03f6;
        public static final int passport_tv_partner_content = 0x7f0d03e2;
        public static final int passport_youku_scan_prompt = 0x7f0d03ff;
        public static final int percent = 0x7f0d0032;
        public static final int photo = 0x7f0d0291;
        public static final int progress_unfullscreen = 0x7f0d0369;
        public static final int promote_def_hint_textview = 0x7f0d048f;
        public static final int promote_def_layout_container = 0x7f0d048e;
        public static final int promote_def_yes_btn = 0x7f0d0490;
        public static final int publish_pre = 0x7f0d0304;
        public static final int publish_time = 0x7f0d0305;
        public static final int reach_edge_listener_id = 0x7f0d0018;
        public static final int recommend_function_layout = 0x7f0d038c;
        public static final int recommend_functions = 0x7f0d038d;
        public static final int redpack_tips = 0x7f0d02cd;
        public static final int reserve_btn = 0x7f0d0303;
        public static final int reserve_layout = 0x7f0d0302;
        public static final int reserve_text = 0x7f0d02e4;
        public static final int right = 0x7f0d002c;
        public static final int right_layout = 0x7f0d029e;
        public static final int right_top_icon = 0x7f0d0264;
        /**
         * right_top_tip (0x7f0d0498) and right_top_tips (0x7f0d0265) differ by one letter but
         * carry unrelated values. A lookup with one never matches a view that carries the other,
         * so check which one is meant before swapping them.
         */
        public static final int right_top_tip = 0x7f0d0498;
        public static final int right_top_tips = 0x7f0d0265;
        /**
         * score1..score5 run from 0x7f0d0249 to 0x7f0d024d in steps of one. That lets score1 + i
         * reach score(i + 1) for i from 0 to 4, but it holds only while all five literals stay as
         * written.
         */
        public static final int score1 = 0x7f0d0249;
        public static final int score2 = 0x7f0d024a;
        public static final int score3 = 0x7f0d024b;
        public static final int score4 = 0x7f0d024c;
        public static final int score5 = 0x7f0d024d;
        public static final int score_or_tip = 0x7f0d029f;
        public static final int scroll_list = 0x7f0d02e5;
        public static final int seeta_name_on_seek_bar = 0x7f0d0391;
        public static final int selector_id = 0x7f0d0019;
        public static final int snapshot_listview = 0x7f0d038a;
        public static final int snapshot_time = 0x7f0d038b;
        public static final int spread = 0x7f0d0033;
        public static final int spread_inside = 0x7f0d0036;
        public static final int standard = 0x7f0d003d;
        public static final int start = 0x7f0d002d;
        /**
         * subTitle (0x7f0d02a0) and sub_title (0x7f0d02de) are different ids. A lookup with one
         * does not match the other, so renaming one to the other's spelling changes which view is
         * addressed.
         */
        public static final int subTitle = 0x7f0d02a0;
        public static final int sub_title = 0x7f0d02de;
        public static final int tabItemIcon = 0x7f0d0205;
        public static final int tabItemTitle = 0x7f0d0206;
        public static final int tabListItem = 0x7f0d0204;
        public static final int tab_list = 0x7f0d02e1;
        public static final int tab_name = 0x7f0d02e3;
        public static final int tab_page_content = 0x7f0d001a;
        public static final int tab_view_pager = 0x7f0d001b;
        public static final int tip_icon = 0x7f0d04ca;
        public static final int tip_text = 0x7f0d04cb;
        public static final int tipsLayout = 0x7f0d04e7;
        public static final int title = 0x7f0d016a;
        public static final int title_bg = 0x7f0d02f9;
        public static final int title_bg_focus = 0x7f0d02fa;
        public static final int to_play_ad_view = 0x7f0d02ed;
        public static final int top = 0x7f0d002e;
        public static final int topPanel = 0x7f0d019f;
        public static final int trial_buy_text = 0x7f0d03a2;
        public static final int trial_buy_text_btn1 = 0x7f0d03a5;
        /**
         * trial_buy_text_vip_ keeps its trailing underscore as part of the field name. Its value,
         * 0x7f0d03a6, is distinct from trial_buy_text_vip_btn1 (0x7f0d03a4) and from
         * trial_buy_text (0x7f0d03a2).
         */
        public static final int trial_buy_text_vip_ = 0x7f0d03a6;
        public static final int trial_buy_text_vip_btn1 = 0x7f0d03a4;
        public static final int try_4k_btn_container = 0x7f0d04cc;
        public static final int try_4k_open_vip_btn = 0x7f0d04ce;
        public static final int try_4k_resume_play_btn = 0x7f0d04cd;
        public static final int try_4k_tip_container = 0x7f0d04d0;
        public static final int try_4k_tip_dialog = 0x7f0d04cf;
        public static final int try_btn = 0x7f0d04d1;
        public static final int tv_next_page = 0x7f0d042d;
        public static final int tv_previous_page = 0x7f0d03f1;
        public static final int tv_time_current = 0x7f0d038e;
        public static final int tv_time_current_mirror = 0x7f0d039e;
        public static final int tv_time_seek = 0x7f0d0392;
        public static final int tv_time_seek_mirror = 0x7f0d03a1;
        public static final int tv_time_total = 0x7f0d038f;
        public static final int tv_time_total_mirror = 0x7f0d039f;
        public static final int txt_dolby_switch_tip = 0x7f0d021d;
        public static final int txt_error_msg_mirror = 0x7f0d0372;
        public static final int txt_networkspeed = 0x7f0d0351;
        public static final int txt_networkspeed_mirror = 0x7f0d036e;
        public static final int txt_percent = 0x7f0d0350;
        public static final int txt_percent_mirror = 0x7f0d036d;
        public static final int txt_soon_to_play = 0x7f0d0352;
        public static final int txt_vip_share_limited = 0x7f0d0364;
        public static final int txt_vip_share_limited_mirror = 0x7f0d0379;
        public static final int user_vip = 0x7f0d0293;
        public static final int videoInfoContainer = 0x7f0d022a;
        public static final int videoWindowBg = 0x7f0d0229;
        public static final int videoWindowContainer = 0x7f0d0228;
        public static final int videoWindowMask = 0x7f0d02f5;
        public static final int video_definition = 0x7f0d037d;
        public static final int video_definition_mirror = 0x7f0d0397;
        public static final int video_title = 0x7f0d037c;
        public static final int video_title_mirror = 0x7f0d0396;
        public static final int video_window = 0x7f0d00a0;
        public static final int view_controller_pause_icon = 0x7f0d0388;
        public static final int view_cubic = 0x7f0d0393;
        public static final int view_error = 0x7f0d0353;
        public static final int view_error_mirror = 0x7f0d036f;
        public static final int view_loading = 0x7f0d034e;
        public static final int view_loading_mirror = 0x7f0d036b;
        public static final int view_pause = 0x7f0d0360;
        public static final int view_pause_icon = 0x7f0d03a7;
        public static final int view_pause_layout = 0x7f0d03a3;
        public static final int view_pause_mirror = 0x7f0d0377;
        public static final int view_pause_small = 0x7f0d0362;
        public static final int view_pause_small_mirror = 0x7f0d0378;
        public static final int view_txt_full_play = 0x7f0d0363;
        public static final int view_vip_limited = 0x7f0d035c;
        public static final int view_vip_limited_mirror = 0x7f0d0373;
        public static final int vip_exp_info = 0x7f0d0296;
        public static final int vip_head_button1 = 0x7f0d0297;
        public static final int vip_head_button2 = 0x7f0d0298;
        public static final int vip_head_layout = 0x7f0d028e;
        /**
         * vip_head_recommend_item1..3 are consecutive, 0x7f0d029a through 0x7f0d029c. There is no
         * fourth entry in this run, unlike the fhd and movie head runs, which each have four.
         */
        public static final int vip_head_recommend_item1 = 0x7f0d029a;
        public static final int vip_head_recommend_item2 = 0x7f0d029b;
        public static final int vip_head_recommend_item3 = 0x7f0d029c;
        public static final int vip_head_user_info_layout = 0x7f0d028f;
        public static final int vip_limited_desc = 0x7f0d035f;
        public static final int vip_limited_desc_mirror = 0x7f0d0376;
        public static final int vip_limited_icon = 0x7f0d035d;
        public static final int vip_limited_icon_mirror = 0x7f0d0374;
        public static final int vip_limited_title = 0x7f0d035e;
        public static final int vip_limited_title_mirror = 0x7f0d0375;
        public static final int vip_rights = 0x7f0d0299;
        public static final int vip_userinfo = 0x7f0d0290;
        public static final int vip_username = 0x7f0d0295;
        /**
         * wrap (0x7f0d0034) and wrap_content (0x7f0d004b) are distinct ids despite the shared
         * prefix, so one cannot stand in for the other.
         */
        public static final int wrap = 0x7f0d0034;
        public static final int wrap_content = 0x7f0d004b;
    }
    
}
