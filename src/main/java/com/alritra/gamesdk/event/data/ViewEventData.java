/*
 * Plain serializable data carried by view events; LoginClick holds what a login click gathers,
 * including credentials, codes and saved local login data.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import java.io.Serializable;

public class ViewEventData implements Serializable {

    public static class LoginClick implements Serializable {
        public String account;
        public String password;
        public String smsCode;

        public String playerTag;
        public LocalLoginDataWrapper localLoginData;
        public String typeVerifyCode;

    }
}
