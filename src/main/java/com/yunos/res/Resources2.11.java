package com.yunos.res;

/**
 * Holds two groups of int resource identifiers, one for dimensions and one for colors. Every field
 * is static final and nothing here computes a value, so each number is fixed where it is written.
 * Fields with an inline initializer are compile-time constants that Java copies into every class
 * that reads them. Changing one of those numbers therefore has no effect on a caller until that
 * caller is recompiled too.
 */
public final class Resources2
{
  /**
   * Dimension identifiers. About two dozen of these fields are blank finals filled in by the
   * static block below. The rest are inline constants. The two kinds behave differently for
   * callers, as the comments below explain.
   */
  public static final class Dimen
  {
    /**
     * This is a blank final, so it is not a compile-time constant. Callers read it at run time
     * rather than baking the number in. It also cannot appear as a switch case label or an
     * annotation argument; only the inline-initialized fields can. Moving its value inline would
     * change both of those behaviours.
     */
    public static final int bkbx_height;
    public static final int bkbx_width;
    public static final int error_image_height_fullScreen;
    public static final int error_image_width_fullScreen;
    public static final int error_qr_image_size_fullScreen;
    public static final int error_qr_image_size_unfullScreen;
    public static final int error_tips_fullscreen;
    public static final int error_tips_margin_top_fullscreen;
    public static final int error_tips_margin_top_unfullscreen;
    public static final int error_tips_unfullscreen;
    public static final int media_clock_reminder_height;
    public static final int media_clock_reminder_width;
    public static final int media_pause_action_button_height_has_mirror;
    public static final int media_pause_action_button_width_has_mirror;
    public static final int media_seekbar_procecss_height;
    public static final int media_seekbar_snapshot_item_height;
    public static final int media_seekbar_snapshot_item_margin;
    public static final int media_seekbar_snapshot_item_width;
    public static final int media_seekbar_snapshot_radius;
    public static final int media_seekbar_width;
    public static final int ok_to_open_vip_imageview_width;
    /**
     * The px_minus_ values rise by one in string order of their names, not numeric order. For
     * example, px_minus_153 is 2131298317 and px_minus_154 is 2131298318. Do not work out an
     * identifier from the number in the name.
     */
    public static final int px_minus_153 = 2131298317;
    public static final int px_minus_154 = 2131298318;
    public static final int px_minus_155 = 2131298319;
    public static final int px_minus_156 = 2131298320;
    public static final int px_minus_157 = 2131298321;
    public static final int px_minus_158 = 2131298322;
    public static final int px_minus_159 = 2131298323;
    /**
     * Because of the string ordering, px_minus_16 (2131298324) sits between px_minus_159
     * (2131298323) and px_minus_160 (2131298325). Likewise, px_minus_2 comes after px_minus_199.
     */
    public static final int px_minus_16 = 2131298324;
    public static final int px_minus_160 = 2131298325;
    public static final int px_minus_161 = 2131298326;
    public static final int px_minus_162 = 2131298327;
    public static final int px_minus_163 = 2131298328;
    public static final int px_minus_164 = 2131298329;
    public static final int px_minus_165 = 2131298330;
    public static final int px_minus_166 = 2131298331;
    public static final int px_minus_167 = 2131298332;
    public static final int px_minus_168 = 2131298333;
    public static final int px_minus_169 = 2131298334;
    public static final int px_minus_17 = 2131298335;
    public static final int px_minus_170 = 2131298336;
    public static final int px_minus_171 = 2131298337;
    public static final int px_minus_172 = 2131298338;
    public static final int px_minus_173 = 2131298339;
    public static final int px_minus_174 = 2131298340;
    public static final int px_minus_175 = 2131298341;
    public static final int px_minus_176 = 2131298342;
    public static final int px_minus_177 = 2131298343;
    public static final int px_minus_178 = 2131298344;
    public static final int px_minus_179 = 2131298345;
    public static final int px_minus_18 = 2131298346;
    public static final int px_minus_180 = 2131298347;
    public static final int px_minus_181 = 2131298348;
    public static final int px_minus_182 = 2131298349;
    public static final int px_minus_183 = 2131298350;
    public static final int px_minus_184 = 2131298351;
    public static final int px_minus_185 = 2131298352;
    public static final int px_minus_186 = 2131298353;
    public static final int px_minus_187 = 2131298354;
    public static final int px_minus_188 = 2131298355;
    public static final int px_minus_189 = 2131298356;
    public static final int px_minus_19 = 2131298357;
    public static final int px_minus_190 = 2131298358;
    public static final int px_minus_191 = 2131298359;
    public static final int px_minus_192 = 2131298360;
    public static final int px_minus_193 = 2131298361;
    public static final int px_minus_194 = 2131298362;
    public static final int px_minus_195 = 2131298363;
    public static final int px_minus_196 = 2131298364;
    public static final int px_minus_197 = 2131298365;
    public static final int px_minus_198 = 2131298366;
    public static final int px_minus_199 = 2131298367;
    public static final int px_minus_2 = 2131298368;
    public static final int px_minus_20 = 2131298369;
    public static final int px_minus_200 = 2131298370;
    public static final int px_minus_21 = 2131298371;
    public static final int px_minus_22 = 2131298372;
    public static final int px_minus_23 = 2131298373;
    public static final int px_minus_24 = 2131298374;
    public static final int px_minus_25 = 2131298375;
    public static final int px_minus_26 = 2131298376;
    public static final int px_minus_27 = 2131298377;
    public static final int px_minus_28 = 2131298378;
    public static final int px_minus_29 = 2131298379;
    public static final int px_minus_3 = 2131298380;
    public static final int px_minus_30 = 2131298381;
    public static final int px_minus_31 = 2131298382;
    public static final int px_minus_32 = 2131298383;
    public static final int px_minus_33 = 2131298384;
    public static final int px_minus_34 = 2131298385;
    public static final int px_minus_35 = 2131298386;
    public static final int px_minus_36 = 2131298387;
    public static final int px_minus_37 = 2131298388;
    public static final int px_minus_38 = 2131298389;
    public static final int px_minus_39 = 2131298390;
    public static final int px_minus_4 = 2131298391;
    public static final int px_minus_40 = 2131298392;
    public static final int px_minus_41 = 2131298393;
    public static final int px_minus_42 = 2131298394;
    public static final int px_minus_43 = 2131298395;
    public static final int px_minus_44 = 2131298396;
    public static final int px_minus_45 = 2131298397;
    public static final int px_minus_46 = 2131298398;
    public static final int px_minus_47 = 2131298399;
    public static final int px_minus_48 = 2131298400;
    public static final int px_minus_49 = 2131298401;
    public static final int px_minus_5 = 2131298402;
    public static final int px_minus_50 = 2131298403;
    public static final int px_minus_51 = 2131298404;
    public static final int px_minus_52 = 2131298405;
    public static final int px_minus_53 = 2131298406;
    public static final int px_minus_54 = 2131298407;
    public static final int px_minus_55 = 2131298408;
    public static final int px_minus_56 = 2131298409;
    public static final int px_minus_57 = 2131298410;
    public static final int px_minus_58 = 2131298411;
    public static final int px_minus_59 = 2131298412;
    public static final int px_minus_6 = 2131298413;
    public static final int px_minus_60 = 2131298414;
    public static final int px_minus_61 = 2131298415;
    public static final int px_minus_62 = 2131298416;
    public static final int px_minus_63 = 2131298417;
    public static final int px_minus_64 = 2131298418;
    public static final int px_minus_65 = 2131298419;
    public static final int px_minus_66 = 2131298420;
    public static final int px_minus_67 = 2131298421;
    public static final int px_minus_68 = 2131298422;
    public static final int px_minus_69 = 2131298423;
    public static final int px_minus_7 = 2131298424;
    public static final int px_minus_70 = 2131298425;
    public static final int px_minus_71 = 2131298426;
    public static final int px_minus_72 = 2131298427;
    public static final int px_minus_73 = 2131298428;
    public static final int px_minus_74 = 2131298429;
    public static final int px_minus_75 = 2131298430;
    public static final int px_minus_76 = 2131298431;
    public static final int px_minus_77 = 2131298432;
    public static final int px_minus_78 = 2131298433;
    public static final int px_minus_79 = 2131298434;
    public static final int px_minus_8 = 2131298435;
    public static final int px_minus_80 = 2131298436;
    public static final int px_minus_81 = 2131298437;
    public static final int px_minus_82 = 2131298438;
    public static final int px_minus_83 = 2131298439;
    public static final int px_minus_84 = 2131298440;
    public static final int px_minus_85 = 2131298441;
    public static final int px_minus_86 = 2131298442;
    public static final int px_minus_87 = 2131298443;
    public static final int px_minus_88 = 2131298444;
    public static final int px_minus_89 = 2131298445;
    public static final int px_minus_9 = 2131298446;
    public static final int px_minus_90 = 2131298447;
    public static final int px_minus_91 = 2131298448;
    public static final int px_minus_92 = 2131298449;
    public static final int px_minus_93 = 2131298450;
    public static final int px_minus_94 = 2131298451;
    public static final int px_minus_95 = 2131298452;
    public static final int px_minus_96 = 2131298453;
    public static final int px_minus_97 = 2131298454;
    public static final int px_minus_98 = 2131298455;
    public static final int px_minus_99 = 2131298456;
    public static final int shadow1_pad_bottom = 2131299411;
    public static final int shadow1_pad_left = 2131299412;
    public static final int shadow2_pad_bottom = 2131299413;
    public static final int shadow2_pad_bottom_half = 2131299414;
    public static final int shadow2_pad_left = 2131299415;
    /**
     * This field is left blank here and given its value in the static block. Any new field
     * declared this way must be assigned exactly once there, or the class will not compile.
     */
    public static final int sp_16;
    public static final int sp_24;
    public static final int textsize_sp_20 = 2131299481;
    public static final int tip_price_padding_left = 2131299482;
    public static final int tip_price_padding_top = 2131299483;
    public static final int tip_price_text_size = 2131299484;
    public static final int tip_width = 2131299485;
    public static final int tui_alert_list_bottom_extend_padding = 2131299488;
    public static final int tui_alert_list_height = 2131299489;
    public static final int tui_alert_list_margin_top = 2131299490;
    public static final int tui_alert_list_margin_top_backhint = 2131299491;
    public static final int tui_alert_list_min_height = 2131299492;
    public static final int tui_alert_list_min_width = 2131299493;
    public static final int tui_alert_list_padding = 2131299494;
    public static final int tui_alert_list_setnetwork_min_height = 2131299495;
    public static final int tui_alert_margin_top = 2131299496;
    public static final int tui_dialog_alert_min_width = 2131299497;
    public static final int tui_dialog_alert_setnetwork_min_width = 2131299498;
    public static final int tui_text_size_16_sp = 2131299499;
    public static final int tui_text_size_18_sp = 2131299500;
    public static final int tui_text_size_20_sp = 2131299501;
    public static final int tui_text_size_24_sp = 2131299502;
    public static final int tui_text_size_26_7_sp = 2131299503;
    public static final int tui_text_size_28_sp = 2131299504;
    public static final int tui_text_size_30 = 2131299505;
    public static final int tui_text_size_32_sp = 2131299506;
    public static final int tui_text_size_40 = 2131299507;
    public static final int tui_text_size_40_sp = 2131299508;
    public static final int tui_text_size_65 = 2131299510;
    /**
     * The yingshi_dp_ values are not consecutive in declaration order. For example, yingshi_dp_10
     * is 2131298469 and yingshi_dp_14 is 2131298493. Take each value as written rather than
     * stepping from a neighbour.
     */
    public static final int yingshi_dp_10 = 2131298469;
    public static final int yingshi_dp_14 = 2131298493;
    /**
     * This field is set in the static block, unlike its inline neighbours yingshi_dp_14 and
     * yingshi_dp_3. A switch over identifiers can use those neighbours as case labels but not this
     * one.
     */
    public static final int yingshi_dp_16;
    public static final int yingshi_dp_3 = 2131298551;
    public static final int yingshi_dp_32 = 2131298557;
    public static final int yingshi_dp_4 = 2131298580;
    public static final int yingshi_dp_42;
    public static final int yingshi_dp_6 = 2131298615;
    public static final int yingshi_dp_8;
    public static final int yingshi_dp_9 = 2131298647;
    public static final int yingshi_item_h = 2131299684;
    public static final int yingshi_item_img_h = 2131299685;
    public static final int yingshi_item_img_h_new = 2131299686;
    public static final int yingshi_item_img_w = 2131299687;
    public static final int yingshi_item_name_w = 2131299688;
    public static final int yingshi_item_txt_w = 2131299689;
    public static final int yingshi_item_w = 2131299690;
    public static final int yingshi_sp_12 = 2131298651;
    public static final int yingshi_sp_14 = 2131298652;
    public static final int yingshi_sp_15 = 2131298653;
    public static final int yingshi_sp_16 = 2131298654;
    public static final int yingshi_sp_18 = 2131298655;
    public static final int yingshi_sp_20 = 2131298656;
    public static final int yingshi_sp_21 = 2131298657;
    public static final int yingshi_sp_22 = 2131298658;
    public static final int yingshi_sp_23 = 2131298659;
    public static final int yingshi_sp_23_33 = 2131298660;
    public static final int yingshi_sp_24;
    public static final int yingshi_sp_25 = 2131298662;
    public static final int yingshi_sp_25_2 = 2131298663;
    public static final int yingshi_sp_26 = 2131298664;
    public static final int yingshi_sp_27 = 2131298665;
    public static final int yingshi_sp_28 = 2131298666;
    public static final int yingshi_sp_30 = 2131298667;
    public static final int yingshi_sp_32 = 2131298668;
    public static final int yingshi_sp_33 = 2131298669;
    public static final int yingshi_sp_36 = 2131298670;
    public static final int yingshi_sp_40 = 2131298671;
    public static final int yingshi_sp_46 = 2131298672;
    public static final int yingshi_sp_54 = 2131298673;
    public static final int yingshi_sp_56 = 2131298674;
    public static final int yingshi_sp_60 = 2131298675;
    public static final int yingshi_sp_75 = 2131298676;

