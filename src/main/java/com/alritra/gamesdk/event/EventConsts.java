/*
 * Defines event name constants whose values spell their own names, grouped by prefix into activity
 * lifecycle, network, third-party, view and payment names. As static final String literals they
 * are compile-time constants. Other classes inline the values when they are compiled, so a changed
 * value reaches them only after they are recompiled, and the constants can serve as case labels in
 * a switch on String.
 */
package com.alritra.gamesdk.event;

public class EventConsts {
    /**
     * ACTIVITY_RESTART and ACTIVITY_BACK_PRESSED further down share this ACTIVITY_ prefix.
     */
    public final static String APPLICATION_CREATE = "APPLICATION_CREATE";
    public final static String ACTIVITY_CREATE = "ACTIVITY_CREATE";
    public final static String ACTIVITY_STOP = "ACTIVITY_STOP";
    public final static String ACTIVITY_START = "ACTIVITY_START";
    public final static String ACTIVITY_DESTROY = "ACTIVITY_DESTROY";
    public final static String ACTIVITY_RESUME = "ACTIVITY_RESUME";
    public final static String ACTIVITY_PAUSE = "ACTIVITY_PAUSE";
    /**
     * NET_GET_USERINFO, NET_SET_USERINFO and VIEW_SHOW_SERVICE each have a _BACK counterpart,
     * while NET_POST_PIC_BACK has no constant without the suffix.
     */
    public final static String NET_GET_USERINFO = "NET_GET_USERINFO";
    public final static String NET_GET_USERINFO_BACK = "NET_GET_USERINFO_BACK";
    public final static String NET_SEND_PARAM = "NET_SEND_PARAM";

    public final static String PUSH_START = "PUSH_START";
    public final static String NET_SET_USERINFO = "NET_SET_USERINFO";
    public final static String NET_SET_USERINFO_BACK = "NET_SET_USERINFO_BACK";
    public final static String NET_TY_CARD_PAY = "NET_TY_CARD_PAY";
    public final static String NET_ONEKEY_BIND_FAILED = "NET_ONEKEY_BIND_FAILED";
    public final static String TY_SAVE_CARDPAY_INFO = "TY_SAVE_CARDPAY_INFO";

    public final static String THIRD_LOGIN = "THIRD_LOGIN";
    public final static String THIRD_SDK_EXIT = "THIRD_SDK_EXIT";
    public final static String THIRD_SDK_EXIT_FINALLY = "THIRD_SDK_EXIT_FINALLY";
    public final static String THIRD_SWITCH_ACCOUNT = "THIRD_SWITCH_ACCOUNT";

    public final static String VIEW_SHOW_SERVICE = "VIEW_SHOW_SERVICE";

    public final static String NET_POST_PREHEAD = "NET_POST_PREHEAD";
    public final static String NET_POST_NATIVE_HEAD = "NET_POST_NATIVE_HEAD";
    public final static String NET_POST_PIC_BACK = "NET_POST_PIC_BACK";

    public final static String VIEW_FLOAT_WIN_HIDE = "VIEW_FLOAT_WIN_HIDE";
    public final static String VIEW_FLOAT_WIN_SHOW = "VIEW_FLOAT_WIN_SHOW";

    public final static String WEIXIN_SHARE_URL = "WEIXIN_SHARE_URL";
    public final static String WEIXIN_SHARE_PICTURE = "WEIXIN_SHARE_PICTURE";

    public final static String NET_SET_USERINFO_WEIXIN = "NET_SET_USERINFO_WEIXIN";

    public final static String LAUNCHER_ACTIVITY_CREATE = "LAUNCHER_ACTIVITY_CREATE";
    public final static String LAUNCHER_ACTIVITY_NEW_INTENT = "LAUNCHER_ACTIVITY_NEW_INTENT";
    public final static String LAUNCHER_RESUME = "LAUNCHER_RESUME";

    public final static String ACTIVITY_RESULT = "ACTIVITY_RESULT";
    public final static String ACTIVITY_NEW_INTENT = "ACTIVITY_NEW_INTENT";
    public final static String THIRD_SMS_PAY = "THIRD_SMS_PAY";

    /**
     * The value keeps the spelling RECEIVERD, so any string match must use that exact text.
     */
    public final static String SMS_RECEIVERD_EVENT = "SMS_RECEIVERD_EVENT";
    public final static String DIALOG_SMS_PAY = "DIALOG_SMS_PAY";

    public final static String PAY_BEGIN = "PAY_BEGIN";

    public final static String THIRD_CARD_PAY = "THIRD_CARD_PAY";

    public final static String NET_POST_LIFE_PIC = "NET_POST_LIFE_PIC";

    public final static String THIRD_SDK_ORDER = "THIRD_SDK_ORDER";

    public final static String ACTIVITY_RESTART = "ACTIVITY_RESTART";
    public final static String ACTIVITY_BACK_PRESSED = "ACTIVITY_BACK_PRESSED";

    public final static String PAY_CANCEL_ORDER = "PAY_CANCEL_ORDER";

    public final static String VIEW_SHOW_SERVICE_BACK = "VIEW_SHOW_SERVICE_BACK";

    /**
     * The only constant with an EVENT_ prefix.
     */
    public final static String EVENT_GET_LOCATION = "EVENT_GET_LOCATION";

    public final static String THIRD_EXTEND_INTERFACE = "THIRD_EXTEND_INTERFACE";
}
