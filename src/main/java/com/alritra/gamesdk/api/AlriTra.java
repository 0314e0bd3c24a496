/*
 * Static entry point the game calls for login, payment, diamonds, profile data, friends, logging
 * and lifecycle events. Most methods forward to SDK singletons (SDKAPI, SDKCallBacks, SDKWrapper,
 * GameUtil, AlriTraFriend) and wrap the game's listener in an anonymous callback that turns
 * integer status codes into named listener methods; codes a switch does not list are dropped.
 * Shared static state holds the values from init, an activity reference, the user-action listener
 * that onExit reports to, the lazily created log system and the home-key receiver. Logging needs
 * setAlritraLogSystemOb first, and onExit reaches the game only after setUserActionCallback. Login
 * status 0 or 2 publishes a show event for the floating window; the home key publishes the hide
 * event.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alritra.gamesdk.activity.AlriTraFriend;
import com.alritra.gamesdk.config.Platform;
import com.alritra.gamesdk.config.AlriTraInterface;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.CAlritraLogSystem;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraLocation;
import com.alritra.gamesdk.util.Util;

/*
 * api 类
 * */
public class AlriTra {

    /**
     * Holds the receiver between registerHomeKeyReceiver and unregisterHomeKeyReceiver, so the
     * same instance can be unregistered; null when none is registered.
     */
    static HomeKeyEventBroadCastReceiver homeKeyReceiver;
    /**
     * Written by every init call, so a later init replaces the earlier app id and server.
     */
    public static int _appId;
    public static String SERVER;

    public interface StringsProvider {
        String getStringData(String keyStr);
    }

    public static boolean isNewPay = true;
    /**
     * Null until init runs, so getClientIdObj returns null before then.
     */
    private static AlriTraClientID _clientIdObj = null;
    private static boolean isExit = false;
    /**
     * init sets this only while it is still null, but onCreate overwrites it on every call.
     */
    private static Activity _act = null;

    /**
     * Goes through SDKAPI.pay with a fixed "1" in the third argument and an empty final argument;
     * the result reaches the listener through getPayCallBack's status mapping.
     */
    public static void pay(String productId, String productName, String cpOrder, PurchaseListener callback) {
        SDKAPI.getIns().pay(productId, productName, "1", getPayCallBack(callback), "");
    }

    /**
     * Maps status 0 to onSuccess, 1 to onFail, -1 to onCancel, and both -2 and 2 to
     * onPayInitiated; any other code reaches no listener method. The callback is called without a
     * null check, so the listener must not be null.
     */
    private static SDKCallBack.Pay getPayCallBack(final PurchaseListener callback) {
        return new SDKCallBack.Pay() {
            @Override
            public void callback(int status, String msg) {
                switch (status) {
                    case 0:
                        callback.onSuccess(msg);
                        break;
                    // -2 and 2 lead to the same method, so the listener cannot tell them apart.
                    case -2:
                        callback.onPayInitiated(msg);
                        break;
                    case 1:
                        callback.onFail(msg);
                        break;
                    case -1:
                        callback.onCancel(msg);
                        break;
                    case 2:
                        callback.onPayInitiated(msg);
                        break;
                }
            }
        };
    }

    /**
     * Delegates to the AlriTraDiamond singleton, which is also what getDiamond returns.
     */
    public static void requestDiamondList(DiamondCallback listener) {
        AlriTraDiamond.getIns().requestDiamondList(listener);
    }

    public static void consumeDiamond(String diamondPid, String diamondName, String payPrice, String cpOrderId,
                                      String appInfo, PurchaseListener buyListener) {
        // Uses SDKAPI.consumeDiamond rather than pay, but reports through the same status mapping
        // as the other purchase methods.
        SDKAPI.getIns().consumeDiamond(diamondPid, diamondName, payPrice, getPayCallBack(buyListener), appInfo);

    }

    public static void payDiamond(String diamonId, String diamondCount, String diamondName, String diamondPrice, String appInfo,
                                  PurchaseListener buyListener) {

        // Both payDiamond overloads make this same call: diamondCount goes into the third argument
        // and appInfo into the last.
        SDKAPI.getIns().pay(diamonId, diamondName, diamondCount, getPayCallBack(buyListener), appInfo);
    }

