package com.alritra.gamesdk.login.model;

import com.google.gson.Gson;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * The login ways the server configures for this package: the "result" object holds LoginConfig's
 * fields ("forceLogin", "tips", "sdks":[{"name","label"}]).
 */
public class LoginConfigResult extends ResultBase {
    public LoginConfig config;

    @Override
    protected void parseResult(JSONObject resultJson) {
        // On a non-zero code config stays null; check the code before reading it.
        if (getCode() == 0) {
            config = new Gson().fromJson(resultJson.toString(), LoginConfig.class);
        }
    }
}
