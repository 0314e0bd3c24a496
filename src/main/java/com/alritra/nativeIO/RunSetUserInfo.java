package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunSetUserInfo implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// get() runs first so that a missing sex still yields ""; the Double check then turns
			// 1.0 into "1".
			String sex = get(map, "sex");
			// Gson reads numbers as doubles: a numeric sex is passed on as a whole number
			if (map.get("sex") instanceof Double) {
				sex = String.valueOf(((Double) map.get("sex")).intValue());
			}
			// sdk defaults to "alritra" as in logout and upgrade; every other field defaults to
			// "".
			SNSWrapper.getInstance().setUserInfo(get(map, "name"), get(map, "truename"),
					get(map, "address"), get(map, "idcardno"), get(map, "phonenumber"),
					sex, map.containsKey("sdk") ? get(map, "sdk") : "alritra");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Fields the game leaves out are sent as "".
	private static String get(Map<String, Object> map, String key) {
		return map.containsKey(key) ? map.get(key).toString() : "";
	}
}
