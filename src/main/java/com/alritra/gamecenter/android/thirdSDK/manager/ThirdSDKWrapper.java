package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Dialog;

import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.util.SDKLog;

/**
 * Routes THIRD_LOGIN and THIRD_SWITCH_ACCOUNT to the login type the event names, and starts the
 * pay types (PaySDKs). The built-in types have no extend interface and no exit of their own: an
 * extend fails, and the exit is the SDK's own question. init subscribes once, however often
 * activities are created.
 */
public class ThirdSDKWrapper {
    private static ThirdSDKWrapper ins = null;
    /**
     * Makes a second init return at once, instead of adding every handler again.
     */
    private boolean subscribed = false;

    public static ThirdSDKWrapper get() {
        if (ins == null) {
            ins = new ThirdSDKWrapper();
        }
        return ins;
    }

    public void init() {
        if (subscribed) {
            return;
        }
        subscribed = true;
        // Building PaySDKs here subscribes THIRD_SDK_ORDER before any pay event can be published.
        PaySDKs.get();
        EventBus.subscribe("THIRD_LOGIN", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                ThirdSDK sdk = ThirdSDKManager.getIns().getSDK(data.sdkName);
                if (sdk != null) {
                    sdk.login(data.context, data.login);
                } else {
                    // An unknown name is only logged. The listener is never added, so it hears
                    // nothing.
                    SDKLog.e("THIRD_LOGIN: no login type " + data.sdkName);
                }
            }
        });
        EventBus.subscribe("THIRD_SWITCH_ACCOUNT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                ThirdSDK sdk = ThirdSDKManager.getIns().getSDK(data.sdkName);
                if (sdk != null) {
                    sdk.switchAccount(data.login);
                } else {
                    SDKLog.e("THIRD_SWITCH_ACCOUNT: no login type " + data.sdkName);
                }
            }
        });
        EventBus.subscribe("THIRD_EXTEND_INTERFACE", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                // Every extend request fails, and the message names the info that was asked for.
                data.extend.callback(SDKCallBack.Extend.EXTEND_CODE_FAILED, "不支持的扩展接口：" + data.thirdExtendInfo);
            }
        });
        EventBus.subscribe("THIRD_SDK_EXIT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(final LoginEventData.Login data) {
                DialogFactory.createTwoButtonsDialog(SDKWrapper.getInstance().getAct(), "退出游戏", "确定要退出游戏吗？",
                        "退出", "取消", new SDKDialog.Two() {
                            @Override
                            public void onButtonClick(Dialog dialog, int which) {
                                dialog.dismiss();
                                // Button 0 is 退出 and reports done. Any other button cancels.
                                data.exit.callback(which == 0 ? SDKCallBack.Exit.EXIT_CODE_DONE : SDKCallBack.Exit.EXIT_CODE_CANCEL);
                            }

                            @Override
                            public void onClose() {
                                // Closing the dialog without pressing a button counts as a cancel.
                                data.exit.callback(SDKCallBack.Exit.EXIT_CODE_CANCEL);
                            }
                        });
            }
        });
    }
}
