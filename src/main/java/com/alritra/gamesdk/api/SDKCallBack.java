/*
 * Callback contracts handed to SDKAPI, each a single callback method with an int result code and,
 * for Base1 types, a message string. The nested interfaces mostly repeat the same convention of 0
 * for success, 1 for failure and -1 for cancel, which the top-level CODE_* constants also hold,
 * plus their own extra codes. Pay is also Serializable, so a payment callback object can travel
 * inside serializable event data.
 */
package com.alritra.gamesdk.api;

import java.io.Serializable;

public interface SDKCallBack {
    public interface Base {
        public void callback(int code);
    }

    public interface Base1 {
        public void callback(int code, String msg);
    }

    /**
     * Unlike the others, this callback returns an int; RESULT_CODE_STOP and RESULT_CODE_CONTINUE
     * are separate from the SNS_CODE_* values passed in.
     */
    public interface Sns {
		public static final int SNS_CODE_SUCCESS = 0;
		public static final int SNS_CODE_FAILED = 1;
		public static final int SNS_CODE_CANCEL = -1;

		public static final int RESULT_CODE_STOP = 17;
		public static final int RESULT_CODE_CONTINUE = 18;

		public int callback(int code, String snsName);
	}

    public interface Pay extends Base1, Serializable {
        public static final int PAY_CODE_SUCCESS = 0;
        public static final int PAY_CODE_FAILED = 1;
        public static final int PAY_CODE_CANCEL = -1;
        /**
         * SDKAPI.pay reports this, with a null message, when no network is available.
         */
        public static final int PAY_CODE_TIMEOUT = -2;
        public static final int PAY_CODE_INIT = 2;
        /**
         * SDKAPI.pay reports this when the given tyUid is empty or differs from the logged-in uid,
         * with a JSON result body.
         */
        public static final int PAY_CODE_NEED_LOGIN = 3;
    }

    public interface Login extends Base1 {
        public static final int LOGIN_CODE_SUCCESS = 0;
        public static final int LOGIN_CODE_FAILED = 1;
        public static final int LOGIN_CODE_CANCEL = -1;
        public static final int LOGIN_CODE_CONNECT_FAILED = -2;
        public static final int LOGIN_CODE_SINGLE = 2;
        public static final int LOGIN_CODE_LOGOUT = 3;
        public static final int LOGIN_CODE_LOGOUT_FAILED = 4;
    }

    public interface UserInfo extends Base1 {
        public static final int USERINFO_CODE_SUCCESS = 0;
        public static final int USERINFO_CODE_FAILED = 1;
    }

    public interface Extend extends Base1 {
        public static final int EXTEND_CODE_SUCCESS = 0;
        public static final int EXTEND_CODE_FAILED = 1;
    }

    public interface Exit extends Base {
        public static final int EXIT_CODE_DONE = 0;
        public static final int EXIT_CODE_ALRITRA = 1;
        public static final int EXIT_CODE_CANCEL = -1;
    }

    public interface Weixin extends Base {
        public static final int WEIXIN_CODE_OK = 0;
        public static final int WEIXIN_CODE_COMM = -1;
        public static final int WEIXIN_CODE_USER_CANCEL = -2;
        public static final int WEIXIN_CODE_SENT_FAILED = -3;
        public static final int WEIXIN_CODE_AUTH_DENIED = -4;
        public static final int WEIXIN_CODE_UNSUPPORT = -5;
    }

    public interface UserAction extends Base {
        /**
         * Sent by SDKAPI.onActivityCreate just before it kills the process for an ExitGame launch.
         */
        public static final int USER_ACTION_CODE_EXIT = 0;
        public static final int USER_ACTION_CODE_SERVICE = 1;
        public static final int USER_ACTION_CODE_THIRD_IN = 2;
        public static final int USER_ACTION_CODE_THIRD_OUT = 3;
        public static final int USER_ACTION_CODE_BIND_MOBILE = 4;
        public static final int USER_ACTION_CODE_CLOSE_MUSIC = 5;
    }

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = 1;
    public static final int CODE_CANCEL = -1;
}
