package com.yunos.res;

// String resource identifiers.
public final class Resources2 {

    /**
     * Holds only int constants, grouped by name prefix, so callers refer to a string by name
     * rather than by number. Every number given here is distinct, and the numbers rise in the
     * order the fields are declared, with one exception at values_dir. A new entry must not reuse
     * an existing number, because code that compares ids by value could not tell the two names
     * apart.
     */
    public static final class StringIds {
        public static final int huazhi_switch_tip_dolby;
        public static final int huazhi_switch_tip_hdr;

        /**
         * A static final int with a constant initializer is a compile-time constant. Classes that
         * read it get the number copied into their own bytecode, and it can serve as a switch case
         * label. If a number here changes, every class that reads it must be recompiled, or it
         * keeps the old value.
         */
        public static final int invalid_system_time_tip = 2131362394;
        public static final int invalid_system_time_title = 2131362395;
        public static final int item_switch_group = 2131362403;
        public static final int kdm_connect_authorization_server_failed = 2131362404;
        public static final int kdm_device_serial_error = 2131362405;
        public static final int kdm_effect_player = 2131362406;
        public static final int kdm_get_list_error = 2131362407;
        public static final int kdm_getting_version = 2131362408;
        public static final int kdm_init_failed = 2131362409;
        public static final int kdm_init_player = 2131362410;
        public static final int kdm_not_support = 2131362411;
        public static final int kdm_play_failed = 2131362412;
        public static final int kdm_recover_player = 2131362413;
        public static final int kdm_register_player = 2131362414;
        public static final int kdm_uninit_player = 2131362415;
        public static final int kdm_update_player = 2131362416;
        public static final int kdm_update_player_failed = 2131362417;
        public static final int kdm_update_player_success = 2131362418;
        public static final int loading_speed;
        public static final int make_coupon;

        /**
         * The match_state_* ids run without a gap from 2131362461 through 2131362467. A new
         * match_state entry therefore cannot get a number inside that range without shifting its
         * neighbours.
         */
        public static final int match_state_after_text = 2131362461;

        public static final int match_state_before_already_reserved_text = 2131362462;
        public static final int match_state_before_no_reserve_text = 2131362463;
        public static final int match_state_before_reserve_error_text = 2131362464;
        public static final int match_state_before_reserve_ok_text = 2131362465;
        public static final int match_state_before_reserve_text = 2131362466;
        public static final int match_state_ongoing_text = 2131362467;
        public static final int media_ad_click_after_close_ad = 2131362468;
        public static final int media_ad_click_close_ad = 2131362469;
        public static final int media_ad_click_see_detail = 2131362470;
        public static final int media_ad_click_vip_no_ad = 2131362471;
        public static final int media_ad_remain_txt_with_minute;
        public static final int media_ad_remain_txt_with_seconds;
        public static final int media_ad_soon_to_play = 2131362474;
        public static final int media_ad_text_key_vip_no_ad = 2131362475;
        public static final int media_ad_text_vip_no_ad = 2131362476;
        public static final int media_custom_error_NETWORK_OTHER;

        public static final int media_custom_error_NO_AUTHORITY;

        public static final int media_custom_error_SEVER_CALLBACK_ERROR;

        public static final int media_custom_error_SEVER_ERROR;

        public static final int media_custom_error_bad_authentication;
        public static final int media_custom_error_get_video_fail = 2131362482;

        public static final int media_custom_error_no_video;

        public static final int media_error_account;

        public static final int media_error_auth;

        public static final int media_error_data;

        public static final int media_error_drm_auth;

        public static final int media_error_drm_init;

        public static final int media_error_drm_other;

        public static final int media_error_drm_server;

        public static final int media_error_filed;

        public static final int media_error_filesystem_error;

        public static final int media_error_from;

        public static final int media_error_internal_error;

        public static final int media_error_io;

        public static final int media_error_malformed;

        public static final int media_error_mtop_NoData;

        public static final int media_error_mtop_NoOnlineResource;

        public static final int media_error_mtop_NoSupportedNormalResource;

        public static final int media_error_mtop_NoSupportedResource;

        public static final int media_error_mtop_NoSupportedTrialResource;