    /**
     * This block runs once, when Dimen is first initialized. Reading an inline constant does not
     * trigger initialization, because the compiler has already copied that number into the caller.
     * Reading any field assigned here does trigger it. Each assignment is independent, so their
     * order does not matter.
     */
    static
    {
      // Each blank final declared above gets its single assignment here. Removing a line, or
      // assigning a field twice, is a compile error.
      bkbx_height = 2131298718;
      bkbx_width = 2131298719;
      error_image_height_fullScreen = 2131299052;
      error_image_width_fullScreen = 2131299053;
      error_qr_image_size_fullScreen = 2131299054;
      error_qr_image_size_unfullScreen = 2131299055;
      error_tips_fullscreen = 2131299056;
      error_tips_margin_top_fullscreen = 2131299057;
      error_tips_margin_top_unfullscreen = 2131299058;
      error_tips_unfullscreen = 2131299059;
      media_clock_reminder_height = 2131299186;
      media_clock_reminder_width = 2131299187;
      media_pause_action_button_height_has_mirror = 2131299209;
      media_pause_action_button_width_has_mirror = 2131299210;
      media_seekbar_procecss_height = 2131299230;
      media_seekbar_snapshot_item_height = 2131299231;
      media_seekbar_snapshot_item_margin = 2131299232;
      media_seekbar_snapshot_item_width = 2131299233;
      media_seekbar_snapshot_radius = 2131299236;
      media_seekbar_width = 2131299238;
      ok_to_open_vip_imageview_width = 2131299288;
      sp_16 = 2131299424;
      sp_24 = 2131299431;
      yingshi_dp_16 = 2131298504;
      yingshi_dp_42 = 2131298585;
      yingshi_dp_8 = 2131298637;
      yingshi_sp_24 = 2131298661;
    }
  }

