package com.alritra.gamesdk.api;

/**
 * The game's login listener: success (0), failure (1), the extended states (2 single login,
 * 3 logout) and back (-1).
 */
public interface TYLoginListener {
    void onSuccess(int code, String json);

    void onFailure(int code, String msg);

    void onExtend(int code, String msg);

    /**
     * Back carries no code or message; the listener doc gives it as -1.
     */
    void onBack();
}
