package com.yunos.res;

/**
 * Holds Android dimension resource ids as int constants. A field with a constant initializer is a
 * compile-time constant, so Java copies its value into every class that reads it. Changing a value
 * here does not reach callers that are already compiled until they are rebuilt. Each value must
 * match the id of the same entry in the app's resource table. If they drift apart, lookups fail or
 * silently return a different dimension.
 */
public final class Resources2 {

    /**
     * Dimension resource ids.
     */
    public static final class Dimen {

        /**
         * Values follow the Android 0xPPTTEEEE id layout: package byte, type byte, then a 16-bit
         * entry index. For example, 2131298677 is 0x7F090975: package 0x7f, type 0x09, entry
         * 0x0975. Every value in this class keeps the 0x7F09 prefix. That keeps them all positive
         * ints and never 0, which Android treats as "no resource". A value is an id, not a size.
         * The actual dimension has to be read at run time through Resources, for example
         * getDimensionPixelSize. Passing an id that is absent from the table makes those calls
         * throw Resources.NotFoundException.
         */
        public static final int
        activity_horizontal_margin
        = 2131298677
        ;

        public static final int
        activity_vertical_margin
        = 2131298678
        ;

        public static final int
        actor_card_padding_left
        = 2131298679
        ;

        public static final int
        actor_card_padding_right
        = 2131298680
        ;

        public static final int
        actor_detail_center_y
        = 2131298681
        ;

        public static final int
        actor_list_padding
        = 2131298682
        ;

        /**
         * Ids here are not contiguous: this one is 2131298685 while the field above is 2131298682.
         * Do not compute one id from a neighbour by adding an offset, and do not fill a gap with a
         * new field unless the resource table has that entry.
         */
        public static final int
        alert_dialog_back_margin_left
        = 2131298685
        ;

        public static final int
        alert_dialog_btn_container_height
        = 2131298686
        ;

        public static final int
        alert_dialog_btn_container_padding_b
        = 2131298687
        ;

        public static final int
        alert_dialog_btn_container_padding_t
        = 2131298688
        ;

        public static final int
        alert_dialog_btn_height
        = 2131298689
        ;

        public static final int
        alert_dialog_btn_margin_top_1
        = 2131298690
        ;

        public static final int
        alert_dialog_btn_margin_top_2
        = 2131298691
        ;

        public static final int
        alert_dialog_btn_top_padding
        = 2131298692
        ;

        public static final int
        alert_dialog_btn_width
        = 2131298693
        ;

        public static final int
        alert_dialog_button_panel_maxWidth
        = 2131298694
        ;

        public static final int
        alert_dialog_button_panel_minWidth
        = 2131298695
        ;

        public static final int
        alert_dialog_content_panel_minHeight
        = 2131298696
        ;

        public static final int
        alert_dialog_leftSpacer_height
        = 2131298697
        ;

        public static final int
        alert_dialog_msg_back_text_size
        = 2131298698
        ;

        public static final int
        alert_dialog_msg_btn_text_size
        = 2131298699
        ;

        public static final int
        alert_dialog_msg_text_size
        = 2131298700
        ;

        public static final int
        alert_dialog_padding_1
        = 2131298701
        ;

        public static final int
        alert_dialog_padding_10
        = 2131298702
        ;

        public static final int
        alert_dialog_padding_12
        = 2131298703
        ;

        public static final int
        alert_dialog_padding_14
        = 2131298704
        ;

        public static final int
        alert_dialog_padding_2
        = 2131298705
        ;

        public static final int
        alert_dialog_padding_3
        = 2131298706
        ;

        public static final int
        alert_dialog_padding_4
        = 2131298707
        ;

        public static final int
        alert_dialog_padding_5
        = 2131298708
        ;

        public static final int
        alert_dialog_padding_5_
        = 2131298709
        ;

        public static final int
        alert_dialog_padding_6
        = 2131298710
        ;

        public static final int
        alert_dialog_padding_8
        = 2131298711
        ;

        public static final int
        alert_dialog_padding_9
        = 2131298712
        ;

        public static final int
        alert_dialog_parent_panel_minWidth
        = 2131298713
        ;

        public static final int
        alert_dialog_title_text_size
        = 2131298714
        ;

        public static final int
        alert_dialog_top_margin_bottom
        = 2131298715
        ;

