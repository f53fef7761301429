/*
 * Holds hard-coded Android resource ids as int constants, sorted into nested holders for integer,
 * layout, string, view, dimension and tag ids, so code can use these numbers in place of generated
 * R fields. Each field is a static final int set from a literal, so Java inlines the value into
 * every class that reads it at compile time, and a changed value only takes effect once those
 * classes are recompiled. Nothing here checks a value against the package's resource table. Each
 * value has to match that table by hand, or a lookup resolves to a different resource or fails.
 */
package com.yunos.tv.player;

/**
 * All members are nested static final classes of constants. No constructor is declared, and final
 * only stops subclassing.
 */
public final class ResourceIds {
    /**
     * Declaration order says nothing about the ids: video_enhance (2131427342) is declared first
     * yet is 13 above restrict_pre_ads_box_model (2131427329).
     */
    public static final class IntRes {
        public final static int video_enhance = 2131427342;
        /**
         * The field is the id, not the integer the resource holds; that value comes from a
         * Resources.getInteger call with this id.
         */
        public final static int restrict_pre_ads_box_model = 2131427329;
    }

    /**
     * The nine xadsdk_layout_* ids run from 2130968911 to 2130968919, one apart in name order.
     * regitster_license_num sits at 2130968822, 89 below the first, so no id here can be computed
     * from a neighbour.
     */
    public static final class LayoutRes2 {
        /**
         * An inflate call with one of these ids loads whatever layout holds that number in the
         * package's table, or throws if none does.
         */
        public final static int xadsdk_layout_plugin_bottom_floating = 2130968911;
        public final static int xadsdk_layout_plugin_corner = 2130968912;
        public final static int xadsdk_layout_plugin_custom = 2130968913;
        public final static int xadsdk_layout_plugin_homepage = 2130968914;
        public final static int xadsdk_layout_plugin_pause = 2130968915;
        public final static int xadsdk_layout_plugin_scene = 2130968916;
        public final static int xadsdk_layout_plugin_test = 2130968917;
        public final static int xadsdk_layout_plugin_video = 2130968918;
        public final static int xadsdk_layout_welcome = 2130968919;
        public final static int regitster_license_num = 2130968822;
    }

