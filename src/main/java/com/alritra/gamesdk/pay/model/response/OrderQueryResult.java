package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The state of an order. Its fields are those of the reply's result object.
 */
public class OrderQueryResult extends ResultBase {
    public QueryInfo queryInfo;

    @Override
    protected void parseResult(JSONObject resultJson) {
        // Missing keys leave QueryInfo fields null, and keys QueryInfo lacks are ignored. The
        // org.json result is passed as text.
        queryInfo = new Gson().fromJson(resultJson.toString(), QueryInfo.class);
    }
}
