/*
 * Holds int resource ID constants grouped into nested classes by resource kind, with no methods or
 * state. Nothing here reads a resource; the classes only name numbers. Every member is a static
 * final int with a literal value, so the compiler copies the value into each caller, and editing a
 * value here changes nothing in callers that were already compiled until they are rebuilt as well.
 */
package com.alritra.main;

public final class IR {
	/**
	 * Empty, like style and anim below: it declares no constants, so any reference to a member
	 * such as IR.attr.x fails to compile.
	 */
	public static final class attr {
	}

	/**
	 * Two entries, icon and splash_alritra. Their values differ from every value in the string
	 * group, although splash_alritra and report end in the same three hex digits, so comparing
	 * only the low digits can mix them up.
	 */
	public static final class drawable {
		public static final int icon = 0x7f020006;

		public static final int splash_alritra = 0x7f02004e;
	}

	public static final class string {
		/**
		 * Names are listed in ASCII order, with names starting in capitals before lowercase ones,
		 * and the values rise strictly with that order, so no value in this group repeats. They
		 * run from 0x7f070000 for JRTT_clientId to 0x7f0700eb for the last entry, with gaps such
		 * as 0x7f070012 to 0x7f070014 between app_name and the entry after it.
		 */
		public static final int JRTT_clientId = 0x7f070000;

		public static final int JRTT_clientSecret = 0x7f070001;

		public static final int TXWBAPPKEY = 0x7f070002;

		public static final int TXWBAPPSecret = 0x7f070003;

		public static final int TXWBAPPURL = 0x7f070004;

		public static final int TYMLD_secretKey = 0x7f070005;

		public static final int TY_secretKey = 0x7f070006;

		public static final int WBAPPKEY = 0x7f070007;

		public static final int WBAPPSecret = 0x7f070008;

		public static final int WBAPPURL = 0x7f070009;

		public static final int WXAPPID = 0x7f07000a;

		public static final int WXAPPKEY = 0x7f07000b;

		public static final int YiSdkPay_appID = 0x7f07000c;

		public static final int YiSdkPay_channel = 0x7f07000d;

		public static final int YiSdkPay_merID = 0x7f07000e;

		public static final int aipay_appID = 0x7f07000f;

		public static final int aipay_appKey = 0x7f070010;

		/**
		 * app_name sits at 0x7f070011, the end of the first run of consecutive values starting at
		 * 0x7f070000.
		 */
		public static final int app_name = 0x7f070011;

		public static final int chinaMobile_appID = 0x7f070015;

		public static final int chinaMobile_appKey = 0x7f070016;

		public static final int chinaMobile_secretKey = 0x7f070017;

		public static final int chinaMobile_tuyou_appID = 0x7f070018;

		public static final int chinaMobile_tuyou_appKey = 0x7f070019;

		public static final int chinaMobile_tuyou_secretKey = 0x7f07001a;

		public static final int chinaUnicom_appID = 0x7f07001b;

		public static final int chinaUnicom_company = 0x7f07001c;

		public static final int chinaUnicom_cpid = 0x7f07001d;

		public static final int chinaUnicom_gameName = 0x7f07001e;

		public static final int chinaUnicom_prmCode = 0x7f07001f;

		public static final int chinaUnicom_telephone = 0x7f070020;

		public static final int clear_state = 0x7f070021;

		public static final int close = 0x7f070022;

		public static final int crashed = 0x7f070023;

		public static final int crashtitle = 0x7f070025;

		public static final int datacache = 0x7f070026;

		public static final int duoku_ProductKey = 0x7f070027;

		public static final int duoku_gameID = 0x7f070028;

		/** 多酷支付 **/
		public static final int duoku_secret = 0x7f070029;

		public static final int feixin_appId = 0x7f07002a;

		public static final int feixin_appKey = 0x7f07002b;

		public static final int get_log_failed = 0x7f07002e;

		public static final int getting_log = 0x7f07002f;

		public static final int hello_world = 0x7f070030;

		public static final int huaWei_appId = 0x7f070032;

		public static final int huaWei_appKey = 0x7f070033;

		public static final int huaWei_payId = 0x7f070034;

