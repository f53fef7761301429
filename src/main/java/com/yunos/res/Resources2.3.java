package com.yunos.res;

/**
 * Resource id holder.
 */
public final class Resources2 {
    /**
     * Every constant in this class has the high half 0x7f0a and is declared in ascending value
     * order. The values have gaps, for example 0x7f0a02b1 followed by 0x7f0a02b3. Keeping the
     * order makes a duplicate or misplaced value easy to spot. Two names that share one value
     * could not be told apart by any code that compares ids.
     */
    public static final class StringIds {
        /**
         * These are compile-time constants, so Java copies each value into every class that reads
         * it. If a value changes, every class that uses it must be recompiled, or it keeps the old
         * number.
         */
        public final static int ad_param_vit_huaxu = 0x7f0a0019;

        public final static int ad_param_vit_yugao = 0x7f0a001a;

        public final static int ad_param_vit_zhengpian = 0x7f0a001b;

        /**
         * The jump from 0x7f0a001b to 0x7f0a0063 is 0x48 (72) positions. A neighbour's id plus an
         * offset therefore cannot be used to reach another entry, so each one must be referenced
         * by name.
         */
        public final static int connect_falied = 0x7f0a0063;

        public final static int dialog_tbo_order_btn_buy = 0x7f0a0096;

        public final static int dialog_tbo_trial_btn_buy = 0x7f0a009f;

        public final static int dialog_tbo_trial_btn_vip = 0x7f0a00a0;

        public final static int dialog_tbo_trial_btn_vip_self = 0x7f0a00a1;

        public final static int dialog_tbo_trial_btn_vip_upgrade = 0x7f0a00a2;

        public final static int error_btn_feedback = 0x7f0a01b3;

        public final static int error_btn_feedback_clicked = 0x7f0a01b4;

        public final static int error_info_error_code = 0x7f0a01bc;

        public final static int error_mtop_data_error = 0x7f0a01c7;

        public final static int error_mtop_http_error = 0x7f0a01c8;

        public final static int error_mtop_other_error = 0x7f0a01c9;

        public final static int error_mtop_other_exception = 0x7f0a01ca;

        public final static int error_mtop_play_exception = 0x7f0a01cb;

        public final static int error_tips_account = 0x7f0a0202;

        public final static int error_tips_normal = 0x7f0a0206;

        public final static int error_vip_share_limited = 0x7f0a0219;

        public final static int error_vip_share_limited_ad = 0x7f0a021a;

        public final static int error_vip_share_limited_short = 0x7f0a021c;

        public final static int golive_media_forbidden_seek = 0x7f0a0237;

        public final static int hint_soon_to_play = 0x7f0a023b;

        public final static int hint_soon_to_play_end = 0x7f0a023c;

        public final static int hint_soon_to_play_fail = 0x7f0a023d;

        public final static int huazhi_switch_tip_4k = 0x7f0a024f;

        public final static int huazhi_switch_tip_dolby = 0x7f0a0250;

        public final static int huazhi_switch_tip_hdr = 0x7f0a0251;

        public final static int loading_speed = 0x7f0a0291;

        public final static int make_coupon = 0x7f0a029b;

        public final static int media_ad_remain_txt_with_minute = 0x7f0a02a8;

        public final static int media_ad_remain_txt_with_seconds = 0x7f0a02a9;

        public final static int media_custom_error_NETWORK_OTHER = 0x7f0a02ad;

        public final static int media_custom_error_NO_AUTHORITY = 0x7f0a02ae;

        public final static int media_custom_error_SEVER_CALLBACK_ERROR = 0x7f0a02af;

        public final static int media_custom_error_SEVER_ERROR = 0x7f0a02b0;

        public final static int media_custom_error_bad_authentication = 0x7f0a02b1;

        public final static int media_custom_error_no_video = 0x7f0a02b3;

        public final static int media_error_account = 0x7f0a02b4;

        public final static int media_error_auth = 0x7f0a02b5;

        public final static int media_error_data = 0x7f0a02b6;

        public final static int media_error_drm_auth = 0x7f0a02b7;

        public final static int media_error_drm_init = 0x7f0a02b8;

        public final static int media_error_drm_other = 0x7f0a02b9;

