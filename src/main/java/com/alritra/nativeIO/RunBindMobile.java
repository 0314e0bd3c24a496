package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunBindMobile implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			// The default applies only when the key is absent; a null value throws.
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// The game may leave out "sdk": the SNSWrapper call does not use it
			String sdk = map.containsKey("sdk") ? map.get("sdk").toString() : "alritra";
			SNSWrapper.getInstance().bindMobile(sdk);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
