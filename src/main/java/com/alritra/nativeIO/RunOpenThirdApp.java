/*
 * Opens another app through FrameworkHelper, given its package name, scheme and appCode taken from
 * the game's map.
 */
package com.alritra.nativeIO;

import com.alritra.main.FrameworkHelper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunOpenThirdApp implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String packageName = map.get("packageName").toString();
			String scheme = map.get("scheme").toString();
			// appCode arrives as number text such as "3.0" and is cut to the int 3.
			int appCode = (int) Double.parseDouble(map.get("appCode").toString());
			FrameworkHelper.openThirdApp(packageName, scheme, appCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
