/*
 * Handles the hide-splash command by logging its cmd and asking FrameworkHelper to hide the splash
 * view; failures are only printed.
 */
package com.alritra.nativeIO;

import com.alritra.main.FrameworkHelper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunHideSplashView implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			FrameworkHelper.hideSplashView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
