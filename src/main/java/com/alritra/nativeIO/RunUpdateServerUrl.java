/*
 * Handles updateServerUrl by passing "url" to InitSdk.updateServer. A missing key throws to the
 * caller, since nothing here catches it.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunUpdateServerUrl implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		String loginUrl = map.get("url").toString();
		
		InitSdk.updateServer(loginUrl);
	}
}
