package com.alritra.gamesdk.util;

import android.os.Bundle;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's HTTP helpers: the request signature and reply parsing.
 */
public class Http {
    private static final String CODE_KEY = "alritra-sdk";

    /**
     * The request signature: MD5 of the parameters sorted by name as "a=1&b=2", followed by the
     * SDK's key.
     */
    public static String createUrlEncryptCode(Bundle params) {
        String[] names = params.keySet().toArray(new String[0]);
        // Natural String order, so uppercase names sort before lowercase ones.
        Arrays.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are not URL-encoded, and a null value appears as "null".
            sb.append(name).append('=').append(params.get(name));
        }
        // The key follows the last value with no separator: "a=1&b=2" then the key.
        return MD5Util.MD5(sb.append(CODE_KEY).toString());
    }

    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }
}