    public static void payDiamond(String diamonId, String diamondCount, String diamondName, String diamondPrice, String appInfo,
                                  boolean showCard, PurchaseListener buyListener) {
        SDKAPI.getIns().pay(diamonId, diamondName, diamondCount, getPayCallBack(buyListener), appInfo);
    }

    public static void buyCoinDirect(String productId, String productName, String price, String cpOrder, String accountId,
                                     PurchaseListener callback) {
        // Unlike the diamond methods, this fills the last SDKAPI.pay argument with accountId.
        SDKAPI.getIns().pay(productId, productName, price, getPayCallBack(callback), accountId);
    }

    /**
     * Uses its own mapping: 0, 1 and -1 go to onSuccess, onFail and onCancel with the productId,
     * not the SDK message; 2 and -2 are dropped. The last pay argument is null here, not the empty
     * string that pay uses.
     */
    public static void buyDanJiProds(final String productId, String productName, String price, final DanjiPurchaseListener callback) {
        SDKAPI.getIns().pay(productId, productName, "1", new SDKCallBack.Pay() {
            @Override
            public void callback(int status, String msg) {
                // Only this purchase path allows a null listener; the result is then dropped.
                if (callback == null) {
                    return;
                }
                switch (status) {
                    case 0:
                        callback.onSuccess(productId);
                        break;
                    case 1:
                        callback.onFail(productId);
                        break;
                    case -1:
                        callback.onCancel(productId);
                        break;
                }

            }
        }, null);
    }

    /**
     * Login mapping, shared with oneKeyRegister, guestLogin and switchAccount: 0 is success, 1
     * failure, 2 and 3 are onExtend with a null message, and -1 is onBack. Status 0 and 2 also
     * show the floating window before the listener runs.
     */
    public static void autoLogin(final TYLoginListener listener) {
        SDKAPI.getIns().login(new SDKCallBack.Login() {
            @Override
            public void callback(int status, String msg) {
                switch (status) {
                    case 0:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onSuccess(status, msg);
                        break;
                    case 1:
                        listener.onFailure(status, msg);
                        break;
                    // 2 and 3 both reach onExtend; only 2 also shows the floating window.
                    case 2:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onExtend(status, null);
                        break;
                    case 3:
                        listener.onExtend(status, null);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                }
            }
        });
    }

    //一键注册
    public static void oneKeyRegister(final TYLoginListener listener) {
        // The listener is added through SDKCallBacks before the login starts, so a result reported
        // while onekeyLogin runs can reach it.
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {

            @Override
            public void callback(int status, String msg) {
                switch (status) {
                    case 0:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onSuccess(status, msg);
                        break;
                    case 1:
                        listener.onFailure(status, msg);
                        break;
                    case 2:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onExtend(status, null);
                        break;
                    case 3:
                        listener.onExtend(status, null);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                }

            }
        });