    /**
     * Fields are declared in ASCII name order and the ids rise strictly with them, from 2131361835
     * to 2131363097, so no two strings here share an id. A new field has to fit both orders or
     * this property is lost.
     */
    public static final class StringRes2 {
        public final static int ams_accountId = 2131361835;
        public final static int app_name = 2131361836;
        public final static int dialog_get_film_info_failed = 2131361938;
        /**
         * The number in each dna_* name is only part of the name. dna_api_err_220001000 is
         * 2131361968 and dna_api_err_220001100 is 2131361970, so a suffix step of 100 is an id
         * step of 2, and no suffix converts to its id by arithmetic.
         */
        public final static int dna_api_err_220001000 = 2131361968;
        public final static int dna_api_err_220001001 = 2131361969;
        public final static int dna_api_err_220001100 = 2131361970;
        public final static int dna_api_err_220001200 = 2131361971;
        public final static int dna_api_err_220001300 = 2131361972;
        public final static int dna_api_err_220001400 = 2131361973;
        /**
         * The seven dna_config_err ids are consecutive, 2131361974 through 2131361980, even though
         * the name suffixes jump from 120000008 to 120000256.
         */
        public final static int dna_config_err_120000001 = 2131361974;
        public final static int dna_config_err_120000002 = 2131361975;
        public final static int dna_config_err_120000004 = 2131361976;
        public final static int dna_config_err_120000008 = 2131361977;
        public final static int dna_config_err_120000256 = 2131361978;
        public final static int dna_config_err_120000512 = 2131361979;
        public final static int dna_config_err_120001024 = 2131361980;
        /**
         * dna_loading_err and dna_p2p_err each have a single entry, at 2131361981 and 2131361982,
         * straight after the config block.
         */
        public final static int dna_loading_err_92000101 = 2131361981;
        public final static int dna_p2p_err_92000100 = 2131361982;
        /**
         * The 47 dna_ups_err ids fill 2131361983 to 2131362029 with no gap, in text order of the
         * suffix.
         */
        public final static int dna_ups_err_200000100 = 2131361983;
        public final static int dna_ups_err_200000200 = 2131361984;
        public final static int dna_ups_err_200000300 = 2131361985;
        public final static int dna_ups_err_200000400 = 2131361986;
        public final static int dna_ups_err_200000401 = 2131361987;
        public final static int dna_ups_err_200000403 = 2131361988;
        public final static int dna_ups_err_200000404 = 2131361989;
        public final static int dna_ups_err_200000408 = 2131361990;
        public final static int dna_ups_err_200000500 = 2131361991;
        public final static int dna_ups_err_200100000 = 2131361992;
        public final static int dna_ups_err_200100001 = 2131361993;
        public final static int dna_ups_err_201001000 = 2131361994;
        public final static int dna_ups_err_201001001 = 2131361995;
        public final static int dna_ups_err_201001002 = 2131361996;
        public final static int dna_ups_err_201001003 = 2131361997;
        public final static int dna_ups_err_201001004 = 2131361998;
        public final static int dna_ups_err_201002001 = 2131361999;
        public final static int dna_ups_err_201002002 = 2131362000;
        public final static int dna_ups_err_201002003 = 2131362001;
        public final static int dna_ups_err_201002004 = 2131362002;
        public final static int dna_ups_err_201002005 = 2131362003;
        public final static int dna_ups_err_201003001 = 2131362004;
        public final static int dna_ups_err_201003002 = 2131362005;
        public final static int dna_ups_err_201003003 = 2131362006;
        public final static int dna_ups_err_201003004 = 2131362007;
        public final static int dna_ups_err_201003005 = 2131362008;
        public final static int dna_ups_err_201003006 = 2131362009;
        public final static int dna_ups_err_201003007 = 2131362010;
        public final static int dna_ups_err_201003008 = 2131362011;
        public final static int dna_ups_err_201003009 = 2131362012;
        public final static int dna_ups_err_201004001 = 2131362013;
        public final static int dna_ups_err_201004002 = 2131362014;
        public final static int dna_ups_err_201004003 = 2131362015;
        public final static int dna_ups_err_201004004 = 2131362016;
        public final static int dna_ups_err_201004005 = 2131362017;
        public final static int dna_ups_err_201004006 = 2131362018;
        public final static int dna_ups_err_201004007 = 2131362019;
        public final static int dna_ups_err_201005001 = 2131362020;
        public final static int dna_ups_err_201006001 = 2131362021;
        public final static int dna_ups_err_201006003 = 2131362022;
        public final static int dna_ups_err_201010000 = 2131362023;
        public final static int dna_ups_err_201010001 = 2131362024;
        public final static int dna_ups_err_201010002 = 2131362025;
        /**
         * dna_ups_err_90000100 (2131362026) comes after dna_ups_err_201010002 (2131362025) because
         * names order as text, where '9' follows '2', and not by the numeric value of the suffix.
         */
        public final static int dna_ups_err_90000100 = 2131362026;
        public final static int dna_ups_err_90000101 = 2131362027;
        public final static int dna_ups_err_90000103 = 2131362028;
        public final static int dna_ups_err_91000100 = 2131362029;
        /**
         * dns_error_action_tip at 2131362030 ends the run that began at 2131361968 with
         * dna_api_err_220001000, which makes 63 consecutive ids.
         */
        public final static int dns_error_action_tip = 2131362030;
        /**
         * From here on, neighbouring ids can differ by more than one: error_mtop_other_error is
         * 2131362249 and error_network_invaild, the next field, is 2131362257.
         */
        public final static int error_mtop_data_error = 2131362247;
        public final static int error_mtop_http_error = 2131362248;
        public final static int error_mtop_other_error = 2131362249;
        public final static int error_network_invaild = 2131362257;
        public final static int error_res_not_exist = 2131362259;
        public final static int error_server_advert_end_yet = 2131362260;
        public final static int error_server_advert_get_error = 2131362261;
        public final static int error_server_advert_get_failed = 2131362262;
        public final static int error_server_advert_id_illegal = 2131362263;
        public final static int error_server_advert_not_exists = 2131362264;
        public final static int error_server_advert_not_start = 2131362265;
        public final static int error_server_cache_over_expire = 2131362266;
        public final static int error_server_data_from_illegal = 2131362267;
        /**
         * error_server_device_not_found is 2131362270, three above error_server_data_from_illegal
         * at 2131362267.
         */
        public final static int error_server_device_not_found = 2131362270;
        public final static int error_server_error = 2131362271;
        public final static int error_server_fail = 2131362272;
        public final static int error_server_frobidden = 2131362273;
        public final static int error_server_invalid_params = 2131362274;
        public final static int error_server_no_api = 2131362275;
        public final static int error_server_no_errorcode = 2131362276;
        /**
         * error_server_request_frequenly (2131362278) follows error_server_no_errorcode
         * (2131362276). 2131362277 is not declared in this class.
         */
        public final static int error_server_request_frequenly = 2131362278;
        public final static int error_server_site_device_black_limit = 2131362279;
        public final static int error_server_site_get_error = 2131362280;
        public final static int error_server_site_get_failed = 2131362281;
        public final static int error_server_site_id_illegal = 2131362282;
        public final static int error_server_site_not_exists = 2131362283;
        public final static int error_server_site_not_match = 2131362284;
        public final static int error_server_site_query_illegal = 2131362285;
        public final static int error_server_site_type_illegal = 2131362286;
        public final static int error_server_site_uuid_black_limit = 2131362287;
        public final static int error_server_sys = 2131362288;
        public final static int error_server_system_info_illegal = 2131362289;
        public final static int error_server_timestamp = 2131362290;
        public final static int error_server_timestamp_over_time = 2131362291;
        public final static int error_server_unknown = 2131362292;
        public final static int error_server_unsupportrequestmethod = 2131362293;
        public final static int error_server_url_format = 2131362294;
        public final static int error_server_uuid_black_limit = 2131362295;
        public final static int error_server_uuid_empty = 2131362296;
        public final static int error_server_uuid_verify_failed = 2131362297;
        public final static int error_server_uuid_white_limit = 2131362298;
        public final static int error_server_version_fail = 2131362299;
        /**
         * The five error_server_youku_* ids are consecutive, from 2131362300 to 2131362304.
         */
        public final static int error_server_youku_http_exception = 2131362300;
        public final static int error_server_youku_net_exception = 2131362301;
        public final static int error_server_youku_other_exception = 2131362302;
        public final static int error_server_youku_rsp_empty = 2131362303;
        public final static int error_server_youku_url_invalid = 2131362304;
        /**
         * The error_tips_* ids are not consecutive: error_tips_normal is 2131362310,
         * error_tips_offline 2131362312 and error_tips_other 2131362313.
         */
        public final static int error_tips_account = 2131362306;
        public final static int error_tips_audit = 2131362307;
        public final static int error_tips_copyright = 2131362308;
        public final static int error_tips_normal = 2131362310;
        public final static int error_tips_offline = 2131362312;
        public final static int error_tips_other = 2131362313;
        public final static int error_tips_reboot = 2131362314;
        public final static int error_tips_system_player = 2131362315;
        public final static int error_tips_system_player_path = 2131362316;
        public final static int error_tips_transcoding = 2131362317;
        /**
         * The two error_vip_share_limited_* ids are two apart, at 2131362331 and 2131362333. The
         * title entry is also two below error_youku_ups_exception_stream_empty at 2131362335.
         */
        public final static int error_vip_share_limited_desc = 2131362331;
        public final static int error_vip_share_limited_title = 2131362333;
        public final static int error_youku_ups_exception_stream_empty = 2131362335;
        public final static int error_youku_ups_exception_stream_fail = 2131362336;
        public final static int fail_get_server_data = 2131362341;
        public final static int homepage_ad_click_close_ad = 2131362381;
        /**
         * Upper-case name parts sort before lower-case ones, so media_custom_error_SEVER_ERROR
         * (2131362480) comes just before media_custom_error_bad_authentication (2131362481).
         */
        public final static int media_custom_error_NETWORK_OTHER = 2131362477;
        public final static int media_custom_error_NO_AUTHORITY = 2131362478;
        public final static int media_custom_error_SEVER_CALLBACK_ERROR = 2131362479;
        public final static int media_custom_error_SEVER_ERROR = 2131362480;
        public final static int media_custom_error_bad_authentication = 2131362481;
        public final static int media_custom_error_get_video_fail = 2131362482;
        public final static int media_custom_error_no_video = 2131362483;
        /**
         * The 34 media_error_* ids run without a gap from 2131362484 (account) to 2131362517
         * (unsupported).
         */
        public final static int media_error_account = 2131362484;
        public final static int media_error_auth = 2131362485;
        public final static int media_error_data = 2131362486;
        public final static int media_error_drm_auth = 2131362487;
        public final static int media_error_drm_init = 2131362488;
        public final static int media_error_drm_other = 2131362489;
        public final static int media_error_drm_server = 2131362490;
        public final static int media_error_filed = 2131362491;
        public final static int media_error_filesystem_error = 2131362492;
        public final static int media_error_from = 2131362493;
        public final static int media_error_internal_error = 2131362494;
        public final static int media_error_io = 2131362495;
        public final static int media_error_malformed = 2131362496;
        /**
         * media_error_mtop_NoData through media_error_mtop_VideoOffline take 2131362497 to
         * 2131362503. media_error_mtop_dianshiju_no_buy starts lower-case and follows at
         * 2131362504.
         */
        public final static int media_error_mtop_NoData = 2131362497;
        public final static int media_error_mtop_NoOnlineResource = 2131362498;
        public final static int media_error_mtop_NoSupportedNormalResource = 2131362499;
        public final static int media_error_mtop_NoSupportedResource = 2131362500;
        public final static int media_error_mtop_NoSupportedTrialResource = 2131362501;
        public final static int media_error_mtop_VideoNotExist = 2131362502;
        public final static int media_error_mtop_VideoOffline = 2131362503;
        public final static int media_error_mtop_dianshiju_no_buy = 2131362504;
        public final static int media_error_native_player = 2131362505;
        public final static int media_error_server_died = 2131362506;
        public final static int media_error_source = 2131362507;
        public final static int media_error_source_401 = 2131362508;
        public final static int media_error_source_403 = 2131362509;
        public final static int media_error_source_404 = 2131362510;
        public final static int media_error_source_408 = 2131362511;
        /**
         * media_error_source_4xx (2131362512) comes after media_error_source_408 (2131362511)
         * because '0' orders before 'x'.
         */
        public final static int media_error_source_4xx = 2131362512;
        public final static int media_error_source_5XX = 2131362513;
        public final static int media_error_system_player = 2131362514;
        public final static int media_error_time_out = 2131362515;
        public final static int media_error_unkonwn = 2131362516;
        public final static int media_error_unsupported = 2131362517;
        /**
         * The mtop_err_* fields take 19 consecutive ids, 2131362561 to 2131362579, and
         * mtop_hunan_* continues at 2131362580 without a gap.
         */
        public final static int mtop_err_coupon_fail = 2131362561;
        public final static int mtop_err_creat_order_fail = 2131362562;
        public final static int mtop_err_data_error = 2131362563;
        public final static int mtop_err_fileid_invalid = 2131362564;
        public final static int mtop_err_from_invalid = 2131362565;
        public final static int mtop_err_get_deviceid_fail = 2131362566;
        public final static int mtop_err_get_url_fail = 2131362567;
        public final static int mtop_err_http_error = 2131362568;
        public final static int mtop_err_msg_no_authority = 2131362569;
        public final static int mtop_err_network_error = 2131362570;
        public final static int mtop_err_no_data = 2131362571;
        public final static int mtop_err_no_online_resource = 2131362572;
        public final static int mtop_err_no_supported_normal_resource = 2131362573;
        public final static int mtop_err_no_supported_resource = 2131362574;
        public final static int mtop_err_no_supported_trial_resource = 2131362575;
        public final static int mtop_err_other = 2131362576;
        public final static int mtop_err_server_fail = 2131362577;
        public final static int mtop_err_video_not_exist = 2131362578;
        public final static int mtop_err_video_offline = 2131362579;
        /**
         * mtop_hunan_BO has an upper-case suffix, so it is first in its group at 2131362580.
         */
        public final static int mtop_hunan_BO = 2131362580;
        public final static int mtop_hunan_ali_server_error = 2131362581;
        public final static int mtop_hunan_need_buy = 2131362582;
        public final static int mtop_hunan_need_login = 2131362583;
        public final static int mtop_hunan_network_timeout = 2131362584;
        public final static int mtop_hunan_not_login = 2131362585;
        public final static int mtop_hunan_other = 2131362586;
        public final static int mtop_hunan_other_login = 2131362587;
        public final static int mtop_hunan_server_not_available = 2131362588;
        /**
         * After mtop_hunan_server_not_available at 2131362588, the next id is 2131362596, a step
         * of eight. The mtop_qiyi_* and mtop_server_* ids then run on without a gap to 2131362601.
         */
        public final static int mtop_qiyi_auth_fail = 2131362596;
        public final static int mtop_qiyi_param_license = 2131362597;
        public final static int mtop_qiyi_param_program = 2131362598;
        public final static int mtop_qiyi_server_failed = 2131362599;
        public final static int mtop_server_404 = 2131362600;
        public final static int mtop_server_internel = 2131362601;
        /**
         * netdialog_msg, netdialog_setting and netdialog_title take 2131362628 to 2131362630, and
         * network_error_action_tip follows at 2131362631.
         */
        public final static int netdialog_msg = 2131362628;
        public final static int netdialog_setting = 2131362629;
        public final static int netdialog_title = 2131362630;
        public final static int network_error_action_tip = 2131362631;
        public final static int pause_ad_click_close_ad = 2131362778;
        public final static int pause_ad_click_see_detail = 2131362779;
        /**
         * The 15 player_error_f* ids are consecutive, 2131362805 to 2131362819, though the f
         * numbers jump, for example from f112 (2131362812) to f201 (2131362813).
         */
        public final static int player_error_f100 = 2131362805;
        public final static int player_error_f101 = 2131362806;
        public final static int player_error_f102 = 2131362807;
        public final static int player_error_f104 = 2131362808;
        public final static int player_error_f105 = 2131362809;
        public final static int player_error_f106 = 2131362810;
        public final static int player_error_f107 = 2131362811;
        public final static int player_error_f112 = 2131362812;
        public final static int player_error_f201 = 2131362813;
        public final static int player_error_f202 = 2131362814;
        public final static int player_error_f203 = 2131362815;
        public final static int player_error_f204 = 2131362816;
        public final static int player_error_f206 = 2131362817;
        public final static int player_error_f207 = 2131362818;
        public final static int player_error_f208 = 2131362819;
        public final static int player_init_error = 2131362820;
        /**
         * player_server_connect_error is 2131362822, two above player_init_error at 2131362820.
         */
        public final static int player_server_connect_error = 2131362822;
        public final static int player_server_connect_ok = 2131362823;
        public final static int player_server_error_action_tip = 2131362824;
        /**
         * playersdk_mid_ad_tips sorts after the player_server_* fields because '_' comes before
         * 's' in character order. Its id is 2131362826.
         */
        public final static int playersdk_mid_ad_tips = 2131362826;
        public final static int register_num = 2131362835;
        public final static int theatre_detail_movies_offline = 2131362883;
        public final static int ups_definition_control_tip = 2131362954;
        public final static int ups_ptoken_no_valid = 2131362955;
        public final static int ups_vip_device_limited = 2131362956;
        /**
         * The seven video_ad_* ids are consecutive, from 2131362999 to 2131363005.
         */
        public final static int video_ad_click_after_close_ad = 2131362999;
        public final static int video_ad_click_buy_vip = 2131363000;
        public final static int video_ad_click_close_ad = 2131363001;
        public final static int video_ad_click_see_detail = 2131363002;
        public final static int video_ad_full_screen_to_skip_ad = 2131363003;
        public final static int video_ad_remain_txt_with_minute = 2131363004;
        public final static int video_ad_remain_txt_with_seconds = 2131363005;
        /**
         * welcome_ad_countdown_tip, xad_ad_tip_str and the four xadsdk_* ids run from 2131363092
         * to 2131363097, the highest ids in this holder.
         */
        public final static int welcome_ad_countdown_tip = 2131363092;
        public final static int xad_ad_tip_str = 2131363093;
        public final static int xadsdk_ad_auth_failed = 2131363094;
        public final static int xadsdk_ad_trade_failed = 2131363095;
        public final static int xadsdk_ad_trade_success = 2131363096;
        /**
         * xadsdk_ad_trading (2131363097) comes after xadsdk_ad_trade_success because '_' orders
         * before 'i'.
         */
        public final static int xadsdk_ad_trading = 2131363097;
    }

