/*
 * Maps resource names to int identifiers, grouped by kind into nested classes for strings, styles,
 * layouts, view ids, drawables, dimensions and colors. No method computes, checks or looks
 * anything up; callers only read the fields. Every value inside one nested class shares the same
 * upper 16 bits, for example 0x7f0a for StringIds and 0x7f09 for Dimen, so a value placed in the
 * wrong class shows a different top half. Fields written with an initializer are compile-time
 * constants that Java copies into each class that reads them, so a changed value reaches those
 * readers only after they are recompiled. Fields left blank and set in the static blocks of
 * Drawable, Dimen and Color2 are read at run time instead, once that nested class has been
 * initialized.
 */
package com.yunos.res;

/**
 * Acts only as a namespace. It declares no fields or methods of its own, so code reaches every
 * value through a nested class, as in Resources2.LayoutIds.media_center. The nested classes are
 * static, so reading them needs no Resources2 instance. Each is final, so no subclass can add a
 * same-named field that would hide a constant.
 */
public final class Resources2 {

	/**
	 * Holds identifiers for string entries, spanning 0x7f0a0000 (values_dir) to 0x7f0a054f
	 * (zongyi_juji_info). Names are listed in character-code order: digits come before uppercase
	 * letters, uppercase before '_', and '_' before lowercase. Within each run, the values rise by
	 * one per name in that same order. Jumps between runs mean that two neighbours in the listing
	 * need not be neighbours in value. From huazhi_switch_tip_dolby on, the values are written in
	 * decimal, which only changes how they are spelled in the source.
	 */
	public static final class StringIds {

		/**
		 * The three ad_param_vit_ entries take the consecutive values 0x19, 0x1a and 0x1b in the
		 * low half, rising in the alphabetical order of their last word.
		 */
		public static final int ad_param_vit_huaxu = 0x7f0a0019;
		public static final int ad_param_vit_yugao = 0x7f0a001a;
		public static final int ad_param_vit_zhengpian = 0x7f0a001b;
		/**
		 * app_name and app_not_installed are adjacent in value (0x2c, 0x2d). app_name sorts first
		 * because its "na" comes before "no" after the shared "app_".
		 */
		public static final int app_name = 0x7f0a002c;
		public static final int app_not_installed = 0x7f0a002d;
		/**
		 * Nine names from here hold 0x7f0a005c through 0x7f0a0064, one apart. click2full20M
		 * precedes click_to_fullscreen because '2' has a lower character code than '_', so the
		 * digit keeps it earlier in both the list and the values.
		 */
		public static final int click2full20M = 0x7f0a005c;
		public static final int click_to_fullscreen = 0x7f0a005d;
		public static final int colon = 0x7f0a005e;
		public static final int confirm_exit = 0x7f0a005f;
		public static final int confirm_network_message = 0x7f0a0060;
		public static final int confirm_network_set = 0x7f0a0061;
		public static final int confirm_network_title = 0x7f0a0062;
		public static final int connect_falied = 0x7f0a0063;
		public static final int connect_server_falied = 0x7f0a0064;

		/**
		 * Value 0x92 is followed in the listing by 0x95, so the values jump across this group
		 * boundary. Position in the listing alone does not give a string's value.
		 */
		public static final int dialog_get_film_info_failed = 0x7f0a0092;
		/**
		 * The ten dialog_tbo_order_ names fill 0x95 through 0x9e. A name that is a prefix of
		 * another, such as dialog_tbo_order_btn before dialog_tbo_order_btn_buy, comes first and
		 * gets the lower value.
		 */
		public static final int dialog_tbo_order_btn = 0x7f0a0095;
		public static final int dialog_tbo_order_btn_buy = 0x7f0a0096;
		public static final int dialog_tbo_order_btn_make = 0x7f0a0097;
		public static final int dialog_tbo_order_coupon = 0x7f0a0098;
		public static final int dialog_tbo_order_coupon_title = 0x7f0a0099;
		public static final int dialog_tbo_order_make_coupon = 0x7f0a009a;
		public static final int dialog_tbo_order_name = 0x7f0a009b;
		public static final int dialog_tbo_order_price = 0x7f0a009c;
		public static final int dialog_tbo_order_time = 0x7f0a009d;
		public static final int dialog_tbo_order_title = 0x7f0a009e;

		/**
		 * The four dialog_tbo_trial_btn_ names continue straight on from 0x9e with 0x9f to 0xa2.
		 * The suffixes vip, vip_self and vip_upgrade rise because the shorter name precedes its
		 * extensions and 's' precedes 'u'.
		 */
		public static final int dialog_tbo_trial_btn_buy = 0x7f0a009f;
		public static final int dialog_tbo_trial_btn_vip = 0x7f0a00a0;
		public static final int dialog_tbo_trial_btn_vip_self = 0x7f0a00a1;
		public static final int dialog_tbo_trial_btn_vip_upgrade = 0x7f0a00a2;
		/**
		 * Eleven divx_validate_ names span 0xa5 to 0xaf. The get_ticket and get_token variants
		 * come before getting_ because '_' (0x5f) has a lower code than 't'.
		 */
		public static final int divx_validate_get_ticket_failed = 0x7f0a00a5;
		public static final int divx_validate_get_ticket_failed_no_order_serial = 0x7f0a00a6;
		public static final int divx_validate_get_token_failed = 0x7f0a00a7;
		public static final int divx_validate_get_token_failed_resource_error = 0x7f0a00a8;
		public static final int divx_validate_getting_ticket = 0x7f0a00a9;
		public static final int divx_validate_getting_token = 0x7f0a00aa;
		public static final int divx_validate_overdue_play = 0x7f0a00ab;
		public static final int divx_validate_overdue_ticket = 0x7f0a00ac;
		public static final int divx_validate_system_failed = 0x7f0a00ad;
		public static final int divx_validate_try_later = 0x7f0a00ae;
		public static final int divx_validate_unkonwn_failed = 0x7f0a00af;

		/**
		 * The digits at the end of the dna_ names are part of the identifier text only and are
		 * unrelated to the field value. For example, dna_api_err_220001000 holds 0x7f0a00b0, not
		 * 220001000. A numeric code cannot be turned into one of these fields by arithmetic; the
		 * field has to be chosen by name.
		 */
		public static final int dna_api_err_220001000 = 0x7f0a00b0;
		public static final int dna_api_err_220001001 = 0x7f0a00b1;
		public static final int dna_api_err_220001100 = 0x7f0a00b2;
		public static final int dna_api_err_220001200 = 0x7f0a00b3;
		public static final int dna_api_err_220001300 = 0x7f0a00b4;
		public static final int dna_api_err_220001400 = 0x7f0a00b5;
		/**
		 * Seven dna_config_err_ names hold 0xb6 to 0xbc in order of their suffix text. Suffixes
		 * are compared character by character, so 120000008 precedes 120000256 because, after the
		 * shared "1200000", '0' comes before '2'.
		 */
		public static final int dna_config_err_120000001 = 0x7f0a00b6;
		public static final int dna_config_err_120000002 = 0x7f0a00b7;
		public static final int dna_config_err_120000004 = 0x7f0a00b8;
		public static final int dna_config_err_120000008 = 0x7f0a00b9;
		public static final int dna_config_err_120000256 = 0x7f0a00ba;
		public static final int dna_config_err_120000512 = 0x7f0a00bb;
		public static final int dna_config_err_120001024 = 0x7f0a00bc;

		/**
		 * dna_loading_err_92000101 and dna_p2p_err_92000100 take 0xbd and 0xbe, just below the
		 * dna_ups_err_ run that starts at 0xbf.
		 */
		public static final int dna_loading_err_92000101 = 0x7f0a00bd;
		public static final int dna_p2p_err_92000100 = 0x7f0a00be;
		/**
		 * The dna_ups_err_ run covers 0xbf through 0xed, one value per name. Suffixes compare as
		 * text rather than as numbers, so dna_ups_err_90000100 (0xea) comes after
		 * dna_ups_err_201010002 (0xe9) even though 90000100 is the smaller number.
		 */
		public static final int dna_ups_err_200000100 = 0x7f0a00bf;
		public static final int dna_ups_err_200000200 = 0x7f0a00c0;
		public static final int dna_ups_err_200000300 = 0x7f0a00c1;
		public static final int dna_ups_err_200000400 = 0x7f0a00c2;
		public static final int dna_ups_err_200000401 = 0x7f0a00c3;
		public static final int dna_ups_err_200000403 = 0x7f0a00c4;
		public static final int dna_ups_err_200000404 = 0x7f0a00c5;
		public static final int dna_ups_err_200000408 = 0x7f0a00c6;
		public static final int dna_ups_err_200000500 = 0x7f0a00c7;
		public static final int dna_ups_err_200100000 = 0x7f0a00c8;
		public static final int dna_ups_err_200100001 = 0x7f0a00c9;
		public static final int dna_ups_err_201001000 = 0x7f0a00ca;
		public static final int dna_ups_err_201001001 = 0x7f0a00cb;
		public static final int dna_ups_err_201001002 = 0x7f0a00cc;
		public static final int dna_ups_err_201001003 = 0x7f0a00cd;
		public static final int dna_ups_err_201001004 = 0x7f0a00ce;
		public static final int dna_ups_err_201002001 = 0x7f0a00cf;
		public static final int dna_ups_err_201002002 = 0x7f0a00d0;
		public static final int dna_ups_err_201002003 = 0x7f0a00d1;
		public static final int dna_ups_err_201002004 = 0x7f0a00d2;
		public static final int dna_ups_err_201002005 = 0x7f0a00d3;
		public static final int dna_ups_err_201003001 = 0x7f0a00d4;
		public static final int dna_ups_err_201003002 = 0x7f0a00d5;
		public static final int dna_ups_err_201003003 = 0x7f0a00d6;
		public static final int dna_ups_err_201003004 = 0x7f0a00d7;
		public static final int dna_ups_err_201003005 = 0x7f0a00d8;
		public static final int dna_ups_err_201003006 = 0x7f0a00d9;
		public static final int dna_ups_err_201003007 = 0x7f0a00da;
		public static final int dna_ups_err_201003008 = 0x7f0a00db;
		public static final int dna_ups_err_201003009 = 0x7f0a00dc;
		public static final int dna_ups_err_201004001 = 0x7f0a00dd;
		public static final int dna_ups_err_201004002 = 0x7f0a00de;
		public static final int dna_ups_err_201004003 = 0x7f0a00df;
		public static final int dna_ups_err_201004004 = 0x7f0a00e0;
		public static final int dna_ups_err_201004005 = 0x7f0a00e1;
		public static final int dna_ups_err_201004006 = 0x7f0a00e2;
		public static final int dna_ups_err_201004007 = 0x7f0a00e3;
		public static final int dna_ups_err_201005001 = 0x7f0a00e4;
		public static final int dna_ups_err_201006001 = 0x7f0a00e5;
		public static final int dna_ups_err_201006003 = 0x7f0a00e6;
		public static final int dna_ups_err_201010000 = 0x7f0a00e7;
		public static final int dna_ups_err_201010001 = 0x7f0a00e8;
		public static final int dna_ups_err_201010002 = 0x7f0a00e9;
		/**
		 * These four start with '9', whose code is higher than '2', so they close the dna_ups_err_
		 * run: 90000100 is 0xea, 90000101 is 0xeb, 90000103 is 0xec and 91000100 is 0xed.
		 */
		public static final int dna_ups_err_90000100 = 0x7f0a00ea;
		public static final int dna_ups_err_90000101 = 0x7f0a00eb;
		public static final int dna_ups_err_90000103 = 0x7f0a00ec;
		public static final int dna_ups_err_91000100 = 0x7f0a00ed;
		/**
		 * dns_error_action_tip (0xee) follows the whole dna_ block because 's' comes after 'a' as
		 * the second letter.
		 */
		public static final int dns_error_action_tip = 0x7f0a00ee;

		/**
		 * The e_ codes occupy 0xf1 through 0x1b1 and are ordered by their digit text rather than
		 * by number. As a worked case, e_100 is 0xf1, its textual extensions e_100001 to e_100006
		 * take 0xf2 to 0xf7, and only then does e_1001 get 0xf8.
		 */
		public static final int e_100 = 0x7f0a00f1;
		public static final int e_100001 = 0x7f0a00f2;
		public static final int e_100002 = 0x7f0a00f3;
		public static final int e_100003 = 0x7f0a00f4;
		public static final int e_100004 = 0x7f0a00f5;
		public static final int e_100005 = 0x7f0a00f6;
		public static final int e_100006 = 0x7f0a00f7;
		/**
		 * e_1001 sits between e_100006 and e_100100. Against e_100006, its fourth digit '1' beats
		 * '0'. It is also a prefix of e_100100, so it comes before that name. Its value is
		 * 0x7f0a00f8.
		 */
		public static final int e_1001 = 0x7f0a00f8;
		public static final int e_100100 = 0x7f0a00f9;
		public static final int e_100101 = 0x7f0a00fa;
		public static final int e_100102 = 0x7f0a00fb;
		public static final int e_100103 = 0x7f0a00fc;
		public static final int e_100104 = 0x7f0a00fd;
		public static final int e_100105 = 0x7f0a00fe;
		public static final int e_100106 = 0x7f0a00ff;
		public static final int e_100107 = 0x7f0a0100;
		public static final int e_100110 = 0x7f0a0101;
		public static final int e_100111 = 0x7f0a0102;
		public static final int e_100112 = 0x7f0a0103;
		public static final int e_100113 = 0x7f0a0104;
		public static final int e_100114 = 0x7f0a0105;
		public static final int e_100115 = 0x7f0a0106;
		public static final int e_100116 = 0x7f0a0107;
		public static final int e_100117 = 0x7f0a0108;
		public static final int e_100118 = 0x7f0a0109;
		public static final int e_100119 = 0x7f0a010a;
		public static final int e_100120 = 0x7f0a010b;
		public static final int e_100121 = 0x7f0a010c;
		public static final int e_100122 = 0x7f0a010d;
		public static final int e_100123 = 0x7f0a010e;
		public static final int e_100124 = 0x7f0a010f;
		public static final int e_100125 = 0x7f0a0110;
		public static final int e_100126 = 0x7f0a0111;
		public static final int e_100127 = 0x7f0a0112;
		public static final int e_100128 = 0x7f0a0113;
		public static final int e_100198 = 0x7f0a0114;
		public static final int e_100199 = 0x7f0a0115;
		/**
		 * e_1002 is 0x116, one above e_100199 (0x115). Every e_100… name from e_100100 on is
		 * consumed before the next four-digit code.
		 */
		public static final int e_1002 = 0x7f0a0116;
		public static final int e_100200 = 0x7f0a0117;
		public static final int e_100203 = 0x7f0a0118;
		public static final int e_100206 = 0x7f0a0119;
		public static final int e_100228 = 0x7f0a011a;
		public static final int e_100229 = 0x7f0a011b;
		public static final int e_100230 = 0x7f0a011c;
		public static final int e_100231 = 0x7f0a011d;
		public static final int e_100232 = 0x7f0a011e;
		public static final int e_100233 = 0x7f0a011f;
		public static final int e_100234 = 0x7f0a0120;
		public static final int e_100235 = 0x7f0a0121;
		public static final int e_100236 = 0x7f0a0122;
		public static final int e_100237 = 0x7f0a0123;
		public static final int e_100238 = 0x7f0a0124;
		public static final int e_100239 = 0x7f0a0125;
		public static final int e_1003 = 0x7f0a0126;
		public static final int e_1004 = 0x7f0a0127;
		public static final int e_1005 = 0x7f0a0128;
		public static final int e_1006 = 0x7f0a0129;
		public static final int e_1007 = 0x7f0a012a;
		public static final int e_1008 = 0x7f0a012b;
		public static final int e_1009 = 0x7f0a012c;
		/**
		 * e_101 (0x12d) lands directly after e_1009 (0x12c), once all e_100… and e_100x names are
		 * used up. As the shorter text, it then precedes e_1010 at 0x12e.
		 */
		public static final int e_101 = 0x7f0a012d;
		public static final int e_1010 = 0x7f0a012e;
		public static final int e_1011 = 0x7f0a012f;
		public static final int e_1012 = 0x7f0a0130;
		public static final int e_1013 = 0x7f0a0131;
		public static final int e_1014 = 0x7f0a0132;
		public static final int e_1015 = 0x7f0a0133;
		public static final int e_1016 = 0x7f0a0134;
		public static final int e_1017 = 0x7f0a0135;
		public static final int e_1018 = 0x7f0a0136;
		public static final int e_1019 = 0x7f0a0137;
		public static final int e_102 = 0x7f0a0138;
		public static final int e_1020 = 0x7f0a0139;
		public static final int e_1021 = 0x7f0a013a;
		public static final int e_1022 = 0x7f0a013b;
		public static final int e_1023 = 0x7f0a013c;
		public static final int e_1024 = 0x7f0a013d;
		public static final int e_1025 = 0x7f0a013e;
		public static final int e_1026 = 0x7f0a013f;
		public static final int e_1027 = 0x7f0a0140;
		public static final int e_1028 = 0x7f0a0141;
		public static final int e_1029 = 0x7f0a0142;
		public static final int e_103 = 0x7f0a0143;
		public static final int e_1030 = 0x7f0a0144;
		public static final int e_1031 = 0x7f0a0145;
		public static final int e_1032 = 0x7f0a0146;
		public static final int e_1033 = 0x7f0a0147;
		public static final int e_1034 = 0x7f0a0148;
		public static final int e_1035 = 0x7f0a0149;
		public static final int e_1036 = 0x7f0a014a;
		public static final int e_1037 = 0x7f0a014b;
		public static final int e_1038 = 0x7f0a014c;
		public static final int e_1039 = 0x7f0a014d;
		public static final int e_104 = 0x7f0a014e;
		public static final int e_1040 = 0x7f0a014f;
		public static final int e_1041 = 0x7f0a0150;
		public static final int e_1042 = 0x7f0a0151;
		public static final int e_1043 = 0x7f0a0152;
		public static final int e_1044 = 0x7f0a0153;
		public static final int e_1045 = 0x7f0a0154;
		public static final int e_105 = 0x7f0a0155;
		public static final int e_106 = 0x7f0a0156;
		public static final int e_107 = 0x7f0a0157;
		public static final int e_110 = 0x7f0a0158;
		public static final int e_111 = 0x7f0a0159;
		public static final int e_112 = 0x7f0a015a;
		public static final int e_113 = 0x7f0a015b;
		public static final int e_114 = 0x7f0a015c;
		public static final int e_115 = 0x7f0a015d;
		public static final int e_116 = 0x7f0a015e;
		public static final int e_117 = 0x7f0a015f;
		public static final int e_118 = 0x7f0a0160;
		public static final int e_119 = 0x7f0a0161;
		/**
		 * e_120 is 0x162, and its six-digit extensions e_120000 to e_120108 follow at 0x163 to
		 * 0x16f. After them, e_2002 starts at 0x170.
		 */
		public static final int e_120 = 0x7f0a0162;
		public static final int e_120000 = 0x7f0a0163;
		public static final int e_120001 = 0x7f0a0164;
		public static final int e_120002 = 0x7f0a0165;
		public static final int e_120003 = 0x7f0a0166;
		public static final int e_120100 = 0x7f0a0167;
		public static final int e_120101 = 0x7f0a0168;
		public static final int e_120102 = 0x7f0a0169;
		public static final int e_120103 = 0x7f0a016a;
		public static final int e_120104 = 0x7f0a016b;
		public static final int e_120105 = 0x7f0a016c;
		public static final int e_120106 = 0x7f0a016d;
		public static final int e_120107 = 0x7f0a016e;
		public static final int e_120108 = 0x7f0a016f;
		public static final int e_2002 = 0x7f0a0170;
		public static final int e_2003 = 0x7f0a0171;
		public static final int e_2004 = 0x7f0a0172;
		public static final int e_2005 = 0x7f0a0173;
		public static final int e_2006 = 0x7f0a0174;
		public static final int e_2007 = 0x7f0a0175;
		public static final int e_2008 = 0x7f0a0176;
		public static final int e_2009 = 0x7f0a0177;
		public static final int e_2010 = 0x7f0a0178;
		public static final int e_2011 = 0x7f0a0179;
		public static final int e_2012 = 0x7f0a017a;
		public static final int e_2013 = 0x7f0a017b;
		public static final int e_2014 = 0x7f0a017c;
		public static final int e_2015 = 0x7f0a017d;
		/**
		 * The e_3xxx, e_4xxx and e_5xxx names run from 0x17e to 0x18f with no value skipped, even
		 * though their digits skip widely, for example e_4005 at 0x183 followed by e_4011 at
		 * 0x184.
		 */
		public static final int e_3001 = 0x7f0a017e;
		public static final int e_3002 = 0x7f0a017f;
		public static final int e_4001 = 0x7f0a0180;
		public static final int e_4002 = 0x7f0a0181;
		public static final int e_4003 = 0x7f0a0182;
		public static final int e_4005 = 0x7f0a0183;
		public static final int e_4011 = 0x7f0a0184;
		public static final int e_4012 = 0x7f0a0185;
		public static final int e_4013 = 0x7f0a0186;
		public static final int e_4014 = 0x7f0a0187;
		public static final int e_4015 = 0x7f0a0188;
		public static final int e_4016 = 0x7f0a0189;
		public static final int e_4017 = 0x7f0a018a;
		public static final int e_4018 = 0x7f0a018b;
		public static final int e_4019 = 0x7f0a018c;
		public static final int e_4020 = 0x7f0a018d;
		public static final int e_5001 = 0x7f0a018e;
		public static final int e_5002 = 0x7f0a018f;
		/**
		 * The e_6xxxx names run from e_60000 at 0x190 to e_61202 at 0x1b1: 34 names and 34
		 * consecutive values.
		 */
		public static final int e_60000 = 0x7f0a0190;
		public static final int e_60002 = 0x7f0a0191;
		public static final int e_60003 = 0x7f0a0192;
		public static final int e_60100 = 0x7f0a0193;
		public static final int e_60200 = 0x7f0a0194;
		public static final int e_60300 = 0x7f0a0195;
		public static final int e_60400 = 0x7f0a0196;
		public static final int e_60500 = 0x7f0a0197;
		public static final int e_60501 = 0x7f0a0198;
		public static final int e_60502 = 0x7f0a0199;
		public static final int e_60600 = 0x7f0a019a;
		public static final int e_60700 = 0x7f0a019b;
		public static final int e_60701 = 0x7f0a019c;
		public static final int e_60702 = 0x7f0a019d;
		public static final int e_60703 = 0x7f0a019e;
		public static final int e_60800 = 0x7f0a019f;
		public static final int e_60801 = 0x7f0a01a0;
		public static final int e_60802 = 0x7f0a01a1;
		public static final int e_60803 = 0x7f0a01a2;
		public static final int e_60900 = 0x7f0a01a3;
		public static final int e_61000 = 0x7f0a01a4;
		public static final int e_61001 = 0x7f0a01a5;
		public static final int e_61002 = 0x7f0a01a6;
		public static final int e_61003 = 0x7f0a01a7;
		public static final int e_61004 = 0x7f0a01a8;
		public static final int e_61005 = 0x7f0a01a9;
		public static final int e_61006 = 0x7f0a01aa;
		public static final int e_61100 = 0x7f0a01ab;
		public static final int e_61101 = 0x7f0a01ac;
		public static final int e_61102 = 0x7f0a01ad;
		public static final int e_61103 = 0x7f0a01ae;
		public static final int e_61200 = 0x7f0a01af;
		public static final int e_61201 = 0x7f0a01b0;
		public static final int e_61202 = 0x7f0a01b1;
		/**
		 * The error_btn_ entries start at 0x1b3, two above e_61202. error_btn_feedback_clicked
		 * (0x1b4) sits between error_btn_feedback and error_btn_retry as an extension of the
		 * shorter name.
		 */
		public static final int error_btn_feedback = 0x7f0a01b3;
		public static final int error_btn_feedback_clicked = 0x7f0a01b4;
		public static final int error_btn_retry = 0x7f0a01b5;

