/*
 * Handles virtualBox by passing "type" to FrameworkHelper.checkThird, or "0" when the key is
 * absent.
 */
package com.alritra.nativeIO;

import com.alritra.libs.log.Log;
import com.alritra.main.FrameworkHelper;

import java.util.Map;

class RunVirtualBox implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		String type = "0";
		if(map.containsKey("type")){
			// A JSON string passes through unchanged, but a JSON number arrives as a Double, so 1
			// becomes "1.0".
			type =  map.get("type").toString();
		}
		FrameworkHelper.checkThird(type);
	}
}