        public final static int media_error_drm_server = 0x7f0a02ba;

        public final static int media_error_filed = 0x7f0a02bb;

        public final static int media_error_filesystem_error = 0x7f0a02bc;

        public final static int media_error_from = 0x7f0a02bd;

        public final static int media_error_internal_error = 0x7f0a02be;

        public final static int media_error_io = 0x7f0a02bf;

        public final static int media_error_malformed = 0x7f0a02c0;

        public final static int media_error_mtop_NoData = 0x7f0a02c1;

        public final static int media_error_mtop_NoOnlineResource = 0x7f0a02c2;

        public final static int media_error_mtop_NoSupportedNormalResource = 0x7f0a02c3;

        public final static int media_error_mtop_NoSupportedResource = 0x7f0a02c4;

        public final static int media_error_mtop_NoSupportedTrialResource = 0x7f0a02c5;

        public final static int media_error_mtop_VideoNotExist = 0x7f0a02c6;

        public final static int media_error_mtop_VideoOffline = 0x7f0a02c7;

        public final static int media_error_native_player = 0x7f0a02c9;

        public final static int media_error_server_died = 0x7f0a02ca;

        public final static int media_error_source = 0x7f0a02cb;

        public final static int media_error_source_401 = 0x7f0a02cc;

        public final static int media_error_source_403 = 0x7f0a02cd;

        public final static int media_error_source_404 = 0x7f0a02ce;

        public final static int media_error_source_408 = 0x7f0a02cf;

        /**
         * This name and the next differ in the case of the suffix (4xx against 5XX). Java names
         * are case-sensitive, so callers must spell each one exactly as declared.
         */
        public final static int media_error_source_4xx = 0x7f0a02d0;

        public final static int media_error_source_5XX = 0x7f0a02d1;

        public final static int media_error_system_player = 0x7f0a02d2;

        public final static int media_error_time_out = 0x7f0a02d3;

        public final static int media_error_unsupported = 0x7f0a02d5;

        public final static int media_loading_soon_to_play = 0x7f0a02d6;

        public final static int mtop_prefix_golive = 0x7f0a031d;

        public final static int mtop_prefix_huashu = 0x7f0a031e;

        public final static int mtop_prefix_mango = 0x7f0a031f;

        public final static int mtop_prefix_youku_sdk = 0x7f0a0323;

        public final static int mtop_server_404 = 0x7f0a0328;

        public final static int mtop_server_internel = 0x7f0a0329;

        public final static int player_error_f104 = 0x7f0a03f8;

        public final static int player_media_error_unkonwn = 0x7f0a0405;

        public final static int trial_buy = 0x7f0a0462;

        public final static int trial_buy_youku_package = 0x7f0a0463;

        public final static int trial_coupon = 0x7f0a0464;

        public final static int trial_no_vip = 0x7f0a0468;

        public final static int trial_no_vip_buy = 0x7f0a0469;

        public final static int trial_no_vip_upgrade = 0x7f0a046b;

        public final static int try_4k_tip_str = 0x7f0a0472;

        public final static int vip_price = 0x7f0a04cd;

        public final static int yingshi_buy_type_price_text_after = 0x7f0a0528;

        public final static int yingshi_juji_info_di = 0x7f0a0537;

        public final static int yingshi_juji_info_ji = 0x7f0a0539;

        public final static int yingshi_juji_info_qi = 0x7f0a053b;

        /**
         * This is the highest id in the class. A new entry goes at the position its value
         * dictates, which is not always the end, so that ascending order holds.
         */
        public final static int yingshi_video_full_tip = 0x7f0a0546;

    }

    /**
     * Every constant here has the high half 0x7f04 and runs in ascending order from 0x7f040038 to
     * 0x7f040125. The high half differs from StringIds' 0x7f0a, so a layout id never equals a
     * string id even when their low halves match. For example, 0x7f040068 and 0x7f0a0068 stay
     * distinct.
     */
    public static final class LayoutIds {
        public final static int clock_reminder = 0x7f040038;

        public final static int cubic_layout = 0x7f040039;

        public final static int dialog_alert_default = 0x7f04003e;

        public final static int form_tab_list_item = 0x7f04005a;

        public final static int full_screen_dolby_play_animation_layout = 0x7f04005e;

