package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;

import java.util.Map;

class ReportUserAction implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			// A missing "action" throws and is only printed, so nothing is written.
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// The action goes into the client log that the SDK reports.
			AlriTra.writeClientLog("user_action:" + map.get("action").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
