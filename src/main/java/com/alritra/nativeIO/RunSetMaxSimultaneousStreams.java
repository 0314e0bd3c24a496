/*
 * Stores the game's sound-stream limit in a static field shared with the get command and echoes it
 * back; both commands reply through reply.
 */
package com.alritra.nativeIO;

import com.alritra.libs.log.Log;

import java.util.Map;

class RunSetMaxSimultaneousStreams implements RunCmd {
	// How many sound effects the game may play at once (the engine's default is 5).
	static int maxStreams = 5;

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// A count of 8.0 stores 8; reply runs after the store, so it echoes the new value.
			maxStreams = (int) Double.parseDouble(map.get("count").toString());
			reply(NativeOut.nativeOutProtocol.set_max_simultaneous_streams_ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the given protocol's cmd plus the current maxStreams as "count" to the game.
	 */
	static void reply(NativeOut.nativeOutProtocol protocol) throws Exception {
		MapTool mapobj = new MapTool();
		mapobj.setCmd(protocol);
		mapobj.set("count", maxStreams);
		NativeOut.onCallNativeFunction(mapobj.getJsonstr());
	}
}
