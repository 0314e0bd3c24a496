/*
 * Reports another user to the SDK with a normalized uid and an optional report URL. The SDK's code
 * and message go back to the game through reply, as complain_the_other_user_succ or
 * complain_the_other_user_fail.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;

import java.util.Map;

class ComplainTheOtherUser implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// Gson reads numbers as doubles: the uid is passed on as a whole number
			String reportedUid = String.valueOf((long) Double.parseDouble(map.get("reportedUid").toString()));
			// A missing reportUrl is sent as an empty string.
			String reportUrl = map.containsKey("reportUrl") ? map.get("reportUrl").toString() : "";
			// For a reportedUid of 123456789.0 the SDK receives "123456789"; any fraction is cut
			// off by the long cast.
			AlriTra.reportUser(reportedUid, reportUrl, new AlriTra.ReportUserListener() {
				@Override
				public void onReportSuccess(int code, String msg) {
					reply(NativeOut.nativeOutProtocol.complain_the_other_user_succ, code, msg);
				}

				@Override
				public void onReportFail(int code, String msg) {
					reply(NativeOut.nativeOutProtocol.complain_the_other_user_fail, code, msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If building the reply fails, the error is printed and nothing is sent to the game.
	 */
	private static void reply(NativeOut.nativeOutProtocol protocol, int code, String msg) {
		try {
			MapTool mapobj = new MapTool();
			mapobj.setCmd(protocol);
			mapobj.set("code", code);
			mapobj.set("msg", msg);
			NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
