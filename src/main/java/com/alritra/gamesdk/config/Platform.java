package com.alritra.gamesdk.config;

/**
 * The platform the SDK runs on, one per process.
 */
public class Platform {
    private static Platform ins = null;

    /**
     * Made on the first call, without locking.
     */
    public static Platform getIns() {
        if (ins == null) {
            ins = new Platform();
        }
        return ins;
    }
}