    /**
     * Fields are in name order but the ids are not: ad_count_down_txt_float is 2131559837, while
     * ad_count_down_txt_small, declared after it, is 2131559835.
     */
    public static final class ViewRes {
        /**
         * Apart from license_num_text and register_num_text, the 31 ids here fill 2131559811 to
         * 2131559841, each value used once.
         */
        public final static int adImg = 2131559811;
        /**
         * Passed to findViewById on a view tree that has no view with this id, Android returns
         * null rather than throwing.
         */
        public final static int adLayout = 2131559822;
        public final static int ad_count_down_txt = 2131559831;
        public final static int ad_count_down_txt_float = 2131559837;
        public final static int ad_count_down_txt_small = 2131559835;
        public final static int ad_guide_buy_vip_img_small = 2131559833;
        public final static int ad_img = 2131559816;
        public final static int ad_key_back_close_txt = 2131559814;
        public final static int ad_key_down_skip_cd_txt = 2131559827;
        public final static int ad_key_down_skip_img = 2131559826;
        public final static int ad_key_down_skip_txt = 2131559828;
        public final static int ad_key_right_vip_img = 2131559829;
        public final static int ad_key_right_vip_txt = 2131559830;
        public final static int ad_ok_see_detaile_img = 2131559824;
        public final static int ad_ok_see_detaile_txt = 2131559825;
        public final static int ad_skip_txt_small = 2131559834;
        public final static int layout_ad_close = 2131559813;
        public final static int layout_ad_remain = 2131559823;
        public final static int layout_ad_remain_float = 2131559836;
        public final static int layout_ad_remain_small = 2131559832;
        /**
         * license_num_text (2131559574) and register_num_text (2131559575) are one apart and 236
         * below the lowest of the other view ids.
         */
        public final static int license_num_text = 2131559574;
        public final static int media_img_key_back = 2131559818;
        public final static int media_img_key_up = 2131559820;
        public final static int pause_ad_layout_hint = 2131559817;
        public final static int register_num_text = 2131559575;
        public final static int txt_dec_hide = 2131559819;
        public final static int txt_dec_see_detail = 2131559821;
        public final static int view_pause_ad = 2131559815;
        public final static int welcome_ad_img = 2131559840;
        public final static int welcome_ad_timeview = 2131559841;
        public final static int xad_video_ad_from = 2131559839;
        public final static int xad_video_ad_hint = 2131559838;
        public final static int xadsdk_bottom_ad_label = 2131559812;
    }