        public final static int item_app_new = 0x7f040068;

        public final static int item_app_rec = 0x7f040069;

        public final static int item_app_sec = 0x7f04006a;

        public final static int item_bottom = 0x7f04006b;

        public final static int item_bottom_btn = 0x7f04006c;

        public final static int item_button = 0x7f04006d;

        public final static int item_corner_tip = 0x7f040076;

        public final static int item_empty = 0x7f040078;

        public final static int item_head_4k = 0x7f04007a;

        public final static int item_head_movie = 0x7f04007c;

        public final static int item_head_vip = 0x7f04007e;

        public final static int item_head_vip_recommend = 0x7f04007f;

        public final static int item_loading = 0x7f040087;

        public final static int item_not_vs_match = 0x7f040088;

        public final static int item_rank_list = 0x7f04008d;

        public final static int item_rank_list_tab = 0x7f04008e;

        public final static int item_scroll_list = 0x7f040091;

        public final static int item_tag_list = 0x7f040092;

        public final static int item_title = 0x7f040094;

        public final static int item_to_play_ad_view = 0x7f040095;

        public final static int item_to_play_pivture_view = 0x7f040096;

        public final static int item_video_background = 0x7f04009c;

        public final static int item_video_common = 0x7f04009e;

        public final static int item_video_info_holder_common = 0x7f04009f;

        public final static int item_video_window_holder = 0x7f0400a4;

        public final static int item_vs_match = 0x7f0400a5;

        /**
         * The next entry is the same name with a _mirror suffix and the next value up, 0x7f0400b8.
         * The two are separate ids, so callers must choose one explicitly.
         */
        public final static int media_center = 0x7f0400b7;

        public final static int media_center_mirror = 0x7f0400b8;

        public final static int media_controller = 0x7f0400b9;

        public final static int media_pause_action_plugin = 0x7f0400ba;

        public final static int media_pause_ad_plugin = 0x7f0400bb;

        public final static int passport_history_account_layout = 0x7f0400ca;

        public final static int passport_item_num_layout = 0x7f0400cb;

        public final static int passport_item_partner_layout = 0x7f0400cc;

        public final static int passport_layout_main = 0x7f0400cd;

        public final static int passport_logout_layout = 0x7f0400ce;

        public final static int passport_mobile_havana_layout = 0x7f0400cf;

        public final static int passport_mobile_login_layout = 0x7f0400d0;

        public final static int passport_modification_layout = 0x7f0400d1;

        public final static int passport_ott_avatar_layout = 0x7f0400d2;

        public final static int passport_ott_common_popup_view = 0x7f0400d3;

        public final static int passport_ott_dialog = 0x7f0400d4;

        public final static int passport_ott_history_item_layout = 0x7f0400d5;

        public final static int passport_ott_history_qr_code_layout = 0x7f0400d6;

        public final static int passport_ott_icon_text_layout = 0x7f0400d7;

        public final static int passport_ott_loading_view = 0x7f0400d8;

        public final static int passport_ott_new_qr_code_layout = 0x7f0400d9;

        public final static int passport_ott_qr_code_view = 0x7f0400da;

        public final static int passport_ott_qr_code_view_bind = 0x7f0400db;

        public final static int passport_ott_scan_icon = 0x7f0400dc;

        public final static int passport_qr_login_layout = 0x7f0400dd;

        public final static int passport_taobao_bind_layout = 0x7f0400de;

        public final static int passport_title_bar = 0x7f0400e1;

        public final static int promote_definition_dialog = 0x7f0400f4;

        public final static int right_top_tip = 0x7f0400f7;

        public final static int top_bar_button = 0x7f040111;

        public final static int top_bar_button_vip = 0x7f040112;

        public final static int top_bar_scroll_tips = 0x7f040113;

        public final static int try_4k_dialog_guid = 0x7f040114;

        public final static int try_4k_dialog_tip = 0x7f040115;

        public final static int view_ok_to_open_vip = 0x7f040123;

        public final static int view_ok_to_open_vip_2 = 0x7f040124;

        /**
         * This is the highest layout id here. New entries keep the ascending order rather than
         * being appended without regard to value.
         */
        public final static int view_show_ad_container = 0x7f040125;

    }
}
