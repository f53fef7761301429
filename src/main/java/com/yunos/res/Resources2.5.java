package com.yunos.res;

/**
 * Holds only the nested Drawable table of int identifiers. No method here reads or checks the
 * values.
 */
public final class Resources2 {

    /**
     * Fields with an initializer are compile-time constants, so javac copies their value into
     * every class that reads them. Changing one here has no effect on those classes until they are
     * recompiled too. Fields without an initializer are not constants: they are assigned in the
     * static block below, and readers fetch them when the program runs.
     */
    public final static class Drawable {
        /**
         * This is a blank final, so it is not a constant expression. It cannot be used as a switch
         * case label or an annotation value. Reading it causes Drawable to be initialized, which
         * runs the static block.
         */
        public static final int actor_default_photo;
        /**
         * This is a constant, so it is inlined at each use site. Turning a field like this into a
         * blank final, or the reverse, changes which callers see an edited value without being
         * recompiled.
         */
        public static final int alert_dialog_bg_mask_top = 2130837536;
        public static final int alert_dialog_focus_selector = 2130837537;
        public static final int app_default = 2130837539;
        public static final int arrow_seek_to_menu = 2130837544;
        public static final int audio_dolby;
        public static final int audio_dts;
        public static final int audio_dts_express;
        public static final int audio_dts_master_audio;
        public static final int back_arrow_icon = 2130837549;
        public static final int background_gradient = 2130837552;
        public static final int background_gradient_projector = 2130837558;
        public static final int bg_black = 2130837566;
        public static final int black_bg;
        /**
         * Values are not in name order across the whole table. blur_bg sits among 21308375xx
         * values but is 2130838619. Do not infer a field's value from its neighbours.
         */
        public static final int blur_bg = 2130838619;
        public static final int carousel_bg = 2130837595;
        public static final int carousel_btn_icon_focus = 2130837596;
        public static final int carousel_btn_icon_normal = 2130837597;
        public static final int corner_1 = 2130837627;
        public static final int corner_2 = 2130837628;
        public static final int corner_3 = 2130837629;
        public static final int corner_4 = 2130837630;
        public static final int corner_ad = 2130837631;
        /**
         * Digits 0 through 9 come in focus/unfocus pairs with consecutive values. Here
         * count_n_focus equals 2130837632 + 2n and count_n_unfocus is one more than that. For
         * example, count_3_focus is 2130837632 + 6 = 2130837638. That pattern holds only for the
         * values listed here, so code that depends on it must be checked whenever these values
         * change.
         */
        public static final int count_0_focus = 2130837632;
        public static final int count_0_unfocus = 2130837633;
        public static final int count_1_focus = 2130837634;
        public static final int count_1_unfocus = 2130837635;
        public static final int count_2_focus = 2130837636;
        public static final int count_2_unfocus = 2130837637;
        public static final int count_3_focus = 2130837638;
        public static final int count_3_unfocus = 2130837639;
        public static final int count_4_focus = 2130837640;
        public static final int count_4_unfocus = 2130837641;
        public static final int count_5_focus = 2130837642;
        public static final int count_5_unfocus = 2130837643;
        public static final int count_6_focus = 2130837644;
        public static final int count_6_unfocus = 2130837645;
        public static final int count_7_focus = 2130837646;
        public static final int count_7_unfocus = 2130837647;
        public static final int count_8_focus = 2130837648;
        public static final int count_8_unfocus = 2130837649;
        public static final int count_9_focus = 2130837650;
        public static final int count_9_unfocus = 2130837651;
        /**
         * The divider pair follows the count_9 pair in value. It is not part of the digit sequence
         * and has no digit index of its own.
         */
        public static final int count_divider_focus = 2130837652;
        public static final int count_divider_unfocus = 2130837653;
        public static final int count_down_tv_bg = 2130837654;
        public static final int cubic_center;
        public static final int cubic_down;
        public static final int cubic_icon_back;
        public static final int cubic_left;
        public static final int cubic_right;
        public static final int cubic_up;
        public static final int d_tip_3d = 2130837661;
        public static final int d_tip_chaoqing = 2130837662;
        public static final int d_tip_dubi = 2130837663;
        public static final int d_tip_gaoqing = 2130837664;
        public static final int d_tip_jiqing;
        public static final int d_tip_lookfirst;
        public static final int d_tip_playback;
        public static final int default_bg_func = 2130837668;
        public static final int default_bg_func_button = 2130837669;
        public static final int default_bg_func_button_r24 = 2130837670;
        public static final int default_bg_func_round = 2130837671;
        public static final int default_bg_func_round_bottom = 2130837672;
        public static final int default_bg_func_round_left = 2130837673;
        public static final int default_bg_func_round_right = 2130837674;
        public static final int default_bg_func_round_top = 2130837675;
        public static final int default_bg_item = 2130837676;
        public static final int default_bg_item_button = 2130837677;
        public static final int default_bg_item_button_r24 = 2130837678;
        public static final int default_bg_item_round = 2130837679;
        public static final int default_bg_item_round_bottom = 2130837680;
        public static final int default_bg_item_round_left = 2130837681;
        public static final int default_bg_item_round_right = 2130837682;
        public static final int default_bg_item_round_top = 2130837683;
        public static final int default_bg_myapp_focus = 2130837684;
        public static final int default_bg_myapp_normal = 2130837685;
        public static final int default_bg_recommend_reason = 2130837686;
        public static final int default_bg_recommend_reason_focus = 2130837687;
        public static final int default_bg_setting_focus = 2130837688;
        public static final int default_bg_setting_normal = 2130837689;
        public static final int default_bg_title_focus = 2130837690;
        public static final int default_bg_title_focus_round = 2130837691;
        public static final int default_bg_title_mask = 2130837692;
        public static final int default_bg_title_mask_round = 2130837693;
        public static final int default_bg_vip = 2130837694;
        public static final int default_bg_vip_button = 2130837695;
        public static final int default_bg_vip_button_r24 = 2130837696;
        public static final int default_bg_vip_round = 2130837697;
        public static final int default_bg_vip_round_bottom = 2130837698;
        public static final int default_bg_vip_round_left = 2130837699;
        public static final int default_bg_vip_round_right = 2130837700;
        public static final int default_bg_vip_round_top = 2130837701;
        public static final int default_match_team_icon = 2130837702;
        public static final int default_play_bg = 2130837703;
        public static final int default_play_line = 2130837704;
        public static final int default_yingshi_270_360 = 2130837706;
        public static final int detail_zhuanti = 2130837750;
        /**
         * dialog_bg and the two dialog_button entries fall in the same higher 21308386xx group as
         * blur_bg, not next to their alphabetical neighbours.
         */
        public static final int dialog_bg = 2130838625;
        public static final int dialog_button_focus = 2130838628;
        public static final int dialog_button_red_focus = 2130838629;
        public static final int down_arrow_icon = 2130837759;
        public static final int drawable_transparent = 2130838632;
        public static final int dvb_bg_downshadow = 2130837762;
        public static final int dvb_bg_timenow = 2130837763;
        public static final int dvb_bg_topshadow = 2130837764;
        public static final int error_action_button = 2130837769;
        public static final int error_tips_img_1;
        public static final int error_tips_img_2;
        public static final int float_progress = 2130838633;
        public static final int float_progress_bg = 2130838634;
        public static final int float_progress_drawable = 2130837791;
        public static final int float_progress_second = 2130838635;
        public static final int focus_button_r20 = 2130837792;
        public static final int focus_button_r24 = 2130837793;
        public static final int focus_button_transparent_r20 = 2130837794;
        public static final int focus_button_vip_r20 = 2130837795;
        public static final int focus_oval_bg = 2130837797;
        public static final int focus_oval_tran = 2130837798;
        public static final int focus_pause = 2130837799;
        public static final int focus_rect = 2130837800;
        public static final int focus_tab_trans = 2130837802;
        public static final int focus_transparent = 2130837804;
        public static final int focus_transparent_rt = 2130837805;
        public static final int focused_actor_photo_mask_job = 2130837806;
        public static final int form_tab_list_item_bg_focus = 2130837808;
        public static final int form_tab_list_item_bg_vip_focus = 2130837809;
        public static final int func_view_bg_focus = 2130837811;
        public static final int func_view_bg_unfocus = 2130837812;
        public static final int func_view_capsule_bg_focus = 2130837813;
        public static final int func_view_capsule_bg_unfocus = 2130837814;
        public static final int goto_top_btn_icon_focus = 2130837819;
        public static final int goto_top_btn_icon_normal = 2130837820;
        public static final int huazhi_switch_img_4k;
        public static final int huazhi_switch_img_dolby;
        public static final int huazhi_switch_img_hdr;
        public static final int ic_ok_normal = 2130837840;
        public static final int ic_skip_normal = 2130837848;
        public static final int ic_skip_normal_right = 2130837849;
        public static final int icon_menu = 2130837867;
        public static final int icon_network_error = 2130837870;
        public static final int icon_pause_sdk;
        public static final int icon_play = 2130837873;
        public static final int icon_play_new = 2130837874;
        public static final int icon_play_sdk;
        public static final int icon_player_menu;
        public static final int icon_up_down = 2130837890;
        public static final int item_card_selector = 2130837912;
        public static final int item_card_unselected_gradient = 2130837913;
        public static final int item_default_bg;
        public static final int item_default_bg_snapshot;
        public static final int item_default_bg_snapshot_black;
        public static final int item_default_color_drawable = 2130838637;
        public static final int item_default_mango_bg = 2130837921;
        public static final int item_grid_mask_new = 2130837923;
        public static final int item_head_vip_userinfo_photo_round = 2130837924;
        public static final int item_match_redpack = 2130837927;
        public static final int item_more_app_history = 2130837928;
        public static final int item_more_video_favorite = 2130837929;
        public static final int item_more_video_history = 2130837930;
        public static final int item_title_icon_default = 2130837936;
        public static final int item_unity_drawable_update_to_bg = 2130837937;
        public static final int item_user_default_headicon = 2130837938;
        public static final int local_tool_bar_multi = 2130837958;
        public static final int local_tool_bar_multi_focus = 2130837959;
        public static final int login_btn_bg = 2130838641;
        /**
         * The three mark entries are consecutive, from 2130837961 to 2130837963.
         */
        public static final int mark_1_new = 2130837961;
        public static final int mark_2_new = 2130837962;
        public static final int mark_3_new = 2130837963;
        /**
         * The match_state values run from 2130837967 to 2130837971. The two unreserve entries come
         * after the before/after/ongoing ones because of name order.
         */
        public static final int match_state_after = 2130837967;
        public static final int match_state_before = 2130837968;
        public static final int match_state_ongoing = 2130837969;
        public static final int match_state_unreserve_focus = 2130837970;
        public static final int match_state_unreserve_unfocus = 2130837971;
        public static final int match_view_bg_focus = 2130837972;
        public static final int match_view_bg_unfoucs = 2130837973;
        public static final int match_vs_focus = 2130837974;
        public static final int match_vs_unfocus = 2130837975;
        public static final int menu_focus_white = 2130837985;
        public static final int module_4k_head_divider = 2130837992;
        public static final int movie_head_video_mask = 2130838005;
        public static final int ok_to_buy;
        public static final int ok_to_open_vip;
        public static final int ok_to_upgrade_vip;
        public static final int open_hg;
        public static final int passport_avatar_bg = 2130838064;
        public static final int passport_avatar_normal_focused = 2130838065;
        public static final int passport_avatar_normal_unfocused = 2130838066;
        public static final int passport_avatar_vip_focused = 2130838067;
        public static final int passport_avatar_vip_unfocused = 2130838068;
        public static final int passport_bg_qrscan = 2130838069;
        public static final int passport_bg_small_card_focused = 2130838070;
        public static final int passport_bg_small_card_focused_vip = 2130838071;
        public static final int passport_bg_small_card_normal = 2130838072;
        public static final int passport_bg_sms_code_item = 2130838073;
        public static final int passport_bind_taobao_icon = 2130838074;
        public static final int passport_btn_bg = 2130838075;
        public static final int passport_btn_bg_touch = 2130838076;
        /**
         * These two color-named entries are still declared in Drawable with values in the same
         * higher group. Use them wherever a Drawable identifier is expected, as declared here.
         */
        public static final int passport_btn_normal_color = 2130838642;
        public static final int passport_btn_pressed_color = 2130838643;
        public static final int passport_gradient_bg = 2130838077;
        public static final int passport_gradient_bg_transparent = 2130838078;
        public static final int passport_icon_alipay = 2130838079;
        public static final int passport_icon_back = 2130838080;
        public static final int passport_icon_back2 = 2130838081;
        public static final int passport_icon_bind_suc = 2130838082;
        public static final int passport_icon_change_account = 2130838083;
        public static final int passport_icon_change_account_bg = 2130838084;
        public static final int passport_icon_change_account_focus = 2130838085;
        public static final int passport_icon_cycle_alipay = 2130838086;
        public static final int passport_icon_cycle_default = 2130838087;
        public static final int passport_icon_cycle_qzone = 2130838088;
        public static final int passport_icon_cycle_sina = 2130838089;
        public static final int passport_icon_cycle_taobao = 2130838090;
        public static final int passport_icon_cycle_wechat = 2130838091;
        public static final int passport_icon_home = 2130838092;
        public static final int passport_icon_logout = 2130838093;
        public static final int passport_icon_logout_bg = 2130838094;
        public static final int passport_icon_logout_focus = 2130838095;
        public static final int passport_icon_network_error = 2130838096;
        public static final int passport_icon_qzone = 2130838097;
        public static final int passport_icon_scanned = 2130838098;
        public static final int passport_icon_sina = 2130838099;
        public static final int passport_icon_switch_next = 2130838100;
        public static final int passport_icon_switch_previous = 2130838101;
        public static final int passport_icon_taobao = 2130838102;
        public static final int passport_icon_vip = 2130838103;
        public static final int passport_icon_vip_bg = 2130838104;
        public static final int passport_icon_vip_focus = 2130838105;
        public static final int passport_icon_wechat = 2130838106;
        public static final int passport_icon_youku = 2130838107;
        public static final int passport_ott_avatar = 2130838108;
        public static final int passport_ott_btn_bg = 2130838109;
        public static final int passport_ott_btn_bg_disabled = 2130838110;
        public static final int passport_ott_btn_bg_focused = 2130838111;
        public static final int passport_ott_btn_bg_normal = 2130838112;
        public static final int passport_ott_circle_shadow_bg = 2130838113;
        public static final int passport_ott_dialog_bg = 2130838114;
        public static final int passport_ott_icon_add = 2130838115;
        public static final int passport_ott_icon_add_light = 2130838116;
        public static final int passport_ott_icon_alipay = 2130838117;
        public static final int passport_ott_icon_complete = 2130838118;
        public static final int passport_ott_icon_delete = 2130838119;
        public static final int passport_ott_icon_delete_cover = 2130838120;
        public static final int passport_ott_icon_delete_light = 2130838121;
        public static final int passport_ott_icon_loading = 2130838122;
        public static final int passport_ott_icon_refresh = 2130838123;
        public static final int passport_ott_icon_success = 2130838124;
        public static final int passport_ott_icon_taobao = 2130838125;
        public static final int passport_ott_loading = 2130838126;
        public static final int passport_ott_logout_btn_bg = 2130838127;
        public static final int passport_ott_logout_btn_bg_disabled = 2130838128;
        public static final int passport_ott_logout_btn_bg_focused = 2130838129;
        public static final int passport_ott_logout_btn_bg_normal = 2130838130;
        public static final int passport_ott_popup_btn_normal = 2130838131;
        public static final int passport_ott_popup_btn_selector = 2130838132;
        public static final int passport_ott_rect_btn_bg = 2130838133;
        public static final int passport_ott_rect_btn_bg_focused = 2130838134;
        public static final int passport_ott_rect_btn_bg_normal = 2130838135;
        public static final int passport_phone_number_text_selector = 2130838136;
        public static final int passport_scan_line = 2130838137;
        public static final int passport_tag_bg = 2130838138;
        public static final int player_btn_selector = 2130838181;
        public static final int player_error_feedback_btn;
        public static final int player_menu_bg = 2130838190;
        public static final int player_menu_point = 2130838191;
        /**
         * The names are sorted as text, so ranking_10 through ranking_12 come right after
         * ranking_1. The values follow that order. ranking_10 is 2130838202, only one more than
         * ranking_1 (2130838201), and ranking_2 is 2130838205. Computing ranking_n as ranking_1 +
         * (n - 1) gives the wrong field for n of 2 or more. For example, n = 2 gives 2130838202,
         * which is ranking_10. Look each one up by name instead.
         */
        public static final int ranking_1 = 2130838201;
        public static final int ranking_10 = 2130838202;
        public static final int ranking_11 = 2130838203;
        public static final int ranking_12 = 2130838204;
        public static final int ranking_2 = 2130838205;
        public static final int ranking_3 = 2130838206;
        public static final int ranking_4 = 2130838207;
        public static final int ranking_5 = 2130838208;
        public static final int ranking_6 = 2130838209;
        public static final int ranking_7 = 2130838210;
        public static final int ranking_8 = 2130838211;
        public static final int ranking_9 = 2130838212;
        public static final int right_arrow_icon = 2130838214;
        public static final int seekbar_bg;
        public static final int seekbar_circle;
        public static final int seekbar_progress;
        public static final int select_icon = 2130838229;
        public static final int selector_menu_normal_white = 2130838230;
        public static final int snapshot_focus = 2130838249;
        public static final int snapshot_time_bg = 2130838250;
        public static final int star_full = 2130838257;
        public static final int star_half = 2130838258;
        public static final int star_none = 2130838259;
        public static final int timeline_dot_focus = 2130838296;
        public static final int timeline_dot_normal = 2130838297;
        public static final int to_open_btn_bg = 2130838300;
        public static final int to_open_vip_bg = 2130838301;
        public static final int top_bar_button_bg_vip = 2130838302;
        public static final int top_bar_button_bg_vip_focused = 2130838303;
        public static final int top_bar_button_bg_vip_normal = 2130838304;
        public static final int top_bar_icon_heart = 2130838305;
        public static final int top_bar_icon_history_focus = 2130838306;
        public static final int top_bar_icon_history_normal = 2130838307;
        public static final int top_bar_icon_multi_focus = 2130838308;
        public static final int top_bar_icon_multi_normal = 2130838309;
        public static final int top_bar_icon_search_focus = 2130838310;
        public static final int top_bar_icon_search_normal = 2130838311;
        public static final int top_bar_icon_source_focus = 2130838312;
        public static final int top_bar_icon_source_normal = 2130838313;
        public static final int top_bar_icon_speech_suggestion = 2130838314;
        /**
         * The topic_card_top1 to topic_card_top3 values are consecutive, from 2130838315 to
         * 2130838317.
         */
        public static final int topic_card_top1 = 2130838315;
        public static final int topic_card_top2 = 2130838316;
        public static final int topic_card_top3 = 2130838317;
        public static final int transparent_drawable = 2130838653;
        public static final int try_4k_btn_selector = 2130838329;
        public static final int try_4k_front = 2130838330;
        public static final int try_4k_open_vip_btn_selector = 2130838332;
        public static final int try_4k_selector = 2130838333;
        public static final int try_4k_tip_header = 2130838334;
        public static final int up_arrow_icon = 2130838339;
        public static final int user_head_bg = 2130838341;
        public static final int user_head_bg_focus = 2130838342;
        public static final int user_head_default = 2130838343;
        public static final int user_head_default_focus = 2130838344;
        public static final int user_head_vip_bg = 2130838345;
        public static final int user_head_vip_bg_focus = 2130838346;
        public static final int user_head_vip_default = 2130838347;
        public static final int user_head_vip_default_focus = 2130838348;
        public static final int video_error_big = 2130838358;
        public static final int video_error_small = 2130838359;
        public static final int view_point_bg = 2130838363;
        public static final int vip_botton_default_bg = 2130838371;
        public static final int vip_botton_focus_bg = 2130838372;
        public static final int vip_button_left_default_bg = 2130838381;
        public static final int vip_button_left_focus_bg = 2130838382;
        public static final int vip_limited;
        public static final int vip_limited_large;
        public static final int vipbuy_item_lay_selected_bg = 2130838498;
        public static final int vipbuy_item_lay_unselected_bg = 2130838499;
        public static final int vipbuy_item_selector = 2130838500;
        /**
         * Each colour group has a base entry followed by numbered entries 1 to 3, all consecutive.
         * For example, wave_black is 2130838505 and wave_black3 is 2130838508. wave_blue starts
         * right after wave_black3.
         */
        public static final int wave_black = 2130838505;
        public static final int wave_black1 = 2130838506;
        public static final int wave_black2 = 2130838507;
        public static final int wave_black3 = 2130838508;
        public static final int wave_blue = 2130838509;
        public static final int wave_blue1 = 2130838510;
        public static final int wave_blue2 = 2130838511;
        public static final int wave_blue3 = 2130838512;
        public static final int wave_white = 2130838513;
        public static final int wave_white1 = 2130838514;
        public static final int wave_white2 = 2130838515;
        public static final int wave_white3 = 2130838516;
        public static final int white_color = 2130838655;
        public static final int yingshi_detail_video_default = 2130838557;
        public static final int yingshi_home_item_bg_mask = 2130838558;
        public static final int yingshi_v5_text_focus_mask = 2130838560;
        public static final int yingshi_v5_text_unfocus_mask = 2130838561;
        public static final int yingshidetail_ok = 2130838562;

