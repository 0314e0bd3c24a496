package com.alritra.gamesdk.login.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.model.response.ResultBase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The token login reply: the "result" object holds the user (LoginInfo), the other accounts bound
 * to the same mobile ("bindList"), the exit SDK ("exitSDK") and the ads flag ("disableDuokuAds").
 */
public class LoginResult extends ResultBase {
    public LoginInfo loginInfo;
    public List<ServerUserInfo> bindList;
    public String exitSDK;
    public boolean disableDuokuAds;

    @Override
    protected void parseResult(JSONObject resultJson) {
        // On a failed reply every field keeps its default: null, or false for disableDuokuAds.
        if (getCode() != 0) {
            return;
        }
        Gson gson = new Gson();
        // Gson reads the whole result object and skips keys LoginInfo has no field for.
        loginInfo = gson.fromJson(resultJson.toString(), LoginInfo.class);
        JSONArray binds = resultJson.optJSONArray("bindList");
        // bindList stays null, not empty, when the reply has no "bindList" array.
        if (binds != null) {
            bindList = gson.fromJson(binds.toString(), new TypeToken<List<ServerUserInfo>>() {
            }.getType());
        }
        // optString gives "" when the key is missing.
        exitSDK = resultJson.optString("exitSDK");
        disableDuokuAds = resultJson.optBoolean("disableDuokuAds");
    }
}