        public static final int
        alert_dialog_top_margin_top
        = 2131298716
        ;

        public static final int
        alert_dialog_top_panel_minWidth
        = 2131298717
        ;

        /**
         * This field has no initializer, so it is a blank final and not a compile-time constant.
         * Java requires it to be assigned exactly once during this class's static initialization,
         * and its value is read at run time rather than copied into callers. A blank final cannot
         * be used as a switch case label, unlike the initialized fields around it.
         */
        public static final int
        bkbx_height;

        public static final int
        bkbx_width;

        public static final int
        danmaku_dp_14
        = 2131298749
        ;

        public static final int
        danmaku_dp_18
        = 2131298750
        ;

        public static final int
        danmaku_dp_74
        = 2131298751
        ;

        public static final int
        danmaku_dp_8
        = 2131298752
        ;

        public static final int
        dialog_trial_btn_height
        = 2131298835
        ;

        public static final int
        dialog_trial_btn_width
        = 2131298836
        ;

        /**
         * Field order here does not follow id order. This id, 2131298457 (0x7F090899), is lower
         * than every alert_dialog and danmaku id declared above it. Code that walks these fields
         * must not assume ascending values.
         */
        public static final int
        dp_100
        = 2131298457
        ;

        /**
         * Not part of the run of dp ids that starts at 2131298457. This one is 2131298873, so dp
         * fields that sit next to each other in source can be hundreds of entries apart.
         */
        public static final int
        dp_13_33
        = 2131298873
        ;

        public static final int
        dp_14
        = 2131298458
        ;

        public static final int
        dp_16
        = 2131298887
        ;

        public static final int
        dp_180
        = 2131298459
        ;

        public static final int
        dp_28
        = 2131298460
        ;

        public static final int
        dp_32
        = 2131298938
        ;

        public static final int
        dp_34
        = 2131298461
        ;

        public static final int
        dp_40_67
        = 2131298967
        ;

        public static final int
        dp_42
        = 2131298969
        ;

        public static final int
        dp_44
        = 2131298462
        ;

        public static final int
        dp_6
        = 2131298463
        ;

        public static final int
        dp_60
        = 2131298464
        ;

        public static final int
        dp_63_33
        = 2131299009
        ;

        public static final int
        dp_90
        = 2131298465
        ;

        public static final int
        error_button_height
        = 2131299046
        ;

        public static final int
        error_button_width
        = 2131299047
        ;

        public static final int
        error_device_info_padding_left_fullscreen
        = 2131299048
        ;

        public static final int
        error_device_info_padding_left_unfullscreen
        = 2131299049
        ;

        public static final int
        error_device_info_title_fullscreen
        = 2131299050
        ;

        public static final int
        error_device_info_title_margin_top_fullscreen
        = 2131299051
        ;

        /**
         * Blank finals again. Like bkbx_height, these get their values during static
         * initialization and are not inlined into callers. Code that needs a constant expression
         * cannot use them.
         */
        public static final int
        error_image_height_fullScreen;

        public static final int
        error_image_width_fullScreen;

        public static final int
        error_qr_image_size_fullScreen;

        public static final int
        error_qr_image_size_unfullScreen;

        public static final int
        error_tips_fullscreen;

        public static final int
        error_tips_margin_top_fullscreen;

        public static final int
        error_tips_margin_top_unfullscreen;

        public static final int
        error_tips_unfullscreen;

        public static final int
        home_video_error_big_height
        = 2131299067
        ;

        public static final int
        home_video_error_big_marginBottom
        = 2131299068
        ;

        public static final int
        home_video_error_big_width
        = 2131299069
        ;

        public static final int
        home_video_error_small_height
        = 2131299070
        ;

        public static final int
        home_video_error_small_marginBottom
        = 2131299071
        ;

        public static final int
        home_video_error_small_width
        = 2131299072
        ;

        public static final int
        item_card_actor_h
        = 2131299077
        ;

        public static final int
        item_card_actor_job_w
        = 2131299078
        ;

        public static final int
        item_card_actor_space
        = 2131299079
        ;

        public static final int
        item_card_actor_w
        = 2131299080
        ;

        public static final int
        item_card_name_h
        = 2131299081
        ;

        public static final int
        item_card_recommend_space
        = 2131299082
        ;

