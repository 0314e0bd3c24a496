/*
 * Receives commands from native code as JSON strings and sends each one to a handler.
 * onCallJavaFunction parses the string with Gson into a map and reads its "cmd" value. It looks
 * that value up in a table that is filled once during class initialization, then passes the whole
 * map to that handler's run method. The native library is loaded in the first static block, before
 * the table is filled, because static initializers run in source order. nicaiEnCode gives callers
 * string encoding through AlriTraUtil.
 */
package com.alritra.nativeIO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.Map;

public class NativeIn {

	static {
		// If the library cannot be found, this throws UnsatisfiedLinkError during class
		// initialization, and the class cannot be used afterwards.
		System.loadLibrary("nicai");
	}
	/**
	 * Maps a command name to its handler. Keys must match the "cmd" strings sent from native code
	 * exactly, including case. The map is written only in the static block below and is read
	 * afterwards without locking.
	 */
	static Map<String, RunCmd> mapNativeInProtocol = new HashMap<String, RunCmd>();
	static {
		mapNativeInProtocol.put("initSdk", new RunInitSdk());
		mapNativeInProtocol.put("login", new RunLogin());
		mapNativeInProtocol.put("loginByGuest", new RunLoginByGuest());
		mapNativeInProtocol.put("getVerifyCode", new RunGetVerifyCode());
		mapNativeInProtocol.put("loginByVerifyCode", 
				new RunLoginByVerifyCode());
		mapNativeInProtocol.put("bindTyid", new RunBindTyid());
		mapNativeInProtocol.put("upgradeAccount", new RunUpgradeAccount());
		mapNativeInProtocol.put("logoutAccount", 
				new RunLogoutAccount());
		mapNativeInProtocol.put("bindMobile", new RunBindMobile());
		mapNativeInProtocol.put("setUserInfo", new RunSetUserInfo());
		mapNativeInProtocol.put("getUserInfo", new RunGetUserInfo());
		mapNativeInProtocol.put("setPreHeadUrl", new RunSetUserPreHeadUrl());
		mapNativeInProtocol.put("setUserAvatar", new RunSetUserAvatar());
		mapNativeInProtocol.put("postLifePic", new RunPostLifePic());

		mapNativeInProtocol.put("addFriend", new RunAddFriend());
		mapNativeInProtocol.put("deleteFriend", new RunDeleteFriend());
		mapNativeInProtocol.put("sendFriendReqVerify",
				new RunSendFriendReqVerify());
		mapNativeInProtocol.put("getFriendList", new RunGetFriendList());
		mapNativeInProtocol.put("getReqFriendList", new RunGetReqFriendList());
		mapNativeInProtocol.put("getNearbyPlayer",
				new RunGetNearbyPlayerList());
		mapNativeInProtocol.put("postFriendContact",
				new RunPostFriendContact());
		mapNativeInProtocol.put("inviteFriendContact",
				new InviteFriendContact());
		mapNativeInProtocol.put("getRank", new RunGetRank());
		mapNativeInProtocol.put("inviteFriend", new RunInviteFriend());
		mapNativeInProtocol.put("reportLBS", new RunReportLBS());
		mapNativeInProtocol.put("showForum", new RunShowForum());
		mapNativeInProtocol.put("showCustomerService",
				new RunShowCustomerService());
		mapNativeInProtocol.put("openFloatWnd", new RunOpenFloatWnd());
		mapNativeInProtocol.put("hideFloatWnd", new RunHideFloatWnd());
		mapNativeInProtocol.put("registerHomeKeyReceiver",
				new RunRegisterHomeKeyReceiver());
		mapNativeInProtocol.put("unregisterHomeKeyReceiver",
				new RunUnregisterHomeKeyReceiver());
		mapNativeInProtocol.put("buy", new RunBuy());
		mapNativeInProtocol.put("getProductlist", new RunGetProductlist());
		mapNativeInProtocol.put("requestDiamondList",
				new RunRequestDiamondList());
		mapNativeInProtocol.put("payDiamond", new RunPayDiamond());
		mapNativeInProtocol.put("consumeDiamond", new RunConsumeDiamond());
		mapNativeInProtocol.put("buyCoinDirect", new RunBuyCoinDirect());
		mapNativeInProtocol.put("buyDanjiProduct", new RunBuyDanjiProduct());
		mapNativeInProtocol.put("thirdExtend", new RunThirdExtend());
		mapNativeInProtocol.put("share", new RunShare());
		mapNativeInProtocol.put("clickStat", new RunClickStat());
		mapNativeInProtocol.put("timerStat", new RunTimerStat());
		mapNativeInProtocol.put("ask_sdk_exit_ornot",
				new RunSDKExit());
		mapNativeInProtocol.put("report_client_instant_log",
				new ClientInstantLog());
		mapNativeInProtocol.put("complain_the_other_user",
				new ComplainTheOtherUser());
		mapNativeInProtocol.put("report_user_aciton",
				new ReportUserAction());
		mapNativeInProtocol.put("open_third_app",
				new RunOpenThirdApp());
		mapNativeInProtocol.put("third_app_install_or_not",
				new RunThirdAppInstallOrNot());
		mapNativeInProtocol.put("hideSplashView",
				new RunHideSplashView());
		mapNativeInProtocol.put("getWaterUDID",
				new RunGetWaterUDID());
		mapNativeInProtocol.put("getMaxSimultaneousStreams",
				new RunGetMaxSimultaneousStreams());
		mapNativeInProtocol.put("setMaxSimultaneousStreams",
				new RunSetMaxSimultaneousStreams());
		mapNativeInProtocol.put("openPayUrl",new RunOpenPayUrl());
		mapNativeInProtocol.put("updateServerUrl",new RunUpdateServerUrl());
		mapNativeInProtocol.put("virtualBox", new RunVirtualBox());
		mapNativeInProtocol.put("virtualBoxVersion", new RunVirtualBoxVersion());
	}

