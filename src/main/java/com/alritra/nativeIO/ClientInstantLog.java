/*
 * Forwards a client log report to the SDK: "tag" is required, and the "data" map, when present, is
 * flattened into a Bundle of strings.
 */
package com.alritra.nativeIO;

import android.os.Bundle;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;

import java.util.Map;

class ClientInstantLog implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// A missing tag throws here and the catch only prints it, so nothing is reported.
			String tag = map.get("tag").toString();
			// The fields of "data" go into the report as strings.
			Bundle data = new Bundle();
			if (map.get("data") instanceof Map) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("data")).entrySet()) {
					data.putString(entry.getKey().toString(), String.valueOf(entry.getValue()));
				}
			}
			AlriTra.reportRealLog(tag, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