        public static final int
        item_card_score_w
        = 2131299083
        ;

        public static final int
        item_card_text_bg_high
        = 2131299084
        ;

        public static final int
        item_card_text_bg_normal
        = 2131299085
        ;

        public static final int
        item_card_text_bg_unfocus
        = 2131299086
        ;

        public static final int
        item_card_update_margin_bottom
        = 2131299087
        ;

        public static final int
        item_card_update_padding_left
        = 2131299088
        ;

        public static final int
        item_card_update_padding_right
        = 2131299089
        ;

        /**
         * This id, 2131298466, directly follows dp_90 at 2131298465 even though the field sits
         * among the item_card ids near 2131299090. Moving or renaming it in source does not change
         * which resource it refers to; only the number does.
         */
        public static final int
        item_card_update_radius
        = 2131298466
        ;

        public static final int
        item_card_update_width
        = 2131299090
        ;

        public static final int
        item_card_view_less
        = 2131299091
        ;

        public static final int
        item_card_view_point_margin_top
        = 2131299092
        ;

        public static final int
        item_card_view_point_w
        = 2131299093
        ;

        public static final int
        item_card_yingshi_h
        = 2131299094
        ;

        public static final int
        item_card_yingshi_w
        = 2131299095
        ;

        public static final int
        item_touch_helper_max_drag_scroll_per_frame
        = 2131299101
        ;

        public static final int
        item_touch_helper_swipe_escape_max_velocity
        = 2131299102
        ;

        public static final int
        item_touch_helper_swipe_escape_velocity
        = 2131299103
        ;

        public static final int
        item_unity_text_size_score
        = 2131299104
        ;

        public static final int
        item_unity_text_size_subtitle
        = 2131299105
        ;

        public static final int
        item_unity_text_size_title
        = 2131299106
        ;

        public static final int
        item_unity_text_size_update
        = 2131299107
        ;

        public static final int
        item_yingshi_cardline_mtop
        = 2131299108
        ;

        public static final int
        item_yingshi_name2_margin_left
        = 2131299109
        ;

        public static final int
        item_yingshi_name2_margin_top
        = 2131299110
        ;

        public static final int
        item_yingshi_name2_w
        = 2131299111
        ;

        public static final int
        item_yingshi_score_margin_left
        = 2131299112
        ;

        public static final int
        item_yingshi_score_margin_top
        = 2131299113
        ;

        public static final int
        item_yingshi_yinhao_margin_top
        = 2131299114
        ;

        public static final int
        key_height
        = 2131299115
        ;

        public static final int
        media_ad_hint_textSize
        = 2131299165
        ;

        public static final int
        media_ad_remain_height
        = 2131299166
        ;

        public static final int
        media_ad_remain_height_small
        = 2131299167
        ;

        public static final int
        media_ad_remain_marginRight
        = 2131299168
        ;

        public static final int
        media_ad_remain_marginRight_small
        = 2131299169
        ;

        public static final int
        media_ad_remain_marginTop_small
        = 2131299170
        ;

        public static final int
        media_ad_remain_small_bg_radius
        = 2131299171
        ;

        public static final int
        media_ad_remain_textSize
        = 2131299172
        ;

        public static final int
        media_ad_remain_textSize_small
        = 2131299173
        ;

        public static final int
        media_ad_remain_width_small
        = 2131299174
        ;

        public static final int
        media_ad_remain_yk_marginRight
        = 2131299175
        ;

        public static final int
        media_ad_remain_yk_textSize
        = 2131299176
        ;

        public static final int
        media_ad_title_marginTop
        = 2131299177
        ;

        public static final int
        media_ad_view_margin_20px
        = 2131299179
        ;

        public static final int
        media_ad_view_margin_28px
        = 2131299180
        ;

        public static final int
        media_clock_height
        = 2131299181
        ;

        public static final int
        media_clock_marginRight
        = 2131299182
        ;

        public static final int
        media_clock_marginTop
        = 2131299183
        ;

        public static final int
        media_clock_paddingLeft
        = 2131299184
        ;

        public static final int
        media_clock_paddingTop
        = 2131299185
        ;

        /**
         * Blank finals in the middle of the media_clock group. The ids of the initialized
         * neighbours jump from 2131299185 to 2131299188, but nothing in this class ties these two
         * fields to the skipped values.
         */
        public static final int
        media_clock_reminder_height;