		/**
		 * error_click_tips through error_feedback_success continue at 0x1b6 to 0x1b9, right after
		 * error_btn_retry at 0x1b5.
		 */
		public static final int error_click_tips = 0x7f0a01b6;
		public static final int error_feedback_fail = 0x7f0a01b7;
		public static final int error_feedback_has_submit = 0x7f0a01b8;
		public static final int error_feedback_success = 0x7f0a01b9;
		/**
		 * error_info_TrackInfo and error_info_TsDownCdnIp come before error_info_error_code
		 * because uppercase letters have lower codes than lowercase ones. Together, the
		 * error_info_ names hold 0x1ba through 0x1c4.
		 */
		public static final int error_info_TrackInfo = 0x7f0a01ba;
		public static final int error_info_TsDownCdnIp = 0x7f0a01bb;
		public static final int error_info_error_code = 0x7f0a01bc;
		public static final int error_info_error_msg = 0x7f0a01bd;
		public static final int error_info_program_id = 0x7f0a01be;
		public static final int error_info_time = 0x7f0a01bf;
		public static final int error_info_title = 0x7f0a01c0;
		public static final int error_info_utid = 0x7f0a01c1;
		public static final int error_info_uuid = 0x7f0a01c2;
		public static final int error_info_video_id = 0x7f0a01c3;
		public static final int error_info_vision_name = 0x7f0a01c4;
		/**
		 * The five error_mtop_ names are 0x1c7 to 0x1cb. other_error precedes other_exception
		 * because 'r' precedes 'x'.
		 */
		public static final int error_mtop_data_error = 0x7f0a01c7;
		public static final int error_mtop_http_error = 0x7f0a01c8;
		public static final int error_mtop_other_error = 0x7f0a01c9;
		public static final int error_mtop_other_exception = 0x7f0a01ca;
		public static final int error_mtop_play_exception = 0x7f0a01cb;
		/**
		 * error_network_invaild is 0x1d1 and error_res_not_exist is 0x1d3, so these two are not
		 * consecutive in value although they are adjacent in the list.
		 */
		public static final int error_network_invaild = 0x7f0a01d1;
		public static final int error_res_not_exist = 0x7f0a01d3;
		/**
		 * The error_server_ names start at 0x1d4 and end with error_server_youku_url_invalid at
		 * 0x200. The run jumps from 0x1db to 0x1de and from 0x1e4 to 0x1e6, so counting positions
		 * from the first entry gives wrong values past those points.
		 */
		public static final int error_server_advert_end_yet = 0x7f0a01d4;
		public static final int error_server_advert_get_error = 0x7f0a01d5;
		public static final int error_server_advert_get_failed = 0x7f0a01d6;
		public static final int error_server_advert_id_illegal = 0x7f0a01d7;
		public static final int error_server_advert_not_exists = 0x7f0a01d8;
		public static final int error_server_advert_not_start = 0x7f0a01d9;
		public static final int error_server_cache_over_expire = 0x7f0a01da;
		public static final int error_server_data_from_illegal = 0x7f0a01db;
		public static final int error_server_device_not_found = 0x7f0a01de;
		public static final int error_server_error = 0x7f0a01df;
		public static final int error_server_fail = 0x7f0a01e0;
		public static final int error_server_frobidden = 0x7f0a01e1;
		public static final int error_server_invalid_params = 0x7f0a01e2;
		public static final int error_server_no_api = 0x7f0a01e3;
		public static final int error_server_no_errorcode = 0x7f0a01e4;
		public static final int error_server_request_frequenly = 0x7f0a01e6;
		public static final int error_server_site_device_black_limit = 0x7f0a01e7;
		public static final int error_server_site_get_error = 0x7f0a01e8;
		public static final int error_server_site_get_failed = 0x7f0a01e9;
		public static final int error_server_site_id_illegal = 0x7f0a01ea;
		public static final int error_server_site_not_exists = 0x7f0a01eb;
		public static final int error_server_site_not_match = 0x7f0a01ec;
		public static final int error_server_site_query_illegal = 0x7f0a01ed;
		public static final int error_server_site_type_illegal = 0x7f0a01ee;
		public static final int error_server_site_uuid_black_limit = 0x7f0a01ef;
		public static final int error_server_sys = 0x7f0a01f0;
		public static final int error_server_system_info_illegal = 0x7f0a01f1;
		public static final int error_server_timestamp = 0x7f0a01f2;
		public static final int error_server_timestamp_over_time = 0x7f0a01f3;
		public static final int error_server_unknown = 0x7f0a01f4;
		public static final int error_server_unsupportrequestmethod = 0x7f0a01f5;
		public static final int error_server_url_format = 0x7f0a01f6;
		public static final int error_server_uuid_black_limit = 0x7f0a01f7;
		public static final int error_server_uuid_empty = 0x7f0a01f8;
		public static final int error_server_uuid_verify_failed = 0x7f0a01f9;
		public static final int error_server_uuid_white_limit = 0x7f0a01fa;
		public static final int error_server_version_fail = 0x7f0a01fb;
		/**
		 * The five error_server_youku_ names close the error_server_ run at 0x1fc to 0x200, in
		 * letter order of their last words.
		 */
		public static final int error_server_youku_http_exception = 0x7f0a01fc;
		public static final int error_server_youku_net_exception = 0x7f0a01fd;
		public static final int error_server_youku_other_exception = 0x7f0a01fe;
		public static final int error_server_youku_rsp_empty = 0x7f0a01ff;
		public static final int error_server_youku_url_invalid = 0x7f0a0200;
		/**
		 * Twelve error_tips_ names hold 0x202 to 0x20d. error_tips_normal (0x206) precedes
		 * error_tips_normal_retry (0x207), and system_player precedes system_player_path, each as
		 * a prefix of the longer name.
		 */
		public static final int error_tips_account = 0x7f0a0202;
		public static final int error_tips_audit = 0x7f0a0203;
		public static final int error_tips_copyright = 0x7f0a0204;
		public static final int error_tips_crowded = 0x7f0a0205;
		public static final int error_tips_normal = 0x7f0a0206;
		public static final int error_tips_normal_retry = 0x7f0a0207;
		public static final int error_tips_offline = 0x7f0a0208;
		public static final int error_tips_other = 0x7f0a0209;
		public static final int error_tips_reboot = 0x7f0a020a;
		public static final int error_tips_system_player = 0x7f0a020b;
		public static final int error_tips_system_player_path = 0x7f0a020c;
		public static final int error_tips_transcoding = 0x7f0a020d;
		/**
		 * error_vip_share_limited is 0x219, and its suffixed forms _ad, _desc, _short and _title
		 * follow at 0x21a to 0x21d in letter order.
		 */
		public static final int error_vip_share_limited = 0x7f0a0219;
		public static final int error_vip_share_limited_ad = 0x7f0a021a;
		public static final int error_vip_share_limited_desc = 0x7f0a021b;
		public static final int error_vip_share_limited_short = 0x7f0a021c;
		public static final int error_vip_share_limited_title = 0x7f0a021d;
		/**
		 * The two error_youku_ups_exception_stream_ names are 0x21f and 0x220; empty precedes fail
		 * because 'e' precedes 'f'.
		 */
		public static final int error_youku_ups_exception_stream_empty = 0x7f0a021f;
		public static final int error_youku_ups_exception_stream_fail = 0x7f0a0220;
		/**
		 * From fail_get_server_data (0x225) to huazhi_switch_tip_4k (0x24f), the names here stand
		 * several values apart. The exception is the three hint_soon_to_play names, which are
		 * consecutive at 0x23b to 0x23d.
		 */
		public static final int fail_get_server_data = 0x7f0a0225;
		public static final int full_screen_to_skip_ad = 0x7f0a0230;
		public static final int golive_media_forbidden_seek = 0x7f0a0237;
		public static final int hint_soon_to_play = 0x7f0a023b;
		public static final int hint_soon_to_play_end = 0x7f0a023c;
		public static final int hint_soon_to_play_fail = 0x7f0a023d;
		public static final int huazhi_switch_tip_4k = 0x7f0a024f;

		/**
		 * This value is written in decimal: 2131362384 is 0x7f0a0000 plus 592, which is
		 * 0x7f0a0250. That is one above huazhi_switch_tip_4k, and the hdr entry below is
		 * 0x7f0a0251. Converting any decimal value in this class the same way places it in the
		 * single 0x7f0a range.
		 */
		public static final int huazhi_switch_tip_dolby = 2131362384;
		public static final int huazhi_switch_tip_hdr = 2131362385;

		/**
		 * invalid_system_time_tip is 2131362394, which is 0x7f0a025a. The title entry follows at
		 * 0x25b, and item_switch_group then jumps to 0x263.
		 */
		public static final int invalid_system_time_tip = 2131362394;
		public static final int invalid_system_time_title = 2131362395;
		public static final int item_switch_group = 2131362403;
		/**
		 * Fifteen kdm_ names take 2131362404 through 2131362418 (0x264 to 0x272), one apart.
		 * kdm_update_player precedes kdm_update_player_failed and kdm_update_player_success
		 * because a name that is a prefix of another sorts before it.
		 */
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
		/**
		 * loading_speed (2131362449) and make_coupon (2131362459) are isolated values ten apart,
		 * each outside any run.
		 */
		public static final int loading_speed = 2131362449;
		public static final int make_coupon = 2131362459;

		/**
		 * match_state_after_text (2131362461) is followed by the five match_state_before_ names at
		 * 2131362462 to 2131362466 and by match_state_ongoing_text at 2131362467. The words after,
		 * before and ongoing rise in plain letter order.
		 */
		public static final int match_state_after_text = 2131362461;

		public static final int match_state_before_already_reserved_text = 2131362462;
		public static final int match_state_before_no_reserve_text = 2131362463;
		public static final int match_state_before_reserve_error_text = 2131362464;
		public static final int match_state_before_reserve_ok_text = 2131362465;
		public static final int match_state_before_reserve_text = 2131362466;
		public static final int match_state_ongoing_text = 2131362467;
		/**
		 * Nine media_ad_ names occupy 2131362468 to 2131362476. remain_txt_with_minute comes
		 * before remain_txt_with_seconds since 'm' precedes 's'.
		 */
		public static final int media_ad_click_after_close_ad = 2131362468;
		public static final int media_ad_click_close_ad = 2131362469;
		public static final int media_ad_click_see_detail = 2131362470;
		public static final int media_ad_click_vip_no_ad = 2131362471;
		public static final int media_ad_remain_txt_with_minute = 2131362472;
		public static final int media_ad_remain_txt_with_seconds = 2131362473;
		public static final int media_ad_soon_to_play = 2131362474;
		public static final int media_ad_text_key_vip_no_ad = 2131362475;
		public static final int media_ad_text_vip_no_ad = 2131362476;
		/**
		 * The media_custom_error_ names in capitals (2131362477 to 2131362480) come before
		 * bad_authentication at 2131362481, because every uppercase letter has a lower code than
		 * any lowercase one. SEVER_CALLBACK_ERROR precedes SEVER_ERROR because 'C' comes before
		 * 'E'.
		 */
		public static final int media_custom_error_NETWORK_OTHER = 2131362477;

		public static final int media_custom_error_NO_AUTHORITY = 2131362478;

		public static final int media_custom_error_SEVER_CALLBACK_ERROR = 2131362479;

		public static final int media_custom_error_SEVER_ERROR = 2131362480;

		public static final int media_custom_error_bad_authentication = 2131362481;
		public static final int media_custom_error_get_video_fail = 2131362482;

		public static final int media_custom_error_no_video = 2131362483;

		/**
		 * The media_error_ group holds 34 names from media_error_account at 2131362484 to
		 * media_error_unsupported at 2131362517, with no value skipped in between.
		 */
		public static final int media_error_account = 2131362484;

		public static final int media_error_auth = 2131362485;

		public static final int media_error_data = 2131362486;

		public static final int media_error_drm_auth = 2131362487;

		public static final int media_error_drm_init = 2131362488;

		public static final int media_error_drm_other = 2131362489;

		public static final int media_error_drm_server = 2131362490;

		public static final int media_error_filed = 2131362491;

		public static final int media_error_filesystem_error = 2131362492;

		public static final int media_error_from = 2131362493;

		public static final int media_error_internal_error = 2131362494;

		public static final int media_error_io = 2131362495;

		public static final int media_error_malformed = 2131362496;

		/**
		 * The media_error_mtop_ names with capitalised words (2131362497 to 2131362503) come
		 * before media_error_mtop_dianshiju_no_buy at 2131362504, for the same
		 * uppercase-before-lowercase reason.
		 */
		public static final int media_error_mtop_NoData = 2131362497;

		public static final int media_error_mtop_NoOnlineResource = 2131362498;

		public static final int media_error_mtop_NoSupportedNormalResource = 2131362499;

		public static final int media_error_mtop_NoSupportedResource = 2131362500;

		public static final int media_error_mtop_NoSupportedTrialResource = 2131362501;

		public static final int media_error_mtop_VideoNotExist = 2131362502;

		public static final int media_error_mtop_VideoOffline = 2131362503;
		public static final int media_error_mtop_dianshiju_no_buy = 2131362504;

		public static final int media_error_native_player = 2131362505;

		public static final int media_error_server_died = 2131362506;

		/**
		 * media_error_source (2131362507) is followed by its numeric suffixes 401, 403, 404 and
		 * 408 at 2131362508 to 2131362511. The suffixes are text, so 4xx lands after 408 (at
		 * 2131362512) because 'x' has a higher code than any digit.
		 */
		public static final int media_error_source = 2131362507;

		public static final int media_error_source_401 = 2131362508;

		public static final int media_error_source_403 = 2131362509;

		public static final int media_error_source_404 = 2131362510;

		public static final int media_error_source_408 = 2131362511;

		public static final int media_error_source_4xx = 2131362512;

		/**
		 * 5XX (2131362513) follows 4xx because '5' beats '4' at the first differing character; the
		 * uppercase X plays no part in that comparison.
		 */
		public static final int media_error_source_5XX = 2131362513;

		public static final int media_error_system_player = 2131362514;

		public static final int media_error_time_out = 2131362515;
		public static final int media_error_unkonwn = 2131362516;

		public static final int media_error_unsupported = 2131362517;

		public static final int media_loading_soon_to_play = 2131362518;

		/**
		 * The five menu_enhance_video_type_ names take 2131362521 to 2131362525. The 3d and 60fps
		 * suffixes come first because digits sort before letters.
		 */
		public static final int menu_enhance_video_type_3d = 2131362521;

		public static final int menu_enhance_video_type_60fps = 2131362522;

		public static final int menu_enhance_video_type_dolby = 2131362523;

		public static final int menu_enhance_video_type_dts = 2131362524;

		public static final int menu_enhance_video_type_origin = 2131362525;

		public static final int money = 2131362558;

		/**
		 * The mtop_err_ names run from 2131362561 to 2131362579, nineteen in a row. no_data
		 * precedes no_online_resource and the three no_supported_ names in letter order.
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
		 * mtop_hunan_BO (2131362580) heads the mtop_hunan_ group ahead of ali_server_error
		 * (2131362581) because uppercase 'B' precedes lowercase 'a'. The group ends at 2131362588.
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

		/**
		 * Seven mtop_prefix_ names hold 2131362589 to 2131362595. youku comes before youku_sdk as
		 * its prefix.
		 */
		public static final int mtop_prefix_golive = 2131362589;

		public static final int mtop_prefix_huashu = 2131362590;

		public static final int mtop_prefix_mango = 2131362591;

		public static final int mtop_prefix_qiyi = 2131362592;

		public static final int mtop_prefix_sohu = 2131362593;

		public static final int mtop_prefix_youku = 2131362594;

		public static final int mtop_prefix_youku_sdk = 2131362595;

		/**
		 * The four mtop_qiyi_ names are 2131362596 to 2131362599; param_license precedes
		 * param_program in letter order.
		 */
		public static final int mtop_qiyi_auth_fail = 2131362596;

		public static final int mtop_qiyi_param_license = 2131362597;

		public static final int mtop_qiyi_param_program = 2131362598;

		public static final int mtop_qiyi_server_failed = 2131362599;

		/**
		 * mtop_server_404 (2131362600) precedes mtop_server_internel (2131362601) because digits
		 * sort before letters.
		 */
		public static final int mtop_server_404 = 2131362600;

		public static final int mtop_server_internel = 2131362601;

		/**
		 * The three netdialog_ names hold 2131362628 to 2131362630, and network_error_action_tip
		 * follows at 2131362631 because 'd' precedes 'w'.
		 */
		public static final int netdialog_msg = 2131362628;

		public static final int netdialog_setting = 2131362629;

		public static final int netdialog_title = 2131362630;

		public static final int network_error_action_tip = 2131362631;

		public static final int ok_btn = 2131362638;

		/**
		 * page_loading_failed_tips (2131362669) precedes page_loading_tips (2131362670) because
		 * 'f' precedes 't' after the shared page_loading_.
		 */
		public static final int page_loading_failed_tips = 2131362669;

		public static final int page_loading_tips = 2131362670;

		public static final int panoramic_video_key_recovery_visual_angle = 2131362671;

		public static final int panoramic_video_key_switch_mode = 2131362672;

		/**
		 * The passport_ names form one unbroken run from 2131362673
		 * (passport_account_history_title) to 2131362777 (passport_youku_scan_prompt): 105 names,
		 * each one above the name listed before it. So the offset of a name within this block
		 * equals its value minus 2131362673; for example, passport_ott_bind_confirm is 48th after
		 * the first, at 2131362721.
		 */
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

		/**
		 * passport_logout (2131362705), passport_logout2 (2131362706) and passport_logout_confirm
		 * (2131362707) show the ordering rule. The bare name comes first, then the digit '2', then
		 * '_', whose code is higher than any digit.
		 */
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

		/**
		 * The passport_ott_ names fill 2131362721 to 2131362755 inside the larger passport_ run.
		 * Pairs such as re_gen_qr_code and re_gen_qr_code_in_touch_mode are adjacent because one
		 * name is a prefix of the other.
		 */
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

		/**
		 * The passport_tl_ names run from 2131362767 to 2131362775. passport_tl_weilaiHotel
		 * follows passport_tl_wechat because 'c' precedes 'i' at the third letter of the last
		 * word.
		 */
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
		 * Fifteen player_error_f names hold 2131362805 to 2131362819. The values follow listing
		 * order and are not derived from the digits after 'f', so player_error_f104 is 2131362808,
		 * only three above f100.
		 */
		public static final int player_error_f100 = 2131362805;

		public static final int player_error_f101 = 2131362806;

		public static final int player_error_f102 = 2131362807;

		public static final int player_error_f104 = 2131362808;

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

		/**
		 * player_init_error through player_tbo_coupon_info_buy take 2131362820 to 2131362825 in a
		 * row, in letter order of the word after player_.
		 */
		public static final int player_init_error = 2131362820;

		public static final int player_media_error_unkonwn = 2131362821;

		public static final int player_server_connect_error = 2131362822;

		public static final int player_server_connect_ok = 2131362823;

		public static final int player_server_error_action_tip = 2131362824;

		public static final int player_tbo_coupon_info_buy = 2131362825;

		/**
		 * register_num is 2131362835, and the three reserve_btn_text names follow at 2131362836 to
		 * 2131362838 in digit order.
		 */
		public static final int register_num = 2131362835;

		public static final int reserve_btn_text1 = 2131362836;

		public static final int reserve_btn_text2 = 2131362837;

		public static final int reserve_btn_text3 = 2131362838;

		/**
		 * tbo_coupon_info_buy is 2131362873. The tbo_title names sit apart from it at 2131362878
		 * to 2131362880, in digit order.
		 */
		public static final int tbo_coupon_info_buy = 2131362873;

		public static final int tbo_title1 = 2131362878;

		public static final int tbo_title2 = 2131362879;

		public static final int tbo_title3 = 2131362880;

		public static final int theatre_detail_movies_offline = 2131362883;

		/**
		 * The tip_ names span 2131362887 to 2131362900, with steps of two at tip_4k to tip_baoyue,
		 * tip_dujia to tip_overdue and tip_sole to tip_update. tip_3d and tip_4k lead because
		 * digits sort first.
		 */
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

		/**
		 * The trial_ names run from 2131362912 to 2131362924, jumping from trial_coupon at
		 * 2131362916 to trial_free at 2131362919.
		 */
		public static final int trial_btn_coupon = 2131362912;

		public static final int trial_btn_vip = 2131362913;

		public static final int trial_buy = 2131362914;

		public static final int trial_buy_youku_package = 2131362915;

		public static final int trial_coupon = 2131362916;

		public static final int trial_free = 2131362919;

		public static final int trial_no_vip = 2131362920;

		public static final int trial_no_vip_buy = 2131362921;

		public static final int trial_no_vip_coupon = 2131362922;

		public static final int trial_no_vip_upgrade = 2131362923;

		public static final int trial_vip_buy = 2131362924;

		/**
		 * try_4k_tip_str (2131362930) and ttid (2131362933) are three apart; "try" sorts before
		 * "tt" because 'r' precedes 't'.
		 */
		public static final int try_4k_tip_str = 2131362930;

		public static final int ttid = 2131362933;

		/**
		 * The three ups_ names are 2131362954 to 2131362956, in letter order of the word after
		 * ups_.
		 */
		public static final int ups_definition_control_tip = 2131362954;

		public static final int ups_ptoken_no_valid = 2131362955;

		public static final int ups_vip_device_limited = 2131362956;

		/**
		 * The six ut-prefixed tag keys hold 2131362993 to 2131362998. ut_tagkey leads because '_'
		 * has a lower code than 'p' or 't'. For the same reason, utpagename_tagkey precedes
		 * utpagenamecontext_tagkey.
		 */
		public static final int ut_tagkey = 2131362993;

		public static final int utpagename_tagkey = 2131362994;

		public static final int utpagenamecontext_tagkey = 2131362995;

		public static final int utpos_tagkey = 2131362996;

		public static final int uttbsinfo_tagkey = 2131362997;

		public static final int uttbsinfocontext_tagkey = 2131362998;

		/**
		 * values_dir is 2131361792, exactly 0x7f0a0000, the lowest value in StringIds. It appears
		 * near the end only because the list is ordered by name.
		 */
		public static final int values_dir = 2131361792;

		public static final int vip_price = 2131363021;

		/**
		 * The yingshi_ names lie between 2131363112 and 2131363142. yingshi_juji_info and its
		 * eleven suffixed forms run from 2131363125 to 2131363136 in letter order of the suffix.
		 */
		public static final int yingshi_buy_type_price_text_after = 2131363112;

		public static final int yingshi_detail_play_times_ci = 2131363115;

		public static final int yingshi_detail_play_times_wanci = 2131363116;

		public static final int yingshi_detail_play_times_yici = 2131363117;

		/**
		 * yingshi_his_juji_info (2131363120) and yingshi_his_juji_zhi (2131363122) are two apart
		 * although they are listed next to each other.
		 */
		public static final int yingshi_his_juji_info = 2131363120;

		public static final int yingshi_his_juji_zhi = 2131363122;

		public static final int yingshi_juji = 2131363123;

		public static final int yingshi_juji_di = 2131363124;

		public static final int yingshi_juji_info = 2131363125;

		public static final int yingshi_juji_info_daoyan = 2131363126;

		public static final int yingshi_juji_info_di = 2131363127;

		public static final int yingshi_juji_info_fen = 2131363128;

		public static final int yingshi_juji_info_ji = 2131363129;

		public static final int yingshi_juji_info_jiquan = 2131363130;

		public static final int yingshi_juji_info_qi = 2131363131;

		public static final int yingshi_juji_info_quan = 2131363132;

		public static final int yingshi_juji_info_shangying = 2131363133;

		public static final int yingshi_juji_info_shoubo = 2131363134;

		public static final int yingshi_juji_info_zhuchiren = 2131363135;

		public static final int yingshi_juji_info_zhuyan = 2131363136;

		public static final int yingshi_juji_ji_detail = 2131363137;

		public static final int yingshi_video_full_playlist_tip = 2131363141;

		public static final int yingshi_video_full_tip = 2131363142;

