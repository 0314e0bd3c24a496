/*
 * Starts SDK setup with the game's "url" value; a missing url throws a NullPointerException, which
 * is only printed.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunInitSdk implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			InitSdk.initSdk(map.get("url").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
