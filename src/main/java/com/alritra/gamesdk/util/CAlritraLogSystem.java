/*
 * Keeps one observer for log lines and sends real-time reports to the server through Retrofit.
 * writeLog hands each line to the observer set with setOb, or logs it as dropped when none is set.
 * reportRealLog turns a Bundle into string query parameters and adds the app, client and user ids
 * from SDKWrapper. It runs the request on the io scheduler and gives the outcome, on the main
 * thread, to the observer passed in, which need not be the one set with setOb.
 */
package com.alritra.gamesdk.util;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.HashMap;
import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The client log: lines written go to the observer (the game keeps them), and a real-time report
 * goes to the platform server, its outcome to the observer given.
 */
public class CAlritraLogSystem {

    public interface IAlritraLogSystemOb {
        /**
         * Called on whatever thread called writeLog, with no thread switch.
         */
        void onWriteLog(String log);

        /** code: the reply's result code, -1 when no reply came; result: the reply JSON or the error. */
        void onReportRealLog(String tag, int code, String result);
    }

    /** 实时日志上报; the data's keys go as query parameters. */
    public interface LogService {
        @GET("open/v4/log/reportRealLog")
        Observable<JsonObject> reportRealLog(@Query("appId") String appId, @Query("clientId") String clientId,
                                             @Query("userId") String userId, @Query("tag") String tag,
                                             @QueryMap Map<String, String> data);
    }

    /**
     * Read only by writeLog; reportRealLog reports to the observer passed to it.
     */
    private IAlritraLogSystemOb ob = null;

    public void setOb(IAlritraLogSystemOb ob) {
        this.ob = ob;
    }

    public IAlritraLogSystemOb getOb() {
        return ob;
    }

    public void writeLog(String log) {
        if (ob != null) {
            ob.onWriteLog(log);
        } else {
            SDKLog.e("no log observer, dropped: " + log);
        }
    }

    /**
     * The ob parameter hides the field, so the outcome goes to the caller's observer; when it is
     * null the report is still sent but nobody hears the result.
     */
    public void reportRealLog(final String tag, Bundle data, final IAlritraLogSystemOb ob) {
        Map<String, String> params = new HashMap<>();
        if (data != null) {
            for (String key : data.keySet()) {
                // String.valueOf turns a value of any type into text, so an int 3 is sent as "3"
                // and a null value as "null".
                params.put(key, String.valueOf(data.get(key)));
            }
        }
        SDKWrapper w = SDKWrapper.getInstance();
        // A new LogService proxy is made on each call; the request goes out only on subscribe, on
        // an io thread.
        w.getRetrofit().create(LogService.class)
                .reportRealLog(w.getAppId(), w.getClientId(), w.getUid(), tag, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject reply) {
                        // Stays -1 when the reply has no result object or no code in it, the same
                        // value the error path uses; {"result":{"code":0}} gives 0.
                        int code = -1;
                        JsonObject result = reply.getAsJsonObject("result");
                        if (result != null && result.has("code")) {
                            code = result.get("code").getAsInt();
                        }
                        if (ob != null) {
                            ob.onReportRealLog(tag, code, reply.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        SDKLog.e("reportRealLog failed", e);
                        if (ob != null) {
                            // On a network or parse failure the observer gets -1 and a fixed
                            // message, not the exception.
                            ob.onReportRealLog(tag, -1, "网络请求异常!");
                        }
                    }
                });
    }
}