		/**
		 * zongyi_juji_info, 2131363151 or 0x7f0a054f, is the highest value in StringIds.
		 */
		public static final int zongyi_juji_info = 2131363151;
	}

	/**
	 * Holds style identifiers from 0x7f0f0002 to 0x7f0f007f. Capitalised names from
	 * AlertDialogButton to Theme_DialogAlert come first and the lowercase ones follow, matching
	 * character-code order. Values rise down the listing: Animation (0x03) and
	 * Animation_AlertDialog (0x04) sit side by side because the shorter name precedes its
	 * extension.
	 */
	public static final class StyleIds {
		public static final int AlertDialogButton = 0x7f0f0002;
		public static final int Animation = 0x7f0f0003;
		public static final int Animation_AlertDialog = 0x7f0f0004;
		public static final int AppBaseTheme = 0x7f0f0005;

		/**
		 * AppTheme is 0x7f0f0007, two above AppBaseTheme. The following entries grow in larger,
		 * uneven steps up to try_4k_dialog at 0x7f0f007f.
		 */
		public static final int AppTheme = 0x7f0f0007;
		public static final int DialogWindowAnim = 0x7f0f000c;
		/**
		 * PassportOTTDialog (0x21) precedes PassportTheme (0x22) because 'O' comes before 'T'.
		 */
		public static final int PassportOTTDialog = 0x7f0f0021;
		public static final int PassportTheme = 0x7f0f0022;
		public static final int PromoteDefinitionDialog = 0x7f0f0024;
		public static final int Theme_DialogAlert = 0x7f0f003b;
		public static final int activityAnim = 0x7f0f005c;
		public static final int text_shandow = 0x7f0f007d;
		public static final int try_4k_dialog = 0x7f0f007f;

	}

	/**
	 * Holds layout identifiers from 0x7f040038 (clock_reminder) to 0x7f040125
	 * (view_show_ad_container). The modifiers are written as "final static", which Java treats the
	 * same as "static final". Unlike Id, values here increase down the listing throughout, so
	 * comparing two layout values tells which name sorts first.
	 */
	public static final class LayoutIds {
		public final static int clock_reminder = 0x7f040038;

		public final static int cubic_layout = 0x7f040039;

		public final static int dialog_alert_default = 0x7f04003e;

		public final static int form_tab_list_item = 0x7f04005a;

		public final static int full_screen_dolby_play_animation_layout = 0x7f04005e;

		/**
		 * item_app_new, item_app_rec and item_app_sec hold 0x68 to 0x6a, and item_bottom,
		 * item_bottom_btn and item_button continue at 0x6b to 0x6d.
		 */
		public final static int item_app_new = 0x7f040068;

		public final static int item_app_rec = 0x7f040069;

		public final static int item_app_sec = 0x7f04006a;

		public final static int item_bottom = 0x7f04006b;

		public final static int item_bottom_btn = 0x7f04006c;

		public final static int item_button = 0x7f04006d;

		public final static int item_corner_tip = 0x7f040076;

		public final static int item_empty = 0x7f040078;

		/**
		 * item_head_4k (0x7a) precedes item_head_movie (0x7c) because digits sort before letters.
		 * item_head_vip (0x7e) and item_head_vip_recommend (0x7f) are adjacent as prefix and
		 * extension.
		 */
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

		/**
		 * item_to_play_ad_view (0x95) and item_to_play_pivture_view (0x96) are adjacent because
		 * "ad" precedes the second word's first letter.
		 */
		public final static int item_to_play_ad_view = 0x7f040095;

		public final static int item_to_play_pivture_view = 0x7f040096;

		public final static int item_video_background = 0x7f04009c;

		public final static int item_video_common = 0x7f04009e;

		public final static int item_video_info_holder_common = 0x7f04009f;

		public final static int item_video_window_holder = 0x7f0400a4;

		public final static int item_vs_match = 0x7f0400a5;

		/**
		 * media_center, media_center_mirror, media_controller and the two media_pause_ layouts
		 * take 0xb7 to 0xbb in a row.
		 */
		public final static int media_center = 0x7f0400b7;

		public final static int media_center_mirror = 0x7f0400b8;

		public final static int media_controller = 0x7f0400b9;

		public final static int media_pause_action_plugin = 0x7f0400ba;

		public final static int media_pause_ad_plugin = 0x7f0400bb;

		/**
		 * The passport_ layouts run without gaps from 0xca (passport_history_account_layout) to
		 * 0xde (passport_taobao_bind_layout), 21 names in all. passport_title_bar then jumps to
		 * 0xe1.
		 */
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

		/**
		 * The three top_bar_ layouts hold 0x111 to 0x113, and try_4k_dialog_guid and
		 * try_4k_dialog_tip follow at 0x114 and 0x115.
		 */
		public final static int top_bar_button = 0x7f040111;

		public final static int top_bar_button_vip = 0x7f040112;

		public final static int top_bar_scroll_tips = 0x7f040113;

		public final static int try_4k_dialog_guid = 0x7f040114;

		public final static int try_4k_dialog_tip = 0x7f040115;

		/**
		 * view_ok_to_open_vip (0x123) and view_ok_to_open_vip_2 (0x124) are adjacent, and
		 * view_show_ad_container (0x125) is the highest layout value.
		 */
		public final static int view_ok_to_open_vip = 0x7f040123;

		public final static int view_ok_to_open_vip_2 = 0x7f040124;

		public final static int view_show_ad_container = 0x7f040125;

	}

	/**
	 * Holds view identifiers from 0x7f0d0005 to 0x7f0d04ea. The fields are listed by name, but
	 * their values do not follow that order: alertTitle (0x01a1) is listed right after actor
	 * (0x02a1). Names whose values sit side by side are often far apart in this list, so value
	 * order cannot be read off the listing. The comments below give the value blocks.
	 */
	public static final class Id {
		/**
		 * actor is 0x7f0d02a1, one above subTitle (0x2a0) and two above score_or_tip (0x29f),
		 * which are listed much further down.
		 */
		public static final int actor = 0x7f0d02a1;
		/**
		 * The alert ids form one value block: alert_dialog_layout 0x19e, topPanel 0x19f, icon
		 * 0x1a0, alertTitle 0x1a1, message 0x1a2 and buttonPanel 0x1a3, followed by the three
		 * buttons.
		 */
		public static final int alertTitle = 0x7f0d01a1;
		public static final int alert_dialog_layout = 0x7f0d019e;
		public static final int animation_image = 0x7f0d021c;
		/**
		 * One contiguous block spans app_title 0x246, content_container 0x247, app_score 0x248,
		 * score1 to score5 0x249 to 0x24d, app_info 0x24e, app_desc 0x24f, hot_tips 0x250,
		 * bottom_btn1 0x251, bottom_btn2 0x252, bottom_tip 0x253, capsule_icon 0x254, capsule_text
		 * 0x255 and button_title 0x256.
		 */
		public static final int app_desc = 0x7f0d024f;
		public static final int app_icon = 0x7f0d016c;
		public static final int app_info = 0x7f0d024e;
		public static final int app_score = 0x7f0d0248;
		public static final int app_title = 0x7f0d0246;
		/**
		 * barrier, chains, dimensions, direct, groups, none and standard hold 0x37 to 0x3d as one
		 * block, although they are scattered alphabetically through this list.
		 */
		public static final int barrier = 0x7f0d0037;
		public static final int bkg = 0x7f0d021b;
		/**
		 * bottom (0x29), end (0x2a), left (0x2b), right (0x2c), start (0x2d) and top (0x2e) are
		 * consecutive. They are followed by gone 0x2f, invisible 0x30, parent 0x31, percent 0x32,
		 * spread 0x33, wrap 0x34, packed 0x35 and spread_inside 0x36.
		 */
		public static final int bottom = 0x7f0d0029;
		public static final int bottom_btn1 = 0x7f0d0251;
		public static final int bottom_btn2 = 0x7f0d0252;
		public static final int bottom_tip = 0x7f0d0253;
		/**
		 * button1 is 0x1a4, button3 is 0x1a5 and button2 is 0x1a6, so the numbered buttons do not
		 * rise with the digit in their name. Adding one to button1 gives button3, not button2.
		 */
		public static final int button1 = 0x7f0d01a4;
		public static final int button2 = 0x7f0d01a6;
		public static final int button3 = 0x7f0d01a5;
		public static final int buttonPanel = 0x7f0d01a3;
		public static final int button_title = 0x7f0d0256;
		/**
		 * capsule_text_only 0x4c7, ll_capsule_left 0x4c8, capsule_desc 0x4c9, tip_icon 0x4ca and
		 * tip_text 0x4cb are contiguous. capsule_icon and capsule_text belong to the 0x246 block
		 * instead.
		 */
		public static final int capsule_desc = 0x7f0d04c9;
		public static final int capsule_icon = 0x7f0d0254;
		public static final int capsule_text = 0x7f0d0255;
		public static final int capsule_text_only = 0x7f0d04c7;
		/**
		 * center (0x42) and wrap_content (0x4b) are also among the low values below 0x50. The next
		 * value up in this class is video_window at 0xa0.
		 */
		public static final int center = 0x7f0d0042;
		public static final int chains = 0x7f0d0038;
		public static final int container = 0x7f0d00a1;
		public static final int content_container = 0x7f0d0247;
		public static final int content_list = 0x7f0d02e2;
		public static final int controller_root_view = 0x7f0d037a;
		/**
		 * The cubic_ direction ids follow cubic_root (0x178) as center 0x179, left 0x17a, right
		 * 0x17b, up 0x17c and down 0x17d. cubic_icon (0x381) and cubic_menu (0x382) belong to the
		 * controller block instead.
		 */
		public static final int cubic_center = 0x7f0d0179;
		public static final int cubic_down = 0x7f0d017d;
		public static final int cubic_icon = 0x7f0d0381;
		public static final int cubic_left = 0x7f0d017a;
		public static final int cubic_menu = 0x7f0d0382;
		public static final int cubic_right = 0x7f0d017b;
		public static final int cubic_root = 0x7f0d0178;
		public static final int cubic_up = 0x7f0d017c;
		/**
		 * digitalClock (0x37f) and digitalClock_mirror (0x399) are 0x1a apart. The same distance
		 * separates layout_top, video_title, video_definition and dolby_image from their _mirror
		 * forms (0x37b to 0x395, and so on). However, ll_menu_tip (0x383) and ll_menu_tip_mirror
		 * (0x39a) are 0x17 apart, so no single offset links every id to its mirror.
		 */
		public static final int digitalClock = 0x7f0d037f;
		public static final int digitalClock_mirror = 0x7f0d0399;
		public static final int dimensions = 0x7f0d0039;
		public static final int direct = 0x7f0d003a;
		/**
		 * dolby_animation_layout 0x219, frame_view 0x21a, bkg 0x21b, animation_image 0x21c and
		 * txt_dolby_switch_tip 0x21d are contiguous.
		 */
		public static final int dolby_animation_layout = 0x7f0d0219;
		public static final int dolby_image = 0x7f0d037e;
		public static final int dolby_image_mirror = 0x7f0d0398;
		public static final int empty_view = 0x7f0d0260;
		public static final int end = 0x7f0d002a;
		/**
		 * The error ids inside the media_center block run together: view_error 0x353, error_tips
		 * 0x354, error_slog 0x355, error_btn 0x356, error_btn_feedback 0x357, error_btn_retry
		 * 0x358, error_code 0x359, error_feedback 0x35a and error_qr_image 0x35b.
		 */
		public static final int error_btn = 0x7f0d0356;
		public static final int error_btn_feedback = 0x7f0d0357;
		public static final int error_btn_retry = 0x7f0d0358;
		public static final int error_code = 0x7f0d0359;
		public static final int error_feedback = 0x7f0d035a;
		public static final int error_qr_image = 0x7f0d035b;
		public static final int error_slog = 0x7f0d0355;
		public static final int error_tips = 0x7f0d0354;
		/**
		 * error_tips_video_float (0x367) follows media_center_float (0x365) and
		 * loading_video_float (0x366) as a contiguous set of three.
		 */
		public static final int error_tips_video_float = 0x7f0d0367;
		/**
		 * fhd_head_layout (0x26b) is one below fhd_head_desc_item (0x26c), and the four recommend
		 * items hold 0x26d to 0x270 in digit order.
		 */
		public static final int fhd_head_desc_item = 0x7f0d026c;
		public static final int fhd_head_layout = 0x7f0d026b;
		public static final int fhd_head_recommend_item1 = 0x7f0d026d;
		public static final int fhd_head_recommend_item2 = 0x7f0d026e;
		public static final int fhd_head_recommend_item3 = 0x7f0d026f;
		public static final int fhd_head_recommend_item4 = 0x7f0d0270;
		/**
		 * focus_params_id, focus_scroll_param_id and focus_search_param_id hold 0x05 to 0x07, the
		 * lowest values in this class. grid_focus_change_listener 0x09, item_bind_data_id 0x0d,
		 * item_touch_helper_previous_elevation 0x14, reach_edge_listener_id 0x18, selector_id
		 * 0x19, tab_page_content 0x1a and tab_view_pager 0x1b are also below 0x20.
		 */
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
		 * itemTag1 to itemTag6 are 0x2e6 to 0x2eb, so for N from 1 to 6, itemTagN equals itemTag1
		 * plus N minus 1; for example, itemTag4 is 0x2e6 + 3 = 0x2e9. They are listed before
		 * item_bind_data_id because 'T' sorts before '_'.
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
		/**
		 * layout_control_wrap (0x387) and layout_control_wrap_mirror (0x39d) are 0x16 apart,
		 * another distance from the one between other mirror pairs.
		 */
		public static final int layout_control_wrap = 0x7f0d0387;
		public static final int layout_control_wrap_mirror = 0x7f0d039d;
		public static final int layout_mirror = 0x7f0d0394;
		public static final int layout_top = 0x7f0d037b;
		public static final int layout_top_mirror = 0x7f0d0395;
		public static final int left = 0x7f0d002b;
		public static final int ll_capsule_left = 0x7f0d04c8;
		public static final int ll_cubic_tip = 0x7f0d0380;
		/**
		 * ll_menu_tip 0x383, ll_menu_tip_playlist_text 0x384, ll_menu_tip_icon 0x385 and
		 * ll_menu_tip_text 0x386 are contiguous. In value, playlist_text comes before icon,
		 * although the listing puts icon first.
		 */
		public static final int ll_menu_tip = 0x7f0d0383;
		public static final int ll_menu_tip_icon = 0x7f0d0385;
		public static final int ll_menu_tip_icon_mirror = 0x7f0d039b;
		public static final int ll_menu_tip_mirror = 0x7f0d039a;
		public static final int ll_menu_tip_playlist_text = 0x7f0d0384;
		public static final int ll_menu_tip_text = 0x7f0d0386;
		public static final int ll_menu_tip_text_mirror = 0x7f0d039c;
		public static final int ll_view_pause_small = 0x7f0d0361;
		/**
		 * loading_process_dialog_progressBar (0x34f) and its mirror (0x36c) fall in the main and
		 * mirror blocks of media_center respectively.
		 */
		public static final int loading_process_dialog_progressBar = 0x7f0d034f;
		public static final int loading_process_dialog_progressBar_mirror = 0x7f0d036c;
		public static final int loading_video_float = 0x7f0d0366;
		/**
		 * main_seekbar is 0x390 and main_seekbar_mirror is 0x3a0; both sit between the tv_time_
		 * ids of their own block.
		 */
		public static final int main_seekbar = 0x7f0d0390;
		public static final int main_seekbar_mirror = 0x7f0d03a0;
		/**
		 * The team ids are: first team icon 0x2b4 and name 0x2b5; second team icon 0x2b8 and name
		 * 0x2b9; match_score_divider 0x2bd.
		 */
		public static final int match_first_team_icon = 0x7f0d02b4;
		public static final int match_first_team_name = 0x7f0d02b5;
		/**
		 * For each team, the score digits rise in the order high, mid, low in value (first team
		 * 0x2bf, 0x2c0, 0x2c1; second team 0x2c3, 0x2c4, 0x2c5). The listing orders them high,
		 * low, mid by name.
		 */
		public static final int match_first_team_score_num_high = 0x7f0d02bf;
		public static final int match_first_team_score_num_low = 0x7f0d02c1;
		public static final int match_first_team_score_num_mid = 0x7f0d02c0;
		public static final int match_score_divider = 0x7f0d02bd;
		public static final int match_second_team_icon = 0x7f0d02b8;
		public static final int match_second_team_name = 0x7f0d02b9;
		public static final int match_second_team_score_num_high = 0x7f0d02c3;
		public static final int match_second_team_score_num_low = 0x7f0d02c5;
		public static final int match_second_team_score_num_mid = 0x7f0d02c4;
		/**
		 * redpack_tips 0x2cd, match_time 0x2ce, match_title 0x2cf, match_state_layout 0x2d0,
		 * match_state_wave 0x2d1 and match_state_text 0x2d2 run in one block. wave is below text
		 * in value although it is listed after it.
		 */
		public static final int match_state_layout = 0x7f0d02d0;
		public static final int match_state_text = 0x7f0d02d2;
		public static final int match_state_wave = 0x7f0d02d1;
		public static final int match_time = 0x7f0d02ce;
		public static final int match_title = 0x7f0d02cf;
		/**
		 * reserve_layout 0x302, reserve_btn 0x303, publish_pre 0x304, publish_time 0x305,
		 * item_media_center 0x306, match_title_unVersus 0x307 and match_vs 0x308 make one
		 * contiguous block.
		 */
		public static final int match_title_unVersus = 0x7f0d0307;
		public static final int match_vs = 0x7f0d0308;
		/**
		 * media_center_root 0x34c, media_center 0x34d, view_loading 0x34e and
		 * loading_process_dialog_progressBar 0x34f start a block that runs through
		 * txt_vip_share_limited at 0x364.
		 */
		public static final int media_center = 0x7f0d034d;
		public static final int media_center_float = 0x7f0d0365;
		public static final int media_center_mirror = 0x7f0d036a;
		/**
		 * media_center_mirror_stub is 0x368 and media_center_mirror is 0x36a, with
		 * progress_unfullscreen (0x369) between them. The mirror views that follow use 0x36b to
		 * 0x379.
		 */
		public static final int media_center_mirror_stub = 0x7f0d0368;
		public static final int media_center_root = 0x7f0d034c;
		/**
		 * This entry is listed after media_center_root although its name sorts earlier. Its value
		 * 0x7f0d0389 places it between view_controller_pause_icon (0x388) and snapshot_listview
		 * (0x38a) in the controller block.
		 */
		public static final int media_center_id_seek_bar_container = 0x7f0d0389;
		/**
		 * media_error_img_small_mirror (0x370) is one below media_error_img_big_mirror (0x371),
		 * the reverse of their listing order.
		 */
		public static final int media_error_img_big_mirror = 0x7f0d0371;
		public static final int media_error_img_small_mirror = 0x7f0d0370;
		public static final int member_icon = 0x7f0d0294;
		public static final int message = 0x7f0d01a2;
		/**
		 * movie_head_layout 0x277, title 0x278, desc 0x279, tag_container 0x27a, mark_tag 0x27b,
		 * score_tag 0x27c, genre_tag 0x27d and actor 0x27e are followed by item1 to item4 at 0x27f
		 * to 0x282.
		 */
		public static final int movie_head_actor = 0x7f0d027e;
		public static final int movie_head_desc = 0x7f0d0279;
		public static final int movie_head_genre_tag = 0x7f0d027d;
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
		/**
		 * The ok_to_open_vip ids are root_view 0x4e5, imageview 0x4e6, tipsLayout 0x4e7, img
		 * 0x4e8, txt 0x4e9 and btn 0x4ea. btn holds the highest value in Id.
		 */
		public static final int ok_to_open_vip_btn = 0x7f0d04ea;
		public static final int ok_to_open_vip_img = 0x7f0d04e8;
		public static final int ok_to_open_vip_imageview = 0x7f0d04e6;
		public static final int ok_to_open_vip_root_view = 0x7f0d04e5;
		public static final int ok_to_open_vip_txt = 0x7f0d04e9;
		public static final int packed = 0x7f0d0035;
		public static final int parent = 0x7f0d0031;
		/**
		 * The passport_ ids lie between passport_main_bg (0x3dd) and passport_title (0x431).
		 * tv_previous_page (0x3f1) and tv_next_page (0x42d) also fall inside that range.
		 */
		public static final int passport_all_scan_layout = 0x7f0d0418;
		public static final int passport_back = 0x7f0d042f;
		/**
		 * passport_btn_logout 0x3ed, passport_btn_change_account 0x3ee, passport_bind_ll 0x3ef,
		 * passport_btn_bind_taobao 0x3f0 and tv_previous_page 0x3f1 are contiguous.
		 */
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
		/**
		 * The six passport_sns_ ids are contiguous but not in name order: wechat 0x419, youku
		 * 0x41a, sina 0x41b, qq 0x41c, alipay 0x41d and taobao 0x41e.
		 */
		public static final int passport_sns_alipay = 0x7f0d041d;
		public static final int passport_sns_qq = 0x7f0d041c;
		public static final int passport_sns_sina = 0x7f0d041b;
		public static final int passport_sns_taobao = 0x7f0d041e;
		public static final int passport_sns_wechat = 0x7f0d0419;
		public static final int passport_sns_youku = 0x7f0d041a;
		public static final int passport_title = 0x7f0d0431;
		/**
		 * passport_title_bar 0x42e, passport_back 0x42f, passport_home 0x430 and passport_title
		 * 0x431 close the passport_ range.
		 */
		public static final int passport_title_bar = 0x7f0d042e;
		public static final int passport_tv_mobile_num = 0x7f0d03f6;
		public static final int passport_tv_partner_content = 0x7f0d03e2;
		public static final int passport_youku_scan_prompt = 0x7f0d03ff;
		public static final int percent = 0x7f0d0032;
		public static final int photo = 0x7f0d0291;
		public static final int progress_unfullscreen = 0x7f0d0369;
		/**
		 * promote_def_layout_container 0x48e, promote_def_hint_textview 0x48f and
		 * promote_def_yes_btn 0x490 are contiguous.
		 */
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
		public static final int right_top_tip = 0x7f0d0498;
		public static final int right_top_tips = 0x7f0d0265;
		/**
		 * score1 to score5 are 0x249 to 0x24d, so scoreN is 0x248 + N, and app_score (0x248) sits
		 * just below score1.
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
		/**
		 * snapshot_listview (0x38a) and snapshot_time (0x38b) are adjacent, right after
		 * media_center_id_seek_bar_container.
		 */
		public static final int snapshot_listview = 0x7f0d038a;
		public static final int snapshot_time = 0x7f0d038b;
		public static final int spread = 0x7f0d0033;
		public static final int spread_inside = 0x7f0d0036;
		public static final int standard = 0x7f0d003d;
		public static final int start = 0x7f0d002d;
		public static final int subTitle = 0x7f0d02a0;
		public static final int sub_title = 0x7f0d02de;
		/**
		 * tabListItem 0x204, tabItemIcon 0x205 and tabItemTitle 0x206 form one block, apart from
		 * tab_list 0x2e1, tab_name 0x2e3 and the low tab_page_content and tab_view_pager.
		 */
		public static final int tabItemIcon = 0x7f0d0205;
		public static final int tabItemTitle = 0x7f0d0206;
		public static final int tabListItem = 0x7f0d0204;
		/**
		 * sub_title 0x2de, tab_list 0x2e1, content_list 0x2e2, tab_name 0x2e3, reserve_text 0x2e4,
		 * scroll_list 0x2e5 and itemTag1 0x2e6 lie close together in value.
		 */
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
		/**
		 * trial_buy_text 0x3a2, view_pause_layout 0x3a3, trial_buy_text_vip_btn1 0x3a4,
		 * trial_buy_text_btn1 0x3a5, trial_buy_text_vip_ 0x3a6 and view_pause_icon 0x3a7 are
		 * contiguous. The vip_btn1 id is below btn1 although it is listed after it.
		 */
		public static final int trial_buy_text = 0x7f0d03a2;
		public static final int trial_buy_text_btn1 = 0x7f0d03a5;
		public static final int trial_buy_text_vip_ = 0x7f0d03a6;
		public static final int trial_buy_text_vip_btn1 = 0x7f0d03a4;
		/**
		 * try_4k_btn_container 0x4cc, try_4k_resume_play_btn 0x4cd, try_4k_open_vip_btn 0x4ce,
		 * try_4k_tip_dialog 0x4cf, try_4k_tip_container 0x4d0 and try_btn 0x4d1 are contiguous.
		 */
		public static final int try_4k_btn_container = 0x7f0d04cc;
		public static final int try_4k_open_vip_btn = 0x7f0d04ce;
		public static final int try_4k_resume_play_btn = 0x7f0d04cd;
		public static final int try_4k_tip_container = 0x7f0d04d0;
		public static final int try_4k_tip_dialog = 0x7f0d04cf;
		public static final int try_btn = 0x7f0d04d1;
		public static final int tv_next_page = 0x7f0d042d;
		public static final int tv_previous_page = 0x7f0d03f1;
		/**
		 * tv_time_current 0x38e, tv_time_total 0x38f, main_seekbar 0x390, seeta_name_on_seek_bar
		 * 0x391 and tv_time_seek 0x392 run in a row. Their mirror forms sit at 0x39e, 0x39f, 0x3a0
		 * and 0x3a1.
		 */
		public static final int tv_time_current = 0x7f0d038e;
		public static final int tv_time_current_mirror = 0x7f0d039e;
		public static final int tv_time_seek = 0x7f0d0392;
		public static final int tv_time_seek_mirror = 0x7f0d03a1;
		public static final int tv_time_total = 0x7f0d038f;
		public static final int tv_time_total_mirror = 0x7f0d039f;
		public static final int txt_dolby_switch_tip = 0x7f0d021d;
		public static final int txt_error_msg_mirror = 0x7f0d0372;
		/**
		 * txt_percent (0x350) precedes txt_networkspeed (0x351) in value, the reverse of the
		 * listing. The mirror pair repeats this at 0x36d and 0x36e.
		 */
		public static final int txt_networkspeed = 0x7f0d0351;
		public static final int txt_networkspeed_mirror = 0x7f0d036e;
		public static final int txt_percent = 0x7f0d0350;
		public static final int txt_percent_mirror = 0x7f0d036d;
		public static final int txt_soon_to_play = 0x7f0d0352;
		public static final int txt_vip_share_limited = 0x7f0d0364;
		public static final int txt_vip_share_limited_mirror = 0x7f0d0379;
		public static final int user_vip = 0x7f0d0293;
		/**
		 * videoWindowContainer 0x228, videoWindowBg 0x229 and videoInfoContainer 0x22a are
		 * contiguous. videoWindowMask (0x2f5) and video_window (0xa0) are far from them.
		 */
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
		/**
		 * view_pause 0x360, ll_view_pause_small 0x361, view_pause_small 0x362 and
		 * view_txt_full_play 0x363 are contiguous. The mirrors view_pause_mirror and
		 * view_pause_small_mirror sit at 0x377 and 0x378.
		 */
		public static final int view_pause = 0x7f0d0360;
		public static final int view_pause_icon = 0x7f0d03a7;
		public static final int view_pause_layout = 0x7f0d03a3;
		public static final int view_pause_mirror = 0x7f0d0377;
		public static final int view_pause_small = 0x7f0d0362;
		public static final int view_pause_small_mirror = 0x7f0d0378;
		public static final int view_txt_full_play = 0x7f0d0363;
		/**
		 * view_vip_limited 0x35c is followed by vip_limited_icon 0x35d, vip_limited_title 0x35e
		 * and vip_limited_desc 0x35f. The mirror set repeats this order at 0x373 to 0x376.
		 */
		public static final int view_vip_limited = 0x7f0d035c;
		public static final int view_vip_limited_mirror = 0x7f0d0373;
		public static final int vip_exp_info = 0x7f0d0296;
		public static final int vip_head_button1 = 0x7f0d0297;
		public static final int vip_head_button2 = 0x7f0d0298;
		/**
		 * vip_head_layout 0x28e, vip_head_user_info_layout 0x28f, vip_userinfo 0x290, photo 0x291,
		 * no_vip 0x292, user_vip 0x293, member_icon 0x294, vip_username 0x295, vip_exp_info 0x296,
		 * the two head buttons 0x297 and 0x298, vip_rights 0x299 and the three recommend items
		 * 0x29a to 0x29c form one block.
		 */
		public static final int vip_head_layout = 0x7f0d028e;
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
		public static final int wrap = 0x7f0d0034;
		public static final int wrap_content = 0x7f0d004b;
	}