        public static final int media_error_mtop_VideoNotExist;

        public static final int media_error_mtop_VideoOffline;
        public static final int media_error_mtop_dianshiju_no_buy = 2131362504;

        public static final int media_error_native_player;

        public static final int media_error_server_died;

        public static final int media_error_source;

        public static final int media_error_source_401;

        public static final int media_error_source_403;

        public static final int media_error_source_404;

        public static final int media_error_source_408;

        public static final int media_error_source_4xx;

        public static final int media_error_source_5XX;

        public static final int media_error_system_player;

        public static final int media_error_time_out;
        public static final int media_error_unkonwn = 2131362516;

        public static final int media_error_unsupported;

        public static final int media_loading_soon_to_play;

        public static final int menu_enhance_video_type_3d = 2131362521;

        public static final int menu_enhance_video_type_60fps = 2131362522;

        public static final int menu_enhance_video_type_dolby = 2131362523;

        public static final int menu_enhance_video_type_dts = 2131362524;

        public static final int menu_enhance_video_type_origin = 2131362525;

        /**
         * The numbers jump from 2131362525 to 2131362558 here. Only the numbers given in this
         * class tell which ids are taken; the gap does not mean the numbers in between are free.
         */
        public static final int money = 2131362558;

        /**
         * The 19 mtop_err_* ids take every number from 2131362561 through 2131362579 in
         * declaration order. For example, mtop_err_coupon_fail is 2131362561 and
         * mtop_err_video_offline is 2131362579. Code that maps error cases to these ids by name is
         * not affected by their order.
         */
        public static final int mtop_err_coupon_fail = 2131362561;

        public static final int mtop_err_creat_order_fail = 2131362562;

        public static final int mtop_err_data_error = 2131362563;

        public static final int mtop_err_fileid_invalid = 2131362564;

        public static final int mtop_err_from_invalid = 2131362565;

        public static final int mtop_err_get_deviceid_fail = 2131362566;

        public static final int mtop_err_get_url_fail = 2131362567;

        public static final int mtop_err_http_error = 2131362568;

        public static final int mtop_err_msg_no_authority = 2131362569;

        public static final int mtop_err_network_error = 2131362570;

        public static final int mtop_err_no_data = 2131362571;

        public static final int mtop_err_no_online_resource = 2131362572;

        public static final int mtop_err_no_supported_normal_resource = 2131362573;

        public static final int mtop_err_no_supported_resource = 2131362574;

        public static final int mtop_err_no_supported_trial_resource = 2131362575;

        public static final int mtop_err_other = 2131362576;

        public static final int mtop_err_server_fail = 2131362577;

        public static final int mtop_err_video_not_exist = 2131362578;

        public static final int mtop_err_video_offline = 2131362579;

        /**
         * The mtop_hunan_* ids continue directly after mtop_err_video_offline: 2131362580 through
         * 2131362588, nine entries with no gap. They form a set separate from mtop_err_* even
         * though the numbers are adjacent.
         */
        public static final int mtop_hunan_BO = 2131362580;

        public static final int mtop_hunan_ali_server_error = 2131362581;

        public static final int mtop_hunan_need_buy = 2131362582;

        public static final int mtop_hunan_need_login = 2131362583;

        public static final int mtop_hunan_network_timeout = 2131362584;

        public static final int mtop_hunan_not_login = 2131362585;

        public static final int mtop_hunan_other = 2131362586;

        public static final int mtop_hunan_other_login = 2131362587;

        public static final int mtop_hunan_server_not_available = 2131362588;

        public static final int mtop_prefix_golive;

        public static final int mtop_prefix_huashu;

        public static final int mtop_prefix_mango;

        public static final int mtop_prefix_qiyi = 2131362592;

        public static final int mtop_prefix_sohu = 2131362593;

        public static final int mtop_prefix_youku = 2131362594;

        public static final int mtop_prefix_youku_sdk;

        public static final int mtop_qiyi_auth_fail = 2131362596;

        public static final int mtop_qiyi_param_license = 2131362597;

        public static final int mtop_qiyi_param_program = 2131362598;

        public static final int mtop_qiyi_server_failed = 2131362599;

        public static final int mtop_server_404;

