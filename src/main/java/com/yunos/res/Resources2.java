package com.yunos.res;

/**
 * Holds integer resource IDs grouped by resource type. Every value shown packs three fields: the
 * top byte is 0x7f in all of them, the next byte is the type (0x0a for StringIds, 0x0f for
 * StyleIds), and the low 16 bits are an entry index within that type. For example, 0x7f0a002c
 * splits into 0x7f, 0x0a and 0x002c, which is entry 44.
 */
public final class Resources2 {

	/**
	 * String resource IDs. Each value here carries type byte 0x0a. Indexes rise in the same order
	 * as the names sort as plain character strings. A new entry therefore belongs at its sorted
	 * name, and the indexes of every entry after it would move. Each value is a constant
	 * expression on a static final int, so Java copies it into every class that reads it at
	 * compile time. Any code that uses these values must be recompiled after a value changes, or
	 * it will keep the old number.
	 */
	public static final class StringIds {
	
		public static final int ad_param_vit_huaxu;
		public static final int ad_param_vit_yugao;
		public static final int ad_param_vit_zhengpian;
		/**
		 * The lowest string index shown is 0x002c, which is 44. No entry in this class sits below
		 * it.
		 */
		public static final int app_name = 0x7f0a002c;
		public static final int app_not_installed = 0x7f0a002d;
		public static final int click2full20M = 0x7f0a005c;
		public static final int click_to_fullscreen = 0x7f0a005d;
		public static final int colon = 0x7f0a005e;
		public static final int confirm_exit = 0x7f0a005f;
		public static final int confirm_network_message = 0x7f0a0060;
		public static final int confirm_network_set = 0x7f0a0061;
		public static final int confirm_network_title = 0x7f0a0062;
		public static final int connect_falied;
		public static final int connect_server_falied = 0x7f0a0064;
		
		/**
		 * The index jumps from 0x0064 to 0x0092 here. The numbering is not contiguous, so a
		 * field's value cannot be worked out by adding one to its neighbour's.
		 */
		public static final int dialog_get_film_info_failed = 0x7f0a0092;
		public static final int dialog_tbo_order_btn = 0x7f0a0095;
		public static final int dialog_tbo_order_btn_buy;
		public static final int dialog_tbo_order_btn_make = 0x7f0a0097;
		public static final int dialog_tbo_order_coupon = 0x7f0a0098;
		public static final int dialog_tbo_order_coupon_title = 0x7f0a0099;
		public static final int dialog_tbo_order_make_coupon = 0x7f0a009a;
		public static final int dialog_tbo_order_name = 0x7f0a009b;
		public static final int dialog_tbo_order_price = 0x7f0a009c;
		public static final int dialog_tbo_order_time = 0x7f0a009d;
		public static final int dialog_tbo_order_title = 0x7f0a009e;
		
		public static final int dialog_tbo_trial_btn_buy;
		public static final int dialog_tbo_trial_btn_vip;
		public static final int dialog_tbo_trial_btn_vip_self;
		public static final int dialog_tbo_trial_btn_vip_upgrade;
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
		 * The numeric suffixes are part of the names and are ordered as text, not as numbers. They
		 * are not mapped or parsed anywhere in this class.
		 */
		public static final int dna_api_err_220001000 = 0x7f0a00b0;
		public static final int dna_api_err_220001001 = 0x7f0a00b1;
		public static final int dna_api_err_220001100 = 0x7f0a00b2;
		public static final int dna_api_err_220001200 = 0x7f0a00b3;
		public static final int dna_api_err_220001300 = 0x7f0a00b4;
		public static final int dna_api_err_220001400 = 0x7f0a00b5;
		public static final int dna_config_err_120000001 = 0x7f0a00b6;
		public static final int dna_config_err_120000002 = 0x7f0a00b7;
		public static final int dna_config_err_120000004 = 0x7f0a00b8;
		public static final int dna_config_err_120000008 = 0x7f0a00b9;
		public static final int dna_config_err_120000256 = 0x7f0a00ba;
		public static final int dna_config_err_120000512 = 0x7f0a00bb;
		public static final int dna_config_err_120001024 = 0x7f0a00bc;
		