        public static final int
        media_clock_reminder_width;

        public static final int
        media_clock_textSize
        = 2131299188
        ;

        public static final int
        media_clock_width
        = 2131299189
        ;

        public static final int
        media_control_height
        = 2131299190
        ;

        public static final int
        media_controller_pause_margin_bottom
        = 2131299191
        ;

        public static final int
        media_definition_marginLeft
        = 2131299192
        ;

        public static final int
        media_definition_marginTop
        = 2131299193
        ;

        public static final int
        media_error_width
        = 2131299194
        ;

        public static final int
        media_img_icon_height
        = 2131299195
        ;

        public static final int
        media_img_icon_margin_text
        = 2131299196
        ;

        public static final int
        media_img_icon_width
        = 2131299197
        ;

        public static final int
        media_img_marginRight
        = 2131299198
        ;

        public static final int
        media_loading_error_textHeight
        = 2131299199
        ;

        public static final int
        media_loading_percent_marginRight
        = 2131299200
        ;

        public static final int
        media_loading_percent_width
        = 2131299201
        ;

        public static final int
        media_loading_progress_height
        = 2131299202
        ;

        public static final int
        media_loading_progress_width
        = 2131299203
        ;

        public static final int
        media_loading_soon_to_play_textSize
        = 2131299204
        ;

        public static final int
        media_loading_speed_textSize
        = 2131299205
        ;

        public static final int
        media_loading_textHeight
        = 2131299206
        ;

        public static final int
        media_loading_textSize
        = 2131299207
        ;

        public static final int
        media_loading_width
        = 2131299208
        ;

        /**
         * Blank finals; see bkbx_height for what having no initializer means for reads and switch
         * labels.
         */
        public static final int
        media_pause_action_button_height_has_mirror;

        public static final int
        media_pause_action_button_width_has_mirror;

        public static final int
        media_pause_ad_height_has_mirror
        = 2131299211
        ;

        public static final int
        media_pause_ad_width_has_mirror
        = 2131299212
        ;

        public static final int
        media_pause_height
        = 2131299213
        ;

        public static final int
        media_pause_height_has_mirror
        = 2131299214
        ;

        public static final int
        media_pause_height_sdk
        = 2131299215
        ;

        public static final int
        media_pause_margin_bottom
        = 2131299216
        ;

        public static final int
        media_pause_margin_left
        = 2131299217
        ;

        public static final int
        media_pause_small_height
        = 2131299218
        ;

        public static final int
        media_pause_small_height_sdk
        = 2131299219
        ;

        public static final int
        media_pause_small_width
        = 2131299220
        ;

        public static final int
        media_pause_small_width_sdk
        = 2131299221
        ;

        public static final int
        media_pause_width
        = 2131299222
        ;

        public static final int
        media_pause_width_has_mirror
        = 2131299223
        ;

        public static final int
        media_pause_width_sdk
        = 2131299224
        ;

        public static final int
        media_seekbar_height
        = 2131299225
        ;

        public static final int
        media_seekbar_height_with_padding
        = 2131299226
        ;

        public static final int
        media_seekbar_marginBottom
        = 2131299227
        ;

        public static final int
        media_seekbar_marginLeft
        = 2131299228
        ;

        public static final int
        media_seekbar_marginRight
        = 2131299229
        ;

        /**
         * The four fields from here, plus the radius and width fields below, are blank finals
         * inside a run of initialized ids. Their names are used exactly as declared, so references
         * elsewhere must spell them the same way.
         */
        public static final int
        media_seekbar_procecss_height;

        public static final int
        media_seekbar_snapshot_item_height;

        public static final int
        media_seekbar_snapshot_item_margin;

        public static final int
        media_seekbar_snapshot_item_width;

        public static final int
        media_seekbar_snapshot_list_height
        = 2131299234
        ;

        public static final int
        media_seekbar_snapshot_list_margin_bottom
        = 2131299235
        ;

        public static final int
        media_seekbar_snapshot_radius;

        public static final int
        media_seekbar_time_margin_bottom
        = 2131299237
        ;

        public static final int
        media_seekbar_width;

        public static final int
        media_time_current_marginLeft
        = 2131299239
        ;

        public static final int
        media_time_seek_height
        = 2131299240
        ;

