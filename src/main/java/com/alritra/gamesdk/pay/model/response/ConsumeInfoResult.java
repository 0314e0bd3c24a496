package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The product the pay server consumed diamonds for. Its fields are those of the reply's result object.
 */
public class ConsumeInfoResult extends ResultBase {
    public ProductInfo consumeInfo;

    @Override
    protected void parseResult(JSONObject resultJson) {
        // Gson cannot read an org.json object, so the result goes through its text. Keys the class
        // lacks are skipped, and missing keys leave fields null.
        consumeInfo = new Gson().fromJson(resultJson.toString(), ProductInfo.class);
    }
}