		public static final int dna_loading_err_92000101 = 0x7f0a00bd;
		public static final int dna_p2p_err_92000100 = 0x7f0a00be;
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
		 * This suffix is numerically smaller than 201010002 on the line before, yet its index is
		 * higher (0x00ea after 0x00e9). This fits character ordering: '9' sorts after '2'.
		 */
		public static final int dna_ups_err_90000100 = 0x7f0a00ea;
		public static final int dna_ups_err_90000101 = 0x7f0a00eb;
		public static final int dna_ups_err_90000103 = 0x7f0a00ec;
		public static final int dna_ups_err_91000100 = 0x7f0a00ed;
		public static final int dns_error_action_tip = 0x7f0a00ee;
		
		/**
		 * The e_ entries are also ordered by their name as text. So e_100, e_100001 through
		 * e_100006, and then e_1001 come in that order, with indexes 0x00f1 through 0x00f8.
		 */
		public static final int e_100 = 0x7f0a00f1;
		public static final int e_100001 = 0x7f0a00f2;
		public static final int e_100002 = 0x7f0a00f3;
		public static final int e_100003 = 0x7f0a00f4;
		public static final int e_100004 = 0x7f0a00f5;
		public static final int e_100005 = 0x7f0a00f6;
		public static final int e_100006 = 0x7f0a00f7;
		/**
		 * Worked example of the text ordering: e_1001 gets 0x7f0a00f8, one above e_100006 at
		 * 0x7f0a00f7, although 1001 is the smaller number.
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
		 * e_1002 follows e_100199 (0x0115) with 0x0116 for the same reason. Shorter numeric
		 * suffixes interleave with longer ones that share their leading digits.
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
		 * e_101 comes after e_1009 (0x012c) and gets 0x012d. The character '1' after "10" sorts
		 * after '0', so the three-digit name lands inside the four-digit run.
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
		/**
		 * The suffix jumps from 120108 to 2002 while the index only steps from 0x016f to 0x0170.
		 * Consecutive indexes say nothing about how far apart the suffixes are.
		 */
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
		 * Five-digit suffixes starting with 6 follow the 5xxx entries, continuing the plain
		 * character ordering from 0x018f to 0x0190.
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
		public static final int error_btn_feedback;
		public static final int error_btn_feedback_clicked;
		/**
		 * The next index after this one is 0x01b6, so this run of strings stays contiguous.
		 */
		public static final int error_btn_retry = 0x7f0a01b5;
		
