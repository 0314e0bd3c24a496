/*
 * Handles loginByGuest. The map is not read, and any exception from SNSWrapper is caught and
 * printed.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

class RunLoginByGuest implements RunCmd {

	public void run(Map<String, Object> map) {
		try {
			SNSWrapper.getInstance().loginByGuest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
