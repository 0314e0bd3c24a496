package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The product the pay server offers, with its pay types. Its fields are those of the reply's result object.
 */
public class ProductInfoResult extends ResultBase {
    public ProductInfo productInfo;

    @Override
    protected void parseResult(JSONObject resultJson) {
        // A new Gson is made per reply. Keys ProductInfo lacks are ignored, and missing ones leave
        // its fields null.
        productInfo = new Gson().fromJson(resultJson.toString(), ProductInfo.class);
    }
}
