/*
 * Handles the open-float-window command by logging its cmd and telling SNSWrapper to open the
 * floating window; failures are only printed.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunOpenFloatWnd implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			SNSWrapper.getInstance().openFloatCrossWnd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