        public static final int mtop_server_internel;

        public static final int netdialog_msg = 2131362628;

        public static final int netdialog_setting = 2131362629;

        public static final int netdialog_title = 2131362630;

        public static final int network_error_action_tip = 2131362631;

        public static final int ok_btn = 2131362638;

        public static final int page_loading_failed_tips = 2131362669;

        public static final int page_loading_tips = 2131362670;

        /**
         * The passport_* and panoramic_video_* ids form one unbroken run from 2131362671 through
         * 2131362777. Inserting an entry in the middle would shift every later number, so a new
         * name is safer given the next number after the highest one in use.
         */
        public static final int panoramic_video_key_recovery_visual_angle = 2131362671;

        public static final int panoramic_video_key_switch_mode = 2131362672;

        public static final int passport_account_history_title = 2131362673;

        public static final int passport_account_login_again = 2131362674;

        public static final int passport_account_logout_title = 2131362675;

        public static final int passport_account_manager_logout_message = 2131362676;

        public static final int passport_account_manager_logout_negative_message = 2131362677;

        public static final int passport_account_manager_logout_positive_message = 2131362678;

        public static final int passport_account_mobile_login_again = 2131362679;

        public static final int passport_account_risk = 2131362680;

        public static final int passport_avatar = 2131362681;

        public static final int passport_bind_taobao = 2131362682;

        public static final int passport_bound_info = 2131362683;

        public static final int passport_cancel = 2131362684;

        public static final int passport_change_account = 2131362685;

        public static final int passport_default_phone_input = 2131362686;

        public static final int passport_delete_current_hint = 2131362687;

        public static final int passport_desc_back = 2131362688;

        public static final int passport_desc_home = 2131362689;

        public static final int passport_expire_and_login = 2131362690;

        public static final int passport_get_sms_login = 2131362691;

        public static final int passport_guest_account = 2131362692;

        public static final int passport_history_account_vip = 2131362693;

        public static final int passport_history_account_vip_ott = 2131362694;

        public static final int passport_history_fragment = 2131362695;

        public static final int passport_license_announce = 2131362696;

        public static final int passport_loading_animation = 2131362697;

        public static final int passport_login_qr_code = 2131362698;

        public static final int passport_login_qr_recommend = 2131362699;

        public static final int passport_login_sms_countdown = 2131362700;

        public static final int passport_login_success = 2131362701;

        public static final int passport_login_switch_next = 2131362702;

        public static final int passport_login_switch_previous = 2131362703;

        public static final int passport_login_title = 2131362704;

        public static final int passport_logout = 2131362705;

        public static final int passport_logout2 = 2131362706;

        public static final int passport_logout_confirm = 2131362707;

        public static final int passport_logout_fragment = 2131362708;

        public static final int passport_main_bg = 2131362709;

        public static final int passport_mobile_login_fragment = 2131362710;

        public static final int passport_mobile_login_title = 2131362711;

        public static final int passport_msg_get_default = 2131362712;

        public static final int passport_msg_phone_empty = 2131362713;

        public static final int passport_msg_phone_invalid = 2131362714;

        public static final int passport_msg_send_sms_succeed = 2131362715;

        public static final int passport_my_account = 2131362716;

        public static final int passport_my_account_base_info = 2131362717;

        public static final int passport_my_account_third_part_info = 2131362718;

        public static final int passport_not_login = 2131362719;

        public static final int passport_null = 2131362720;

        public static final int passport_ott_bind_confirm = 2131362721;

        public static final int passport_ott_bind_success = 2131362722;

        public static final int passport_ott_bind_success_and_close_later = 2131362723;

        public static final int passport_ott_binding = 2131362724;

        public static final int passport_ott_binding_account = 2131362725;

        public static final int passport_ott_click_to_auth = 2131362726;

        public static final int passport_ott_delete_account = 2131362727;

        public static final int passport_ott_login_first = 2131362728;

        public static final int passport_ott_logout = 2131362729;

        public static final int passport_ott_mobile_code_login_tips = 2131362730;

        public static final int passport_ott_new_account = 2131362731;

        public static final int passport_ott_no_guest = 2131362732;

        public static final int passport_ott_op_icon = 2131362733;

