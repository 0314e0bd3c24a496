/*
 * Passes the game's "event" name to UMengStat.clickStat; a missing event throws, and the error is
 * printed and dropped.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.statistic.UMengStat;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunClickStat implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			UMengStat.clickStat(map.get("event").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
