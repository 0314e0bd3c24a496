/*
 * Answers a friend request: friendId and isAgree come from the game's map as numbers and go to
 * SNSWrapper.sendFriendReqVerify.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunSendFriendReqVerify implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// Going through long keeps large ids whole: 1.0E10 becomes "10000000000", with neither
			// int overflow nor exponent form.
			String friendId = String.valueOf((long) Double.parseDouble(map.get("friendId").toString()));
			int isAgree = (int) Double.parseDouble(map.get("isAgree").toString());
			SNSWrapper.getInstance().sendFriendReqVerify(friendId, isAgree);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