        public static final int
        media_time_seek_marginBottom
        = 2131299241
        ;

        public static final int
        media_time_seek_paddingBottom
        = 2131299242
        ;

        public static final int
        media_time_seek_width
        = 2131299243
        ;

        public static final int
        media_time_textSize
        = 2131299244
        ;

        public static final int
        media_time_total_marginRight
        = 2131299245
        ;

        public static final int
        media_title_marginLeft
        = 2131299246
        ;

        public static final int
        media_title_marginTop
        = 2131299247
        ;

        public static final int
        media_title_textSize
        = 2131299248
        ;

        public static final int
        media_title_width
        = 2131299249
        ;

        public static final int
        media_top_height
        = 2131299250
        ;

        public static final int
        media_yk_ad_remain_height
        = 2131299251
        ;

        public static final int
        media_yk_ad_remain_width
        = 2131299252
        ;

        public static final int
        ok_to_open_vip_imageview_height
        = 2131299287
        ;

        /**
         * The only blank final in the ok_to_open_vip pair; the height field above is a
         * compile-time constant.
         */
        public static final int
        ok_to_open_vip_imageview_width;

        public static final int
        passport_account_base_layout_margin_top
        = 2131299294
        ;

        public static final int
        passport_account_content_margin_left
        = 2131299295
        ;

        public static final int
        passport_account_content_margin_right
        = 2131299296
        ;

        public static final int
        passport_account_partner_layout_margin_top
        = 2131299297
        ;

        public static final int
        passport_account_prefix_margin_left
        = 2131299298
        ;

        public static final int
        passport_avatar_height
        = 2131299299
        ;

        public static final int
        passport_avatar_layout_height
        = 2131299300
        ;

        public static final int
        passport_avatar_layout_width
        = 2131299301
        ;

        public static final int
        passport_avatar_margin_top
        = 2131299302
        ;

        public static final int
        passport_avatar_size
        = 2131299303
        ;

        public static final int
        passport_avatar_width
        = 2131299304
        ;

        public static final int
        passport_bg_shadow_elevation
        = 2131299305
        ;

        public static final int
        passport_counting_text_height
        = 2131299306
        ;

        public static final int
        passport_counting_text_size
        = 2131299307
        ;

        public static final int
        passport_grid_spacing
        = 2131299308
        ;

        public static final int
        passport_havana_sms_code_item_width
        = 2131299309
        ;

        public static final int
        passport_history_item_height
        = 2131299310
        ;

        public static final int
        passport_history_item_margin
        = 2131299311
        ;

        public static final int
        passport_history_item_margin_top
        = 2131299312
        ;

        public static final int
        passport_history_item_nickname_margin_left
        = 2131299313
        ;

        public static final int
        passport_history_item_nickname_margin_top
        = 2131299314
        ;

        public static final int
        passport_history_item_normal_focus_icon_width
        = 2131299315
        ;

        public static final int
        passport_history_item_small_avatar_margin_top
        = 2131299316
        ;

        public static final int
        passport_history_item_vip_content_margin
        = 2131299317
        ;

        public static final int
        passport_history_item_vip_text_margin_top
        = 2131299318
        ;

        public static final int
        passport_history_item_width
        = 2131299319
        ;

        public static final int
        passport_history_list_height
        = 2131299320
        ;

        public static final int
        passport_logout_avatar_margin_top
        = 2131299321
        ;

        public static final int
        passport_logout_bg_shadow_radius
        = 2131299322
        ;

        public static final int
        passport_logout_bind_info_margin_top
        = 2131299323
        ;

        public static final int
        passport_logout_partner_info_height
        = 2131299324
        ;

        public static final int
        passport_margin_12dp
        = 2131299325
        ;

        public static final int
        passport_mobile_login_previous_margin_top
        = 2131299326
        ;

        public static final int
        passport_number_panel_divider
        = 2131299327
        ;

        public static final int
        passport_number_panel_item_height
        = 2131299328
        ;

        public static final int
        passport_number_panel_item_width
        = 2131299329
        ;

        public static final int
        passport_ott_avatar_size
        = 2131299330
        ;

        public static final int
        passport_ott_common_popup_btn_height
        = 2131299331
        ;

        public static final int
        passport_ott_common_popup_btn_margin_top
        = 2131299332
        ;