    /**
     * Declaration order does not follow value. The yingshi_* ids (2131298580 to 2131298654) sit
     * below adsdk_dimen_23dp at 2131298683, and the register_num_*, license_num_* and small_*
     * entries at the end drop back down.
     */
    public static final class DimenRes {
        /**
         * Each value is an id, not a size. A pixel size comes from a lookup such as
         * Resources.getDimensionPixelSize with the id, so the number in a name like
         * adsdk_dimen_23dp is not the field's value.
         */
        public final static int adsdk_dimen_23dp = 2131298683;
        public final static int adsdk_dimen_6dp = 2131298684;
        public final static int homepage_ad_close_bt_margin_top = 2131299073;
        public final static int homepage_ad_close_bt_padding_left = 2131299074;
        public final static int homepage_ad_close_bt_padding_top = 2131299075;
        public final static int media_ad_hint_textSize = 2131299165;
        public final static int media_ad_remain_textSize_small = 2131299173;
        public final static int media_ad_view_margin_10px = 2131299178;
        public final static int media_ad_view_margin_20px = 2131299179;
        public final static int media_ad_view_margin_28px = 2131299180;
        public final static int media_img_icon_margin_text = 2131299196;
        public final static int media_pause_height = 2131299213;
        public final static int media_pause_width = 2131299222;
        public final static int pause_ad_height = 2131299378;
        public final static int pause_ad_view_height = 2131299379;
        public final static int pause_ad_view_width = 2131299381;
        public final static int pause_ad_width = 2131299382;
        public final static int video_ad_guide_img_height = 2131299537;
        public final static int video_ad_guide_img_height_small = 2131299538;
        public final static int video_ad_guide_img_margin = 2131299539;
        public final static int video_ad_guide_img_width = 2131299540;
        public final static int video_ad_guide_img_width_small = 2131299541;
        public final static int xadsdk_sp_15 = 2131299571;
        /**
         * yingshi_dp_4, yingshi_dp_7 and yingshi_dp_8 are 2131298580, 2131298632 and 2131298637,
         * so the gaps between ids bear no relation to the numbers in the names.
         */
        public final static int yingshi_dp_4 = 2131298580;
        public final static int yingshi_dp_7 = 2131298632;
        public final static int yingshi_dp_8 = 2131298637;
        public final static int yingshi_sp_16 = 2131298654;
        /**
         * The eight yp_* ids are consecutive, 2131299711 to 2131299718, and are the highest
         * dimension ids here.
         */
        public final static int yp_cornerad_close_width = 2131299711;
        public final static int yp_cornerad_image_height_full = 2131299712;
        public final static int yp_cornerad_image_margin_full = 2131299713;
        public final static int yp_cornerad_image_width_full = 2131299714;
        public final static int yp_scenead_image_height = 2131299715;
        public final static int yp_scenead_image_margin_bottom = 2131299716;
        public final static int yp_scenead_image_margin_left = 2131299717;
        public final static int yp_scenead_image_width = 2131299718;
        /**
         * register_num_bottom and register_num_text_size are 2131299389 and 2131299390. The
         * license_num_* trio below them is 2131299153 to 2131299155.
         */
        public final static int register_num_bottom = 2131299389;
        public final static int register_num_text_size = 2131299390;
        public final static int license_num_mright = 2131299153;
        public final static int license_num_mtop = 2131299154;
        public final static int license_num_text_size = 2131299155;
        /**
         * Each small_* id matches an earlier entry by name, but not by value.
         * small_register_num_bottom (2131299419) is 30 above register_num_bottom (2131299389),
         * while small_license_num_mright (2131299416) is 263 above license_num_mright
         * (2131299153), so one cannot be derived from the other.
         */
        public final static int small_register_num_bottom = 2131299419;
        public final static int small_register_num_text_size = 2131299420;
        /**
         * The small_license_num_* ids (2131299416 to 2131299418) come just below the
         * small_register_num_* pair, even though they are declared after it.
         */
        public final static int small_license_num_mright = 2131299416;
        public final static int small_license_num_mtop = 2131299417;
        public final static int small_license_num_text_size = 2131299418;
    }

    /**
     * When used as keys for View.setTag(int, Object), Android accepts only application resource
     * ids, so these literals have to stay real ids of the package. Otherwise that call throws
     * IllegalArgumentException.
     */
    public static final class TagRes {
        public final static int key_event_tag_id = 2131623936;
        public final static int video_view_ad_tag_type = 2131623941;
    }
}
