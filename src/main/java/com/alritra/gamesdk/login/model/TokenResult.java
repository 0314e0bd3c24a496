package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * A reply that hands out a login token: {"result":{"code":0,"info":"","token":"..."}}.
 */
public class TokenResult extends ResultBase {
    public String token;

    @Override
    protected void parseResult(JSONObject resultJson) {
        // Read whatever the code is, and "" when absent; check getCode first.
        token = resultJson.optString("token");
    }
}
