/*
 * Asks SNSWrapper to delete a friend; friendUid may arrive as a double, so 10086.0 is cut to the
 * whole number "10086".
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunDeleteFriend implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String friendUid = String.valueOf((long) Double.parseDouble(map.get("friendUid").toString()));
			SNSWrapper.getInstance().deleteFriend(friendUid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
