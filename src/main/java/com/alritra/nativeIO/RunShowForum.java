/*
 * Opens the forum view for an optional room group and, through the shared BACK listener, tells the
 * game when the view is closed; RunShowCustomerService reuses the same listener.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;

import org.json.JSONException;

import java.util.Map;

class RunShowForum implements RunCmd {
	// Closing the service view tells the game show_bbs_back_ret.
	static final AlriTra.showForumListener BACK = new AlriTra.showForumListener() {
		@Override
		public void onBack() {
			MapTool mapobj = new MapTool();
			try {
				mapobj.setCmd(NativeOut.nativeOutProtocol.show_bbs_back_ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sent even when setCmd threw, in which case the message carries no cmd.
			NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		}
	};

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// roomGroup is optional; when absent the view opens with "".
			String roomGroup = map.containsKey("roomGroup") ? map.get("roomGroup").toString() : "";
			AlriTra.showDdzForum(roomGroup, BACK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