  /**
   * Color identifiers. As in Dimen, most are inline compile-time constants and a few are blank
   * finals set in the static block. Only the inline ones can serve as switch case labels or be
   * inlined into callers.
   */
  public static final class Color2
  {
    public static final int account_dialog_bg = 2131230733;
    public static final int black = 2131230738;
    public static final int black_opt10 = 2131230748;
    public static final int black_opt20 = 2131230749;
    public static final int black_opt30 = 2131230750;
    public static final int black_opt40 = 2131230751;
    public static final int black_opt50 = 2131230752;
    public static final int black_opt60 = 2131230753;
    public static final int black_opt70 = 2131230754;
    public static final int black_opt80 = 2131230755;
    public static final int black_opt90 = 2131230756;
    public static final int color_black = 2131230770;
    public static final int color_black_20 = 2131230772;
    public static final int color_black_40 = 2131230775;
    public static final int color_black_50 = 2131230776;
    public static final int color_black_60 = 2131230777;
    public static final int color_black_70 = 2131230778;
    public static final int color_black_80 = 2131230779;
    public static final int color_black_90 = 2131230780;
    public static final int color_continue_buy_btn = 2131230787;
    public static final int color_db_score = 2131230788;
    public static final int color_db_score_focus = 2131230789;
    public static final int color_db_score_unfocus = 2131230790;
    /**
     * Blank final, assigned 2131230791 in the static block. It is read at run time and cannot be
     * used as a case label.
     */
    public static final int color_definition;
    public static final int color_error_bg = 2131230794;
    public static final int color_error_device_info = 2131230795;
    public static final int color_error_feedback_btn = 2131230796;
    public static final int color_pause_plugin_charge_vip = 2131230798;
    public static final int color_scrollbar = 2131230806;
    public static final int color_skip_ad_text = 2131230808;
    public static final int color_transparent = 2131230809;
    public static final int color_vip_tips_textcolor = 2131230812;
    public static final int color_white_40 = 2131230819;
    public static final int color_white_60 = 2131230821;
    public static final int dialog_danmu_warn_bg_color = 2131230842;
    public static final int item_default_color = 2131230855;
    public static final int item_score_color_default = 2131230858;
    public static final int item_text_color_playing = 2131230862;
    public static final int item_text_color_select = 2131230863;
    public static final int item_text_color_select_60 = 2131230864;
    public static final int item_text_color_unselect = 2131230866;
    public static final int item_text_color_unselect_default = 2131230867;
    public static final int item_text_vip_color_select = 2131230871;
    public static final int item_text_vip_color_unselect = 2131230872;
    public static final int item_unity_color_score = 2131230875;
    public static final int item_unity_color_subtitle = 2131230876;
    public static final int item_unity_color_title_bg = 2131230877;
    public static final int item_unity_color_title_highlight;
    public static final int item_unity_color_title_unselected = 2131230879;
    public static final int item_unity_color_update = 2131230880;
    public static final int meida_loading_shadow_color = 2131230890;
    public static final int menu_blue = 2131230891;
    public static final int menu_opt_50 = 2131230893;
    public static final int menu_white = 2131230897;
    public static final int opt_10 = 2131230907;
    public static final int opt_10_black;
    public static final int opt_20 = 2131230910;
    public static final int opt_60 = 2131230913;
    public static final int opt_80 = 2131230914;
    public static final int passport_account_list_bg_color = 2131230916;
    public static final int passport_bg_end = 2131230917;
    public static final int passport_bg_start = 2131230918;
    public static final int passport_color_bg_sms_login_panel = 2131230919;
    public static final int passport_color_black_10_transparent = 2131230920;
    public static final int passport_color_white = 2131230921;
    public static final int passport_color_white_10_transparent = 2131230922;
    public static final int passport_color_white_20_transparent = 2131230923;
    public static final int passport_color_white_30_transparent = 2131230924;
    public static final int passport_color_white_40_transparent = 2131230925;
    public static final int passport_color_white_60_transparent = 2131230926;
    public static final int passport_color_white_90_transparent = 2131230927;
    public static final int passport_error_color = 2131230928;
    public static final int passport_get_sms_counting = 2131230929;
    public static final int passport_get_sms_hint = 2131230930;
    public static final int passport_get_sms_normal = 2131230931;
    public static final int passport_logout_vip_text = 2131230932;
    public static final int passport_ott_bg_color_focused = 2131230933;
    public static final int passport_ott_bg_color_normal = 2131230934;
    /**
     * Declaration order does not follow value order. This field is 2131231100, while its
     * neighbours are 2131230934 and 2131230935. Sorting or grouping these by position would not
     * keep the numbers in sequence.
     */
    public static final int passport_ott_btn_text_color = 2131231100;
    public static final int passport_ott_dialog_bg_color = 2131230935;
    public static final int passport_ott_divider_color_vip = 2131230936;
    public static final int passport_ott_mask_bg = 2131230937;
    public static final int passport_ott_popup_bg_color = 2131230938;
    public static final int passport_ott_primary_color = 2131230939;
    public static final int passport_ott_primary_color_highlight = 2131230940;
    public static final int passport_ott_tag_color_highlight_vip = 2131230941;
    public static final int passport_ott_text_color_highlight_vip = 2131230942;
    public static final int passport_ott_title_color = 2131230943;
    public static final int passport_tag_color = 2131230944;
    public static final int passport_title_divider_color = 2131230945;
    public static final int passport_tv_default_black = 2131230946;
    public static final int passport_vip_text = 2131230947;
    /**
     * Like passport_ott_btn_text_color, this value (2131231101) sits well above the surrounding
     * entries. It must be kept as written.
     */
    public static final int pause_plugin_text_color = 2131231101;
    /**
     * This field and seek_bar_start_color are blank finals. Their values, 2131230958 and
     * 2131230959, are one apart in the static block even though start is declared after end here.
     */
    public static final int seek_bar_end_color;
    public static final int seek_bar_start_color;
    public static final int text_color_opt25_black = 2131230971;
    public static final int text_color_white = 2131230973;
    /**
     * Blank final, assigned 2131230975 in the static block. It is separate from color_transparent
     * (2131230809), which is an inline constant with a different number.
     */
    public static final int transparent;
    public static final int try_4k_open_vip_text_normal;
    public static final int try_4k_open_vip_text_selected;
    public static final int tui_text_color_normal = 2131230993;
    public static final int tui_text_color_opt25_black = 2131230997;
    public static final int tui_text_color_white = 2131231010;
    public static final int user_info_text_vip_color_select = 2131231013;
    public static final int user_info_text_vip_color_unselect = 2131231014;
    public static final int view_point_bg = 2131231015;
    public static final int vipbuy_item_lay_selected_bg_color_end = 2131231043;
    public static final int vipbuy_item_lay_selected_bg_color_start = 2131231044;
    public static final int vipbuy_item_lay_unselected_bg_color_end = 2131231045;
    public static final int white = 2131231067;
    public static final int white_opt10 = 2131231078;
    public static final int white_opt20 = 2131231079;
    public static final int white_opt30 = 2131231080;
    public static final int white_opt40 = 2131231081;
    public static final int white_opt50 = 2131231082;
    public static final int white_opt60 = 2131231083;
    public static final int white_opt70 = 2131231084;
    public static final int white_opt80 = 2131231085;
    public static final int white_opt90 = 2131231086;

    /**
     * Runs once, on the first read of any field it assigns. Reads of the inline color constants do
     * not trigger it. Each of the eight blank finals above must be assigned exactly once here.
     */
    static
    {
      // The assignments are independent, so reordering them changes nothing. Adding a new
      // blank-final color requires a matching line in this block.
      color_definition = 2131230791;
      item_unity_color_title_highlight = 2131230878;
      opt_10_black = 2131230908;
      seek_bar_end_color = 2131230958;
      seek_bar_start_color = 2131230959;
      transparent = 2131230975;
      try_4k_open_vip_text_normal = 2131230976;
      try_4k_open_vip_text_selected = 2131230977;
    }
  }
}
