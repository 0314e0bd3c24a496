/*
 * Passes an action and an sdk name from the game to SNSWrapper.thirdExtend; both keys are
 * required, and a missing one throws and is only printed.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunThirdExtend implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String action = map.get("action").toString();
			String sdk = map.get("sdk").toString();
			SNSWrapper.getInstance().thirdExtend(action, sdk);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