	static final String TAG = NativeIn.class.getSimpleName();

	/**
	 * One Gson instance is shared by every parse call.
	 */
	static Gson gson = new Gson();
	/**
	 * Returns the parsed map, an empty map when Gson throws on malformed JSON, or null when Gson
	 * returns null. The target type is Map<String, Object>, so JSON numbers arrive as Double and
	 * nested objects arrive as maps, which is why handlers convert values with toString.
	 */
	public static Map<String, Object> parseJsonMap(String jsonString) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map = gson.fromJson(jsonString,
					new TypeToken<Map<String, Object>>() {
			}.getType());
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * Returns nothing: each call ends in either a handler's run or a log line. Any exception that
	 * a handler lets escape propagates to the caller of this method.
	 */
	public static void onCallJavaFunction(String dataStr) {
		Log.i(TAG, "callJavaFunction-dataStr:" + dataStr);
		Map<String, Object> map = parseJsonMap(dataStr);
		// Gson yields null for empty or null input
		if (map == null || map.isEmpty()) {
			Log.e(TAG, "callJavaFunction-dataStr:NULL");
			return;
		}
		if (!map.containsKey("cmd")) {
			Log.e(TAG, "callJavaFunction-dataStr:have not cmd key");
			return;
		} else {
			// The lookup uses the raw Object value, so only a JSON string such as "login" matches.
			// A numeric cmd would arrive as a Double and find no handler.
			RunCmd runcmd = mapNativeInProtocol.get(map.get("cmd"));
			if (null != runcmd) {
				runcmd.run(map);
			} else {
				// An unknown command is logged and dropped, and no reply goes back to native code.
				Log.Alert(TAG,
						"mapNativeInProtocol:have not the cmd key:"
								+ map.get("cmd"));
			}
		}
	}

	/**
	 * Returns whatever AlriTraUtil.desEncodeString produces for the input and touches no state in
	 * this class.
	 */
	public static String nicaiEnCode(String inStr) {
		return AlriTraUtil.desEncodeString(inStr);
	}

}
