package com.alritra.gamesdk.api;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.pay.network.DiamondService;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * The diamonds of the pay server: the list of diamond products the game may sell.
 */
public class AlriTraDiamond {

    private static AlriTraDiamond ins = null;

    /**
     * Made on the first call, without locking, and kept for the process.
     */
    public static AlriTraDiamond getIns() {
        if (ins == null) {
            ins = new AlriTraDiamond();
        }
        return ins;
    }

    /**
     * Asks the pay server for the diamond list. The listener gets the server's reply: onSuccess
     * when its result code is 0, onFailure with that code otherwise, or -1 when the request fails.
     */
    public void requestDiamondList(final AlriTra.DiamondCallback listener) {
        SDKWrapper sdk = SDKWrapper.getInstance();
        // Built on each request so that it follows the server the game set last.
        sdk.getRetrofit().create(DiamondService.class)
                .getDiamondList(sdk.getAppId(), sdk.getClientId(), sdk.getUid())
                .compose(TyTransformer.<JSONObject>getJsonTransformer())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // First the log, then the wrapper's shared network-error handling, and
                        // only then the listener.
                        SDKLog.e(throwable.getMessage(), throwable);
                        SDKWrapper.getInstance().handledNetworkError(throwable);
                        // -1 marks that no reply came. error() wraps the message in the
                        // result/code/info shape of a server reply, so the listener can read both
                        // in the same way.
                        listener.onFailure(-1, error(throwable.getMessage()));
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        JSONObject result = json.optJSONObject("result");
                        // A reply with no result object or no code counts as a failure with -1.
                        int code = result == null ? -1 : result.optInt("code", -1);
                        if (code == 0) {
                            // The listener gets the whole reply, not only its result.
                            listener.onSuccess(code, json.toString());
                        } else {
                            listener.onFailure(code, json.toString());
                        }
                    }
                });
    }

    /**
     * A null info leaves the key out, because put with a null value removes it. If put fails, "{}"
     * still gives the listener JSON text.
     */
    private static String error(String info) {
        try {
            return new JSONObject().put("result", new JSONObject().put("code", -1).put("info", info)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
