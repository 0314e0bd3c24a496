/*
 * Answers the game's query for the sound-stream limit by replying, under
 * get_max_simultaneous_streams_ret, with the count RunSetMaxSimultaneousStreams last stored.
 */
package com.alritra.nativeIO;

import com.alritra.libs.log.Log;

import java.util.Map;

class RunGetMaxSimultaneousStreams implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			RunSetMaxSimultaneousStreams.reply(NativeOut.nativeOutProtocol.get_max_simultaneous_streams_ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