	/**
	 * Holds drawable identifiers from actor_default_photo at 2130837505 (0x7f020001) to
	 * white_color at 2130838655. Within runs, the values rise down the name-sorted listing. A
	 * separate band from 2130838617 to 2130838655 holds names such as black_bg, blur_bg, dialog_bg
	 * and transparent_drawable, which are listed among much lower values. Fields declared without
	 * a value get it in the static block at the end of the class.
	 */
	public final static class Drawable {
		/**
		 * Declared without a value, so it is a blank final that the static block below sets to
		 * 2130837505. It is therefore not a constant expression: unlike its initialized
		 * neighbours, it cannot serve as a switch case label or an annotation value. Removing its
		 * assignment, or assigning it twice, stops the class from compiling.
		 */
		public static final int actor_default_photo;
		public static final int alert_dialog_bg_mask_top = 2130837536;
		public static final int alert_dialog_focus_selector = 2130837537;
		public static final int app_default = 2130837539;
		public static final int arrow_seek_to_menu = 2130837544;
		/**
		 * The four audio_ blank finals get 2130837545 to 2130837548 in the static block. These
		 * fill the values between arrow_seek_to_menu (2130837544) and back_arrow_icon
		 * (2130837549).
		 */
		public static final int audio_dolby;
		public static final int audio_dts;
		public static final int audio_dts_express;
		public static final int audio_dts_master_audio;
		public static final int back_arrow_icon = 2130837549;
		public static final int background_gradient = 2130837552;
		public static final int background_gradient_projector = 2130837558;
		public static final int bg_black = 2130837566;
		/**
		 * black_bg is set to 2130838617 in the static block, which places it in the high band, far
		 * above bg_black (2130837566) listed just before it.
		 */
		public static final int black_bg;
		/**
		 * blur_bg is 2130838619, in the high band, although it is listed between bg_black and
		 * carousel_bg at 2130837566 and 2130837595.
		 */
		public static final int blur_bg = 2130838619;
		public static final int carousel_bg = 2130837595;
		public static final int carousel_btn_icon_focus = 2130837596;
		public static final int carousel_btn_icon_normal = 2130837597;
		/**
		 * corner_1 to corner_4 and corner_ad are 2130837627 to 2130837631, one apart.
		 */
		public static final int corner_1 = 2130837627;
		public static final int corner_2 = 2130837628;
		public static final int corner_3 = 2130837629;
		public static final int corner_4 = 2130837630;
		public static final int corner_ad = 2130837631;
		/**
		 * The twenty count_N_focus and count_N_unfocus entries run from 2130837632 to 2130837651
		 * in pairs. So count_N_focus is 2130837632 + 2N, and the unfocus value is one more; for
		 * example, count_7_focus is 2130837632 + 14 = 2130837646. count_divider_focus and
		 * count_divider_unfocus follow at 2130837652 and 2130837653.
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
		public static final int count_divider_focus = 2130837652;
		public static final int count_divider_unfocus = 2130837653;
		public static final int count_down_tv_bg = 2130837654;
		/**
		 * The six cubic_ blank finals are set to 2130837655 to 2130837660 in the static block, in
		 * listing order. They come directly after count_down_tv_bg (2130837654) and before
		 * d_tip_3d (2130837661).
		 */
		public static final int cubic_center;
		public static final int cubic_down;
		public static final int cubic_icon_back;
		public static final int cubic_left;
		public static final int cubic_right;
		public static final int cubic_up;
		/**
		 * d_tip_3d to d_tip_gaoqing are 2130837661 to 2130837664. The three blank d_tip_ fields
		 * continue at 2130837665 to 2130837667 through the static block.
		 */
		public static final int d_tip_3d = 2130837661;
		public static final int d_tip_chaoqing = 2130837662;
		public static final int d_tip_dubi = 2130837663;
		public static final int d_tip_gaoqing = 2130837664;
		public static final int d_tip_jiqing;
		public static final int d_tip_lookfirst;
		public static final int d_tip_playback;
		/**
		 * The 34 default_bg_ names run from 2130837668 to 2130837701 with no value skipped. The
		 * func, item and vip families each list the same eight suffixes in the same order: bare,
		 * _button, _button_r24, _round, _round_bottom, _round_left, _round_right and _round_top.
		 */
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
		/**
		 * default_match_team_icon 2130837702, default_play_bg 2130837703 and default_play_line
		 * 2130837704 are consecutive. default_yingshi_270_360 is at 2130837706.
		 */
		public static final int default_match_team_icon = 2130837702;
		public static final int default_play_bg = 2130837703;
		public static final int default_play_line = 2130837704;
		public static final int default_yingshi_270_360 = 2130837706;
		public static final int detail_zhuanti = 2130837750;
		/**
		 * dialog_bg (2130838625), dialog_button_focus (2130838628) and dialog_button_red_focus
		 * (2130838629) belong to the high band. drawable_transparent (2130838632) further down
		 * does too.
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
		/**
		 * The two error_tips_img_ blank finals are set to 2130837770 and 2130837771, right after
		 * error_action_button (2130837769).
		 */
		public static final int error_tips_img_1;
		public static final int error_tips_img_2;
		/**
		 * float_progress, float_progress_bg and float_progress_second are in the high band
		 * (2130838633 to 2130838635). float_progress_drawable, listed between them, is 2130837791.
		 */
		public static final int float_progress = 2130838633;
		public static final int float_progress_bg = 2130838634;
		public static final int float_progress_drawable = 2130837791;
		public static final int float_progress_second = 2130838635;
		/**
		 * The focus_ names rise from focus_button_r20 at 2130837792 to
		 * focused_actor_photo_mask_job at 2130837806, with single-value gaps after
		 * focus_button_vip_r20, focus_rect and focus_tab_trans.
		 */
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
		/**
		 * The three huazhi_switch_img_ blank finals are set to 2130837836 to 2130837838 in the
		 * static block, in listing order.
		 */
		public static final int huazhi_switch_img_4k;
		public static final int huazhi_switch_img_dolby;
		public static final int huazhi_switch_img_hdr;
		public static final int ic_ok_normal = 2130837840;
		public static final int ic_skip_normal = 2130837848;
		public static final int ic_skip_normal_right = 2130837849;
		public static final int icon_menu = 2130837867;
		public static final int icon_network_error = 2130837870;
		/**
		 * icon_pause_sdk is set to 2130837872, between icon_network_error (2130837870) and
		 * icon_play (2130837873). icon_play_sdk (2130837875) and icon_player_menu (2130837877) are
		 * set the same way.
		 */
		public static final int icon_pause_sdk;
		public static final int icon_play = 2130837873;
		public static final int icon_play_new = 2130837874;
		public static final int icon_play_sdk;
		public static final int icon_player_menu;
		public static final int icon_up_down = 2130837890;
		public static final int item_card_selector = 2130837912;
		public static final int item_card_unselected_gradient = 2130837913;
		/**
		 * item_default_bg (2130837915), item_default_bg_snapshot (2130837918) and
		 * item_default_bg_snapshot_black (2130837919) are set in the static block.
		 * item_default_color_drawable, listed next, is in the high band at 2130838637.
		 */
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
		 * mark_1_new to mark_3_new are 2130837961 to 2130837963, one apart.
		 */
		public static final int mark_1_new = 2130837961;
		public static final int mark_2_new = 2130837962;
		public static final int mark_3_new = 2130837963;
		/**
		 * match_state_after, before and ongoing are 2130837967 to 2130837969, the unreserve focus
		 * and unfocus pair is 2130837970 and 2130837971, match_view_bg is 2130837972 and
		 * 2130837973, and match_vs is 2130837974 and 2130837975.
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
		/**
		 * The passport_ drawables rise from 2130838064 (passport_avatar_bg) to 2130838138
		 * (passport_tag_bg). The exceptions are passport_btn_normal_color and
		 * passport_btn_pressed_color, at 2130838642 and 2130838643 in the high band. The entry
		 * after them, passport_gradient_bg, is 2130838077, one above passport_btn_bg_touch.
		 */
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
		/**
		 * player_error_feedback_btn is set to 2130838189 in the static block, between
		 * player_btn_selector (2130838181) and player_menu_bg (2130838190).
		 */
		public static final int player_error_feedback_btn;
		public static final int player_menu_bg = 2130838190;
		public static final int player_menu_point = 2130838191;
		/**
		 * The ranking_ values follow text order, not number order. ranking_1 is 2130838201,
		 * ranking_10 to ranking_12 take 2130838202 to 2130838204, and ranking_2 is 2130838205. So
		 * ranking_1 + 1 gives ranking_10, and for N from 2 to 9, ranking_N is 2130838203 + N; for
		 * example, ranking_9 is 2130838212.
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
		/**
		 * The three seekbar_ blank finals are set to 2130838225 to 2130838227 in the static block,
		 * just below select_icon (2130838229).
		 */
		public static final int seekbar_bg;
		public static final int seekbar_circle;
		public static final int seekbar_progress;
		public static final int select_icon = 2130838229;
		public static final int selector_menu_normal_white = 2130838230;
		public static final int snapshot_focus = 2130838249;
		public static final int snapshot_time_bg = 2130838250;
		/**
		 * star_full, star_half and star_none are 2130838257 to 2130838259, in letter order.
		 */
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
		/**
		 * The top_bar_icon_ names come in focus and normal pairs, with focus one below normal:
		 * history 2130838306/307, multi 308/309, search 310/311 and source 312/313.
		 */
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
		 * topic_card_top1 to topic_card_top3 are 2130838315 to 2130838317, and
		 * transparent_drawable (2130838653) listed after them is in the high band.
		 */
		public static final int topic_card_top1 = 2130838315;
		public static final int topic_card_top2 = 2130838316;
		public static final int topic_card_top3 = 2130838317;
		public static final int transparent_drawable = 2130838653;
		/**
		 * The try_4k_ drawables are 2130838329, 2130838330, 2130838332, 2130838333 and 2130838334;
		 * the single gap falls after try_4k_front.
		 */
		public static final int try_4k_btn_selector = 2130838329;
		public static final int try_4k_front = 2130838330;
		public static final int try_4k_open_vip_btn_selector = 2130838332;
		public static final int try_4k_selector = 2130838333;
		public static final int try_4k_tip_header = 2130838334;
		public static final int up_arrow_icon = 2130838339;
		/**
		 * The user_head_ drawables are 2130838341 to 2130838348: bg, bg_focus, default and
		 * default_focus, then the same four for vip. Each focus variant is one above its plain
		 * form.
		 */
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
		/**
		 * vip_limited and vip_limited_large are set to 2130838437 and 2130838438 in the static
		 * block.
		 */
		public static final int vip_limited;
		public static final int vip_limited_large;
		public static final int vipbuy_item_lay_selected_bg = 2130838498;
		public static final int vipbuy_item_lay_unselected_bg = 2130838499;
		public static final int vipbuy_item_selector = 2130838500;
		/**
		 * The twelve wave_ entries are 2130838505 to 2130838516. For each colour, the bare name
		 * comes first, followed by suffixes 1 to 3, and the colours run black, blue, white.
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
		/**
		 * white_color, at 2130838655, is the highest value in Drawable and the top of the high
		 * band.
		 */
		public static final int white_color = 2130838655;
		public static final int yingshi_detail_video_default = 2130838557;
		public static final int yingshi_home_item_bg_mask = 2130838558;
		public static final int yingshi_v5_text_focus_mask = 2130838560;
		public static final int yingshi_v5_text_unfocus_mask = 2130838561;
		public static final int yingshidetail_ok = 2130838562;

		static {
			// This block runs once, when Drawable is first initialized, and gives each blank final
			// its value. Reading an initialized constant such as bg_black does not trigger it,
			// because Java folds such reads into the reading class. Reading any field assigned
			// here does trigger it. Each blank final must be assigned exactly once in this block.
			actor_default_photo = 2130837505;
			audio_dolby = 2130837545;
			audio_dts = 2130837546;
			audio_dts_express = 2130837547;
			audio_dts_master_audio = 2130837548;
			black_bg = 2130838617;
			cubic_center = 2130837655;
			cubic_down = 2130837656;
			cubic_icon_back = 2130837657;
			cubic_left = 2130837658;
			cubic_right = 2130837659;
			cubic_up = 2130837660;
			d_tip_jiqing = 2130837665;
			d_tip_lookfirst = 2130837666;
			d_tip_playback = 2130837667;
			error_tips_img_1 = 2130837770;
			error_tips_img_2 = 2130837771;
			huazhi_switch_img_4k = 2130837836;
			huazhi_switch_img_dolby = 2130837837;
			huazhi_switch_img_hdr = 2130837838;
			icon_pause_sdk = 2130837872;
			icon_play_sdk = 2130837875;
			icon_player_menu = 2130837877;
			item_default_bg = 2130837915;
			item_default_bg_snapshot = 2130837918;
			item_default_bg_snapshot_black = 2130837919;
			// ok_to_buy, ok_to_open_vip, ok_to_upgrade_vip and open_hg receive 2130838050 to
			// 2130838053 in a row.
			ok_to_buy = 2130838050;
			ok_to_open_vip = 2130838051;
			ok_to_upgrade_vip = 2130838052;
			open_hg = 2130838053;
			player_error_feedback_btn = 2130838189;
			seekbar_bg = 2130838225;
			seekbar_circle = 2130838226;
			seekbar_progress = 2130838227;
			vip_limited = 2130838437;
			vip_limited_large = 2130838438;
		}
	}

	/**
	 * Dimension resource ids.
	 */
	public static final class Dimen {

		/**
		 * The alphabetical Dimen listing begins here at 2131298677, one above yingshi_sp_75
		 * (2131298676) near the end of the class. activity_vertical_margin and the four actor_
		 * names continue at 2131298678 to 2131298682.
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
		 * The alert_dialog_ names run from 2131298685 to 2131298717 with no value skipped, 33
		 * names in all.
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

		/**
		 * The alert_dialog_padding_ suffixes sort as text. padding_1 (2131298701) is followed by
		 * padding_10, padding_12 and padding_14 (2131298702 to 2131298704) before padding_2
		 * (2131298705). padding_5_ (2131298709) follows padding_5 as its extension.
		 */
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
		 * bkbx_height and bkbx_width are blank finals, set in the static block to 2131298718 and
		 * 2131298719, directly after alert_dialog_top_panel_minWidth (2131298717).
		 */
		public static final int
		bkbx_height;

		public static final int
		bkbx_width;

		/**
		 * The danmaku_dp_ suffixes 14, 18, 74 and 8 sort as text, so danmaku_dp_8 comes last at
		 * 2131298752, after danmaku_dp_74.
		 */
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

		/**
		 * dialog_trial_btn_height (2131298835) and dialog_trial_btn_width (2131298836) are
		 * adjacent.
		 */
		public static final int
		dialog_trial_btn_height
		= 2131298835
		;

		public static final int
		dialog_trial_btn_width
		= 2131298836
		;

		/**
		 * The dp_ names split into two bands. dp_100, dp_14, dp_180, dp_28, dp_34, dp_44, dp_6,
		 * dp_60 and dp_90 hold 2131298457 to 2131298465 in a row. dp_13_33, dp_16, dp_32,
		 * dp_40_67, dp_42 and dp_63_33 sit much higher, between 2131298873 and 2131299009.
		 * 2131298457 is one above px_minus_99 (2131298456).
		 */
		public static final int
		dp_100
		= 2131298457
		;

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

		/**
		 * error_button_height, error_button_width and the four error_device_info_ names hold
		 * 2131299046 to 2131299051, one apart.
		 */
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
		 * The eight error_image_, error_qr_image_ and error_tips_ blank finals here are set in the
		 * static block to 2131299052 to 2131299059, in listing order. They continue from
		 * error_device_info_title_margin_top_fullscreen (2131299051) and come before the
		 * home_video_error_ names at 2131299067.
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

		/**
		 * The six home_video_error_ names are 2131299067 to 2131299072: the big height,
		 * marginBottom and width first, then the small ones.
		 */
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

		/**
		 * The item_card_ names rise from 2131299077 to 2131299095 in listing order, one apart,
		 * except item_card_update_radius.
		 */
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
		 * item_card_update_radius is 2131298466, one above dp_90 (2131298465). It is not next to
		 * its listed neighbours item_card_update_padding_right (2131299089) and
		 * item_card_update_width (2131299090), which are themselves adjacent.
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

		/**
		 * The three item_touch_helper_ names are 2131299101 to 2131299103;
		 * swipe_escape_max_velocity precedes swipe_escape_velocity because 'm' precedes 'v'.
		 */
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

		/**
		 * The item_unity_text_size_ names (2131299104 to 2131299107), the item_yingshi_ names
		 * (2131299108 to 2131299114) and key_height (2131299115) run on without a gap.
		 */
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

		/**
		 * The media_ad_ names run from 2131299165 to 2131299177, then jump to 2131299179 for
		 * media_ad_view_margin_20px. media_ad_remain_marginRight_small (2131299169) precedes
		 * media_ad_remain_marginTop_small because 'R' sorts before 'T'.
		 */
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

		/**
		 * The media_clock_ names hold 2131299181 to 2131299189. The two reminder entries among
		 * them are blank finals set to 2131299186 and 2131299187.
		 */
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
		 * media_clock_reminder_height and media_clock_reminder_width are set in the static block,
		 * between media_clock_paddingTop (2131299185) and media_clock_textSize (2131299188).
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

		/**
		 * From media_control_height at 2131299190 to media_loading_width at 2131299208, the values
		 * rise one per name.
		 */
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
		 * The two media_pause_action_button_ blank finals are set to 2131299209 and 2131299210,
		 * one above media_loading_width and just below media_pause_ad_height_has_mirror
		 * (2131299211).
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

		/**
		 * The media_pause_ size names continue from 2131299213 (media_pause_height) to 2131299224
		 * (media_pause_width_sdk). Each base name precedes its _has_mirror and _sdk forms.
		 */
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

		/**
		 * The media_seekbar_ names span 2131299225 to 2131299238. Five of them are blank finals
		 * set in the static block, at 2131299230 to 2131299233 and 2131299236.
		 */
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
		 * media_seekbar_procecss_height is set to 2131299230 in the static block, one above
		 * media_seekbar_marginRight.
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

		/**
		 * media_seekbar_snapshot_radius is set to 2131299236, between
		 * media_seekbar_snapshot_list_margin_bottom (2131299235) and
		 * media_seekbar_time_margin_bottom (2131299237).
		 */
		public static final int
		media_seekbar_snapshot_radius;

		public static final int
		media_seekbar_time_margin_bottom
		= 2131299237
		;

		/**
		 * media_seekbar_width is set to 2131299238, between media_seekbar_time_margin_bottom
		 * (2131299237) and media_time_current_marginLeft (2131299239).
		 */
		public static final int
		media_seekbar_width;

		/**
		 * The media_time_, media_title_, media_top_ and media_yk_ad_remain_ names continue from
		 * 2131299239 to 2131299252 without a gap.
		 */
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

		/**
		 * ok_to_open_vip_imageview_height is 2131299287, and the width below is a blank final set
		 * to 2131299288.
		 */
		public static final int
		ok_to_open_vip_imageview_height
		= 2131299287
		;

		public static final int
		ok_to_open_vip_imageview_width;

		/**
		 * The passport_ dimensions run from 2131299294 to 2131299377, one apart. The one step of
		 * two falls between passport_sms_login_layout_width (2131299365) and passport_title_height
		 * (2131299367): 83 names over 84 values.
		 */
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

		/**
		 * pause_ad_view_height (2131299379) and pause_ad_view_width (2131299381) are two apart,
		 * with no name here holding the value between them.
		 */
		public static final int
		pause_ad_view_height
		= 2131299379
		;