        static {
            // The static block runs once, when Drawable is initialized. Each blank final declared
            // above must be assigned exactly once here, or compilation fails. No assignment reads
            // another field, so their order inside the block does not matter.
            actor_default_photo = 2130837505;
            // These four audio entries are consecutive, from 2130837545 to 2130837548, in name
            // order.
            audio_dolby = 2130837545;
            audio_dts = 2130837546;
            audio_dts_express = 2130837547;
            audio_dts_master_audio = 2130837548;
            black_bg = 2130838617;
            // The cubic entries run in name order from 2130837655 to 2130837660. They fall between
            // count_down_tv_bg (2130837654) and d_tip_3d (2130837661), even though they are
            // assigned here rather than at their declarations.
            cubic_center = 2130837655;
            cubic_down = 2130837656;
            cubic_icon_back = 2130837657;
            cubic_left = 2130837658;
            cubic_right = 2130837659;
            cubic_up = 2130837660;
            // These continue directly from d_tip_gaoqing (2130837664) up to 2130837667, which is
            // just before default_bg_func (2130837668).
            d_tip_jiqing = 2130837665;
            d_tip_lookfirst = 2130837666;
            d_tip_playback = 2130837667;
            error_tips_img_1 = 2130837770;
            error_tips_img_2 = 2130837771;
            // The three huazhi_switch_img values are consecutive, from 2130837836 to 2130837838.
            huazhi_switch_img_4k = 2130837836;
            huazhi_switch_img_dolby = 2130837837;
            huazhi_switch_img_hdr = 2130837838;
            icon_pause_sdk = 2130837872;
            icon_play_sdk = 2130837875;
            icon_player_menu = 2130837877;
            // The item_default_bg values skip numbers, so they are not consecutive. 2130837915 is
            // followed by 2130837918.
            item_default_bg = 2130837915;
            item_default_bg_snapshot = 2130837918;
            item_default_bg_snapshot_black = 2130837919;
            // The ok_to and open_hg values run in name order from 2130838050 to 2130838053.
            ok_to_buy = 2130838050;
            ok_to_open_vip = 2130838051;
            ok_to_upgrade_vip = 2130838052;
            open_hg = 2130838053;
            player_error_feedback_btn = 2130838189;
            // The seekbar entries are consecutive, from 2130838225 to 2130838227.
            seekbar_bg = 2130838225;
            seekbar_circle = 2130838226;
            seekbar_progress = 2130838227;
            // The two vip_limited entries are consecutive, 2130838437 and 2130838438.
            vip_limited = 2130838437;
            vip_limited_large = 2130838438;
        }
    }

}
