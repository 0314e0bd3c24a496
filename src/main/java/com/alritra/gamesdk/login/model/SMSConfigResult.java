/*
 * Parses the reply that gives the one-key SMS channel. Only a reply with code 0 has Gson read
 * port, sms and bindOrderId from the result object.
 */
package com.alritra.gamesdk.login.model;

import com.google.gson.Gson;
import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * The SMS channel for a one-key login or bind: {"result":{"code":0,"port":..,"sms":..,"bindOrderId":..}}.
 */
public class SMSConfigResult extends ResultBase {
    /**
     * Stays null unless the reply code is 0.
     */
    public SMSConfigInfo configInfo;

    @Override
    protected void parseResult(JSONObject resultJson) {
        if (getCode() == 0) {
            configInfo = new Gson().fromJson(resultJson.toString(), SMSConfigInfo.class);
        }
    }
}