		public static final int
		pause_ad_view_width
		= 2131299381
		;

		/**
		 * The px names begin a single run at 2131296256, which is 0x7f090000, the base of this
		 * class's range. Names sort as text, so px0, px1, px10, px100 and px1000 take 2131296256
		 * to 2131296260, and px101 comes only at 2131296270. To find a value, locate the name's
		 * place in text order; the number in the name is not added to anything.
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
		 * px101 is 2131296270 because ten names, px1000 to px1009, sort between px100 and it.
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
		 * px102 is 2131296281, eleven above px101, because px1010 to px1019 sort in between.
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

		/**
		 * From here, each field is written on a single line, and the value still steps by one:
		 * px1066 is 2131296332, after px1065 at 2131296331.
		 */
		public static final int px1066 = 2131296332;
		public static final int px1067 = 2131296333;
		public static final int px1068 = 2131296334;
		public static final int px1069 = 2131296335;
		public static final int px107 = 2131296336;
		public static final int px1070 = 2131296337;
		public static final int px1071 = 2131296338;
		public static final int px1072 = 2131296339;
		public static final int px1073 = 2131296340;
		public static final int px1074 = 2131296341;
		public static final int px1075 = 2131296342;
		public static final int px1076 = 2131296343;
		public static final int px1077 = 2131296344;
		public static final int px1078 = 2131296345;
		public static final int px1079 = 2131296346;
		public static final int px108 = 2131296347;
		public static final int px1080 = 2131296348;
		public static final int px1081 = 2131296349;
		public static final int px1082 = 2131296350;
		public static final int px1083 = 2131296351;
		public static final int px1084 = 2131296352;
		public static final int px1085 = 2131296353;
		public static final int px1086 = 2131296354;
		public static final int px1087 = 2131296355;
		public static final int px1088 = 2131296356;
		public static final int px1089 = 2131296357;
		public static final int px109 = 2131296358;
		public static final int px1090 = 2131296359;
		public static final int px1091 = 2131296360;
		public static final int px1092 = 2131296361;
		public static final int px1093 = 2131296362;
		public static final int px1094 = 2131296363;
		public static final int px1095 = 2131296364;
		public static final int px1096 = 2131296365;
		public static final int px1097 = 2131296366;
		public static final int px1098 = 2131296367;
		public static final int px1099 = 2131296368;
		/**
		 * px11 is 2131296369, one above px1099. All of px10xx come before it, and px110 then
		 * follows at 2131296370.
		 */
		public static final int px11 = 2131296369;
		public static final int px110 = 2131296370;
		public static final int px1100 = 2131296371;
		public static final int px1101 = 2131296372;
		public static final int px1102 = 2131296373;
		public static final int px1103 = 2131296374;
		public static final int px1104 = 2131296375;
		public static final int px1105 = 2131296376;
		public static final int px1106 = 2131296377;
		public static final int px1107 = 2131296378;
		public static final int px1108 = 2131296379;
		public static final int px1109 = 2131296380;
		public static final int px111 = 2131296381;
		public static final int px1110 = 2131296382;
		public static final int px1111 = 2131296383;
		public static final int px1112 = 2131296384;
		public static final int px1113 = 2131296385;
		public static final int px1114 = 2131296386;
		public static final int px1115 = 2131296387;
		public static final int px1116 = 2131296388;
		public static final int px1117 = 2131296389;
		public static final int px1118 = 2131296390;
		public static final int px1119 = 2131296391;
		public static final int px112 = 2131296392;
		public static final int px1120 = 2131296393;
		public static final int px1121 = 2131296394;
		public static final int px1122 = 2131296395;
		public static final int px1123 = 2131296396;
		public static final int px1124 = 2131296397;
		public static final int px1125 = 2131296398;
		public static final int px1126 = 2131296399;
		public static final int px1127 = 2131296400;
		public static final int px1128 = 2131296401;
		public static final int px1129 = 2131296402;
		public static final int px113 = 2131296403;
		public static final int px1130 = 2131296404;
		public static final int px1131 = 2131296405;
		public static final int px1132 = 2131296406;
		public static final int px1133 = 2131296407;
		public static final int px1134 = 2131296408;
		public static final int px1135 = 2131296409;
		public static final int px1136 = 2131296410;
		public static final int px1137 = 2131296411;
		public static final int px1138 = 2131296412;
		public static final int px1139 = 2131296413;
		public static final int px114 = 2131296414;
		public static final int px1140 = 2131296415;
		public static final int px1141 = 2131296416;
		public static final int px1142 = 2131296417;
		public static final int px1143 = 2131296418;
		public static final int px1144 = 2131296419;
		public static final int px1145 = 2131296420;
		public static final int px1146 = 2131296421;
		public static final int px1147 = 2131296422;
		public static final int px1148 = 2131296423;
		public static final int px1149 = 2131296424;
		public static final int px115 = 2131296425;
		public static final int px1150 = 2131296426;
		public static final int px1151 = 2131296427;
		public static final int px1152 = 2131296428;
		public static final int px1153 = 2131296429;
		public static final int px1154 = 2131296430;
		public static final int px1155 = 2131296431;
		public static final int px1156 = 2131296432;
		public static final int px1157 = 2131296433;
		public static final int px1158 = 2131296434;
		public static final int px1159 = 2131296435;
		public static final int px116 = 2131296436;
		public static final int px1160 = 2131296437;
		public static final int px1161 = 2131296438;
		public static final int px1162 = 2131296439;
		public static final int px1163 = 2131296440;
		public static final int px1164 = 2131296441;
		public static final int px1165 = 2131296442;
		public static final int px1166 = 2131296443;
		public static final int px1167 = 2131296444;
		public static final int px1168 = 2131296445;
		public static final int px1169 = 2131296446;
		public static final int px117 = 2131296447;
		public static final int px1170 = 2131296448;
		public static final int px1171 = 2131296449;
		public static final int px1172 = 2131296450;
		public static final int px1173 = 2131296451;
		public static final int px1174 = 2131296452;
		public static final int px1175 = 2131296453;
		public static final int px1176 = 2131296454;
		public static final int px1177 = 2131296455;
		public static final int px1178 = 2131296456;
		public static final int px1179 = 2131296457;
		public static final int px118 = 2131296458;
		public static final int px1180 = 2131296459;
		public static final int px1181 = 2131296460;
		public static final int px1182 = 2131296461;
		public static final int px1183 = 2131296462;
		public static final int px1184 = 2131296463;
		public static final int px1185 = 2131296464;
		public static final int px1186 = 2131296465;
		public static final int px1187 = 2131296466;
		public static final int px1188 = 2131296467;
		public static final int px1189 = 2131296468;
		public static final int px119 = 2131296469;
		public static final int px1190 = 2131296470;
		public static final int px1191 = 2131296471;
		public static final int px1192 = 2131296472;
		public static final int px1193 = 2131296473;
		public static final int px1194 = 2131296474;
		public static final int px1195 = 2131296475;
		public static final int px1196 = 2131296476;
		public static final int px1197 = 2131296477;
		public static final int px1198 = 2131296478;
		public static final int px1199 = 2131296479;
		public static final int px12 = 2131296480;
		public static final int px120 = 2131296481;
		public static final int px1200 = 2131296482;
		public static final int px1201 = 2131296483;
		public static final int px1202 = 2131296484;
		public static final int px1203 = 2131296485;
		public static final int px1204 = 2131296486;
		public static final int px1205 = 2131296487;
		public static final int px1206 = 2131296488;
		public static final int px1207 = 2131296489;
		public static final int px1208 = 2131296490;
		public static final int px1209 = 2131296491;
		public static final int px121 = 2131296492;
		public static final int px1210 = 2131296493;
		public static final int px1211 = 2131296494;
		public static final int px1212 = 2131296495;
		public static final int px1213 = 2131296496;
		public static final int px1214 = 2131296497;
		public static final int px1215 = 2131296498;
		public static final int px1216 = 2131296499;
		public static final int px1217 = 2131296500;
		public static final int px1218 = 2131296501;
		public static final int px1219 = 2131296502;
		public static final int px122 = 2131296503;
		public static final int px1220 = 2131296504;
		public static final int px1221 = 2131296505;
		public static final int px1222 = 2131296506;
		public static final int px1223 = 2131296507;
		public static final int px1224 = 2131296508;
		public static final int px1225 = 2131296509;
		public static final int px1226 = 2131296510;
		public static final int px1227 = 2131296511;
		public static final int px1228 = 2131296512;
		public static final int px1229 = 2131296513;
		public static final int px123 = 2131296514;
		public static final int px1230 = 2131296515;
		public static final int px1231 = 2131296516;
		public static final int px1232 = 2131296517;
		public static final int px1233 = 2131296518;
		public static final int px1234 = 2131296519;
		public static final int px1235 = 2131296520;
		public static final int px1236 = 2131296521;
		public static final int px1237 = 2131296522;
		public static final int px1238 = 2131296523;
		public static final int px1239 = 2131296524;
		public static final int px124 = 2131296525;
		public static final int px1240 = 2131296526;
		public static final int px1241 = 2131296527;
		public static final int px1242 = 2131296528;
		public static final int px1243 = 2131296529;
		public static final int px1244 = 2131296530;
		public static final int px1245 = 2131296531;
		public static final int px1246 = 2131296532;
		public static final int px1247 = 2131296533;
		public static final int px1248 = 2131296534;
		public static final int px1249 = 2131296535;
		public static final int px125 = 2131296536;
		public static final int px1250 = 2131296537;
		public static final int px1251 = 2131296538;
		public static final int px1252 = 2131296539;
		public static final int px1253 = 2131296540;
		public static final int px1254 = 2131296541;
		public static final int px1255 = 2131296542;
		public static final int px1256 = 2131296543;
		public static final int px1257 = 2131296544;
		public static final int px1258 = 2131296545;
		public static final int px1259 = 2131296546;
		public static final int px126 = 2131296547;
		public static final int px1260 = 2131296548;
		public static final int px1261 = 2131296549;
		public static final int px1262 = 2131296550;
		public static final int px1263 = 2131296551;
		public static final int px1264 = 2131296552;
		public static final int px1265 = 2131296553;
		public static final int px1266 = 2131296554;
		public static final int px1267 = 2131296555;
		public static final int px1268 = 2131296556;
		public static final int px1269 = 2131296557;
		public static final int px127 = 2131296558;
		public static final int px1270 = 2131296559;
		public static final int px1271 = 2131296560;
		public static final int px1272 = 2131296561;
		public static final int px1273 = 2131296562;
		public static final int px1274 = 2131296563;
		public static final int px1275 = 2131296564;
		public static final int px1276 = 2131296565;
		public static final int px1277 = 2131296566;
		public static final int px1278 = 2131296567;
		public static final int px1279 = 2131296568;
		public static final int px128 = 2131296569;
		public static final int px1280 = 2131296570;
		public static final int px1281 = 2131296571;
		public static final int px1282 = 2131296572;
		public static final int px1283 = 2131296573;
		public static final int px1284 = 2131296574;
		public static final int px1285 = 2131296575;
		public static final int px1286 = 2131296576;
		public static final int px1287 = 2131296577;
		public static final int px1288 = 2131296578;
		public static final int px1289 = 2131296579;
		public static final int px129 = 2131296580;
		public static final int px1290 = 2131296581;
		public static final int px1291 = 2131296582;
		public static final int px1292 = 2131296583;
		public static final int px1293 = 2131296584;
		public static final int px1294 = 2131296585;
		public static final int px1295 = 2131296586;
		public static final int px1296 = 2131296587;
		public static final int px1297 = 2131296588;
		public static final int px1298 = 2131296589;
		public static final int px1299 = 2131296590;
		public static final int px13 = 2131296591;
		public static final int px130 = 2131296592;
		public static final int px1300 = 2131296593;
		public static final int px1301 = 2131296594;
		public static final int px1302 = 2131296595;
		public static final int px1303 = 2131296596;
		public static final int px1304 = 2131296597;
		public static final int px1305 = 2131296598;
		public static final int px1306 = 2131296599;
		public static final int px1307 = 2131296600;
		public static final int px1308 = 2131296601;
		public static final int px1309 = 2131296602;
		public static final int px131 = 2131296603;
		public static final int px1310 = 2131296604;
		public static final int px1311 = 2131296605;
		public static final int px1312 = 2131296606;
		public static final int px1313 = 2131296607;
		public static final int px1314 = 2131296608;
		public static final int px1315 = 2131296609;
		public static final int px1316 = 2131296610;
		public static final int px1317 = 2131296611;
		public static final int px1318 = 2131296612;
		public static final int px1319 = 2131296613;
		public static final int px132 = 2131296614;
		public static final int px1320 = 2131296615;
		public static final int px1321 = 2131296616;
		public static final int px1322 = 2131296617;
		public static final int px1323 = 2131296618;
		public static final int px1324 = 2131296619;
		public static final int px1325 = 2131296620;
		public static final int px1326 = 2131296621;
		public static final int px1327 = 2131296622;
		public static final int px1328 = 2131296623;
		public static final int px1329 = 2131296624;
		public static final int px133 = 2131296625;
		public static final int px1330 = 2131296626;
		public static final int px1331 = 2131296627;
		public static final int px1332 = 2131296628;
		public static final int px1333 = 2131296629;
		public static final int px1334 = 2131296630;
		public static final int px1335 = 2131296631;
		public static final int px1336 = 2131296632;
		public static final int px1337 = 2131296633;
		public static final int px1338 = 2131296634;
		public static final int px1339 = 2131296635;
		public static final int px134 = 2131296636;
		public static final int px1340 = 2131296637;
		public static final int px1341 = 2131296638;
		public static final int px1342 = 2131296639;
		public static final int px1343 = 2131296640;
		public static final int px1344 = 2131296641;
		public static final int px1345 = 2131296642;
		public static final int px1346 = 2131296643;
		public static final int px1347 = 2131296644;
		public static final int px1348 = 2131296645;
		public static final int px1349 = 2131296646;
		public static final int px135 = 2131296647;
		public static final int px1350 = 2131296648;
		public static final int px1351 = 2131296649;
		public static final int px1352 = 2131296650;
		public static final int px1353 = 2131296651;
		public static final int px1354 = 2131296652;
		public static final int px1355 = 2131296653;
		public static final int px1356 = 2131296654;
		public static final int px1357 = 2131296655;
		public static final int px1358 = 2131296656;
		public static final int px1359 = 2131296657;
		public static final int px136 = 2131296658;
		public static final int px1360 = 2131296659;
		public static final int px1361 = 2131296660;
		public static final int px1362 = 2131296661;
		public static final int px1363 = 2131296662;
		public static final int px1364 = 2131296663;
		public static final int px1365 = 2131296664;
		public static final int px1366 = 2131296665;
		public static final int px1367 = 2131296666;
		public static final int px1368 = 2131296667;
		public static final int px1369 = 2131296668;
		public static final int px137 = 2131296669;
		public static final int px1370 = 2131296670;
		public static final int px1371 = 2131296671;
		public static final int px1372 = 2131296672;
		public static final int px1373 = 2131296673;
		public static final int px1374 = 2131296674;
		public static final int px1375 = 2131296675;
		public static final int px1376 = 2131296676;
		public static final int px1377 = 2131296677;
		public static final int px1378 = 2131296678;
		public static final int px1379 = 2131296679;
		public static final int px138 = 2131296680;
		public static final int px1380 = 2131296681;
		public static final int px1381 = 2131296682;
		public static final int px1382 = 2131296683;
		public static final int px1383 = 2131296684;
		public static final int px1384 = 2131296685;
		public static final int px1385 = 2131296686;
		public static final int px1386 = 2131296687;
		public static final int px1387 = 2131296688;
		public static final int px1388 = 2131296689;
		public static final int px1389 = 2131296690;
		public static final int px139 = 2131296691;
		public static final int px1390 = 2131296692;
		public static final int px1391 = 2131296693;
		public static final int px1392 = 2131296694;
		public static final int px1393 = 2131296695;
		public static final int px1394 = 2131296696;
		public static final int px1395 = 2131296697;
		public static final int px1396 = 2131296698;
		public static final int px1397 = 2131296699;
		public static final int px1398 = 2131296700;
		public static final int px1399 = 2131296701;
		public static final int px14 = 2131296702;
		public static final int px140 = 2131296703;
		public static final int px1400 = 2131296704;
		public static final int px1401 = 2131296705;
		public static final int px1402 = 2131296706;
		public static final int px1403 = 2131296707;
		public static final int px1404 = 2131296708;
		public static final int px1405 = 2131296709;
		public static final int px1406 = 2131296710;
		public static final int px1407 = 2131296711;
		public static final int px1408 = 2131296712;
		public static final int px1409 = 2131296713;
		public static final int px141 = 2131296714;
		public static final int px1410 = 2131296715;
		public static final int px1411 = 2131296716;
		public static final int px1412 = 2131296717;
		public static final int px1413 = 2131296718;
		public static final int px1414 = 2131296719;
		public static final int px1415 = 2131296720;
		public static final int px1416 = 2131296721;
		public static final int px1417 = 2131296722;
		public static final int px1418 = 2131296723;
		public static final int px1419 = 2131296724;
		public static final int px142 = 2131296725;
		public static final int px1420 = 2131296726;
		public static final int px1421 = 2131296727;
		public static final int px1422 = 2131296728;
		public static final int px1423 = 2131296729;
		public static final int px1424 = 2131296730;
		public static final int px1425 = 2131296731;
		public static final int px1426 = 2131296732;
		public static final int px1427 = 2131296733;
		public static final int px1428 = 2131296734;
		public static final int px1429 = 2131296735;
		public static final int px143 = 2131296736;
		public static final int px1430 = 2131296737;
		public static final int px1431 = 2131296738;
		public static final int px1432 = 2131296739;
		public static final int px1433 = 2131296740;
		public static final int px1434 = 2131296741;
		public static final int px1435 = 2131296742;
		public static final int px1436 = 2131296743;
		public static final int px1437 = 2131296744;
		public static final int px1438 = 2131296745;
		public static final int px1439 = 2131296746;
		public static final int px144 = 2131296747;
		public static final int px1440 = 2131296748;
		public static final int px1441 = 2131296749;
		public static final int px1442 = 2131296750;
		public static final int px1443 = 2131296751;
		public static final int px1444 = 2131296752;
		public static final int px1445 = 2131296753;
		public static final int px1446 = 2131296754;
		public static final int px1447 = 2131296755;
		public static final int px1448 = 2131296756;
		public static final int px1449 = 2131296757;
		public static final int px145 = 2131296758;
		public static final int px1450 = 2131296759;
		public static final int px1451 = 2131296760;
		public static final int px1452 = 2131296761;
		public static final int px1453 = 2131296762;
		public static final int px1454 = 2131296763;
		public static final int px1455 = 2131296764;
		public static final int px1456 = 2131296765;
		public static final int px1457 = 2131296766;
		public static final int px1458 = 2131296767;
		public static final int px1459 = 2131296768;
		public static final int px146 = 2131296769;
		public static final int px1460 = 2131296770;
		public static final int px1461 = 2131296771;
		public static final int px1462 = 2131296772;
		public static final int px1463 = 2131296773;
		public static final int px1464 = 2131296774;
		public static final int px1465 = 2131296775;
		public static final int px1466 = 2131296776;
		public static final int px1467 = 2131296777;
		public static final int px1468 = 2131296778;
		public static final int px1469 = 2131296779;
		public static final int px147 = 2131296780;
		public static final int px1470 = 2131296781;
		public static final int px1471 = 2131296782;
		public static final int px1472 = 2131296783;
		public static final int px1473 = 2131296784;
		public static final int px1474 = 2131296785;
		public static final int px1475 = 2131296786;
		public static final int px1476 = 2131296787;
		public static final int px1477 = 2131296788;
		public static final int px1478 = 2131296789;
		public static final int px1479 = 2131296790;
		public static final int px148 = 2131296791;
		public static final int px1480 = 2131296792;
		public static final int px1481 = 2131296793;
		public static final int px1482 = 2131296794;
		public static final int px1483 = 2131296795;
		public static final int px1484 = 2131296796;
		public static final int px1485 = 2131296797;
		public static final int px1486 = 2131296798;
		public static final int px1487 = 2131296799;
		public static final int px1488 = 2131296800;
		public static final int px1489 = 2131296801;
		public static final int px149 = 2131296802;
		public static final int px1490 = 2131296803;
		public static final int px1491 = 2131296804;
		public static final int px1492 = 2131296805;
		public static final int px1493 = 2131296806;
		public static final int px1494 = 2131296807;
		public static final int px1495 = 2131296808;
		public static final int px1496 = 2131296809;
		public static final int px1497 = 2131296810;
		public static final int px1498 = 2131296811;
		public static final int px1499 = 2131296812;
		public static final int px15 = 2131296813;
		public static final int px150 = 2131296814;
		public static final int px1500 = 2131296815;
		public static final int px1501 = 2131296816;
		public static final int px1502 = 2131296817;
		public static final int px1503 = 2131296818;

