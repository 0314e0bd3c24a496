/*
 * Opens the forum view with an empty room group and RunShowForum's BACK listener, so closing it
 * also sends show_bbs_back_ret.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunShowCustomerService implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// The service view without a room group.
			AlriTra.showDdzForum("", RunShowForum.BACK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