		public static final int jd_appKey = 0x7f070035;

		public static final int laohu_URL = 0x7f070036;

		public static final int laohu_secretKey = 0x7f070037;

		public static final int lenovo_appID = 0x7f070038;

		public static final int lenovo_appKey = 0x7f070039;

		public static final int lenovodanji_appID = 0x7f07003a;

		/** localversion **/
		public static final int localversion = 0x7f07003b;

		public static final int menu_settings = 0x7f07003d;

		public static final int momo_appKey = 0x7f07003e;

		public static final int momo_appSecriet = 0x7f07003f;

		public static final int mz_appId = 0x7f070040;

		public static final int mz_appKey = 0x7f070041;

		public static final int nearme_appId = 0x7f070042;

		public static final int nearme_appKey = 0x7f070043;

		public static final int nearme_appSecret = 0x7f070044;

		public static final int net_error_tip = 0x7f070045;

		public static final int newYinHe_appID = 0x7f070046;

		public static final int newYinHe_clientID = 0x7f070047;

		public static final int noservice = 0x7f070048;

		public static final int pps_appId = 0x7f07004b;

		public static final int pps_appKey = 0x7f07004c;

		public static final int report = 0x7f07004e;

		/**
		 * slogen1 to slogen4 take four consecutive values, 0x7f07009a to 0x7f07009d, after a jump
		 * from report at 0x7f07004e.
		 */
		public static final int slogen1 = 0x7f07009a;

		public static final int slogen2 = 0x7f07009b;

		public static final int slogen3 = 0x7f07009c;

		public static final int slogen4 = 0x7f07009d;

		public static final int smbusinesscode = 0x7f07009e;

		public static final int smfillincode = 0x7f07009f;

		public static final int smgamecode = 0x7f0700a0;

		public static final int smphonenumber = 0x7f0700a1;

		public static final int smtop2 = 0x7f0700a2;

		public static final int starting_email = 0x7f0700a3;

		public static final int startup = 0x7f0700a4;

		public static final int title_activity_qqstart = 0x7f0700a6;

		/**
		 * Another jump here, from title_activity_qqstart at 0x7f0700a6 to 0x7f0700cf, after which
		 * the values stay consecutive to the end of the group.
		 */
		public static final int uc_appId = 0x7f0700cf;

		public static final int uc_cpId = 0x7f0700d0;

		public static final int uninstall_url = 0x7f0700d1;

		/** versionname **/
		public static final int version = 0x7f0700d2;

		public static final int vivo_appId = 0x7f0700d3;

		public static final int wannew_appID = 0x7f0700d4;

		public static final int wannew_secretKey = 0x7f0700d5;

		public static final int weakChinaMobile_appID = 0x7f0700d6;

		public static final int weakChinaMobile_appKey = 0x7f0700d7;

		public static final int woStore_appID = 0x7f0700d8;

		public static final int woStore_channelId = 0x7f0700d9;

		public static final int woStore_company = 0x7f0700da;

		public static final int woStore_cpCode = 0x7f0700db;

		public static final int woStore_cpId = 0x7f0700dc;

		public static final int woStore_gameName = 0x7f0700dd;

		public static final int woStore_telephone = 0x7f0700de;

		public static final int xiaomi_appID = 0x7f0700df;

		public static final int xiaomi_appKey = 0x7f0700e0;

		public static final int xiaomidanji_appID = 0x7f0700e1;

		public static final int xiaomidanji_appKey = 0x7f0700e2;

		public static final int youku_appId = 0x7f0700e3;

		public static final int youku_appKey = 0x7f0700e4;

		public static final int youku_payKey = 0x7f0700e5;

		public static final int yy_appId = 0x7f0700e6;

		public static final int yyh_appID = 0x7f0700e7;

		public static final int yyh_chnid = 0x7f0700e8;

		public static final int zhangyue_appId = 0x7f0700e9;

		public static final int zhangyue_merId = 0x7f0700ea;

		public static final int zhangyue_privateKey = 0x7f0700eb;
	}

	/**
	 * style and anim declare no constants either.
	 */
	public static final class style {
	}

	public static final class anim {
	}
}