		/**
		 * This value switches to hex: 0x7f090233 is 2131296256 + 563 = 2131296819, exactly one
		 * above px1503 (2131296818). The run continues unbroken across the change of notation.
		 */
		public static final int px1504=0x7f090233;
		public static final int px1505=0x7f090234;
		public static final int px1506=0x7f090235;
		public static final int px1507=0x7f090236;
		public static final int px1508=0x7f090237;
		public static final int px1509=0x7f090238;
		public static final int px151=0x7f090239;
		public static final int px1510=0x7f09023a;
		public static final int px1511=0x7f09023b;
		public static final int px1512=0x7f09023c;
		public static final int px1513=0x7f09023d;
		public static final int px1514=0x7f09023e;
		public static final int px1515=0x7f09023f;
		public static final int px1516=0x7f090240;
		public static final int px1517=0x7f090241;
		public static final int px1518=0x7f090242;
		public static final int px1519=0x7f090243;
		public static final int px152=0x7f090244;
		public static final int px1520=0x7f090245;
		public static final int px1521=0x7f090246;
		public static final int px1522=0x7f090247;
		public static final int px1523=0x7f090248;
		public static final int px1524=0x7f090249;
		public static final int px1525=0x7f09024a;
		public static final int px1526=0x7f09024b;
		public static final int px1527=0x7f09024c;
		public static final int px1528=0x7f09024d;
		public static final int px1529=0x7f09024e;
		public static final int px153=0x7f09024f;
		public static final int px1530=0x7f090250;
		public static final int px1531=0x7f090251;
		public static final int px1532=0x7f090252;
		public static final int px1533=0x7f090253;
		public static final int px1534=0x7f090254;
		public static final int px1535=0x7f090255;
		public static final int px1536=0x7f090256;
		public static final int px1537=0x7f090257;
		public static final int px1538=0x7f090258;
		public static final int px1539=0x7f090259;
		public static final int px154=0x7f09025a;
		public static final int px1540=0x7f09025b;
		public static final int px1541=0x7f09025c;
		public static final int px1542=0x7f09025d;
		public static final int px1543=0x7f09025e;
		public static final int px1544=0x7f09025f;
		public static final int px1545=0x7f090260;
		public static final int px1546=0x7f090261;
		public static final int px1547=0x7f090262;
		public static final int px1548=0x7f090263;
		public static final int px1549=0x7f090264;
		public static final int px155=0x7f090265;
		public static final int px1550=0x7f090266;
		public static final int px1551=0x7f090267;
		public static final int px1552=0x7f090268;
		public static final int px1553=0x7f090269;
		public static final int px1554=0x7f09026a;
		public static final int px1555=0x7f09026b;
		public static final int px1556=0x7f09026c;
		public static final int px1557=0x7f09026d;
		public static final int px1558=0x7f09026e;
		public static final int px1559=0x7f09026f;
		public static final int px156=0x7f090270;
		public static final int px1560=0x7f090271;
		public static final int px1561=0x7f090272;
		public static final int px1562=0x7f090273;
		public static final int px1563=0x7f090274;
		public static final int px1564=0x7f090275;
		public static final int px1565=0x7f090276;
		public static final int px1566=0x7f090277;
		public static final int px1567=0x7f090278;
		public static final int px1568=0x7f090279;
		public static final int px1569=0x7f09027a;
		public static final int px157=0x7f09027b;
		public static final int px1570=0x7f09027c;
		public static final int px1571=0x7f09027d;
		public static final int px1572=0x7f09027e;
		public static final int px1573=0x7f09027f;
		public static final int px1574=0x7f090280;
		public static final int px1575=0x7f090281;
		public static final int px1576=0x7f090282;
		public static final int px1577=0x7f090283;
		public static final int px1578=0x7f090284;
		public static final int px1579=0x7f090285;
		public static final int px158=0x7f090286;
		public static final int px1580=0x7f090287;
		public static final int px1581=0x7f090288;
		public static final int px1582=0x7f090289;
		public static final int px1583=0x7f09028a;
		public static final int px1584=0x7f09028b;
		public static final int px1585=0x7f09028c;
		public static final int px1586=0x7f09028d;
		public static final int px1587=0x7f09028e;
		public static final int px1588=0x7f09028f;
		public static final int px1589=0x7f090290;
		public static final int px159=0x7f090291;
		public static final int px1590=0x7f090292;
		public static final int px1591=0x7f090293;
		public static final int px1592=0x7f090294;
		public static final int px1593=0x7f090295;
		public static final int px1594=0x7f090296;
		public static final int px1595=0x7f090297;
		public static final int px1596=0x7f090298;
		public static final int px1597=0x7f090299;
		public static final int px1598=0x7f09029a;
		public static final int px1599=0x7f09029b;
		/**
		 * px16 is 0x7f09029c, one above px1599 (0x7f09029b), and px160 follows at 0x7f09029d.
		 */
		public static final int px16=0x7f09029c;
		public static final int px160=0x7f09029d;
		public static final int px1600=0x7f09029e;
		public static final int px1601=0x7f09029f;
		public static final int px1602=0x7f0902a0;
		public static final int px1603=0x7f0902a1;
		public static final int px1604=0x7f0902a2;
		public static final int px1605=0x7f0902a3;
		public static final int px1606=0x7f0902a4;
		public static final int px1607=0x7f0902a5;
		public static final int px1608=0x7f0902a6;
		public static final int px1609=0x7f0902a7;
		public static final int px161=0x7f0902a8;
		public static final int px1610=0x7f0902a9;
		public static final int px1611=0x7f0902aa;
		public static final int px1612=0x7f0902ab;
		public static final int px1613=0x7f0902ac;
		public static final int px1614=0x7f0902ad;
		public static final int px1615=0x7f0902ae;
		public static final int px1616=0x7f0902af;
		public static final int px1617=0x7f0902b0;
		public static final int px1618=0x7f0902b1;
		public static final int px1619=0x7f0902b2;
		public static final int px162=0x7f0902b3;
		public static final int px1620=0x7f0902b4;
		public static final int px1621=0x7f0902b5;
		public static final int px1622=0x7f0902b6;
		public static final int px1623=0x7f0902b7;
		public static final int px1624=0x7f0902b8;
		public static final int px1625=0x7f0902b9;
		public static final int px1626=0x7f0902ba;
		public static final int px1627=0x7f0902bb;
		public static final int px1628=0x7f0902bc;
		public static final int px1629=0x7f0902bd;
		public static final int px163=0x7f0902be;
		public static final int px1630=0x7f0902bf;
		public static final int px1631=0x7f0902c0;
		public static final int px1632=0x7f0902c1;
		public static final int px1633=0x7f0902c2;
		public static final int px1634=0x7f0902c3;
		public static final int px1635=0x7f0902c4;
		public static final int px1636=0x7f0902c5;
		public static final int px1637=0x7f0902c6;
		public static final int px1638=0x7f0902c7;
		public static final int px1639=0x7f0902c8;
		public static final int px164=0x7f0902c9;
		public static final int px1640=0x7f0902ca;
		public static final int px1641=0x7f0902cb;
		public static final int px1642=0x7f0902cc;
		public static final int px1643=0x7f0902cd;
		public static final int px1644=0x7f0902ce;
		public static final int px1645=0x7f0902cf;
		public static final int px1646=0x7f0902d0;
		public static final int px1647=0x7f0902d1;
		public static final int px1648=0x7f0902d2;
		public static final int px1649=0x7f0902d3;
		public static final int px165=0x7f0902d4;
		public static final int px1650=0x7f0902d5;
		public static final int px1651=0x7f0902d6;
		public static final int px1652=0x7f0902d7;
		public static final int px1653=0x7f0902d8;
		public static final int px1654=0x7f0902d9;
		public static final int px1655=0x7f0902da;
		public static final int px1656=0x7f0902db;
		public static final int px1657=0x7f0902dc;
		public static final int px1658=0x7f0902dd;
		public static final int px1659=0x7f0902de;
		public static final int px166=0x7f0902df;
		public static final int px1660=0x7f0902e0;
		public static final int px1661=0x7f0902e1;
		public static final int px1662=0x7f0902e2;
		public static final int px1663=0x7f0902e3;
		public static final int px1664=0x7f0902e4;
		public static final int px1665=0x7f0902e5;
		public static final int px1666=0x7f0902e6;
		public static final int px1667=0x7f0902e7;
		public static final int px1668=0x7f0902e8;
		public static final int px1669=0x7f0902e9;
		public static final int px167=0x7f0902ea;
		public static final int px1670=0x7f0902eb;
		public static final int px1671=0x7f0902ec;
		public static final int px1672=0x7f0902ed;
		public static final int px1673=0x7f0902ee;
		public static final int px1674=0x7f0902ef;
		public static final int px1675=0x7f0902f0;
		public static final int px1676=0x7f0902f1;
		public static final int px1677=0x7f0902f2;
		public static final int px1678=0x7f0902f3;
		public static final int px1679=0x7f0902f4;
		public static final int px168=0x7f0902f5;
		public static final int px1680=0x7f0902f6;
		public static final int px1681=0x7f0902f7;
		public static final int px1682=0x7f0902f8;
		public static final int px1683=0x7f0902f9;
		public static final int px1684=0x7f0902fa;
		public static final int px1685=0x7f0902fb;
		public static final int px1686=0x7f0902fc;
		public static final int px1687=0x7f0902fd;
		public static final int px1688=0x7f0902fe;
		public static final int px1689=0x7f0902ff;
		public static final int px169=0x7f090300;
		public static final int px1690=0x7f090301;
		public static final int px1691=0x7f090302;
		public static final int px1692=0x7f090303;
		public static final int px1693=0x7f090304;
		public static final int px1694=0x7f090305;
		public static final int px1695=0x7f090306;
		public static final int px1696=0x7f090307;
		public static final int px1697=0x7f090308;
		public static final int px1698=0x7f090309;
		public static final int px1699=0x7f09030a;
		public static final int px17=0x7f09030b;
		public static final int px170=0x7f09030c;
		public static final int px1700=0x7f09030d;
		public static final int px1701=0x7f09030e;
		public static final int px1702=0x7f09030f;
		public static final int px1703=0x7f090310;
		public static final int px1704=0x7f090311;
		public static final int px1705=0x7f090312;
		public static final int px1706=0x7f090313;
		public static final int px1707=0x7f090314;
		public static final int px1708=0x7f090315;
		public static final int px1709=0x7f090316;
		public static final int px171=0x7f090317;
		public static final int px1710=0x7f090318;
		public static final int px1711=0x7f090319;
		public static final int px1712=0x7f09031a;
		public static final int px1713=0x7f09031b;
		public static final int px1714=0x7f09031c;
		public static final int px1715=0x7f09031d;
		public static final int px1716=0x7f09031e;
		public static final int px1717=0x7f09031f;
		public static final int px1718=0x7f090320;
		public static final int px1719=0x7f090321;
		public static final int px172=0x7f090322;
		public static final int px1720=0x7f090323;
		public static final int px1721=0x7f090324;
		public static final int px1722=0x7f090325;
		public static final int px1723=0x7f090326;
		public static final int px1724=0x7f090327;
		public static final int px1725=0x7f090328;
		public static final int px1726=0x7f090329;
		public static final int px1727=0x7f09032a;
		public static final int px1728=0x7f09032b;
		public static final int px1729=0x7f09032c;
		public static final int px173=0x7f09032d;
		public static final int px1730=0x7f09032e;
		public static final int px1731=0x7f09032f;
		public static final int px1732=0x7f090330;
		public static final int px1733=0x7f090331;
		public static final int px1734=0x7f090332;
		public static final int px1735=0x7f090333;
		public static final int px1736=0x7f090334;
		public static final int px1737=0x7f090335;
		public static final int px1738=0x7f090336;
		public static final int px1739=0x7f090337;
		public static final int px174=0x7f090338;
		public static final int px1740=0x7f090339;
		public static final int px1741=0x7f09033a;
		public static final int px1742=0x7f09033b;
		public static final int px1743=0x7f09033c;
		public static final int px1744=0x7f09033d;
		public static final int px1745=0x7f09033e;
		public static final int px1746=0x7f09033f;
		public static final int px1747=0x7f090340;
		public static final int px1748=0x7f090341;
		public static final int px1749=0x7f090342;
		public static final int px175=0x7f090343;
		public static final int px1750=0x7f090344;
		public static final int px1751=0x7f090345;
		public static final int px1752=0x7f090346;
		public static final int px1753=0x7f090347;
		public static final int px1754=0x7f090348;
		public static final int px1755=0x7f090349;
		public static final int px1756=0x7f09034a;
		public static final int px1757=0x7f09034b;
		public static final int px1758=0x7f09034c;
		public static final int px1759=0x7f09034d;
		public static final int px176=0x7f09034e;
		public static final int px1760=0x7f09034f;
		public static final int px1761=0x7f090350;
		public static final int px1762=0x7f090351;
		public static final int px1763=0x7f090352;
		public static final int px1764=0x7f090353;
		public static final int px1765=0x7f090354;
		public static final int px1766=0x7f090355;
		public static final int px1767=0x7f090356;
		public static final int px1768=0x7f090357;
		public static final int px1769=0x7f090358;
		public static final int px177=0x7f090359;
		public static final int px1770=0x7f09035a;
		public static final int px1771=0x7f09035b;
		public static final int px1772=0x7f09035c;
		public static final int px1773=0x7f09035d;
		public static final int px1774=0x7f09035e;
		public static final int px1775=0x7f09035f;
		public static final int px1776=0x7f090360;
		public static final int px1777=0x7f090361;
		public static final int px1778=0x7f090362;
		public static final int px1779=0x7f090363;
		public static final int px178=0x7f090364;
		public static final int px1780=0x7f090365;
		public static final int px1781=0x7f090366;
		public static final int px1782=0x7f090367;
		public static final int px1783=0x7f090368;
		public static final int px1784=0x7f090369;
		public static final int px1785=0x7f09036a;
		public static final int px1786=0x7f09036b;
		public static final int px1787=0x7f09036c;
		public static final int px1788=0x7f09036d;
		public static final int px1789=0x7f09036e;
		public static final int px179=0x7f09036f;
		public static final int px1790=0x7f090370;
		public static final int px1791=0x7f090371;
		public static final int px1792=0x7f090372;
		public static final int px1793=0x7f090373;
		public static final int px1794=0x7f090374;
		public static final int px1795=0x7f090375;
		public static final int px1796=0x7f090376;
		public static final int px1797=0x7f090377;
		public static final int px1798=0x7f090378;
		public static final int px1799=0x7f090379;
		public static final int px18=0x7f09037a;
		public static final int px180=0x7f09037b;
		public static final int px1800=0x7f09037c;
		public static final int px1801=0x7f09037d;
		public static final int px1802=0x7f09037e;
		public static final int px1803=0x7f09037f;
		public static final int px1804=0x7f090380;
		public static final int px1805=0x7f090381;
		public static final int px1806=0x7f090382;
		public static final int px1807=0x7f090383;
		public static final int px1808=0x7f090384;
		public static final int px1809=0x7f090385;
		public static final int px181=0x7f090386;
		public static final int px1810=0x7f090387;
		public static final int px1811=0x7f090388;
		public static final int px1812=0x7f090389;
		public static final int px1813=0x7f09038a;
		public static final int px1814=0x7f09038b;
		public static final int px1815=0x7f09038c;
		public static final int px1816=0x7f09038d;
		public static final int px1817=0x7f09038e;
		public static final int px1818=0x7f09038f;
		public static final int px1819=0x7f090390;
		public static final int px182=0x7f090391;
		public static final int px1820=0x7f090392;
		public static final int px1821=0x7f090393;
		public static final int px1822=0x7f090394;
		public static final int px1823=0x7f090395;
		public static final int px1824=0x7f090396;
		public static final int px1825=0x7f090397;
		public static final int px1826=0x7f090398;
		public static final int px1827=0x7f090399;
		public static final int px1828=0x7f09039a;
		public static final int px1829=0x7f09039b;
		public static final int px183=0x7f09039c;
		public static final int px1830=0x7f09039d;
		public static final int px1831=0x7f09039e;
		public static final int px1832=0x7f09039f;
		public static final int px1833=0x7f0903a0;
		public static final int px1834=0x7f0903a1;
		public static final int px1835=0x7f0903a2;
		public static final int px1836=0x7f0903a3;
		public static final int px1837=0x7f0903a4;
		public static final int px1838=0x7f0903a5;
		public static final int px1839=0x7f0903a6;
		public static final int px184=0x7f0903a7;
		public static final int px1840=0x7f0903a8;
		public static final int px1841=0x7f0903a9;
		public static final int px1842=0x7f0903aa;
		public static final int px1843=0x7f0903ab;
		public static final int px1844=0x7f0903ac;
		public static final int px1845=0x7f0903ad;
		public static final int px1846=0x7f0903ae;
		public static final int px1847=0x7f0903af;
		public static final int px1848=0x7f0903b0;
		public static final int px1849=0x7f0903b1;
		public static final int px185=0x7f0903b2;
		public static final int px1850=0x7f0903b3;
		public static final int px1851=0x7f0903b4;
		public static final int px1852=0x7f0903b5;
		public static final int px1853=0x7f0903b6;
		public static final int px1854=0x7f0903b7;
		public static final int px1855=0x7f0903b8;
		public static final int px1856=0x7f0903b9;
		public static final int px1857=0x7f0903ba;
		public static final int px1858=0x7f0903bb;
		public static final int px1859=0x7f0903bc;
		public static final int px186=0x7f0903bd;
		public static final int px1860=0x7f0903be;
		public static final int px1861=0x7f0903bf;
		public static final int px1862=0x7f0903c0;
		public static final int px1863=0x7f0903c1;
		public static final int px1864=0x7f0903c2;
		public static final int px1865=0x7f0903c3;
		public static final int px1866=0x7f0903c4;
		public static final int px1867=0x7f0903c5;
		public static final int px1868=0x7f0903c6;
		public static final int px1869=0x7f0903c7;
		public static final int px187=0x7f0903c8;
		public static final int px1870=0x7f0903c9;
		public static final int px1871=0x7f0903ca;
		public static final int px1872=0x7f0903cb;
		public static final int px1873=0x7f0903cc;
		public static final int px1874=0x7f0903cd;
		public static final int px1875=0x7f0903ce;
		public static final int px1876=0x7f0903cf;
		public static final int px1877=0x7f0903d0;
		public static final int px1878=0x7f0903d1;
		public static final int px1879=0x7f0903d2;
		public static final int px188=0x7f0903d3;
		public static final int px1880=0x7f0903d4;
		public static final int px1881=0x7f0903d5;
		public static final int px1882=0x7f0903d6;
		public static final int px1883=0x7f0903d7;
		public static final int px1884=0x7f0903d8;
		public static final int px1885=0x7f0903d9;
		public static final int px1886=0x7f0903da;
		public static final int px1887=0x7f0903db;
		public static final int px1888=0x7f0903dc;
		public static final int px1889=0x7f0903dd;
		public static final int px189=0x7f0903de;
		public static final int px1890=0x7f0903df;
		public static final int px1891=0x7f0903e0;
		public static final int px1892=0x7f0903e1;
		public static final int px1893=0x7f0903e2;
		public static final int px1894=0x7f0903e3;
		public static final int px1895=0x7f0903e4;
		public static final int px1896=0x7f0903e5;
		public static final int px1897=0x7f0903e6;
		public static final int px1898=0x7f0903e7;
		public static final int px1899=0x7f0903e8;
		public static final int px19=0x7f0903e9;
		public static final int px190=0x7f0903ea;
		public static final int px1900=0x7f0903eb;
		public static final int px1901=0x7f0903ec;
		public static final int px1902=0x7f0903ed;
		public static final int px1903=0x7f0903ee;
		public static final int px1904=0x7f0903ef;
		public static final int px1905=0x7f0903f0;
		public static final int px1906=0x7f0903f1;
		public static final int px1907=0x7f0903f2;
		public static final int px1908=0x7f0903f3;
		public static final int px1909=0x7f0903f4;
		public static final int px191=0x7f0903f5;
		public static final int px1910=0x7f0903f6;
		public static final int px1911=0x7f0903f7;
		public static final int px1912=0x7f0903f8;
		public static final int px1913=0x7f0903f9;
		public static final int px1914=0x7f0903fa;
		public static final int px1915=0x7f0903fb;
		public static final int px1916=0x7f0903fc;
		public static final int px1917=0x7f0903fd;
		public static final int px1918=0x7f0903fe;
		public static final int px1919=0x7f0903ff;
		public static final int px192=0x7f090400;
		public static final int px1920=0x7f090401;
		public static final int px1921=0x7f090402;
		public static final int px1922=0x7f090403;
		public static final int px1923=0x7f090404;
		public static final int px1924=0x7f090405;
		public static final int px1925=0x7f090406;
		public static final int px1926=0x7f090407;
		public static final int px1927=0x7f090408;
		public static final int px1928=0x7f090409;
		public static final int px1929=0x7f09040a;
		public static final int px193=0x7f09040b;
		public static final int px1930=0x7f09040c;
		public static final int px1931=0x7f09040d;
		public static final int px1932=0x7f09040e;
		public static final int px1933=0x7f09040f;
		public static final int px1934=0x7f090410;
		public static final int px1935=0x7f090411;
		public static final int px1936=0x7f090412;
		public static final int px1937=0x7f090413;
		public static final int px1938=0x7f090414;
		public static final int px1939=0x7f090415;
		public static final int px194=0x7f090416;
		public static final int px1940=0x7f090417;
		public static final int px1941=0x7f090418;
		public static final int px1942=0x7f090419;

