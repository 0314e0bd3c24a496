/*
 * Bridges the game's native layer and the account and social SDK calls. Public methods pass a
 * request from the game to SDKAPI, AlriTra, AlriTraFriend, a ThirdSDK or CWeiXin. Asynchronous
 * callbacks turn each reply into a MapTool command and push its JSON back through NativeOut. One
 * lazily created instance is the login listener for the login paths, so login results arrive at
 * onSuccess, onFailure, onBack and onExtend, directly or through the callback dispatcher. Profile
 * replies are reduced by setAccountInfoWithSDK to a fixed set of fields. Guest and verify-code
 * logins first attach a player tag read from the clipboard or from Cocos2dx local storage.
 */
package com.alritra.libs.game.SNS;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;

import com.alritra.framework.util.BitmapScale;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamesdk.activity.AlriTraFriend;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.ThirdSDKConfig;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.AlritraCallback;
import com.alritra.gamesdk.config.AlriTraInterface;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.log.Log;
import com.alritra.main.AppContext;
import com.alritra.main.FrameworkHelper;
import com.alritra.main.R;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;

import java.io.File;

import net.sourceforge.simcpux.wxapi.CWeiXin;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both AlriTra.LoginListener and SDKCallBack.Login, so the same object can be handed to
 * either kind of login call. callback(int, String) maps SDKCallBack result codes onto the
 * LoginListener-style handlers below.
 */
public  class SNSWrapper implements AlriTra.LoginListener, SDKCallBack.Login {
	static final String TAG = SNSWrapper.class.getSimpleName();
	/**
	 * The constructor is private and is only called from getInstance, so this field holds the
	 * single object of this class once it is first requested.
	 */
	private static SNSWrapper instance = null;
	public static int UID = 0;
	/**
	 * Built once in the constructor and shared by upgradeAccount and bindMobile, so replies to
	 * both operations reach the native side under the same upgrade_account_* commands.
	 */
	private AlriTra.guestUpgradeListener upgradeListener = null;
	
