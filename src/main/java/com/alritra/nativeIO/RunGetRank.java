/*
 * Reads a rank request's type, rankName and topCount from the game's map, turns numeric values
 * into whole-number strings and hands them to SNSWrapper.getRank.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunGetRank implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// Gson reads numbers as doubles: numbers are passed on as whole numbers
			Object typeObj = map.get("type");
			// A Double 1.0 becomes "1"; a value of any other type is passed on through toString.
			String type = typeObj instanceof Double ? String.valueOf(((Double) typeObj).intValue()) : typeObj.toString();
			String rankName = map.get("rankName").toString();
			// A topCount of 10.0 gives "10"; a missing or non-numeric value throws and is only
			// printed.
			String topCount = String.valueOf((int) Double.parseDouble(map.get("topCount").toString()));
			SNSWrapper.getInstance().getRank(type, rankName, topCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