        public static final int
        passport_ott_common_popup_height
        = 2131299333
        ;

        public static final int
        passport_ott_common_popup_text_margin
        = 2131299334
        ;

        public static final int
        passport_ott_common_popup_width
        = 2131299335
        ;

        public static final int
        passport_ott_logout_btn_height
        = 2131299336
        ;

        public static final int
        passport_ott_logout_btn_width
        = 2131299337
        ;

        public static final int
        passport_ott_logout_padding_left
        = 2131299338
        ;

        public static final int
        passport_ott_logout_symbol_width
        = 2131299339
        ;

        public static final int
        passport_ott_partner_icon_size
        = 2131299340
        ;

        public static final int
        passport_ott_partner_item_height
        = 2131299341
        ;

        public static final int
        passport_ott_partner_item_width
        = 2131299342
        ;

        public static final int
        passport_ott_qr_code_size
        = 2131299343
        ;

        public static final int
        passport_ott_scan_layout_margin_top
        = 2131299344
        ;

        public static final int
        passport_ott_scan_tlsite_icon_height
        = 2131299345
        ;

        public static final int
        passport_ott_scan_tlsite_icon_margin_left
        = 2131299346
        ;

        public static final int
        passport_ott_scan_tlsite_icon_width
        = 2131299347
        ;

        public static final int
        passport_ott_title_translation
        = 2131299348
        ;

        public static final int
        passport_phone_number_height
        = 2131299349
        ;

        public static final int
        passport_phone_number_margin_top
        = 2131299350
        ;

        public static final int
        passport_qr_image_margin_top
        = 2131299351
        ;

        public static final int
        passport_qr_single_image_margin_top
        = 2131299352
        ;

        public static final int
        passport_qr_user_layout_height
        = 2131299353
        ;

        public static final int
        passport_qr_user_layout_margin_right
        = 2131299354
        ;

        public static final int
        passport_qr_user_layout_margin_top
        = 2131299355
        ;

        public static final int
        passport_qr_user_layout_width
        = 2131299356
        ;

        public static final int
        passport_small_vip_symbol_margin_right
        = 2131299357
        ;

        public static final int
        passport_small_vip_symbol_width
        = 2131299358
        ;

        public static final int
        passport_sms_code_alyout_margin_bottom
        = 2131299359
        ;

        public static final int
        passport_sms_code_alyout_margin_top
        = 2131299360
        ;

        public static final int
        passport_sms_code_item_height
        = 2131299361
        ;

        public static final int
        passport_sms_code_item_width
        = 2131299362
        ;

        public static final int
        passport_sms_login_code_msg_height
        = 2131299363
        ;

        public static final int
        passport_sms_login_code_msg_width
        = 2131299364
        ;

        public static final int
        passport_sms_login_layout_width
        = 2131299365
        ;

        public static final int
        passport_title_height
        = 2131299367
        ;

        public static final int
        passport_title_margin_top
        = 2131299368
        ;

        public static final int
        passport_title_size
        = 2131299369
        ;

        public static final int
        passport_title_size_max
        = 2131299370
        ;

        public static final int
        passport_tv_text_large_size
        = 2131299371
        ;

        public static final int
        passport_tv_text_medium_size
        = 2131299372
        ;

        public static final int
        passport_tv_text_normal_size
        = 2131299373
        ;

        public static final int
        passport_tv_text_small_size
        = 2131299374
        ;

        public static final int
        passport_tv_text_xlarge_size
        = 2131299375
        ;

        public static final int
        passport_tv_text_xxlarge_size
        = 2131299376
        ;

        public static final int
        passport_user_layout_height
        = 2131299377
        ;

        public static final int
        pause_ad_view_height
        = 2131299379
        ;

        public static final int
        pause_ad_view_width
        = 2131299381
        ;

        /**
         * The px block starts at entry 0 of type 0x09: 2131296256 is 0x7F090000. The number in a
         * px name is part of the name, not the field's value. px0 is 2131296256, not zero, and
         * px1065 is 2131296331 (entry 0x4B).
         */
        public static final int
        px0
        = 2131296256;

        public static final int
        px1
        = 2131296257;

        public static final int
        px10
        = 2131296258;

        public static final int
        px100
        = 2131296259;

        public static final int
        px1000
        = 2131296260;