	private SNSWrapper(){
		upgradeListener = new AlriTra.guestUpgradeListener() {
			@Override
			public void onSuccess(int code, String result) {
				Log.d(TAG, "onSuccess--------------");
				MapTool mapobj = new MapTool();
				try {
					// If setCmd throws, the stack trace is printed and the message is still sent.
					mapobj.setCmd(NativeOut.nativeOutProtocol.upgrade_account_success_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}
			
			@Override
			public void onFailure(int code, String result) {
				Log.d(TAG, "onFailure--------------");
				// The SDK's result text is forwarded unchanged together with the failure command.
				NativeOut.returnFailedInfor(result, NativeOut.nativeOutProtocol.upgrade_account_failed_ret);
			}
			
			@Override
			public void onBack() {
				MapTool mapobj = new MapTool();
				try {
					mapobj.setCmd(NativeOut.nativeOutProtocol.upgrade_account_back_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}
		};
	}
	
	public static SNSWrapper getInstance()
	{
		Log.i("snswrapper","snswrapper, getInstance()");
		if(instance == null)
		{
			instance = new SNSWrapper();
		}
		return instance;
	}

	public void Login(final String sdk) {
		Log.d(TAG, "Login");
		
		// A null lookup (unknown name) and a ThirdSDK whose isLogin() is false both take the else
		// branch. That branch only logs, so the native side gets no reply for that request.
		ThirdSDK third = ThirdSDKConfig.getThirdSDKByName(sdk);
        if (third != null && third.isLogin()){
			// Passes this object as the listener, so the outcome is handled by this class's login
			// handlers.
			third.login(this);
        }else{
			Log.e(TAG, "Not support login.... sdk name:" + sdk);
		}
	}

	public void Login()
	{
		Log.d(TAG, "new Login");
		SDKAPI.getIns().login(this);
	}

	public void Login(boolean singleEnable)
	{
		Log.d(TAG, "Login with singleEnable come in singleEnable = " + singleEnable);
		// singleEnable is forwarded unchanged and the same listener is used as in the no-argument
		// Login.
		SDKAPI.getIns().login(singleEnable, this);
		Log.d(TAG, "Login with singleEnable come over");
	}

	public void loginByGuest(){
		// Returns "" when no usable tag is found; the empty string is still passed to the SDK.
		String playerTag = getPlayerTag();
		// getInstance() returns this same object, because the private constructor is only ever
		// called from getInstance.
		SDKAPI.getIns().loginByGuest(SNSWrapper.getInstance(), playerTag);
		Log.d("Cookies", "end");
		Log.d(TAG, "loginByGuest come over");
	}

	public void getVerifyCode(String phoneNum){
		SDKAPI.getIns().getVerifyCode(phoneNum);
		Log.d(TAG, "getVerifyCode come over");
	}

	public void loginByVerifyCode(String phoneNum, String verifyCode){
		String playerTag = getPlayerTag();
		// Unlike loginByGuest, no listener is passed here, so no reply to this call is produced by
		// this class.
		SDKAPI.getIns().loginByVerifyCode(phoneNum, verifyCode, playerTag);
		Log.d(TAG, "getVerifyCode come over");
	}

	public void bindTyid(String phoneNum, String tyid, String pwd){
		SDKAPI.getIns().bindTyid(phoneNum, tyid, pwd);
		Log.d(TAG, "bindTyid come over");
	}
	
	public void upgradeAccount(final String sdk){
		Log.d(TAG, "upgradeAccount");
		// upgradeListener receives the upgrade outcome, and this object is passed alongside it.
		// The sdk argument is not read.
		AlriTra.alritraAccount(upgradeListener, this);
	}
	
	public void logoutAccount(String sdk){
		Log.d(TAG, "logoutAccount");
		// Only calls the SDK logout; no reply is sent from here.
		SDKAPI.getIns().logout();
	}
	
	public void bindMobile(String sdk){
		// Reuses upgradeListener, so a bind reports success, failure and back through the
		// upgrade_account_* commands.
		AlriTra.oneKeyBind(upgradeListener);
	}
	
	public void thirdExtend(final String strExtend, final String sdkName){
		Log.d(TAG, "thirdExtend cmd - " + strExtend);
		SDKAPI.getIns().thirdExtend(strExtend, new SDKCallBack.Extend(){
			@Override
			public void callback(int code, String result) {
				MapTool mapobj = new MapTool();

				try {
					// Code 0 is success and any other code is failure. Both branches echo the
					// requested action and the raw result, so the native side can match the reply
					// to its request.
					if(code != 0)
					{
						mapobj.setCmd(NativeOut.nativeOutProtocol.third_extend_failed_ret);
					}
					else
					{
						mapobj.setCmd(NativeOut.nativeOutProtocol.third_extend_success_ret);
					}			
					mapobj.set("action",strExtend);
					mapobj.set("result", result);
					Log.d(TAG, "return value = " + mapobj.getJsonstr());
					NativeOut.onCallNativeFunction(mapobj.getJsonstr());
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		});
	}
	
	public void setUserInfo(final String name, final String truename, final String address, final String idcardno, 
									final String phonenumber, final String strSex, final String sdk){
		Log.d(TAG, "setUserInfo name:" + name + " truename:" + truename + " address:" + address + " idCardNo:" +
				idcardno + " phoneNumber:" + phonenumber + " Sex:" + strSex + " sdk:" + sdk);
		// On success the reply is parsed by setAccountInfoWithSDK with the caller's sdk name.
		// getUserInfo instead uses the default "alritra".
		AlriTra.setPlatformUserInfo(name, truename, address, idcardno, phonenumber, strSex, sdk, new AlriTra.UserInfoCallback() {
			// 接口调用失败
			@Override
			public void onFailure(int err, String result) {
				Log.e(TAG, "setUserInfo fail, fail code is " + err + " and fail info is " + result);
				NativeOut.returnFailedInfor(result, NativeOut.nativeOutProtocol.set_user_info_failed_ret);
			}
			
			// 接口调用成功
			@Override
			public void onSuccess(int code, String info) {
				Log.e(TAG, "setUserInfo SUCC, code is " + code + " and info is " + info);
				setAccountInfoWithSDK(info, NativeOut.nativeOutProtocol.set_user_info_success_ret, sdk);
			}
		});
	}

	public void getUserInfo(){
		Log.d(TAG, "getUserInfo");
		AlriTra.getPlatformUserInfo(new AlriTra.UserInfoCallback() {
			
			// 接口调用失败
			@Override
			public void onFailure(int err, String msg) {
				Log.e(TAG, "getUserInfo fail, fail code is " + err + " and fail info is " + msg);
				NativeOut.returnFailedInfor(msg, NativeOut.nativeOutProtocol.get_platform_user_failed_ret);
			}
			
			// 接口调用成功
			@Override
			public void onSuccess(int code, String info) {
				Log.e(TAG, "setUserInfo SUCC, code is " + code + " and info is " + info);
				// Goes through setAccountInfo, so the reply is tagged with the default sdk name
				// "alritra".
				setAccountInfo(info, NativeOut.nativeOutProtocol.get_platform_user_success_ret);
			}
		});	
	}
	
	//1:设置预头像
	public void setPreHeadUrl(final String url){
		Log.d(TAG, "setPreHeadUrl");
		// When url fails the check, no upload starts and nothing is reported back.
		if(Validator.isValidString(url))
		{
			// Upload type 1 is used here, against 0 in setDefineHeadByFile. Apart from that
			// argument, the two paths differ only in which reply commands they send.
			AlriTra.uploadHead(url, 1, new CUserInfo.IUploadHeadOb(){

				@Override
				public void onUploadFail(int errCode, String errMsg) {
					Log.e(TAG, "Post Head File Fail, Fail err msg is " + errMsg);
					NativeOut.returnFailedInfor(errMsg, NativeOut.nativeOutProtocol.set_pre_head_failed_ret);
				}

				@Override
				public void onUploadSucc(String postRet) {
					// A success callback with an empty or invalid postRet sends neither success
					// nor failure.
					if (Validator.isValidString(postRet)) {
						Log.e(TAG, "Post Head File SUCC, info is " + postRet);
						setAccountInfo(postRet, NativeOut.nativeOutProtocol.set_pre_head_success_ret);	
					}
				}

			});
		}
	}
	
	//2:设置用户头像
	public void setUserAvatar(){
		Log.d(TAG, "setUserAvatar");
		FrameworkHelper.userDefineHead();
	}
	
	//2:设置用户头像
	public void setDefineHead(Bitmap bm){
		Log.d(TAG, "setDefineHead");
		if(null != bm)
		{
			// The file name is fixed, so each call overwrites the head saved by the previous call
			// in the product's buffer directory.
			String headPath = BufDir.GetBufDir(SystemInfo.getInstance().product);
			headPath = headPath + File.separator + "user_new_head.jpg";
			Log.d(TAG, "Save bitmap data to file: " + headPath);
			
			BitmapScale.savePic(bm, headPath);
			
			File pic = new File(headPath);
			// The upload starts only if the file exists after saving; otherwise the error is
			// logged and the native side gets no reply.
			if (pic.exists()){
				setDefineHeadByFile(headPath);
			}else{
				Log.e(TAG, "Save bitmap data to file err, path: " + headPath);
			}
		}else{
			Log.e(TAG, "上传的图片为空");
		}
	}

	//2:设置用户头像
	public void setDefineHeadByFile(final String headPath){
		Log.d(TAG, "setDefineHead");

		// Upload type 0 is used, against 1 in setPreHeadUrl. The reply commands here are
		// set_user_avatar_*.
		AlriTra.uploadHead(headPath, 0, new CUserInfo.IUploadHeadOb(){

			@Override
			public void onUploadFail(int errCode, String errMsg) {
				Log.e(TAG, "Post Head File Fail, Fail err msg is " + errMsg);
				NativeOut.returnFailedInfor(errMsg, NativeOut.nativeOutProtocol.set_user_avatar_failed_ret);
			}

			@Override
			public void onUploadSucc(String postRet) {
				if (Validator.isValidString(postRet)) {
					Log.e(TAG, "Post Head File SUCC, info is " + postRet);
					setAccountInfo(postRet, NativeOut.nativeOutProtocol.set_user_avatar_success_ret);	
				}
			}

		});
	}
	
	//3:从个人信息中读取原来数据并且设置保存的数据,然后反馈到NativeOut
	void setAccountInfo(final String response, final NativeOut.nativeOutProtocol protocol){
		// Uses the default sdk tag "alritra"; setUserInfo calls the WithSDK form directly to pass
		// its own name.
		setAccountInfoWithSDK(response, protocol, "alritra");
	}

	//3:从个人信息中读取原来数据并且设置保存的数据,然后反馈到NativeOut
	void setAccountInfoWithSDK(final String response, final NativeOut.nativeOutProtocol protocol, final String sdk){
		Log.d(TAG, "setAccountInfo");
		try	
		{
			// Expects {"result":{"code":...}}. A missing "result" or "code", or text that is not
			// JSON, throws JSONException; the exception is caught below and no reply is sent.
			JSONObject result = new JSONObject(response).getJSONObject("result");
			int code = result.getInt("code");
			// A non-zero code also sends nothing, so callers see no failure command from this
			// path.
			if(code == 0)
			{
				// optString and optInt fill missing fields with "" and 0. For example,
				// {"result":{"code":0,"name":"p1","sex":1}} yields purl "", name "p1", sex 1,
				// phonenumber "" and the given sdk.
				String head = result.optString("purl");
				String name = result.optString("name");
				int nSex = result.optInt("sex");
				String phonenumber = result.optString("phonenumber");
				
				MapTool mapobj = new MapTool();
				mapobj.setCmd(protocol);
				mapobj.set("purl", head);
				mapobj.set("name",name);
				mapobj.set("sex",Integer.valueOf(nSex));
				mapobj.set("phonenumber",phonenumber);
				mapobj.set("sdk", sdk);
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}		
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Accepts clipboard text only if it is 50 to 100 characters long. The last 11 characters are
     * dropped and the rest is Base64-decoded; the last 13 characters of the decoded text are
     * dropped and the rest must parse as JSON with an "expire" string. On success the raw
     * clipboard text becomes the tag and is saved to local storage. On any rejection, the tag
     * saved by an earlier success is used.
     */
    String getPlayerTag(){
        String playerTag = "";
        // This cast result is not used afterwards; the clipboard service is fetched from the same
        // game activity on the next line.
        Cocos2dxActivity gameActivity = (Cocos2dxActivity)AppContext.getIns().getGameActivity();
        ClipboardManager cm = (ClipboardManager)AppContext.getIns().getGameActivity().getSystemService(
                Activity.CLIPBOARD_SERVICE);
        if (cm.hasPrimaryClip()){
            // Only the first clip item is read. A clip with no text (a picture, a URI) reads as "".
            ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
            String clipboardText = item.getText() == null ? "" : item.getText().toString();
            // Bounds are inclusive: a 49- or 101-character clip is rejected, and 50 or 100
            // characters go on to decoding.
            if(clipboardText.length() > 100 || clipboardText.length()< 50){
                playerTag = "";
            }else{
                // For a 60-character clip this keeps characters 0 to 48, a 49-character Base64
                // input.
                String str  = clipboardText.substring(0,clipboardText.length()-11);
                Log.d("str", str);
                try {
                // Malformed Base64 throws IllegalArgumentException. A decoded text shorter than 13
                // characters makes the next substring throw. Both are caught by the catch below
                // and reset the tag to "".
                byte[] bytes=  Base64.decode(str, Base64.DEFAULT);
                String str1   = new String(bytes);
                Log.d("str1", str1);
                String json = str1.substring(0, str1.length() - 13);
                Log.d("json", json);

                    JSONObject obj = new JSONObject(json);
                    // getString throws when "expire" is missing or null, so the key's presence is
                    // the acceptance test; its value is only logged.
                    String text = obj.getString("expire");
                    Log.d("texttdddex", text);
                    // The stored tag is the full original clipboard text, not the decoded JSON.
                    playerTag = clipboardText;
					Cocos2dxLocalStorage.setItem("playerTag", playerTag);
                }
                catch (Exception e){
                    Log.d("eeeee", e.toString());
                    playerTag = "";
                }
            }
            // Every rejection path above assigns the literal "", so this branch is taken after any
            // rejection. It then falls back to a tag stored by an earlier successful read.
            if (playerTag == ""){
				String localPlayerTag = Cocos2dxLocalStorage.getItem("playerTag");
				if(localPlayerTag != null && !localPlayerTag.isEmpty()){
					playerTag = localPlayerTag;
				}
			}
        }
        // When the clipboard has no primary clip, the stored tag is not consulted and "" is
        // returned.
        return playerTag;
	}

	//5:上传生活照
	public void postLifePic(){
		Log.d(TAG, "postLifePic");
		
		FrameworkHelper.postLifePic();
	}
	
	//6:上传生活照
	public void userPostLifePic(String strPic){
		Log.d(TAG, "userPostLifePic");
		
		// On success only the command is sent back; postRet is logged but not forwarded.
		AlriTra.uploadLifePic(strPic, new CUserInfo.IUploadHeadOb(){

			@Override
			public void onUploadFail(int errCode, String errMsg) {
				Log.d(TAG, "ErrCode is " + errCode + " and error info is " + errMsg);
				NativeOut.returnFailedInfor(errMsg, NativeOut.nativeOutProtocol.post_life_pic_failed_ret);
			}

			@Override
			public void onUploadSucc(String postRet) {
				Log.d(TAG, "Upload SUCC, and succ info is " + postRet);
				
				MapTool mapobj = new MapTool();
				try {
					mapobj.setCmd(NativeOut.nativeOutProtocol.post_life_pic_success_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}
			
		});
	}
	
	//添加好友
	public void addFriend(String friendUid)
	{
		Log.d(TAG, "addFriend");
		// The friend callbacks follow one pattern: success sends only the command, without the
		// result text, and failure forwards the error text.
		AlriTra.friendAdd(friendUid, new AlriTraInterface.FriendCallback(){
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "addFriend onSuccess and result is " + result);
				MapTool mapobj = new MapTool();
				try {
					mapobj.setCmd(NativeOut.nativeOutProtocol.add_friend_success_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}
			
			@Override
			public void onFailure(String error) {
				Log.d(TAG, "addFriend onFailure and error info is " + error);
				NativeOut.returnFailedInfor(error, NativeOut.nativeOutProtocol.add_friend_failed_ret);
			}
		});
	}
	
	//删除好友
	public void deleteFriend(String friendUid)
	{
		Log.d(TAG, "addFriend");
		AlriTra.friendDel(friendUid, new AlriTraInterface.FriendCallback(){
			
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "deleteFriend onSuccess and result is " + result);
				MapTool mapobj = new MapTool();
				try {
					mapobj.setCmd(NativeOut.nativeOutProtocol.delete_friend_success_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}
			
			@Override
			public void onFailure(String error) {
				Log.d(TAG, "deleteFriend onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, NativeOut.nativeOutProtocol.delete_friend_failed_ret);
			}
		});
	}
	
	//好友请求验证
	public void sendFriendReqVerify(String friendId, int isAgree)
	{
		Log.d(TAG, "getFriendReqVerify");
		// isAgree is passed through as an int; this method does not check its value.
		AlriTra.friendRequestVerify(friendId, isAgree,new AlriTraInterface.FriendCallback(){

			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "sendFriendReqVerify onSuccess and result is " + result);
				MapTool mapobj = new MapTool();
				try {
					mapobj.setCmd(NativeOut.nativeOutProtocol.send_friend_request_verify_success_ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NativeOut.onCallNativeFunction(mapobj.getJsonstr());
			}

			@Override
			public void onFailure(String error) {
				Log.d(TAG, "friendRequestVerify onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, NativeOut.nativeOutProtocol.send_friend_request_verify_failed_ret);
			}
			
		});
	}
	
	//获取好友列表
	public void getFriendList()
	{
		Log.d(TAG, "getFriendList");
		AlriTra.friendList(new AlriTraInterface.FriendCallback(){

			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "getFriendList onSuccess and result is " + result);
				try {
					// Reads result.data as an array. If "data" is absent, null is set under
					// "data". Any parse error is caught and then neither success nor failure is
					// sent.
					JSONObject json = Http.parseJson(result).getJSONObject("result");
					JSONArray dataArray = null;
					if(json.has("data"))
					{
						dataArray = json.getJSONArray("data");	
					}
					MapTool mapobj = new MapTool();
					
					mapobj.setCmd(NativeOut.nativeOutProtocol.get_friend_list_success_ret);
					mapobj.set("data", dataArray);
					NativeOut.onCallNativeFunction(mapobj.getJsonstr());	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				Log.d(TAG, "getFriendList onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, NativeOut.nativeOutProtocol.get_friend_list_failed_ret);
			}
		});
	}
	
	//好友请求列表
	public void getReqAddFriendList()
	{
		Log.d(TAG, "getReqAddFriendList");
		AlriTra.friendRequestList(new AlriTraInterface.FriendCallback(){

			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "getReqAddFriendList onSuccess and result is " + result);
				try {
					// Same parsing as getFriendList; only the reply commands differ.
					JSONObject json = Http.parseJson(result).getJSONObject("result");
					JSONArray dataArray = null;
					if(json.has("data"))
					{
						dataArray = json.getJSONArray("data");	
					}
					
					MapTool mapobj = new MapTool();
					mapobj.setCmd(NativeOut.nativeOutProtocol.get_friend_req_list_success_ret);
					mapobj.set("data", dataArray);
					NativeOut.onCallNativeFunction(mapobj.getJsonstr());	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				Log.d(TAG, "friendRequestList onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, NativeOut.nativeOutProtocol.get_friend_req_list_failed_ret);
			}
			
		});
	}
	
	//获得附近列表
	public void getNearByList() 
	{
		Log.d(TAG, "getNearByList");
		AlriTra.friendNearby(new AlriTraInterface.FriendCallback(){

			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "getNearByList onSuccess and result is " + result);
				try {
					// Same parsing as getFriendList, sent with the nearby-player commands.
					JSONObject json = Http.parseJson(result).getJSONObject("result");
					JSONArray dataArray = null;
					if(json.has("data"))
					{
						dataArray = json.getJSONArray("data");	
					}
					
					MapTool mapobj = new MapTool();	
					mapobj.setCmd(NativeOut.nativeOutProtocol.get_nearby_player_success_ret);
					mapobj.set("data", dataArray);
					NativeOut.onCallNativeFunction(mapobj.getJsonstr());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				Log.d(TAG, "getNearByList onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, NativeOut.nativeOutProtocol.get_nearby_player_failed_ret);
			}	
		});
	}
	
	//根据手机号得到好友信息
	public void getFriendContact()
	{
		Log.d(TAG, "getFriendContact");
		AlriTra.friendContact(new AlriTraInterface.FriendCallback(){

			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "getFriendContact onSuccess！and result is " + result);
				try {
					JSONObject json = Http.parseJson(result).getJSONObject("result");
					JSONArray dataArray = null;
					// sms defaults to "" and data to null when the reply lacks those keys; both
					// keys are always set in the message.
					String sms = "";
					if(json.has("data"))
					{
						dataArray = json.getJSONArray("data");		
					}
					
					if(json.has("sms"))
					{
						sms = json.getString("sms");
					}
					
					MapTool mapobj = new MapTool();
					mapobj.setCmd(NativeOut.nativeOutProtocol.get_contact_list_success_ret);
					mapobj.set("sms", sms);
					mapobj.set("data", dataArray);
					NativeOut.onCallNativeFunction(mapobj.getJsonstr());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				Log.d(TAG, "getFriendContact onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, NativeOut.nativeOutProtocol.get_contact_list_failed_ret);
			}
			
		});
	}
	
	//邀请好友
	public void inviteFriendContact()
	{
		Log.d(TAG, "inviteFriendContact");
		// Same reply handling as getFriendContact, but the request goes through AlriTraFriend and
		// the replies use the invite_contact_friend_* commands.
		AlriTraFriend.inviteContact(new AlriTraInterface.FriendCallback(){

			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "getFriendContact onSuccess！and result is " + result);
				try {
					JSONObject json = Http.parseJson(result).getJSONObject("result");
					JSONArray dataArray = null;
					String sms = "";
					if(json.has("data"))
					{
						dataArray = json.getJSONArray("data");		
					}
					
					if(json.has("sms"))
					{
						sms = json.getString("sms");
					}
					
					MapTool mapobj = new MapTool();
					mapobj.setCmd(NativeOut.nativeOutProtocol.invite_contact_friend_success_ret);
					mapobj.set("sms", sms);
					mapobj.set("data", dataArray);
					NativeOut.onCallNativeFunction(mapobj.getJsonstr());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				Log.d(TAG, "getFriendContact onFailure and error is " + error);
				NativeOut.returnFailedInfor(error, NativeOut.nativeOutProtocol.invite_contact_friend_fail_ret);
			}
			
		});
	}
	 
	public void getRank(final String type, final String rankName, final String topCount)
	{
		Log.d(TAG, "getRank");
		// statusCode is not read; the outcome is decided only by result.code in the body.
		AlriTra.getRank(type, rankName, topCount, new AlritraCallback(){
			@Override
			public void onComplete(int statusCode, String result) {
				try {
					JSONObject json = Http.parseJson(result).getJSONObject("result");
					// When "code" is absent, code stays -1 and the failure reply is sent with
					// the whole raw result.
					int code = -1;
					if(json.has("code"))
					{
						code = json.getInt("code");	
					}
					
					if(code == 0)
					{
						JSONObject dataObj = null;
						if(json.has("data"))
						{
							// Here "data" is read as an object, not an array as in the friend
							// lists; a missing "data" sends null.
							dataObj = json.getJSONObject("data");	
						}
						MapTool mapobj = new MapTool();
						
						mapobj.setCmd(NativeOut.nativeOutProtocol.get_rank_list_success_ret);
						mapobj.set("data", dataObj);
						NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					}
					else
					{
						Log.d(TAG, "getRank failed and error is " + result);
						// The failure reply carries the whole raw result text, not just the result
						// object.
						NativeOut.returnFailedInfor(result, NativeOut.nativeOutProtocol.get_rank_list_failed_ret);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
		
	//邀请好友
	public void inviteFriend()
	{
		Log.d(TAG, "inviteFriend");
		// No callback is passed, so nothing is reported back to the native side.
		AlriTra.inviteFriend();
	}
	
	public void reportLBS(){
		Log.d(TAG, "reportLBS");
		AlriTra.reportLBS(new AlritraCallback(){
			
			@Override
			public void onComplete(int statusCode, String result) {
				try {
					// The same result.code rule as getRank applies. Parse errors are caught and
					// send no reply.
					JSONObject json = Http.parseJson(result).getJSONObject("result");
					// When "code" is absent, code stays -1 and the failure reply is sent.
					int code = -1;
					if(json.has("code"))
					{
						code = json.getInt("code");	
					}
					
					if(code == 0)
					{
						Log.d(TAG, "reportLBS success and result is " + result);
						MapTool mapobj = new MapTool();
						mapobj.setCmd(NativeOut.nativeOutProtocol.report_lbs_success_ret);
						NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					}
					else
					{
						Log.d(TAG, "reportLBS failed and error is " + result);
						NativeOut.returnFailedInfor(result, NativeOut.nativeOutProtocol.report_lbs_failed_ret);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The share methods are static, so they can be called without the singleton; each builds a new
	 * CWeiXin on AlriTra.getAct().
	 */
	public static void weixinShare(String strRoom, String strPrize, String strUrl, int nType)
	{
		CWeiXin wx = new CWeiXin(AlriTra.getAct());
		// Passes the app icon's resource id as the image, where weixinShareWithIconFile passes a
		// file path instead.
		wx.SendApp(strRoom, strPrize, R.drawable.icon, strUrl, nType);
	}
	
	public static void weixinShareWithIconFile(String strRoom, String strPrize, String strUrl, String strPath, int nType)
	{
		CWeiXin wx = new CWeiXin(AlriTra.getAct());
		wx.SendApp(strRoom, strPrize, strPath, strUrl, nType);
	}
	
	public static void weixinShareWithPic(String strTitle, String strDes, String strPic, int nType)
	{
		CWeiXin wx = new CWeiXin(AlriTra.getAct());
		// strPic is passed alongside the icon resource id; the title and description go with it.
		wx.SendPicToWeChat(strTitle, strDes, R.drawable.icon, strPic, nType);
	}
	
	public void openFloatCrossWnd()
	{
		Log.d(TAG, "openFloatWnd");
		AlriTra.OpenFloatCrossWnd();
	}
	
	public void hideFloatCrossWnd()
	{
		Log.d(TAG, "hideFloatCrossWnd");
		AlriTra.HideFloatCrossWnd();
	}

	public void registerHomeKeyReceiver(){
		Log.d(TAG, "registerHomeKeyReceiver");
		// Pairs with unregisterHomeKeyReceiver below; both simply forward to AlriTra.
		AlriTra.registerHomeKeyReceiver();
	}

	public void unregisterHomeKeyReceiver(){
		Log.d(TAG, "unregisterHomeKeyReceiver");
		AlriTra.unregisterHomeKeyReceiver();
	}

	@Override
	public void onBack() {
		MapTool mapobj = new MapTool();
		try {
			mapobj.setCmd(NativeOut.nativeOutProtocol.login_back_ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeOut.onCallNativeFunction(mapobj.getJsonstr());	
	}

	@Override
	public void onFailure(int code, String result) {
		Log.d(TAG, "login onFailure code = " + code + " and result = " + result);
		// Forwards the SDK's result text; code is only logged.
		NativeOut.returnFailedInfor(result, NativeOut.nativeOutProtocol.login_failed_ret);
	}

	@Override
	public void onSuccess(int code, String result) {
		Log.d(TAG, "login onSuccess code = " + code + " and result = " + result);
		try {
			JSONObject json = Http.parseJson(result).getJSONObject("result");
			String ip = "";
			int port = 0;
			int uid = 0;
			int userType = 0, isCreate = 0, changePwdCount = 0;
			String uName = "", mobile = "";
			String userEmail = "", userPwd = "";
			// model comes from the device's Build.MODEL, not from the server reply.
			String authorCode = "", authInfo = "", model = Build.MODEL;
			String token = "";
			int connectTimeOut = 35;
			int heartBeat = 6;
			String loguploadurl = "", logreporturl = "";

			if(json.has("userId"))
			{
				uid = json.getInt("userId");
			}
			if (json.has("authorCode")) {
				authorCode = json.getString("authorCode");
			}
			if (json.has("authInfo")) {
				authInfo = json.getString("authInfo");
			}
			// Server address and port come from the nested "tcpsrv" object; either key may be
			// missing on its own.
			if(json.has("tcpsrv"))
			{
				JSONObject serv = json.getJSONObject("tcpsrv");
				if(serv.has("ip"))
				{
					ip = serv.getString("ip");
				}
				if(serv.has("port"))
				{
					port = serv.getInt("port");
				}
			}
			if(json.has("userName"))
			{
				uName = json.getString("userName");
			}
			if(json.has("userEmail"))
			{
				userEmail = json.getString("userEmail");
			}
			if(json.has("userPwd"))
			{
				userPwd = json.getString("userPwd");
			}

			if(json.has("mobile"))
			{
				mobile = json.getString("mobile");
			}
			if(json.has("isCreate"))
			{
				isCreate = json.getInt("isCreate");
			}
			if(json.has("userType"))
			{
				userType = json.getInt("userType");
			}
			if(json.has("changePwdCount"))
			{
				changePwdCount = json.getInt("changePwdCount");
			}
			if(json.has("connectTimeOut"))
			{
				connectTimeOut = json.getInt("connectTimeOut");
			}
			if(json.has("heartBeat"))
			{
				heartBeat = json.getInt("heartBeat");
			}
			// Both log URLs sit in the nested "logclient" object and default to "".
			if(json.has("logclient")){
				JSONObject logClient = json.getJSONObject("logclient");
				if(logClient.has("loguploadurl")){
					loguploadurl = logClient.getString("loguploadurl");
				}
				if(logClient.has("logreporturl")){
					logreporturl = logClient.getString("logreporturl");
				}
			}
			if(json.has("token")) {
				token = json.getString("token");
			}
			Log.d(TAG, "uid - " + uid + " and userEmail is " + userEmail + " and model is " + model);
			MapTool mapobj = new MapTool();
			// Some keys are renamed on the way out: ip is sent as "server" and the device model as
			// "deviceModel".
			mapobj.setCmd(NativeOut.nativeOutProtocol.login_success_ret);
			mapobj.set("userId", Integer.valueOf(uid));
			mapobj.set("userName", uName);
			mapobj.set("mobile", mobile);
			mapobj.set("userEmail", userEmail);
			mapobj.set("userType", Integer.valueOf(userType));
			mapobj.set("isCreate", Integer.valueOf(isCreate));
			mapobj.set("changePwdCount", Integer.valueOf(changePwdCount));
			mapobj.set("authorCode",authorCode);
			mapobj.set("userPwd",userPwd);
			mapobj.set("deviceModel",model);
			mapobj.set("server",ip);
			mapobj.set("port",Integer.valueOf(port));
			mapobj.set("authInfo", authInfo);
			mapobj.set("heartBeat", Integer.valueOf(heartBeat));
			mapobj.set("connectTimeOut", Integer.valueOf(connectTimeOut));
			mapobj.set("loguploadurl", loguploadurl);
			mapobj.set("logreporturl", logreporturl);
			mapobj.set("token", token);
			NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		} catch (Exception e) {
			// Any exception in parsing means no message is sent at all, not even login_failed_ret.
			e.printStackTrace();
		}
	}

	@Override
	public void onExtend(int code, String result) {
		String msg = "onExtend";
		// msg is used only for the log line; the replies below carry no result text.
		if (Validator.isValidString(result)) {
			msg = result;
		}
		Log.d(TAG, "login onExtend code = " + code + " and result = " + msg);
		// 2: offline game, 3: logged out
		if (LOGIN_CODE_SINGLE == code) {
			MapTool mapobj = new MapTool();
			try {
				mapobj.setCmd(NativeOut.nativeOutProtocol.longin_offline_game_ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The offline-game reply is sent through onCallNativeDelay with 500, and the logout
			// reply goes out at once. Any other code sends nothing.
			NativeOut.onCallNativeDelay(mapobj.getJsonstr(), 500);
		} else if (LOGIN_CODE_LOGOUT == code) {
			MapTool mapobj = new MapTool();
			try {
				mapobj.setCmd(NativeOut.nativeOutProtocol.login_out_ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		}
	}

	@Override
	public void callback(int code, String result) {
		Log.d(TAG, "callback come in code = " + code + " result = " + result);
		// Routes SDKCallBack codes onto the LoginListener handlers. Codes other than the four
		// cases are only logged.
		switch(code)
		{
		case LOGIN_CODE_SUCCESS:
			// result is read as the same login JSON that onSuccess parses for the other login
			// paths.
			onSuccess(code, result);
			break;
		case LOGIN_CODE_FAILED:
			onFailure(code, result);
			break;
		case LOGIN_CODE_SINGLE:
			// Both SINGLE and LOGOUT go to onExtend, which tells them apart by code.
			onExtend(code, result);
			break;
		case LOGIN_CODE_LOGOUT:
			onExtend(code, result);
			break;
		}
	}
}
