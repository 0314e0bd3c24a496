/*
 * Sends results back to native code. A caller picks a nativeOutProtocol value as the command and
 * builds a JSON string. onCallNativeFunction posts that string to the Cocos2d-x GL thread,
 * base64-encodes it there and hands it to FrameworkHelper.callNativeFunction. init must run first
 * with the game activity, because each send casts that context to Cocos2dxActivity.
 * returnFailedInfor turns a server error response into the same kind of message, and
 * onCallNativeDelay defers a send.
 */
package com.alritra.nativeIO;

import android.content.Context;
import android.os.Handler;

import com.alritra.framework.util.StringUtils;
import com.alritra.gamesdk.util.Http;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class NativeOut {

	/**
	 * Reply command identifiers, passed to MapTool.setCmd when a message for native code is built.
	 */
	public enum nativeOutProtocol {
		login_success_ret,
		login_failed_ret,
		login_back_ret,
		longin_offline_game_ret,
		login_out_ret,
		set_password_success_ret,
		set_password_failed_ret,
		set_password_back_ret,
		upgrade_account_success_ret,
		upgrade_account_failed_ret,
		upgrade_account_back_ret,
		
		
		set_user_info_success_ret,
		set_user_info_failed_ret,
		get_platform_user_success_ret,
		get_platform_user_failed_ret,
		set_pre_head_success_ret,
		set_pre_head_failed_ret,
		set_user_avatar_success_ret,
		set_user_avatar_failed_ret,
		post_life_pic_success_ret,
		post_life_pic_failed_ret,
		
		add_friend_success_ret,
		add_friend_failed_ret,
		delete_friend_success_ret,
		delete_friend_failed_ret,
		send_friend_request_verify_success_ret,
		send_friend_request_verify_failed_ret,
		
		get_friend_list_success_ret,
		get_friend_list_failed_ret,
		get_friend_req_list_success_ret,
		get_friend_req_list_failed_ret,
		get_nearby_player_success_ret,
		get_nearby_player_failed_ret,
		get_contact_list_success_ret,
		get_contact_list_failed_ret,
		invite_contact_friend_success_ret,
		invite_contact_friend_fail_ret,
		get_rank_list_success_ret,
		get_rank_list_failed_ret,
		report_lbs_success_ret,
		report_lbs_failed_ret,
		
		show_bbs_back_ret,
		
		buy_success_ret,
		buy_failed_ret,
		buy_back_ret,
		get_product_list_ret,
		consume_diamond_success_ret,
		consume_diamond_failed_ret,
		
		pay_process_timeout,
		pay_processing_ret,
		buy_coin_direct_success_ret,
		buy_coin_direct_failed_ret,
		
		request_diamond_list_success_ret,
		request_diamond_list_failed_ret,
		pay_diamond_success_ret,
		pay_diamond_failed_ret,
		pay_diamond_back_ret,
		
		third_extend_success_ret,
		third_extend_failed_ret,
		
		weixin_share_success_ret,
		weixin_share_failed_ret,
		
		user_click_exit_in_sdk,
		user_click_service_view_in_sdk,
		user_enter_third_apk,
		user_exit_third_apk,
		bind_mobile_success,
		report_client_instant_log,
		buy_danji_product_success_ret,
		buy_danji_product_failed_ret,
		buy_danji_product_cancel_ret,
		
		complain_the_other_user_succ,
		complain_the_other_user_fail,
		
		ty_push_msg_ret,
		third_app_install_ret,
		get_max_simultaneous_streams_ret,
		set_max_simultaneous_streams_ret,
		
		user_emulator,
		user_emulator_version
	}
	
	/**
	 * Held statically and null until init is called.
	 */
	private static Context sContext = null;
	public static void init(Context context)
	{
		sContext = context;
	}

	/**
	 * Looks for the error details under "result" first, then under "error", then at the top level,
	 * and reads info, code and tips from there. The defaults are "", -1 and "". For example,
	 * {"error":{"code":1002,"info":"bad"}} sends errorCode 1002, errorInf and content "bad", and
	 * tips "". If parsing throws, errorInf and content carry the raw result text instead.
	 */
	public static void returnFailedInfor(String result,nativeOutProtocol protocol){
		String errorInfo = "";
		String tips="";
		int code = -1;
		try {
			JSONObject resultObj = Http.parseJson(result);
			JSONObject json = null;
			if(resultObj.has("result")){
				json = resultObj.getJSONObject("result");
			}
			if(json==null&&resultObj.has("error")){
	        	json = resultObj.getJSONObject("error");   			
			}
			if(json==null){
				json = resultObj;
			}
			if(json.has("info")){
				errorInfo = json.getString("info");
			}                			
			if(json.has("code")){
				code = json.getInt("code");
			}
			if(json.has("tips")){
				tips = json.getString("tips");
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorInfo = result;
		}

		try {
			MapTool mapobj = new MapTool();
			mapobj.setCmd(protocol);
			mapobj.set("errorCode", code);
			mapobj.set("errorInf", errorInfo);
			mapobj.set("content", errorInfo);
			mapobj.set("tips", tips);
			onCallNativeFunction(mapobj.getJsonstr());	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void onCallNativeFunction(String dataStr) {
		// Throws ClassCastException if init received a context that is not a Cocos2dxActivity, or
		// NullPointerException if init was never called.
		Cocos2dxActivity act = (Cocos2dxActivity)sContext;
		act.runOnGLThread(new Runnable(){

			@Override
			public void run() {
		        // Encoding runs on the GL thread, and getBytes uses the platform's default
		        // charset.
		        String strBase64 = StringUtils.base64String(
						dataStr.getBytes());
		    	FrameworkHelper.callNativeFunction(strBase64);		
			}} );
	}

	public static void onCallNativeDelay(final String dataStr,int delay) {
		// A Handler created this way binds to the calling thread's Looper, so this method must be
		// called from a thread that has one. The delay is in milliseconds.
		Handler handler = new Handler();
		
		handler.postDelayed(new Runnable() {
			public void run() {
				onCallNativeFunction(dataStr);
			}
		}, delay);
	}

}