        // The activity comes from SDKWrapper, not from the _act field set by init.
        LoginManager.getInstance().onekeyLogin(SDKWrapper.getInstance().getAct());
    }

    //游客登录
    public static void guestLogin(final TYLoginListener listener) {
        // Same order as oneKeyRegister: add the listener first, then start the guest login with an
        // empty second argument.
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {

            @Override
            public void callback(int status, String msg) {
                switch (status) {
                    case 0:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onSuccess(status, msg);
                        break;
                    case 1:
                        listener.onFailure(status, msg);
                        break;
                    case 2:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onExtend(status, null);
                        break;
                    case 3:
                        listener.onExtend(status, null);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                }

            }
        });

        LoginManager.getInstance().guestLogin(SDKWrapper.getInstance().getAct(), "");
    }

    /**
     * Only USERINFO_CODE_SUCCESS and USERINFO_CODE_FAILED reach the callback; any other status is
     * dropped.
     */
    public static void setPlatformUserInfo(final String nickName, final String trueName, final String addr, final String idCard, final String phoneNum, final String sex, final String platform, final UserInfoCallback callback) {
        GameUtil.getIns().setUserInfo(nickName, trueName, addr, idCard, phoneNum, sex, platform, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int status, String msg) {
                switch (status) {
                    case USERINFO_CODE_SUCCESS:
                        callback.onSuccess(status, msg);
                        break;
                    case USERINFO_CODE_FAILED:
                        callback.onFailure(status, msg);
                        break;
                }

            }
        });
    }

    /**
     * Fills platform with an empty string and uses the full overload.
     */
    public static void setPlatformUserInfo(final String nickName, final String trueName, final String addr, final String idCard, final String phoneNum, final String sex, final UserInfoCallback callback) {
        setPlatformUserInfo(nickName, trueName, addr, idCard, phoneNum, sex, "", callback);
    }

    /**
     * Same two-code mapping as setPlatformUserInfo, for a read instead of a write.
     */
    public static void getPlatformUserInfo(final UserInfoCallback callback) {
        GameUtil.getIns().getUserInfo(new SDKCallBack.UserInfo() {
            @Override
            public void callback(int status, String msg) {
                switch (status) {
                    case USERINFO_CODE_SUCCESS:
                        callback.onSuccess(status, msg);
                        break;
                    case USERINFO_CODE_FAILED:
                        callback.onFailure(status, msg);
                        break;
                }

            }
        });
    }

    public interface thirdExtendCallback {
        void onSucc(int code, String json);

        void onFail(int code, String json);
    }

    /**
     * Only EXTEND_CODE_SUCCESS and EXTEND_CODE_FAILED are passed on, as onSucc and onFail.
     */
    public static void thirdExtend(String extend, final thirdExtendCallback callback) {
        SDKAPI.getIns().thirdExtend(extend, new SDKCallBack.Extend() {
            @Override
            public void callback(int status, String msg) {
                switch (status) {
                    case EXTEND_CODE_SUCCESS:
                        callback.onSucc(status, msg);
                        break;
                    case EXTEND_CODE_FAILED:
                        callback.onFail(status, msg);
                        break;
                }
            }
        });
    }

    /**
     * curUid goes to SDKAPI, and the result uses the same login mapping as autoLogin, including
     * the floating window on 0 and 2.
     */
    public static void switchAccount(String curUid, final TYLoginListener listener) {
        SDKAPI.getIns().switchAccount(curUid, new SDKCallBack.Login() {

            @Override
            public void callback(int status, String msg) {
                switch (status) {
                    case 0:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onSuccess(status, msg);
                        break;
                    case 1:
                        listener.onFailure(status, msg);
                        break;
                    case 2:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onExtend(status, null);
                        break;
                    case 3:
                        listener.onExtend(status, null);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                }

            }
        });
    }

    public static String getAppId() {
        return SDKWrapper.getInstance().getAppId();
    }

    public static String getClientId() {
        return SDKWrapper.getInstance().getClientId();
    }

    public static Dialog getCurrentDialog() {
        return SDKWrapper.getInstance().getCurDialog();
    }

    public static void setCurrentDialog(Dialog currentDialog) {
        SDKWrapper.getInstance().setCurDialog(currentDialog);
    }

    /**
     * This no-arg overload returns the pay callback held by SDKCallBacks; it is not the wrapper
     * built by getPayCallBack(listener).
     */
    public static SDKCallBack.Pay getPayCallBack() {
        return SDKCallBacks.getIns().getPayCallBack();
    }

    public static SDKCallBack.Login getLoginListener() {
        return SDKCallBacks.getIns().getLoginListener();
    }

    public static String getAuthCode() {
        return SDKWrapper.getInstance().getAuthCode();
    }

    public static String getUid() {
        return SDKWrapper.getInstance().getUid();
    }

    public static Platform getPf() {
        return Platform.getIns();
    }

    public static AlriTraDiamond getDiamond() {
        return AlriTraDiamond.getIns();
    }

    /**
     * Stores the app id, client id and server in the static fields before touching SDKAPI, so they
     * are set even when act is null; the provider argument is not stored.
     */
    public static void init(Activity act, int appId, String clientId, String server, StringsProvider provider) {
        SDKLog.i("AlriTra", "AlriTra.init");
        _appId = appId;
        _clientIdObj = new AlriTraClientID(clientId);
        SERVER = server;

        // Keeps the first non-null activity: a second init with another activity leaves _act
        // alone, yet SDKAPI init still gets the kept one.
        if (_act == null && act != null) {
            _act = act;
        }

        // With a null act only the static fields change and an error is logged; SDKAPI is not
        // initialised.
        if (act != null) {
            SDKAPI.getIns().init(_act, _appId, _clientIdObj.clientId, SERVER);
            // onActivityCreate gets the activity passed to this call, which can differ from the
            // _act given to SDKAPI init.
            SDKAPI.getIns().onActivityCreate(act);
        } else {
            SDKLog.e("onCreate--->act== null");
        }
    }

    public static AlriTraClientID getClientIdObj() {
        return _clientIdObj;
    }

    /**
     * Only EXIT_CODE_DONE is passed on, and only when setUserActionCallback has stored a listener;
     * otherwise the exit result is dropped without notice.
     */
    public static void onExit(String ClientId) {
        SDKAPI.getIns().exit(ClientId, new SDKCallBack.Exit() {

            @Override
            public void callback(int status) {
                switch (status) {
                    case EXIT_CODE_DONE:
                        if (_userActionListener != null) {
                            _userActionListener.onClickExit();
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * nType picks the upload path: 0 uses upLoadNativeHead and 1 uses upLoadPreHead, both with the
     * two-code mapping to onUploadSucc and onUploadFail.
     */
    public static void uploadHead(String path, int nType, final CUserInfo.IUploadHeadOb ob) {
        if (nType == 0) {
            GameUtil.getIns().upLoadNativeHead(path, new SDKCallBack.UserInfo() {
                @Override
                public void callback(int status, String msg) {
                    switch (status) {
                        case USERINFO_CODE_SUCCESS:
                            ob.onUploadSucc(msg);
                            break;
                        case USERINFO_CODE_FAILED:
                            ob.onUploadFail(status, msg);
                            break;
                    }
                }
            });

        } else if (1 == nType) {
            GameUtil.getIns().upLoadPreHead(path, new SDKCallBack.UserInfo() {
                @Override
                public void callback(int status, String msg) {
                    switch (status) {
                        case USERINFO_CODE_SUCCESS:
                            ob.onUploadSucc(msg);
                            break;
                        case USERINFO_CODE_FAILED:
                            ob.onUploadFail(status, msg);
                            break;
                    }
                }
            });

        } else {
            // Any other nType fails at once, inside this call, with code -1 and no upload.
            ob.onUploadFail(-1, "不支持的自定义头像方式");
        }
    }

    public static void friendAdd(String uid, AlriTraInterface.FriendCallback callback) {
        AlriTraFriend.friendAdd(uid, callback);
    }

    public static void friendDel(String fuid, AlriTraInterface.FriendCallback callback) {
        AlriTraFriend.friendDelete(fuid, callback);
    }

    public static void friendRequestVerify(String fid, int result, AlriTraInterface.FriendCallback callback) {
        AlriTraFriend.friendRequestVerify(fid, result, callback);
    }

    public static void friendList(AlriTraInterface.FriendCallback callback) {
        AlriTraFriend.friendList(callback);
    }

    public static void friendRequestList(AlriTraInterface.FriendCallback callback) {
        AlriTraFriend.friendRequestList(callback);
    }

    public static void friendNearby(AlriTraInterface.FriendCallback callback) {
        AlriTraFriend.friendNearby(callback);
    }

    public static void friendContact(AlriTraInterface.FriendCallback callback) {
        AlriTraFriend.friendContact(callback);
    }

    /**
     * With no SIM card a toast is shown and the callback is never called, so the caller gets no
     * result on that path.
     */
    public static void inviteContact(AlriTraInterface.FriendCallback callback) {
        if (Util.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            SDKToast.Toast("未检测到SIM卡");
            return;
        }

        AlriTraFriend.inviteContact(callback);
    }

    public static void inviteFriend() {
    }

    public static void getRank(String type, String rankTag, String count, AlritraCallback callback) {
        AlriTraFriend.getRank(type, rankTag, count, callback);
    }

    /**
     * A null callback is allowed; the location result is then dropped.
     */
    public static void reportLBS(final AlritraCallback callback) {
        AlriTraLocation.getLocation(new SDKCallBack.Base1() {
            @Override
            public void callback(int status, String json) {
                if (callback != null) {
                    callback.onComplete(status, json);
                }
            }
        });
    }

    public static void uploadLifePic(String filepath, final CUserInfo.IUploadHeadOb ob) {
        CUserInfo.uploadLifePic(filepath, ob);
    }

    /**
     * Overwrites _act without any null check, unlike init.
     */
    public static void onCreate(String clientId, Activity act) {
        SDKLog.i("AlriTra", "AlriTra.onCreate");
        _act = act;
    }

    public static boolean onPluginCreate(Application application) {
        return SDKAPI.getIns().onPluginCreate(application);
    }

    public static void onApplicationCreate(String clientid, Application application) {
        SDKAPI.getIns().onApplicationCreate(application);
    }

    public static void onAttachBaseContext(Context base, Application application) {
        SDKAPI.getIns().onAttachBaseContext(base, application);
    }

    /**
     * The activity comes from SDKWrapper; the appId argument does not pick it. onResume works the
     * same way.
     */
    public static void onPause(String appId) {
        SDKAPI.getIns().onActivityPause(SDKWrapper.getInstance().getAct());
    }

    public static void onResume(String appId) {
        SDKAPI.getIns().onActivityResume(SDKWrapper.getInstance().getAct());
    }

    /**
     * Does not show the window here; it publishes a named EventBus event with no payload for
     * subscribers to handle. HideFloatCrossWnd does the same with the hide event.
     */
    public static void OpenFloatCrossWnd() {
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    public static void HideFloatCrossWnd() {
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS on SDKWrapper's activity. Each call makes a new
     * receiver and replaces the field.
     */
    public static void registerHomeKeyReceiver() {
        homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        SDKWrapper.getInstance().getAct().registerReceiver(homeKeyReceiver,
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Clearing the field after unregistering makes a second call, or a call before registering, do
     * nothing.
     */
    public static void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            SDKWrapper.getInstance().getAct().unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }

    public static Activity getAct() {
        return SDKWrapper.getInstance().getAct();
    }

    /**
     * Reads the "reason" extra of the close-system-dialogs broadcast: "homekey" hides the floating
     * window and logs, "recentapps" only logs, and a missing reason does nothing.
     */
    public static class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";
        static final String SYSTEM_REASON = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        // home 键隐藏悬浮窗
                        AlriTra.HideFloatCrossWnd();
                        Log.e(SYSTEM_HOME_KEY, "home键被点击");
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                        Log.e(SYSTEM_HOME_KEY, "长按home键");
                    }
                }
            }
        }
    }

    /**
     * Runs switchAccount with the literal uid "tyGuest", so the result reaches loginlistener
     * through the login mapping; guestlistener is not passed on.
     */
    public static void alritraAccount(guestUpgradeListener guestlistener, LoginListener loginlistener) {
        switchAccount("tyGuest", loginlistener);
    }

    public interface guestUpgradeListener {
        public void onSuccess(int nStatus, String json);

        public void onFailure(int nStatus, String json);

        public void onBack();
    }

    /**
     * Status 0, 1 and -1 map to success, failure and back, for this bind's outcome only: the
     * listener stays registered and ignores later logins. Other codes are ignored.
     */
    public static void oneKeyBind(final guestUpgradeListener listener) {
        SDKAPI.getIns().bindAccountByMobile(new SDKCallBack.Login() {
            // One flag per oneKeyBind call, because each call builds its own anonymous callback.
            private boolean answered = false;

            @Override
            public void callback(int status, String msg) {
                if (answered) {
                    return;
                }
                // Only 0, 1 and -1 set the flag, so other codes leave it false. For example, 2
                // then 0 still delivers onSuccess, while 0 then 1 drops the 1.
                answered = status == 0 || status == 1 || status == -1;
                switch (status) {
                    case 0:
                        listener.onSuccess(status, msg);
                        break;
                    case 1:
                        listener.onFailure(status, msg);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                }
            }
        });
    }

    public interface showForumListener {
        public void onBack();
    }

    /**
     * Calls onBack for any status, with no mapping of the result.
     */
    public static void showDdzForum(String roomGroup, final showForumListener listener) {
        GameUtil.getIns().showService(roomGroup, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int status, String msg) {
                listener.onBack();
            }
        });
    }

    public static void showForum(showForumListener listener) {
    }

    public interface userEditPasswordListener {
        void onSuccess(int code, String json);

        void onFailure(int code, String msg);

        void onBack();
    }

    public interface DiamondCallback {
        void onSuccess(int code, String json);

        void onFailure(int code, String json);
    }

    public interface DanjiPurchaseListener {
        void onSuccess(String json);

        void onFail(String json);

        void onCancel(String json);
    }

    public interface LoginListener extends TYLoginListener {
    }

    public interface PurchaseListener {
        void onSuccess(String json);

        void onPayInitiated(String json);

        void onFail(String json);

        void onCancel(String json);

        void onPayInProcess(String json);

        void onComplete(int status, String json);
    }

    public interface UserInfoCallback {
        void onSuccess(int code, String json);

        void onFailure(int code, String msg);
    }

    public interface ReportUserListener {
        void onReportSuccess(int code, String msg);

        void onReportFail(int code, String msg);
    }

    public interface UserActionCallback {
        void onClickExit();

        void onOpenServiceView();

        void onEnterThirdAPK();

        void onExitThirdAPK();

        void bindMobileSuccess();

        void onWeiXinCallback(int code);

        void onCloseMusic();
    }

    private static UserActionCallback _userActionListener = null;

    /**
     * The stored listener is what onExit calls; the two callbacks registered below hold the same
     * listener directly.
     */
    public static void setUserActionCallback(UserActionCallback listener) {
        _userActionListener = listener;

        SDKCallBacks.getIns().setUserAction(new SDKCallBack.UserAction() {
            @Override
            public void callback(int status) {
                // Six user-action codes map to listener methods; any other code is dropped.
                switch (status) {
                    case USER_ACTION_CODE_EXIT:
                        listener.onClickExit();
                        break;
                    case USER_ACTION_CODE_SERVICE:
                        listener.onOpenServiceView();
                        break;
                    case USER_ACTION_CODE_THIRD_IN:
                        listener.onEnterThirdAPK();
                        break;
                    case USER_ACTION_CODE_THIRD_OUT:
                        listener.onExitThirdAPK();
                        break;
                    case USER_ACTION_CODE_BIND_MOBILE:
                        listener.bindMobileSuccess();
                        break;
                    case USER_ACTION_CODE_CLOSE_MUSIC:
                        listener.onCloseMusic();
                        break;
                }
            }
        });

        // WeChat results are passed on as the raw status, with no mapping.
        SDKCallBacks.getIns().setWeixin(new SDKCallBack.Weixin() {
            @Override
            public void callback(int status) {
                listener.onWeiXinCallback(status);
            }
        });
    }

    private static CAlritraLogSystem _alritraLogSystem = null;

    /**
     * The log system is created once, on the first call; later calls keep that instance and only
     * replace its observer.
     */
    public static void setAlritraLogSystemOb(CAlritraLogSystem.IAlritraLogSystemOb ob) {
        if (_alritraLogSystem == null) {
            _alritraLogSystem = new CAlritraLogSystem();
        }

        _alritraLogSystem.setOb(ob);
    }

    /**
     * Logs are dropped with an error until setAlritraLogSystemOb has been called. Each message is
     * wrapped with a prefix and the current millisecond time.
     */
    public static void writeClientLog(String msg) {
        if (_alritraLogSystem != null) {
            // For example, msg "abc" at millisecond time 1234 is written as
            // "[AndroidSDK]abc[time=1234]".
            _alritraLogSystem.writeLog("[AndroidSDK]" + msg + "[time=" + System.currentTimeMillis() + "]");
        } else {
            SDKLog.e("_alritraLogSystem is null...");
        }
    }

    public static void reportRealLog(String tag, Bundle data) {
        if (_alritraLogSystem != null) {
            // Passes the log system's own stored observer back into reportRealLog.
            _alritraLogSystem.reportRealLog(tag, data, _alritraLogSystem.getOb());
        } else {
            SDKLog.e("_alritraLogSysem is null...");
        }
    }

    /**
     * Unlike the other user-info wrappers, this splits on success alone: any code other than
     * USERINFO_CODE_SUCCESS, unknown ones included, goes to onReportFail.
     */
    public static void reportUser(String reportedUid, String reportUrl, final ReportUserListener listener) {
        GameUtil.getIns().reportUser(reportedUid, reportUrl, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String msg) {
                if (code == USERINFO_CODE_SUCCESS) {
                    listener.onReportSuccess(code, msg);
                } else {
                    listener.onReportFail(code, msg);
                }
            }
        });
    }

    public static void showCSWithParent(showForumListener listener) {

    }

    public static void setPassword(final userEditPasswordListener listener) {

    }

    public static boolean hasAlritraDB(Context context) {
        return true;
    }

    /**
     * The observer is kept by the TYPushManager singleton, which is what getPushObserver reads
     * from.
     */
    public static void setPushObserver(TYPushManager.TYPushObserver ob) {
        TYPushManager.getInstance().setObserver(ob);
    }

    public static TYPushManager.TYPushObserver getPushObserver() {
        return TYPushManager.getInstance().getObserver();
    }
}