		public static final int error_click_tips = 0x7f0a01b6;
		public static final int error_feedback_fail = 0x7f0a01b7;
		public static final int error_feedback_has_submit = 0x7f0a01b8;
		public static final int error_feedback_success = 0x7f0a01b9;
		/**
		 * Uppercase letters sort before lowercase here. error_info_TrackInfo and
		 * error_info_TsDownCdnIp (0x01ba, 0x01bb) come before the error_info_e... and
		 * error_info_p... names. Renaming a field to change its case alone would move its sorted
		 * position.
		 */
		public static final int error_info_TrackInfo = 0x7f0a01ba;
		public static final int error_info_TsDownCdnIp = 0x7f0a01bb;
		public static final int error_info_error_code;
		public static final int error_info_error_msg = 0x7f0a01bd;
		public static final int error_info_program_id = 0x7f0a01be;
		public static final int error_info_time = 0x7f0a01bf;
		public static final int error_info_title = 0x7f0a01c0;
		public static final int error_info_utid = 0x7f0a01c1;
		public static final int error_info_uuid = 0x7f0a01c2;
		public static final int error_info_video_id = 0x7f0a01c3;
		public static final int error_info_vision_name = 0x7f0a01c4;
		public static final int error_mtop_data_error;
		public static final int error_mtop_http_error;
		public static final int error_mtop_other_error;
		public static final int error_mtop_other_exception;
		public static final int error_mtop_play_exception;
		/**
		 * The next shown index is 0x01d3, so the entries here are not one apart. A new ID should
		 * not be chosen by filling such a gap without checking what owns that index.
		 */
		public static final int error_network_invaild = 0x7f0a01d1;
		public static final int error_res_not_exist = 0x7f0a01d3;
		public static final int error_server_advert_end_yet = 0x7f0a01d4;
		public static final int error_server_advert_get_error = 0x7f0a01d5;
		public static final int error_server_advert_get_failed = 0x7f0a01d6;
		public static final int error_server_advert_id_illegal = 0x7f0a01d7;
		public static final int error_server_advert_not_exists = 0x7f0a01d8;
		public static final int error_server_advert_not_start = 0x7f0a01d9;
		public static final int error_server_cache_over_expire = 0x7f0a01da;
		public static final int error_server_data_from_illegal = 0x7f0a01db;
		/**
		 * The index skips from 0x01db to 0x01de, another gap in the sequence.
		 */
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
		public static final int error_server_youku_http_exception = 0x7f0a01fc;
		public static final int error_server_youku_net_exception = 0x7f0a01fd;
		public static final int error_server_youku_other_exception = 0x7f0a01fe;
		public static final int error_server_youku_rsp_empty = 0x7f0a01ff;
		public static final int error_server_youku_url_invalid = 0x7f0a0200;
		public static final int error_tips_account;
		public static final int error_tips_audit = 0x7f0a0203;
		public static final int error_tips_copyright = 0x7f0a0204;
		public static final int error_tips_crowded = 0x7f0a0205;
		public static final int error_tips_normal;
		public static final int error_tips_normal_retry = 0x7f0a0207;
		public static final int error_tips_offline = 0x7f0a0208;
		public static final int error_tips_other = 0x7f0a0209;
		public static final int error_tips_reboot = 0x7f0a020a;
		public static final int error_tips_system_player = 0x7f0a020b;
		public static final int error_tips_system_player_path = 0x7f0a020c;
		public static final int error_tips_transcoding = 0x7f0a020d;
		public static final int error_vip_share_limited;
		public static final int error_vip_share_limited_ad;
		public static final int error_vip_share_limited_desc = 0x7f0a021b;
		public static final int error_vip_share_limited_short;
		public static final int error_vip_share_limited_title = 0x7f0a021d;
		/**
		 * error_youku_ups_exception_stream_empty is at 0x021f, two above
		 * error_vip_share_limited_title at 0x021d. Gaps appear here as well.
		 */
		public static final int error_youku_ups_exception_stream_empty = 0x7f0a021f;
		public static final int error_youku_ups_exception_stream_fail = 0x7f0a0220;
		/**
		 * Indexes continue upward past 0x0220 to 0x0225 and then 0x0230. The spacing between names
		 * shown together varies widely.
		 */
		public static final int fail_get_server_data = 0x7f0a0225;
		public static final int full_screen_to_skip_ad = 0x7f0a0230;
		public static final int golive_media_forbidden_seek;
		public static final int hint_soon_to_play;
		public static final int hint_soon_to_play_end;
		public static final int hint_soon_to_play_fail;
		public static final int huazhi_switch_tip_4k;
		
	}
	
	/**
	 * Style resource IDs, with type byte 0x0f. Like the strings, they rise with the names in plain
	 * character order, so every name starting with an uppercase letter precedes every lowercase
	 * one. As with StringIds, the values are compile-time constants that get inlined into readers.
	 */
	public static final class StyleIds {
		/**
		 * The lowest style index shown is 0x0002. It is spelled out in full as 0x7f0f0002: top
		 * byte 0x7f, type 0x0f, entry 2.
		 */
		public static final int AlertDialogButton = 0x7f0f0002;
		public static final int Animation = 0x7f0f0003;
		public static final int Animation_AlertDialog = 0x7f0f0004;
		public static final int AppBaseTheme = 0x7f0f0005;
		
		/**
		 * The index jumps from 0x0005 to 0x0007, so style indexes are not contiguous either.
		 */
		public static final int AppTheme = 0x7f0f0007;
		public static final int DialogWindowAnim = 0x7f0f000c;
		public static final int PassportOTTDialog = 0x7f0f0021;
		public static final int PassportTheme = 0x7f0f0022;
		public static final int PromoteDefinitionDialog = 0x7f0f0024;
		/**
		 * Theme_DialogAlert (0x003b) precedes activityAnim (0x005c) because 'T' sorts before 'a'.
		 * An underscore inside a name does not change this ordering.
		 */
		public static final int Theme_DialogAlert = 0x7f0f003b;
		public static final int activityAnim = 0x7f0f005c;
		public static final int text_shandow = 0x7f0f007d;
		/**
		 * The highest style index shown is 0x007f, which is 127. It stays well inside the 16-bit
		 * entry field.
		 */
		public static final int try_4k_dialog = 0x7f0f007f;
		
	}
	
}