		/**
		 * Only the spacing changes here: 0x7f09041a follows px1942 at 0x7f090419.
		 */
		public static final int px1943 = 0x7f09041a;
		public static final int px1944 = 0x7f09041b;
		public static final int px1945 = 0x7f09041c;
		public static final int px1946 = 0x7f09041d;
		public static final int px1947 = 0x7f09041e;
		public static final int px1948 = 0x7f09041f;
		public static final int px1949 = 0x7f090420;
		public static final int px195 = 0x7f090421;
		public static final int px1950 = 0x7f090422;
		public static final int px1951 = 0x7f090423;
		public static final int px1952 = 0x7f090424;
		public static final int px1953 = 0x7f090425;
		public static final int px1954 = 0x7f090426;
		public static final int px1955 = 0x7f090427;
		public static final int px1956 = 0x7f090428;
		public static final int px1957 = 0x7f090429;
		public static final int px1958 = 0x7f09042a;
		public static final int px1959 = 0x7f09042b;
		public static final int px196 = 0x7f09042c;
		public static final int px1960 = 0x7f09042d;
		public static final int px1961 = 0x7f09042e;
		public static final int px1962 = 0x7f09042f;
		public static final int px1963 = 0x7f090430;
		public static final int px1964 = 0x7f090431;
		public static final int px1965 = 0x7f090432;
		public static final int px1966 = 0x7f090433;
		public static final int px1967 = 0x7f090434;
		public static final int px1968 = 0x7f090435;
		public static final int px1969 = 0x7f090436;
		public static final int px197 = 0x7f090437;
		public static final int px1970 = 0x7f090438;
		public static final int px1971 = 0x7f090439;
		public static final int px1972 = 0x7f09043a;
		public static final int px1973 = 0x7f09043b;
		public static final int px1974 = 0x7f09043c;
		public static final int px1975 = 0x7f09043d;
		public static final int px1976 = 0x7f09043e;
		public static final int px1977 = 0x7f09043f;
		public static final int px1978 = 0x7f090440;
		public static final int px1979 = 0x7f090441;
		public static final int px198 = 0x7f090442;
		public static final int px1980 = 0x7f090443;
		public static final int px1981 = 0x7f090444;
		public static final int px1982 = 0x7f090445;
		public static final int px1983 = 0x7f090446;
		public static final int px1984 = 0x7f090447;
		public static final int px1985 = 0x7f090448;
		public static final int px1986 = 0x7f090449;
		public static final int px1987 = 0x7f09044a;
		public static final int px1988 = 0x7f09044b;
		public static final int px1989 = 0x7f09044c;
		public static final int px199 = 0x7f09044d;
		public static final int px1990 = 0x7f09044e;
		public static final int px1991 = 0x7f09044f;
		public static final int px1992 = 0x7f090450;
		public static final int px1993 = 0x7f090451;
		public static final int px1994 = 0x7f090452;
		public static final int px1995 = 0x7f090453;
		public static final int px1996 = 0x7f090454;
		public static final int px1997 = 0x7f090455;
		public static final int px1998 = 0x7f090456;
		public static final int px1999 = 0x7f090457;
		/**
		 * px2 (0x7f090458) follows px1999 (0x457) and precedes px20 (0x459) and px200 (0x45a),
		 * because "2" alone is a prefix of them. px2000 is 0x45b and is the last four-digit px
		 * name.
		 */
		public static final int px2 = 0x7f090458;
		public static final int px20 = 0x7f090459;
		public static final int px200 = 0x7f09045a;
		public static final int px2000 = 0x7f09045b;
		public static final int px201 = 0x7f09045c;
		public static final int px202 = 0x7f09045d;
		public static final int px203 = 0x7f09045e;
		public static final int px204 = 0x7f09045f;
		public static final int px205 = 0x7f090460;
		public static final int px206 = 0x7f090461;
		public static final int px207 = 0x7f090462;
		public static final int px208 = 0x7f090463;
		public static final int px209 = 0x7f090464;
		public static final int px21 = 0x7f090465;
		public static final int px210 = 0x7f090466;
		public static final int px211 = 0x7f090467;
		public static final int px212 = 0x7f090468;
		public static final int px213 = 0x7f090469;
		public static final int px214 = 0x7f09046a;
		public static final int px215 = 0x7f09046b;
		public static final int px216 = 0x7f09046c;
		public static final int px217 = 0x7f09046d;
		public static final int px218 = 0x7f09046e;
		public static final int px219 = 0x7f09046f;
		public static final int px22 = 0x7f090470;
		public static final int px220 = 0x7f090471;
		public static final int px221 = 0x7f090472;
		public static final int px222 = 0x7f090473;
		public static final int px223 = 0x7f090474;
		public static final int px224 = 0x7f090475;
		public static final int px225 = 0x7f090476;
		public static final int px226 = 0x7f090477;
		public static final int px227 = 0x7f090478;
		public static final int px228 = 0x7f090479;
		public static final int px229 = 0x7f09047a;
		public static final int px23 = 0x7f09047b;
		public static final int px230 = 0x7f09047c;
		public static final int px231 = 0x7f09047d;
		public static final int px232 = 0x7f09047e;
		public static final int px233 = 0x7f09047f;
		public static final int px234 = 0x7f090480;
		public static final int px235 = 0x7f090481;
		public static final int px236 = 0x7f090482;
		public static final int px237 = 0x7f090483;
		public static final int px238 = 0x7f090484;
		public static final int px239 = 0x7f090485;
		public static final int px24 = 0x7f090486;
		public static final int px240 = 0x7f090487;
		public static final int px241 = 0x7f090488;
		public static final int px242 = 0x7f090489;
		public static final int px243 = 0x7f09048a;
		public static final int px244 = 0x7f09048b;
		public static final int px245 = 0x7f09048c;
		public static final int px246 = 0x7f09048d;
		public static final int px247 = 0x7f09048e;
		public static final int px248 = 0x7f09048f;
		public static final int px249 = 0x7f090490;
		public static final int px25 = 0x7f090491;
		public static final int px250 = 0x7f090492;
		public static final int px251 = 0x7f090493;
		public static final int px252 = 0x7f090494;
		public static final int px253 = 0x7f090495;
		public static final int px254 = 0x7f090496;
		public static final int px255 = 0x7f090497;
		public static final int px256 = 0x7f090498;
		public static final int px257 = 0x7f090499;
		public static final int px258 = 0x7f09049a;
		public static final int px259 = 0x7f09049b;
		public static final int px26 = 0x7f09049c;
		public static final int px260 = 0x7f09049d;
		public static final int px261 = 0x7f09049e;
		public static final int px262 = 0x7f09049f;
		public static final int px263 = 0x7f0904a0;
		public static final int px264 = 0x7f0904a1;
		public static final int px265 = 0x7f0904a2;
		public static final int px266 = 0x7f0904a3;
		public static final int px267 = 0x7f0904a4;
		public static final int px268 = 0x7f0904a5;
		public static final int px269 = 0x7f0904a6;
		public static final int px27 = 0x7f0904a7;
		public static final int px270 = 0x7f0904a8;
		public static final int px271 = 0x7f0904a9;
		public static final int px272 = 0x7f0904aa;
		public static final int px273 = 0x7f0904ab;
		public static final int px274 = 0x7f0904ac;
		public static final int px275 = 0x7f0904ad;
		public static final int px276 = 0x7f0904ae;
		public static final int px277 = 0x7f0904af;
		public static final int px278 = 0x7f0904b0;
		public static final int px279 = 0x7f0904b1;
		public static final int px28 = 0x7f0904b2;
		public static final int px280 = 0x7f0904b3;
		public static final int px281 = 0x7f0904b4;
		public static final int px282 = 0x7f0904b5;
		public static final int px283 = 0x7f0904b6;
		public static final int px284 = 0x7f0904b7;
		public static final int px285 = 0x7f0904b8;
		public static final int px286 = 0x7f0904b9;
		public static final int px287 = 0x7f0904ba;
		public static final int px288 = 0x7f0904bb;
		public static final int px289 = 0x7f0904bc;
		public static final int px29 = 0x7f0904bd;
		public static final int px290 = 0x7f0904be;
		public static final int px291 = 0x7f0904bf;
		public static final int px292 = 0x7f0904c0;
		public static final int px293 = 0x7f0904c1;
		public static final int px294 = 0x7f0904c2;
		public static final int px295 = 0x7f0904c3;
		public static final int px296 = 0x7f0904c4;
		public static final int px297 = 0x7f0904c5;
		public static final int px298 = 0x7f0904c6;
		public static final int px299 = 0x7f0904c7;
		public static final int px3 = 0x7f0904c8;
		public static final int px30 = 0x7f0904c9;
		public static final int px300 = 0x7f0904ca;
		public static final int px301 = 0x7f0904cb;
		public static final int px302 = 0x7f0904cc;
		public static final int px303 = 0x7f0904cd;
		public static final int px304 = 0x7f0904ce;
		public static final int px305 = 0x7f0904cf;
		public static final int px306 = 0x7f0904d0;
		public static final int px307 = 0x7f0904d1;
		public static final int px308 = 0x7f0904d2;
		public static final int px309 = 0x7f0904d3;
		public static final int px31 = 0x7f0904d4;
		public static final int px310 = 0x7f0904d5;
		public static final int px311 = 0x7f0904d6;
		public static final int px312 = 0x7f0904d7;
		public static final int px313 = 0x7f0904d8;
		public static final int px314 = 0x7f0904d9;
		public static final int px315 = 0x7f0904da;
		public static final int px316 = 0x7f0904db;
		public static final int px317 = 0x7f0904dc;
		public static final int px318 = 0x7f0904dd;
		public static final int px319 = 0x7f0904de;
		public static final int px32 = 0x7f0904df;
		public static final int px320 = 0x7f0904e0;
		public static final int px321 = 0x7f0904e1;
		public static final int px322 = 0x7f0904e2;
		public static final int px323 = 0x7f0904e3;
		public static final int px324 = 0x7f0904e4;
		public static final int px325 = 0x7f0904e5;
		public static final int px326 = 0x7f0904e6;
		public static final int px327 = 0x7f0904e7;
		public static final int px328 = 0x7f0904e8;
		public static final int px329 = 0x7f0904e9;
		public static final int px33 = 0x7f0904ea;
		public static final int px330 = 0x7f0904eb;
		public static final int px331 = 0x7f0904ec;
		public static final int px332 = 0x7f0904ed;
		public static final int px333 = 0x7f0904ee;
		public static final int px334 = 0x7f0904ef;
		public static final int px335 = 0x7f0904f0;
		public static final int px336 = 0x7f0904f1;
		public static final int px337 = 0x7f0904f2;
		public static final int px338 = 0x7f0904f3;
		public static final int px339 = 0x7f0904f4;
		public static final int px34 = 0x7f0904f5;
		public static final int px340 = 0x7f0904f6;
		public static final int px341 = 0x7f0904f7;
		public static final int px342 = 0x7f0904f8;
		public static final int px343 = 0x7f0904f9;
		public static final int px344 = 0x7f0904fa;
		public static final int px345 = 0x7f0904fb;
		public static final int px346 = 0x7f0904fc;
		public static final int px347 = 0x7f0904fd;
		public static final int px348 = 0x7f0904fe;
		public static final int px349 = 0x7f0904ff;
		public static final int px35 = 0x7f090500;
		public static final int px350 = 0x7f090501;
		public static final int px351 = 0x7f090502;
		public static final int px352 = 0x7f090503;
		public static final int px353 = 0x7f090504;
		public static final int px354 = 0x7f090505;
		public static final int px355 = 0x7f090506;
		public static final int px356 = 0x7f090507;
		public static final int px357 = 0x7f090508;
		public static final int px358 = 0x7f090509;
		public static final int px359 = 0x7f09050a;
		public static final int px36 = 0x7f09050b;
		public static final int px360 = 0x7f09050c;
		public static final int px361 = 0x7f09050d;
		public static final int px362 = 0x7f09050e;
		public static final int px363 = 0x7f09050f;
		public static final int px364 = 0x7f090510;
		public static final int px365 = 0x7f090511;
		public static final int px366 = 0x7f090512;
		public static final int px367 = 0x7f090513;
		public static final int px368 = 0x7f090514;
		public static final int px369 = 0x7f090515;
		public static final int px37 = 0x7f090516;
		public static final int px370 = 0x7f090517;
		public static final int px371 = 0x7f090518;
		public static final int px372 = 0x7f090519;
		public static final int px373 = 0x7f09051a;
		public static final int px374 = 0x7f09051b;
		public static final int px375 = 0x7f09051c;
		public static final int px376 = 0x7f09051d;
		public static final int px377 = 0x7f09051e;
		public static final int px378 = 0x7f09051f;
		public static final int px379 = 0x7f090520;
		public static final int px38 = 0x7f090521;
		public static final int px380 = 0x7f090522;
		public static final int px381 = 0x7f090523;
		public static final int px382 = 0x7f090524;
		public static final int px383 = 0x7f090525;
		public static final int px384 = 0x7f090526;
		public static final int px385 = 0x7f090527;
		public static final int px386 = 0x7f090528;
		public static final int px387 = 0x7f090529;
		public static final int px388 = 0x7f09052a;
		public static final int px389 = 0x7f09052b;
		public static final int px39 = 0x7f09052c;
		public static final int px390 = 0x7f09052d;
		public static final int px391 = 0x7f09052e;
		public static final int px392 = 0x7f09052f;
		public static final int px393 = 0x7f090530;
		public static final int px394 = 0x7f090531;
		public static final int px395 = 0x7f090532;
		public static final int px396 = 0x7f090533;
		public static final int px397 = 0x7f090534;
		public static final int px398 = 0x7f090535;
		public static final int px399 = 0x7f090536;
		public static final int px4 = 0x7f090537;
		public static final int px40 = 0x7f090538;
		public static final int px400 = 0x7f090539;
		public static final int px401 = 0x7f09053a;
		public static final int px402 = 0x7f09053b;
		public static final int px403 = 0x7f09053c;
		public static final int px404 = 0x7f09053d;
		public static final int px405 = 0x7f09053e;
		public static final int px406 = 0x7f09053f;
		public static final int px407 = 0x7f090540;
		public static final int px408 = 0x7f090541;
		public static final int px409 = 0x7f090542;
		public static final int px41 = 0x7f090543;
		public static final int px410 = 0x7f090544;
		public static final int px411 = 0x7f090545;
		public static final int px412 = 0x7f090546;
		public static final int px413 = 0x7f090547;
		public static final int px414 = 0x7f090548;
		public static final int px415 = 0x7f090549;
		public static final int px416 = 0x7f09054a;
		public static final int px417 = 0x7f09054b;
		public static final int px418 = 0x7f09054c;
		public static final int px419 = 0x7f09054d;
		public static final int px42 = 0x7f09054e;
		public static final int px420 = 0x7f09054f;
		public static final int px421 = 0x7f090550;
		public static final int px422 = 0x7f090551;
		public static final int px423 = 0x7f090552;
		public static final int px424 = 0x7f090553;
		public static final int px425 = 0x7f090554;
		public static final int px426 = 0x7f090555;
		public static final int px427 = 0x7f090556;
		public static final int px428 = 0x7f090557;
		public static final int px429 = 0x7f090558;
		public static final int px43 = 0x7f090559;
		public static final int px430 = 0x7f09055a;
		public static final int px431 = 0x7f09055b;
		public static final int px432 = 0x7f09055c;
		public static final int px433 = 0x7f09055d;
		public static final int px434 = 0x7f09055e;
		public static final int px435 = 0x7f09055f;
		public static final int px436 = 0x7f090560;
		public static final int px437 = 0x7f090561;
		public static final int px438 = 0x7f090562;
		public static final int px439 = 0x7f090563;
		public static final int px44 = 0x7f090564;
		public static final int px440 = 0x7f090565;
		public static final int px441 = 0x7f090566;
		public static final int px442 = 0x7f090567;
		public static final int px443 = 0x7f090568;
		public static final int px444 = 0x7f090569;
		public static final int px445 = 0x7f09056a;
		public static final int px446 = 0x7f09056b;
		public static final int px447 = 0x7f09056c;
		public static final int px448 = 0x7f09056d;
		public static final int px449 = 0x7f09056e;
		public static final int px45 = 0x7f09056f;
		public static final int px450 = 0x7f090570;
		public static final int px451 = 0x7f090571;
		public static final int px452 = 0x7f090572;
		public static final int px453 = 0x7f090573;
		public static final int px454 = 0x7f090574;
		public static final int px455 = 0x7f090575;
		public static final int px456 = 0x7f090576;
		public static final int px457 = 0x7f090577;
		public static final int px458 = 0x7f090578;
		public static final int px459 = 0x7f090579;
		public static final int px46 = 0x7f09057a;
		public static final int px460 = 0x7f09057b;
		public static final int px461 = 0x7f09057c;
		public static final int px462 = 0x7f09057d;
		public static final int px463 = 0x7f09057e;
		public static final int px464 = 0x7f09057f;
		public static final int px465 = 0x7f090580;
		public static final int px466 = 0x7f090581;
		public static final int px467 = 0x7f090582;
		public static final int px468 = 0x7f090583;
		public static final int px469 = 0x7f090584;
		public static final int px47 = 0x7f090585;
		public static final int px470 = 0x7f090586;
		public static final int px471 = 0x7f090587;
		public static final int px472 = 0x7f090588;
		public static final int px473 = 0x7f090589;
		public static final int px474 = 0x7f09058a;
		public static final int px475 = 0x7f09058b;
		public static final int px476 = 0x7f09058c;
		public static final int px477 = 0x7f09058d;
		public static final int px478 = 0x7f09058e;
		public static final int px479 = 0x7f09058f;
		public static final int px48 = 0x7f090590;
		public static final int px480 = 0x7f090591;
		public static final int px481 = 0x7f090592;
		public static final int px482 = 0x7f090593;
		public static final int px483 = 0x7f090594;
		public static final int px484 = 0x7f090595;
		public static final int px485 = 0x7f090596;
		public static final int px486 = 0x7f090597;
		public static final int px487 = 0x7f090598;
		public static final int px488 = 0x7f090599;
		public static final int px489 = 0x7f09059a;
		public static final int px49 = 0x7f09059b;
		public static final int px490 = 0x7f09059c;
		public static final int px491 = 0x7f09059d;
		public static final int px492 = 0x7f09059e;
		public static final int px493 = 0x7f09059f;
		public static final int px494 = 0x7f0905a0;
		public static final int px495 = 0x7f0905a1;
		public static final int px496 = 0x7f0905a2;
		public static final int px497 = 0x7f0905a3;
		public static final int px498 = 0x7f0905a4;
		public static final int px499 = 0x7f0905a5;
		public static final int px5 = 0x7f0905a6;
		public static final int px50 = 0x7f0905a7;
		public static final int px500 = 0x7f0905a8;
		public static final int px501 = 0x7f0905a9;
		public static final int px502 = 0x7f0905aa;
		public static final int px503 = 0x7f0905ab;
		public static final int px504 = 0x7f0905ac;
		public static final int px505 = 0x7f0905ad;
		public static final int px506 = 0x7f0905ae;
		public static final int px507 = 0x7f0905af;
		public static final int px508 = 0x7f0905b0;
		public static final int px509 = 0x7f0905b1;
		public static final int px51 = 0x7f0905b2;
		public static final int px510 = 0x7f0905b3;
		public static final int px511 = 0x7f0905b4;
		public static final int px512 = 0x7f0905b5;
		public static final int px513 = 0x7f0905b6;
		public static final int px514 = 0x7f0905b7;
		public static final int px515 = 0x7f0905b8;
		public static final int px516 = 0x7f0905b9;
		public static final int px517 = 0x7f0905ba;
		public static final int px518 = 0x7f0905bb;
		public static final int px519 = 0x7f0905bc;
		public static final int px52 = 0x7f0905bd;
		public static final int px520 = 0x7f0905be;
		public static final int px521 = 0x7f0905bf;
		public static final int px522 = 0x7f0905c0;
		public static final int px523 = 0x7f0905c1;
		public static final int px524 = 0x7f0905c2;
		public static final int px525 = 0x7f0905c3;
		public static final int px526 = 0x7f0905c4;
		public static final int px527 = 0x7f0905c5;
		public static final int px528 = 0x7f0905c6;
		public static final int px529 = 0x7f0905c7;
		public static final int px53 = 0x7f0905c8;
		public static final int px530 = 0x7f0905c9;
		public static final int px531 = 0x7f0905ca;
		public static final int px532 = 0x7f0905cb;
		public static final int px533 = 0x7f0905cc;
		public static final int px534 = 0x7f0905cd;
		public static final int px535 = 0x7f0905ce;
		public static final int px536 = 0x7f0905cf;
		public static final int px537 = 0x7f0905d0;
		public static final int px538 = 0x7f0905d1;
		public static final int px539 = 0x7f0905d2;
		public static final int px54 = 0x7f0905d3;
		public static final int px540 = 0x7f0905d4;
		public static final int px541 = 0x7f0905d5;
		public static final int px542 = 0x7f0905d6;
		public static final int px543 = 0x7f0905d7;
		public static final int px544 = 0x7f0905d8;
		public static final int px545 = 0x7f0905d9;
		public static final int px546 = 0x7f0905da;
		public static final int px547 = 0x7f0905db;
		public static final int px548 = 0x7f0905dc;
		public static final int px549 = 0x7f0905dd;
		public static final int px55 = 0x7f0905de;
		public static final int px550 = 0x7f0905df;
		public static final int px551 = 0x7f0905e0;
		public static final int px552 = 0x7f0905e1;
		public static final int px553 = 0x7f0905e2;
		public static final int px554 = 0x7f0905e3;
		public static final int px555 = 0x7f0905e4;
		public static final int px556 = 0x7f0905e5;
		public static final int px557 = 0x7f0905e6;
		public static final int px558 = 0x7f0905e7;
		public static final int px559 = 0x7f0905e8;
		public static final int px56 = 0x7f0905e9;
		public static final int px560 = 0x7f0905ea;
		public static final int px561 = 0x7f0905eb;
		public static final int px562 = 0x7f0905ec;
		public static final int px563 = 0x7f0905ed;
		public static final int px564 = 0x7f0905ee;
		public static final int px565 = 0x7f0905ef;
		public static final int px566 = 0x7f0905f0;
		public static final int px567 = 0x7f0905f1;
		public static final int px568 = 0x7f0905f2;
		public static final int px569 = 0x7f0905f3;
		public static final int px57 = 0x7f0905f4;
		public static final int px570 = 0x7f0905f5;
		public static final int px571 = 0x7f0905f6;
		public static final int px572 = 0x7f0905f7;
		public static final int px573 = 0x7f0905f8;
		public static final int px574 = 0x7f0905f9;
		public static final int px575 = 0x7f0905fa;
		public static final int px576 = 0x7f0905fb;
		public static final int px577 = 0x7f0905fc;
		public static final int px578 = 0x7f0905fd;
		public static final int px579 = 0x7f0905fe;
		public static final int px58 = 0x7f0905ff;
		public static final int px580 = 0x7f090600;
		public static final int px581 = 0x7f090601;
		public static final int px582 = 0x7f090602;
		public static final int px583 = 0x7f090603;
		public static final int px584 = 0x7f090604;
		public static final int px585 = 0x7f090605;
		public static final int px586 = 0x7f090606;
		public static final int px587 = 0x7f090607;
		public static final int px588 = 0x7f090608;
		public static final int px589 = 0x7f090609;
		public static final int px59 = 0x7f09060a;
		public static final int px590 = 0x7f09060b;
		public static final int px591 = 0x7f09060c;
		public static final int px592 = 0x7f09060d;
		public static final int px593 = 0x7f09060e;
		public static final int px594 = 0x7f09060f;
		public static final int px595 = 0x7f090610;
		public static final int px596 = 0x7f090611;
		public static final int px597 = 0x7f090612;
		public static final int px598 = 0x7f090613;
		public static final int px599 = 0x7f090614;
		public static final int px6 = 0x7f090615;
		public static final int px60 = 0x7f090616;
		public static final int px600 = 0x7f090617;
		/**
		 * px601 is 0x7f090618, which is 2131296256 + 1560 = 2131297816. It is the last hex-written
		 * px value.
		 */
		public static final int px601 = 0x7f090618;

