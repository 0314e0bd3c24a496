package com.alritra.gamesdk.config;

/**
 * Holder of the callback types the game implements.
 */
public interface AlriTraInterface {

    /**
     * Friend calls: onSuccess gets the reply JSON when its result code is 0, onFailure gets the
     * reply JSON or the error otherwise.
     */
    interface FriendCallback {
        void onSuccess(String result);

        /**
         * error may be reply JSON or a plain message.
         */
        void onFailure(String error);
    }
}
