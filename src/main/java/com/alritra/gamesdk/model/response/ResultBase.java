package com.alritra.gamesdk.model.response;

import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

/**
 * A server reply: {"result":{"code":0,"info":"...", ...}}. Code 0 is success; a reply that cannot
 * be read gets code -1. Each subclass reads its own fields from the "result" object.
 */
public abstract class ResultBase {
    /**
     * Starts at -1, so an object never parsed reads as a failure.
     */
    private int code = -1;
    private String info = "";
    private String json;

    public <T extends ResultBase> T parse(JSONObject json) {
        // A null json throws here, outside the catch.
        return parse(json.toString());
    }

    /**
     * Reads the reply into this object and returns it, typed as the caller's subclass.
     */
    @SuppressWarnings("unchecked")
    public <T extends ResultBase> T parse(String json) {
        // The raw reply is kept even when parsing fails.
        this.json = json;
        try {
            JSONObject result = new JSONObject(json).getJSONObject("result");
            // A missing code also counts as failure (-1).
            code = result.optInt("code", -1);
            info = result.optString("info");
            parseResult(result);
        } catch (Exception e) {
            SDKLog.e("parse reply failed: " + json, e);
            code = -1;
            info = "服务器数据异常";
        }
        // Unchecked: T must match this object's class, or the caller's assignment throws
        // ClassCastException.
        return (T) this;
    }

    protected abstract void parseResult(JSONObject resultJson);

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    /**
     * The reply as received.
     */
    public String getJson() {
        return json;
    }
}
