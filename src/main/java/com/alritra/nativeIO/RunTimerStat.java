/*
 * Records a timed statistics event: the event name and mss, cut from a number such as 1200.0 to
 * the int 1200, go to UMengStat.timerStat.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.statistic.UMengStat;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunTimerStat implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String event = map.get("event").toString();
			int mss = (int) Double.parseDouble(map.get("mss").toString());
			UMengStat.timerStat(event, mss);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