        public static final int passport_ott_other_scan_method = 2131362734;

        public static final int passport_ott_popup_history_negative_content = 2131362735;

        public static final int passport_ott_popup_history_positive_content = 2131362736;

        public static final int passport_ott_popup_history_sub_title = 2131362737;

        public static final int passport_ott_popup_history_title = 2131362738;

        public static final int passport_ott_popup_voice_code_negative_content = 2131362739;

        public static final int passport_ott_popup_voice_code_positive_content = 2131362740;

        public static final int passport_ott_popup_voice_code_title = 2131362741;

        public static final int passport_ott_qr_login_default_title = 2131362742;

        public static final int passport_ott_quote = 2131362743;

        public static final int passport_ott_re_gen_qr_code = 2131362744;

        public static final int passport_ott_re_gen_qr_code_in_touch_mode = 2131362745;

        public static final int passport_ott_refresh_qr_code = 2131362746;

        public static final int passport_ott_refresh_qr_code_in_touch_mode = 2131362747;

        public static final int passport_ott_scan_bind = 2131362748;

        public static final int passport_ott_scan_gen_qr_failed = 2131362749;

        public static final int passport_ott_scan_tips = 2131362750;

        public static final int passport_ott_scan_with_taobao = 2131362751;

        public static final int passport_ott_scaned = 2131362752;

        public static final int passport_ott_voice_verify_cancel = 2131362753;

        public static final int passport_ott_voice_verify_confirm = 2131362754;

        public static final int passport_ott_voice_verify_sub_title = 2131362755;

        public static final int passport_private_dir_pattern = 2131362756;

        public static final int passport_qr_login_fragment = 2131362757;

        public static final int passport_qr_recommend_prefix = 2131362758;

        public static final int passport_relogin = 2131362759;

        public static final int passport_risk_by_action_content = 2131362760;

        public static final int passport_scan_and_bind = 2131362761;

        public static final int passport_scan_and_modify_prompt = 2131362762;

        public static final int passport_sdk_network_error = 2131362763;

        public static final int passport_sms_login_code_msg = 2131362764;

        public static final int passport_sms_login_panel_key_clear = 2131362765;

        public static final int passport_sms_login_panel_key_delete = 2131362766;

        public static final int passport_tl_alipay = 2131362767;

        public static final int passport_tl_cibn = 2131362768;

        public static final int passport_tl_haier = 2131362769;

        public static final int passport_tl_qzone = 2131362770;

        public static final int passport_tl_sina = 2131362771;

        public static final int passport_tl_taobao = 2131362772;

        public static final int passport_tl_wasutv = 2131362773;

        public static final int passport_tl_wechat = 2131362774;

        public static final int passport_tl_weilaiHotel = 2131362775;

        public static final int passport_user = 2131362776;

        public static final int passport_youku_scan_prompt = 2131362777;

        /**
         * The player_error_* names keep their code suffix, such as f100 or f208, as written.
         * Lookups by name must match that suffix exactly, including the lower-case f.
         */
        public static final int player_error_f100 = 2131362805;

        public static final int player_error_f101 = 2131362806;

        public static final int player_error_f102 = 2131362807;

        public static final int player_error_f104;

        public static final int player_error_f105 = 2131362809;

        public static final int player_error_f106 = 2131362810;

        public static final int player_error_f107 = 2131362811;

        public static final int player_error_f112 = 2131362812;

        public static final int player_error_f201 = 2131362813;

        public static final int player_error_f202 = 2131362814;

        public static final int player_error_f203 = 2131362815;

        public static final int player_error_f204 = 2131362816;

        public static final int player_error_f206 = 2131362817;

        public static final int player_error_f207 = 2131362818;

        public static final int player_error_f208 = 2131362819;

        public static final int player_init_error = 2131362820;

        public static final int player_media_error_unkonwn;

        public static final int player_server_connect_error = 2131362822;

        public static final int player_server_connect_ok = 2131362823;

        public static final int player_server_error_action_tip = 2131362824;

        public static final int player_tbo_coupon_info_buy = 2131362825;

        public static final int register_num = 2131362835;

        public static final int reserve_btn_text1 = 2131362836;

        public static final int reserve_btn_text2 = 2131362837;

