/*
 * Handles login by calling SNSWrapper.Login with no arguments. The "sdk" key must be present:
 * without it toString throws, the outer catch logs the error, and Login is never called.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLogin implements RunCmd {

	public void run(Map<String, Object> map) {
		boolean singleEnable = false;
		try {

			Log.i(TAG, "run-map:" + map.get("cmd"));
			String sdk = map.get("sdk").toString();
			// A missing or non-integer singleEnable is caught here, so the login call still goes
			// ahead.
			try{
				Log.i(TAG, "get singleEnable come in ");
				String singleEnableStr = map.get("singleEnable").toString();
				if(Integer.parseInt(singleEnableStr)>0)
				{
					singleEnable = true;
				}
				else
				{
					singleEnable = false;
				}
				Log.i(TAG, "get singleEnable come in singleEnable = "+singleEnableStr);
			}catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(TAG, "Login with singleEnable ="+singleEnable);
			SNSWrapper.getInstance().Login();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
