package com.alritra.gamesdk.android;

import android.content.Context;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Turns a service reply into the org.json JSONObject the SDK reads, with the request on the io
 * scheduler. T names the reply type of the service (Gson's JsonObject for the Retrofit services);
 * any reply whose toString() is its JSON text will do.
 */
public class TyTransformer {

    /**
     * The reply reaches the subscriber on the main thread, where the SDK's screens and dialogs are.
     */
    public static <T> Observable.Transformer<Object, JSONObject> getJsonTransformer(Context context) {
        // The context is not used; every overload returns the same transformer.
        return getJsonTransformer();
    }

    /**
     * The flag is not used either.
     */
    public static <T> Observable.Transformer<Object, JSONObject> getJsonTransformer(boolean b) {
        return getJsonTransformer();
    }

    public static <T> Observable.Transformer<Object, JSONObject> getJsonTransformer() {
        return new Observable.Transformer<Object, JSONObject>() {
            @Override
            public Observable<JSONObject> call(Observable<Object> replies) {
                // subscribeOn moves the request onto the io scheduler, and the parsing below runs
                // there too. Only observeOn then moves the result to the main thread.
                return replies.subscribeOn(Schedulers.io())
                        .map(new Func1<Object, JSONObject>() {
                            @Override
                            public JSONObject call(Object reply) {
                                // A reply that is already a JSONObject is passed on as it is,
                                // without being turned into text and parsed again.
                                if (reply instanceof JSONObject) {
                                    return (JSONObject) reply;
                                }
                                try {
                                    // A null reply becomes the text "null", which does not parse,
                                    // so it ends in onError.
                                    return new JSONObject(String.valueOf(reply));
                                } catch (Exception e) {
                                    // propagate rethrows the checked parse error unchecked, so map
                                    // hands it to the subscriber's onError.
                                    throw Exceptions.propagate(e);
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
