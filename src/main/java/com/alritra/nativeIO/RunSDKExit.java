package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunSDKExit implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// The name is used only when no exit SDK is configured; the player's confirmation
			// reaches the game as user_click_exit_in_sdk through SDKActionWrapper.
			String sdk = map.containsKey("sdk") ? map.get("sdk").toString() : "";
			AlriTra.onExit(sdk);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