        public static final int
        px1001
        = 2131296261;

        public static final int
        px1002
        = 2131296262;

        public static final int
        px1003
        = 2131296263;

        public static final int
        px1004
        = 2131296264;

        public static final int
        px1005
        = 2131296265;

        public static final int
        px1006
        = 2131296266;

        public static final int
        px1007
        = 2131296267;

        public static final int
        px1008
        = 2131296268;

        public static final int
        px1009
        = 2131296269;

        /**
         * Ids in the px block rise by one in string order of the names, not numeric order. That is
         * why px101 (2131296270) comes right after px1009 (2131296269), and px1010 follows it. To
         * find a px id, look up the exact name; do not derive it from the number in the name.
         */
        public static final int
        px101
        = 2131296270;

        public static final int
        px1010
        = 2131296271;

        public static final int
        px1011
        = 2131296272;

        public static final int
        px1012
        = 2131296273;

        public static final int
        px1013
        = 2131296274;

        public static final int
        px1014
        = 2131296275;

        public static final int
        px1015
        = 2131296276;

        public static final int
        px1016
        = 2131296277;

        public static final int
        px1017
        = 2131296278;

        public static final int
        px1018
        = 2131296279;

        public static final int
        px1019
        = 2131296280;

        /**
         * Another effect of string ordering: px102 sits after px1019 and before px1020. Its id is
         * 2131296281, eleven above px101, because px1010 to px1019 sort between them.
         */
        public static final int
        px102
        = 2131296281;

        public static final int
        px1020
        = 2131296282;

        public static final int
        px1021
        = 2131296283;

        public static final int
        px1022
        = 2131296284;

        public static final int
        px1023
        = 2131296285;

        public static final int
        px1024
        = 2131296286;

        public static final int
        px1025
        = 2131296287;

        public static final int
        px1026
        = 2131296288;

        public static final int
        px1027
        = 2131296289;

        public static final int
        px1028
        = 2131296290;

        public static final int
        px1029
        = 2131296291;

        public static final int
        px103
        = 2131296292;

        public static final int
        px1030
        = 2131296293;

        public static final int
        px1031
        = 2131296294;

        public static final int
        px1032
        = 2131296295;

        public static final int
        px1033
        = 2131296296;

        public static final int
        px1034
        = 2131296297;

        public static final int
        px1035
        = 2131296298;

        public static final int
        px1036
        = 2131296299;

        public static final int
        px1037
        = 2131296300;

        public static final int
        px1038
        = 2131296301;

        public static final int
        px1039
        = 2131296302;

        public static final int
        px104
        = 2131296303;

        public static final int
        px1040
        = 2131296304;

        public static final int
        px1041
        = 2131296305;

        public static final int
        px1042
        = 2131296306;

        public static final int
        px1043
        = 2131296307;

        public static final int
        px1044
        = 2131296308;

        public static final int
        px1045
        = 2131296309;

        public static final int
        px1046
        = 2131296310;

        public static final int
        px1047
        = 2131296311;

        public static final int
        px1048
        = 2131296312;

        public static final int
        px1049
        = 2131296313;

        /**
         * px105 is 2131296314, which comes after px1049 and before px1050. Adding a px field with
         * a new name would fall somewhere inside this sorted run and shift every later entry. So
         * the whole block must be reassigned together with the resource table, never edited one
         * field at a time.
         */
        public static final int
        px105
        = 2131296314;

        public static final int
        px1050
        = 2131296315;

        public static final int
        px1051
        = 2131296316;

        public static final int
        px1052
        = 2131296317;

        public static final int
        px1053
        = 2131296318;

        public static final int
        px1054
        = 2131296319;

        public static final int
        px1055
        = 2131296320;

        public static final int
        px1056
        = 2131296321;

        public static final int
        px1057
        = 2131296322;

        public static final int
        px1058
        = 2131296323;

        public static final int
        px1059
        = 2131296324;

        public static final int
        px106
        = 2131296325;

        public static final int
        px1060
        = 2131296326;

        public static final int
        px1061
        = 2131296327;

        public static final int
        px1062
        = 2131296328;

        public static final int
        px1063
        = 2131296329;

        public static final int
        px1064
        = 2131296330;

        public static final int
        px1065
        = 2131296331;

    } // Dimen
}
