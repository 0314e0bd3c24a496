package com.alritra.gamesdk.api;

/**
 * Result of a platform call: the reply's result code (-1 when no reply came) and the reply JSON.
 */
public interface AlritraCallback {
    /**
     * result is JSON text in both cases, whatever statusCode is.
     */
    void onComplete(int statusCode, String result);
}