		/**
		 * The px_minus_ names are listed before px602 but take values after px999: px_minus_1 is
		 * 2131298257, one above px999 (2131298256), because '_' sorts after every digit. The run
		 * continues through px_minus_152 here and resumes at px_minus_153 further down.
		 */
		public static final int px_minus_1 = 2131298257;
		public static final int px_minus_10 = 2131298258;
		public static final int px_minus_100 = 2131298259;
		public static final int px_minus_101 = 2131298260;
		public static final int px_minus_102 = 2131298261;
		public static final int px_minus_103 = 2131298262;
		public static final int px_minus_104 = 2131298263;
		public static final int px_minus_105 = 2131298264;
		public static final int px_minus_106 = 2131298265;
		public static final int px_minus_107 = 2131298266;
		public static final int px_minus_108 = 2131298267;
		public static final int px_minus_109 = 2131298268;
		public static final int px_minus_11 = 2131298269;
		public static final int px_minus_110 = 2131298270;
		public static final int px_minus_111 = 2131298271;
		public static final int px_minus_112 = 2131298272;
		public static final int px_minus_113 = 2131298273;
		public static final int px_minus_114 = 2131298274;
		public static final int px_minus_115 = 2131298275;
		public static final int px_minus_116 = 2131298276;
		public static final int px_minus_117 = 2131298277;
		public static final int px_minus_118 = 2131298278;
		public static final int px_minus_119 = 2131298279;
		public static final int px_minus_12 = 2131298280;
		public static final int px_minus_120 = 2131298281;
		public static final int px_minus_121 = 2131298282;
		public static final int px_minus_122 = 2131298283;
		public static final int px_minus_123 = 2131298284;
		public static final int px_minus_124 = 2131298285;
		public static final int px_minus_125 = 2131298286;
		public static final int px_minus_126 = 2131298287;
		public static final int px_minus_127 = 2131298288;
		public static final int px_minus_128 = 2131298289;
		public static final int px_minus_129 = 2131298290;
		public static final int px_minus_13 = 2131298291;
		public static final int px_minus_130 = 2131298292;
		public static final int px_minus_131 = 2131298293;
		public static final int px_minus_132 = 2131298294;
		public static final int px_minus_133 = 2131298295;
		public static final int px_minus_134 = 2131298296;
		public static final int px_minus_135 = 2131298297;
		public static final int px_minus_136 = 2131298298;
		public static final int px_minus_137 = 2131298299;
		public static final int px_minus_138 = 2131298300;
		public static final int px_minus_139 = 2131298301;
		public static final int px_minus_14 = 2131298302;
		public static final int px_minus_140 = 2131298303;
		public static final int px_minus_141 = 2131298304;
		public static final int px_minus_142 = 2131298305;
		public static final int px_minus_143 = 2131298306;
		public static final int px_minus_144 = 2131298307;
		public static final int px_minus_145 = 2131298308;
		public static final int px_minus_146 = 2131298309;
		public static final int px_minus_147 = 2131298310;
		public static final int px_minus_148 = 2131298311;
		public static final int px_minus_149 = 2131298312;
		public static final int px_minus_15 = 2131298313;
		public static final int px_minus_150 = 2131298314;
		public static final int px_minus_151 = 2131298315;
		public static final int px_minus_152 = 2131298316;
		/**
		 * px602 is 2131297817, one above px601 (2131297816), so the px run continues here in
		 * decimal. The px_minus_ entries listed just above do not interrupt it in value.
		 */
		public static final int px602 = 2131297817;
		public static final int px603 = 2131297818;
		public static final int px604 = 2131297819;
		public static final int px605 = 2131297820;
		public static final int px606 = 2131297821;
		public static final int px607 = 2131297822;
		public static final int px608 = 2131297823;
		public static final int px609 = 2131297824;
		public static final int px61 = 2131297825;
		public static final int px610 = 2131297826;
		public static final int px611 = 2131297827;
		public static final int px612 = 2131297828;
		public static final int px613 = 2131297829;
		public static final int px614 = 2131297830;
		public static final int px615 = 2131297831;
		public static final int px616 = 2131297832;
		public static final int px617 = 2131297833;
		public static final int px618 = 2131297834;
		public static final int px619 = 2131297835;
		public static final int px62 = 2131297836;
		public static final int px620 = 2131297837;
		public static final int px621 = 2131297838;
		public static final int px622 = 2131297839;
		public static final int px623 = 2131297840;
		public static final int px624 = 2131297841;
		public static final int px625 = 2131297842;
		public static final int px626 = 2131297843;
		public static final int px627 = 2131297844;
		public static final int px628 = 2131297845;
		public static final int px629 = 2131297846;
		public static final int px63 = 2131297847;
		public static final int px630 = 2131297848;
		public static final int px631 = 2131297849;
		public static final int px632 = 2131297850;
		public static final int px633 = 2131297851;
		public static final int px634 = 2131297852;
		public static final int px635 = 2131297853;
		public static final int px636 = 2131297854;
		public static final int px637 = 2131297855;
		public static final int px638 = 2131297856;
		public static final int px639 = 2131297857;
		public static final int px64 = 2131297858;
		public static final int px640 = 2131297859;
		public static final int px641 = 2131297860;
		public static final int px642 = 2131297861;
		public static final int px643 = 2131297862;
		public static final int px644 = 2131297863;
		public static final int px645 = 2131297864;
		public static final int px646 = 2131297865;
		public static final int px647 = 2131297866;
		public static final int px648 = 2131297867;
		public static final int px649 = 2131297868;
		public static final int px65 = 2131297869;
		public static final int px650 = 2131297870;
		public static final int px651 = 2131297871;
		public static final int px652 = 2131297872;
		public static final int px653 = 2131297873;
		public static final int px654 = 2131297874;
		public static final int px655 = 2131297875;
		public static final int px656 = 2131297876;
		public static final int px657 = 2131297877;
		public static final int px658 = 2131297878;
		public static final int px659 = 2131297879;
		public static final int px66 = 2131297880;
		public static final int px660 = 2131297881;
		public static final int px661 = 2131297882;
		public static final int px662 = 2131297883;
		public static final int px663 = 2131297884;
		public static final int px664 = 2131297885;
		public static final int px665 = 2131297886;
		public static final int px666 = 2131297887;
		public static final int px667 = 2131297888;
		public static final int px668 = 2131297889;
		public static final int px669 = 2131297890;
		public static final int px67 = 2131297891;
		public static final int px670 = 2131297892;
		public static final int px671 = 2131297893;
		public static final int px672 = 2131297894;
		public static final int px673 = 2131297895;
		public static final int px674 = 2131297896;
		public static final int px675 = 2131297897;
		public static final int px676 = 2131297898;
		public static final int px677 = 2131297899;
		public static final int px678 = 2131297900;
		public static final int px679 = 2131297901;
		public static final int px68 = 2131297902;
		public static final int px680 = 2131297903;
		public static final int px681 = 2131297904;
		public static final int px682 = 2131297905;
		public static final int px683 = 2131297906;
		public static final int px684 = 2131297907;
		public static final int px685 = 2131297908;
		public static final int px686 = 2131297909;
		public static final int px687 = 2131297910;
		public static final int px688 = 2131297911;
		public static final int px689 = 2131297912;
		public static final int px69 = 2131297913;
		public static final int px690 = 2131297914;
		public static final int px691 = 2131297915;
		public static final int px692 = 2131297916;
		public static final int px693 = 2131297917;
		public static final int px694 = 2131297918;
		public static final int px695 = 2131297919;
		public static final int px696 = 2131297920;
		public static final int px697 = 2131297921;
		public static final int px698 = 2131297922;
		public static final int px699 = 2131297923;
		public static final int px7 = 2131297924;
		public static final int px70 = 2131297925;
		public static final int px700 = 2131297926;
		public static final int px701 = 2131297927;
		public static final int px702 = 2131297928;
		public static final int px703 = 2131297929;
		public static final int px704 = 2131297930;
		public static final int px705 = 2131297931;
		public static final int px706 = 2131297932;
		public static final int px707 = 2131297933;
		public static final int px708 = 2131297934;
		public static final int px709 = 2131297935;
		public static final int px71 = 2131297936;
		public static final int px710 = 2131297937;
		public static final int px711 = 2131297938;
		public static final int px712 = 2131297939;
		public static final int px713 = 2131297940;
		public static final int px714 = 2131297941;
		public static final int px715 = 2131297942;
		public static final int px716 = 2131297943;
		public static final int px717 = 2131297944;
		public static final int px718 = 2131297945;
		public static final int px719 = 2131297946;
		public static final int px72 = 2131297947;
		public static final int px720 = 2131297948;
		public static final int px721 = 2131297949;
		public static final int px722 = 2131297950;
		public static final int px723 = 2131297951;
		public static final int px724 = 2131297952;
		public static final int px725 = 2131297953;
		public static final int px726 = 2131297954;
		public static final int px727 = 2131297955;
		public static final int px728 = 2131297956;
		public static final int px729 = 2131297957;
		public static final int px73 = 2131297958;
		public static final int px730 = 2131297959;
		public static final int px731 = 2131297960;
		public static final int px732 = 2131297961;
		public static final int px733 = 2131297962;
		public static final int px734 = 2131297963;
		public static final int px735 = 2131297964;
		public static final int px736 = 2131297965;
		public static final int px737 = 2131297966;
		public static final int px738 = 2131297967;
		public static final int px739 = 2131297968;
		public static final int px74 = 2131297969;
		public static final int px740 = 2131297970;
		public static final int px741 = 2131297971;
		public static final int px742 = 2131297972;
		public static final int px743 = 2131297973;
		public static final int px744 = 2131297974;
		public static final int px745 = 2131297975;
		public static final int px746 = 2131297976;
		public static final int px747 = 2131297977;
		public static final int px748 = 2131297978;
		public static final int px749 = 2131297979;
		public static final int px75 = 2131297980;
		public static final int px750 = 2131297981;
		public static final int px751 = 2131297982;
		public static final int px752 = 2131297983;
		public static final int px753 = 2131297984;
		public static final int px754 = 2131297985;
		public static final int px755 = 2131297986;
		public static final int px756 = 2131297987;
		public static final int px757 = 2131297988;
		public static final int px758 = 2131297989;
		public static final int px759 = 2131297990;
		public static final int px76 = 2131297991;
		public static final int px760 = 2131297992;
		public static final int px761 = 2131297993;
		public static final int px762 = 2131297994;
		public static final int px763 = 2131297995;
		public static final int px764 = 2131297996;
		public static final int px765 = 2131297997;
		public static final int px766 = 2131297998;
		public static final int px767 = 2131297999;
		public static final int px768 = 2131298000;
		public static final int px769 = 2131298001;
		public static final int px77 = 2131298002;
		public static final int px770 = 2131298003;
		public static final int px771 = 2131298004;
		public static final int px772 = 2131298005;
		public static final int px773 = 2131298006;
		public static final int px774 = 2131298007;
		public static final int px775 = 2131298008;
		public static final int px776 = 2131298009;
		public static final int px777 = 2131298010;
		public static final int px778 = 2131298011;
		public static final int px779 = 2131298012;
		public static final int px78 = 2131298013;
		public static final int px780 = 2131298014;
		public static final int px781 = 2131298015;
		public static final int px782 = 2131298016;
		public static final int px783 = 2131298017;
		public static final int px784 = 2131298018;
		public static final int px785 = 2131298019;
		public static final int px786 = 2131298020;
		public static final int px787 = 2131298021;
		public static final int px788 = 2131298022;
		public static final int px789 = 2131298023;
		public static final int px79 = 2131298024;
		public static final int px790 = 2131298025;
		public static final int px791 = 2131298026;
		public static final int px792 = 2131298027;
		public static final int px793 = 2131298028;
		public static final int px794 = 2131298029;
		public static final int px795 = 2131298030;
		public static final int px796 = 2131298031;
		public static final int px797 = 2131298032;
		public static final int px798 = 2131298033;
		public static final int px799 = 2131298034;
		public static final int px8 = 2131298035;
		public static final int px80 = 2131298036;
		public static final int px800 = 2131298037;
		public static final int px801 = 2131298038;
		public static final int px802 = 2131298039;
		public static final int px803 = 2131298040;
		public static final int px804 = 2131298041;
		public static final int px805 = 2131298042;
		public static final int px806 = 2131298043;
		public static final int px807 = 2131298044;
		public static final int px808 = 2131298045;
		public static final int px809 = 2131298046;
		public static final int px81 = 2131298047;
		public static final int px810 = 2131298048;
		public static final int px811 = 2131298049;
		public static final int px812 = 2131298050;
		public static final int px813 = 2131298051;
		public static final int px814 = 2131298052;
		public static final int px815 = 2131298053;
		public static final int px816 = 2131298054;
		public static final int px817 = 2131298055;
		public static final int px818 = 2131298056;
		public static final int px819 = 2131298057;
		public static final int px82 = 2131298058;
		public static final int px820 = 2131298059;
		public static final int px821 = 2131298060;
		public static final int px822 = 2131298061;
		public static final int px823 = 2131298062;
		public static final int px824 = 2131298063;
		public static final int px825 = 2131298064;
		public static final int px826 = 2131298065;
		public static final int px827 = 2131298066;
		public static final int px828 = 2131298067;
		public static final int px829 = 2131298068;
		public static final int px83 = 2131298069;
		public static final int px830 = 2131298070;
		public static final int px831 = 2131298071;
		public static final int px832 = 2131298072;
		public static final int px833 = 2131298073;
		public static final int px834 = 2131298074;
		public static final int px835 = 2131298075;
		public static final int px836 = 2131298076;
		public static final int px837 = 2131298077;
		public static final int px838 = 2131298078;
		public static final int px839 = 2131298079;
		public static final int px84 = 2131298080;
		public static final int px840 = 2131298081;
		public static final int px841 = 2131298082;
		public static final int px842 = 2131298083;
		public static final int px843 = 2131298084;
		public static final int px844 = 2131298085;
		public static final int px845 = 2131298086;
		public static final int px846 = 2131298087;
		public static final int px847 = 2131298088;
		public static final int px848 = 2131298089;
		public static final int px849 = 2131298090;
		public static final int px85 = 2131298091;
		public static final int px850 = 2131298092;
		public static final int px851 = 2131298093;
		public static final int px852 = 2131298094;
		public static final int px853 = 2131298095;
		public static final int px854 = 2131298096;
		public static final int px855 = 2131298097;
		public static final int px856 = 2131298098;
		public static final int px857 = 2131298099;
		public static final int px858 = 2131298100;
		public static final int px859 = 2131298101;
		public static final int px86 = 2131298102;
		public static final int px860 = 2131298103;
		public static final int px861 = 2131298104;
		public static final int px862 = 2131298105;
		public static final int px863 = 2131298106;
		public static final int px864 = 2131298107;
		public static final int px865 = 2131298108;
		public static final int px866 = 2131298109;
		public static final int px867 = 2131298110;
		public static final int px868 = 2131298111;
		public static final int px869 = 2131298112;
		public static final int px87 = 2131298113;
		public static final int px870 = 2131298114;
		public static final int px871 = 2131298115;
		public static final int px872 = 2131298116;
		public static final int px873 = 2131298117;
		public static final int px874 = 2131298118;
		public static final int px875 = 2131298119;
		public static final int px876 = 2131298120;
		public static final int px877 = 2131298121;
		public static final int px878 = 2131298122;
		public static final int px879 = 2131298123;
		public static final int px88 = 2131298124;
		public static final int px880 = 2131298125;
		public static final int px881 = 2131298126;
		public static final int px882 = 2131298127;
		public static final int px883 = 2131298128;
		public static final int px884 = 2131298129;
		public static final int px885 = 2131298130;
		public static final int px886 = 2131298131;
		public static final int px887 = 2131298132;
		public static final int px888 = 2131298133;
		public static final int px889 = 2131298134;
		public static final int px89 = 2131298135;
		public static final int px890 = 2131298136;
		public static final int px891 = 2131298137;
		public static final int px892 = 2131298138;
		public static final int px893 = 2131298139;
		public static final int px894 = 2131298140;
		public static final int px895 = 2131298141;
		public static final int px896 = 2131298142;
		public static final int px897 = 2131298143;
		public static final int px898 = 2131298144;
		public static final int px899 = 2131298145;
		/**
		 * px9 is 2131298146, one above px899, and px90 follows at 2131298147.
		 */
		public static final int px9 = 2131298146;
		public static final int px90 = 2131298147;
		public static final int px900 = 2131298148;
		public static final int px901 = 2131298149;
		public static final int px902 = 2131298150;
		public static final int px903 = 2131298151;
		public static final int px904 = 2131298152;
		public static final int px905 = 2131298153;
		public static final int px906 = 2131298154;
		public static final int px907 = 2131298155;
		public static final int px908 = 2131298156;
		public static final int px909 = 2131298157;
		public static final int px91 = 2131298158;
		public static final int px910 = 2131298159;
		public static final int px911 = 2131298160;
		public static final int px912 = 2131298161;
		public static final int px913 = 2131298162;
		public static final int px914 = 2131298163;
		public static final int px915 = 2131298164;
		public static final int px916 = 2131298165;
		public static final int px917 = 2131298166;
		public static final int px918 = 2131298167;
		public static final int px919 = 2131298168;
		public static final int px92 = 2131298169;
		public static final int px920 = 2131298170;
		public static final int px921 = 2131298171;
		public static final int px922 = 2131298172;
		public static final int px923 = 2131298173;
		public static final int px924 = 2131298174;
		public static final int px925 = 2131298175;
		public static final int px926 = 2131298176;
		public static final int px927 = 2131298177;
		public static final int px928 = 2131298178;
		public static final int px929 = 2131298179;
		public static final int px93 = 2131298180;
		public static final int px930 = 2131298181;
		public static final int px931 = 2131298182;
		public static final int px932 = 2131298183;
		public static final int px933 = 2131298184;
		public static final int px934 = 2131298185;
		public static final int px935 = 2131298186;
		public static final int px936 = 2131298187;
		public static final int px937 = 2131298188;
		public static final int px938 = 2131298189;
		public static final int px939 = 2131298190;
		public static final int px94 = 2131298191;
		public static final int px940 = 2131298192;
		public static final int px941 = 2131298193;
		public static final int px942 = 2131298194;
		public static final int px943 = 2131298195;
		public static final int px944 = 2131298196;
		public static final int px945 = 2131298197;
		public static final int px946 = 2131298198;
		public static final int px947 = 2131298199;
		public static final int px948 = 2131298200;
		public static final int px949 = 2131298201;
		public static final int px95 = 2131298202;
		public static final int px950 = 2131298203;
		public static final int px951 = 2131298204;
		public static final int px952 = 2131298205;
		public static final int px953 = 2131298206;
		public static final int px954 = 2131298207;
		public static final int px955 = 2131298208;
		public static final int px956 = 2131298209;
		public static final int px957 = 2131298210;
		public static final int px958 = 2131298211;
		public static final int px959 = 2131298212;
		public static final int px96 = 2131298213;
		public static final int px960 = 2131298214;
		public static final int px961 = 2131298215;
		public static final int px962 = 2131298216;
		public static final int px963 = 2131298217;
		public static final int px964 = 2131298218;
		public static final int px965 = 2131298219;
		public static final int px966 = 2131298220;
		public static final int px967 = 2131298221;
		public static final int px968 = 2131298222;
		public static final int px969 = 2131298223;
		public static final int px97 = 2131298224;
		public static final int px970 = 2131298225;
		public static final int px971 = 2131298226;
		public static final int px972 = 2131298227;
		public static final int px973 = 2131298228;
		public static final int px974 = 2131298229;
		public static final int px975 = 2131298230;
		public static final int px976 = 2131298231;
		public static final int px977 = 2131298232;
		public static final int px978 = 2131298233;
		public static final int px979 = 2131298234;
		public static final int px98 = 2131298235;
		public static final int px980 = 2131298236;
		public static final int px981 = 2131298237;
		public static final int px982 = 2131298238;
		public static final int px983 = 2131298239;
		public static final int px984 = 2131298240;
		public static final int px985 = 2131298241;
		public static final int px986 = 2131298242;
		public static final int px987 = 2131298243;
		public static final int px988 = 2131298244;
		public static final int px989 = 2131298245;
		public static final int px99 = 2131298246;
		public static final int px990 = 2131298247;
		public static final int px991 = 2131298248;
		public static final int px992 = 2131298249;
		public static final int px993 = 2131298250;
		public static final int px994 = 2131298251;
		public static final int px995 = 2131298252;
		public static final int px996 = 2131298253;
		public static final int px997 = 2131298254;
		public static final int px998 = 2131298255;
		/**
		 * px999 ends the positive px run at 2131298256, exactly 2000 above px0. The 2001 names px0
		 * to px2000 therefore occupy 2001 consecutive values.
		 */
		public static final int px999 = 2131298256;

		/**
		 * px_minus_153 is 2131298317, one above px_minus_152 (2131298316), so the px_minus_ run is
		 * continuous in value across the break in the listing.
		 */
		public static final int px_minus_153 = 2131298317;
		public static final int px_minus_154 = 2131298318;
		public static final int px_minus_155 = 2131298319;
		public static final int px_minus_156 = 2131298320;
		public static final int px_minus_157 = 2131298321;
		public static final int px_minus_158 = 2131298322;
		public static final int px_minus_159 = 2131298323;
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
		/**
		 * px_minus_2 is 2131298368, after px_minus_199 (2131298367). px_minus_20 is 2131298369,
		 * and px_minus_200 is 2131298370.
		 */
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
		/**
		 * px_minus_99, at 2131298456, is the last of the px_minus_ run. The 200 names px_minus_1
		 * to px_minus_200 fill 2131298257 to 2131298456, and dp_100 continues at 2131298457.
		 */
		public static final int px_minus_99 = 2131298456;
		/**
		 * shadow1_pad_bottom to shadow2_pad_left hold 2131299411 to 2131299415.
		 * shadow2_pad_bottom_half sits between shadow2_pad_bottom and shadow2_pad_left as an
		 * extension of the shorter name.
		 */
		public static final int shadow1_pad_bottom = 2131299411;
		public static final int shadow1_pad_left = 2131299412;
		public static final int shadow2_pad_bottom = 2131299413;
		public static final int shadow2_pad_bottom_half = 2131299414;
		public static final int shadow2_pad_left = 2131299415;
		/**
		 * sp_16 and sp_24 are blank finals set in the static block to 2131299424 and 2131299431.
		 */
		public static final int sp_16;
		public static final int sp_24;
		/**
		 * textsize_sp_20 (2131299481) and the four tip_ names (2131299482 to 2131299485) are
		 * consecutive.
		 */
		public static final int textsize_sp_20 = 2131299481;
		public static final int tip_price_padding_left = 2131299482;
		public static final int tip_price_padding_top = 2131299483;
		public static final int tip_price_text_size = 2131299484;
		public static final int tip_width = 2131299485;
		/**
		 * The tui_ names run from 2131299488 to 2131299510. tui_text_size_65 is at 2131299510, two
		 * above tui_text_size_40_sp at 2131299508.
		 */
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
		 * The yingshi_dp_ values rise with the text order of the suffix: 10 at 2131298469, 14 at
		 * 2131298493, 16 (set in the static block) at 2131298504, 3 at 2131298551, and so on up to
		 * 9 at 2131298647, with wide steps between them.
		 */
		public static final int yingshi_dp_10 = 2131298469;
		public static final int yingshi_dp_14 = 2131298493;
		public static final int yingshi_dp_16;
		public static final int yingshi_dp_3 = 2131298551;
		public static final int yingshi_dp_32 = 2131298557;
		public static final int yingshi_dp_4 = 2131298580;
		public static final int yingshi_dp_42;
		public static final int yingshi_dp_6 = 2131298615;
		public static final int yingshi_dp_8;
		public static final int yingshi_dp_9 = 2131298647;
		/**
		 * The seven yingshi_item_ names are 2131299684 to 2131299690: h, img_h, img_h_new, img_w,
		 * name_w, txt_w and w, in letter order.
		 */
		public static final int yingshi_item_h = 2131299684;
		public static final int yingshi_item_img_h = 2131299685;
		public static final int yingshi_item_img_h_new = 2131299686;
		public static final int yingshi_item_img_w = 2131299687;
		public static final int yingshi_item_name_w = 2131299688;
		public static final int yingshi_item_txt_w = 2131299689;
		public static final int yingshi_item_w = 2131299690;
		/**
		 * yingshi_sp_12 to yingshi_sp_75 fill 2131298651 to 2131298676, one apart, including
		 * yingshi_sp_24, which the static block sets to 2131298661. The next value, 2131298677,
		 * belongs to activity_horizontal_margin at the top of the class.
		 */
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
		 * This block runs when Dimen is first initialized and gives every blank final above its
		 * value. Each value fits the run of its listed neighbours; for example,
		 * media_seekbar_width gets 2131299238, between media_seekbar_time_margin_bottom
		 * (2131299237) and media_time_current_marginLeft (2131299239). Each field here must be
		 * assigned exactly once for the class to compile.
		 */
		static
		{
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
	} // Dimen

	/**
	 * Holds color identifiers from 2131230733 (account_dialog_bg) to 2131231101
	 * (pause_plugin_text_color). Values rise down the listing, except for
	 * passport_ott_btn_text_color and pause_plugin_text_color, which at 2131231100 and 2131231101
	 * are above every other color here.
	 */
	public static final class Color2
	{
		public static final int account_dialog_bg = 2131230733;
		public static final int black = 2131230738;
		/**
		 * black_opt10 to black_opt90 are 2131230748 to 2131230756, so for N from 1 to 9,
		 * black_optN0 is 2131230747 + N. white_opt10 to white_opt90 follow the same pattern from
		 * 2131231078.
		 */
		public static final int black_opt10 = 2131230748;
		public static final int black_opt20 = 2131230749;
		public static final int black_opt30 = 2131230750;
		public static final int black_opt40 = 2131230751;
		public static final int black_opt50 = 2131230752;
		public static final int black_opt60 = 2131230753;
		public static final int black_opt70 = 2131230754;
		public static final int black_opt80 = 2131230755;
		public static final int black_opt90 = 2131230756;
		/**
		 * color_black is 2131230770. Its numbered forms run 20 at 2131230772, 40 at 2131230775,
		 * then 50 to 90 at 2131230776 to 2131230780, one apart.
		 */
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
		 * color_definition is a blank final set to 2131230791, one above color_db_score_unfocus
		 * (2131230790).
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
		/**
		 * item_unity_color_title_highlight is set to 2131230878 in the static block, between
		 * item_unity_color_title_bg (2131230877) and item_unity_color_title_unselected
		 * (2131230879).
		 */
		public static final int item_unity_color_title_highlight;
		public static final int item_unity_color_title_unselected = 2131230879;
		public static final int item_unity_color_update = 2131230880;
		public static final int meida_loading_shadow_color = 2131230890;
		public static final int menu_blue = 2131230891;
		public static final int menu_opt_50 = 2131230893;
		public static final int menu_white = 2131230897;
		public static final int opt_10 = 2131230907;
		/**
		 * opt_10_black is set to 2131230908, directly after opt_10 (2131230907), because opt_10 is
		 * a prefix of it.
		 */
		public static final int opt_10_black;
		public static final int opt_20 = 2131230910;
		public static final int opt_60 = 2131230913;
		public static final int opt_80 = 2131230914;
		/**
		 * The passport_ colors run from 2131230916 to 2131230947, one apart in listing order,
		 * apart from passport_ott_btn_text_color.
		 */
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
		 * This name is listed among the passport_ott_ colors but is valued 2131231100, far above
		 * its neighbours passport_ott_bg_color_normal (2131230934) and
		 * passport_ott_dialog_bg_color (2131230935), which are themselves one apart. Only
		 * pause_plugin_text_color, at 2131231101, is higher in this class.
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
		public static final int pause_plugin_text_color = 2131231101;
		/**
		 * seek_bar_end_color and seek_bar_start_color are blank finals set to 2131230958 and
		 * 2131230959. end comes first because 'e' precedes 's'.
		 */
		public static final int seek_bar_end_color;
		public static final int seek_bar_start_color;
		public static final int text_color_opt25_black = 2131230971;
		public static final int text_color_white = 2131230973;
		/**
		 * transparent, try_4k_open_vip_text_normal and try_4k_open_vip_text_selected are blank
		 * finals set to 2131230975 to 2131230977, in listing order.
		 */
		public static final int transparent;
		public static final int try_4k_open_vip_text_normal;
		public static final int try_4k_open_vip_text_selected;
		/**
		 * The tui_text_color_ names are 2131230993, 2131230997 and 2131231010; they are not
		 * consecutive in value.
		 */
		public static final int tui_text_color_normal = 2131230993;
		public static final int tui_text_color_opt25_black = 2131230997;
		public static final int tui_text_color_white = 2131231010;
		public static final int user_info_text_vip_color_select = 2131231013;
		public static final int user_info_text_vip_color_unselect = 2131231014;
		public static final int view_point_bg = 2131231015;
		/**
		 * The vipbuy_item_lay_ colors hold 2131231043 to 2131231045. The selected end and start
		 * pair precedes the unselected end color.
		 */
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
		 * This block assigns the eight Color2 blank finals, in declaration order, when Color2 is
		 * first initialized. Each value fits the run of its listed neighbours; for example,
		 * opt_10_black is 2131230908, directly after opt_10 (2131230907). Because they are
		 * assigned here, none of them is a constant expression, so none can appear as a switch
		 * case label.
		 */
		static
		{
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
