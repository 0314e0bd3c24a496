package com.alritra.gamesdk.gameutil.model;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * Data of the GameUtil events that GameUtilManager and SDKCallBacks handle.
 */
public class GameUtilModel {

    /** NET_POST_LIFE_PIC, NET_POST_NATIVE_HEAD (headPath) and NET_POST_PREHEAD (headURL). */
    public static class PIC {
        public String headPath;
        public String headURL;
        /**
         * The same callback that GameUtil also stores in GameUtilCallBack.picCallBack.
         */
        public SDKCallBack.UserInfo uploadCallBack;
    }

    /** NET_SEND_PARAM: a free-form request and where its reply goes. */
    public static class NETWORK {
        public String url;
        public Bundle sendParams;
        public boolean isEncrty;
        public String httpMethod;
        public SDKCallBack.Base1 callback;
    }

    /** NET_SET_USERINFO: the profile to store. */
    public static class USERINFO {
        public String platform;
        public String name;
        public String sex;
        public String trueName;
        public String phoneNumber;
        public String idcardno;
        public String address;
        /**
         * GameUtil.setUserInfo never sets this field, so it stays null on that path.
         */
        public String headurl;
    }

    /** VIEW_SHOW_SERVICE: told when the service view goes back. */
    public static class SERVICE {
        /**
         * Handed to the service view with VIEW_SHOW_SERVICE.
         */
        public SDKCallBack.UserInfo callback;
    }
}