        public static final int reserve_btn_text3 = 2131362838;

        public static final int tbo_coupon_info_buy = 2131362873;

        public static final int tbo_title1 = 2131362878;

        public static final int tbo_title2 = 2131362879;

        public static final int tbo_title3 = 2131362880;

        public static final int theatre_detail_movies_offline = 2131362883;

        public static final int tip_3d = 2131362887;

        public static final int tip_4k = 2131362888;

        public static final int tip_baoyue = 2131362890;

        public static final int tip_chaoqing = 2131362891;

        public static final int tip_dubi = 2131362892;

        public static final int tip_dujia = 2131362893;

        public static final int tip_overdue = 2131362895;

        public static final int tip_pianhua = 2131362896;

        public static final int tip_sole = 2131362897;

        public static final int tip_update = 2131362899;

        public static final int tip_vip = 2131362900;

        public static final int trial_btn_coupon = 2131362912;

        public static final int trial_btn_vip = 2131362913;

        public static final int trial_buy;

        public static final int trial_buy_youku_package;

        public static final int trial_coupon;

        public static final int trial_free = 2131362919;

        public static final int trial_no_vip;

        public static final int trial_no_vip_buy;

        public static final int trial_no_vip_coupon = 2131362922;

        public static final int trial_no_vip_upgrade;

        public static final int trial_vip_buy = 2131362924;

        public static final int try_4k_tip_str;

        public static final int ttid = 2131362933;

        public static final int ups_definition_control_tip = 2131362954;

        public static final int ups_ptoken_no_valid = 2131362955;

        public static final int ups_vip_device_limited = 2131362956;

        /**
         * These tag-key ids, 2131362993 through 2131362998, are consecutive. Each name must stay
         * paired with its own number, because any reader that stores or looks up a value under one
         * of them uses the number, not the name.
         */
        public static final int ut_tagkey = 2131362993;

        public static final int utpagename_tagkey = 2131362994;

        public static final int utpagenamecontext_tagkey = 2131362995;

        public static final int utpos_tagkey = 2131362996;

        public static final int uttbsinfo_tagkey = 2131362997;

        public static final int uttbsinfocontext_tagkey = 2131362998;

        /**
         * values_dir is 2131361792, lower than every other number in this class, so it breaks the
         * rising order of the fields around it. Code must not assume the ids are sorted by name,
         * or that any one of them marks the smallest or largest value.
         */
        public static final int values_dir = 2131361792;

        public static final int vip_price;

        public static final int yingshi_buy_type_price_text_after;

        /**
         * The yingshi_* ids start at 2131363115, after a gap from values_dir's neighbours. Within
         * this group there are gaps too: 2131363118, 2131363119 and 2131363121 are not given to
         * any name shown here.
         */
        public static final int yingshi_detail_play_times_ci = 2131363115;

        public static final int yingshi_detail_play_times_wanci = 2131363116;

        public static final int yingshi_detail_play_times_yici = 2131363117;

        public static final int yingshi_his_juji_info = 2131363120;

        public static final int yingshi_his_juji_zhi = 2131363122;

        public static final int yingshi_juji = 2131363123;

        public static final int yingshi_juji_di = 2131363124;

        public static final int yingshi_juji_info = 2131363125;

        public static final int yingshi_juji_info_daoyan = 2131363126;

        public static final int yingshi_juji_info_di;

        public static final int yingshi_juji_info_fen = 2131363128;

        public static final int yingshi_juji_info_ji;

        public static final int yingshi_juji_info_jiquan = 2131363130;

        public static final int yingshi_juji_info_qi;

        public static final int yingshi_juji_info_quan = 2131363132;

        public static final int yingshi_juji_info_shangying = 2131363133;

        public static final int yingshi_juji_info_shoubo = 2131363134;

        public static final int yingshi_juji_info_zhuchiren = 2131363135;

        public static final int yingshi_juji_info_zhuyan = 2131363136;

        public static final int yingshi_juji_ji_detail = 2131363137;

        public static final int yingshi_video_full_playlist_tip = 2131363141;

        public static final int yingshi_video_full_tip;

        public static final int zongyi_juji_info = 2131363151;
    }
}
