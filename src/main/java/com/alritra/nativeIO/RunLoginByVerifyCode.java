/*
 * Handles loginByVerifyCode by reading "phoneNum" and "code", not the "mobile" key that other
 * commands use, and passing both to SNSWrapper. A missing key is caught and skips the login.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLoginByVerifyCode implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String phoneNum = map.get("phoneNum").toString();
			String verifyCode = map.get("code").toString();
			SNSWrapper.getInstance().loginByVerifyCode(phoneNum, verifyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
