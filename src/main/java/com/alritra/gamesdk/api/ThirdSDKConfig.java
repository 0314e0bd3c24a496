package com.alritra.gamesdk.api;

import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

/**
 * The game's access to the package's login types by name.
 */
public class ThirdSDKConfig {

    /**
     * The login type of that name, null when the package holds none.
     */
    public static ThirdSDK getThirdSDKByName(String name) {
        // Nothing is cached here: each call asks the manager again. Callers must handle null.
        return ThirdSDKManager.getIns().getSDK(name);
    }
}
