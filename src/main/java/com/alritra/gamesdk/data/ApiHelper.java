package com.alritra.gamesdk.data;

import com.alritra.gamesdk.api.SDKWrapper;

import retrofit.Retrofit;

/**
 * Keeps the Retrofit of the current server (built by SDKWrapper: Gson converter, RxJava calls, the
 * signing interceptor); refreshApi rebuilds it after the server changes.
 */
public class ApiHelper {
    private static ApiHelper ins = null;
    /**
     * Null until refreshApi is first called.
     */
    private Retrofit retrofit = null;

    public static ApiHelper getInstance() {
        if (ins == null) {
            ins = new ApiHelper();
        }
        return ins;
    }

    /**
     * Takes whatever Retrofit the wrapper returns at the time of the call, so call it after every
     * server change.
     */
    public void refreshApi() {
        retrofit = SDKWrapper.getInstance().getRetrofit();
    }
}
