/*
 * Starts a diamond purchase: reads id, count, name, price and an optional appInfo from the game's
 * map, normalizes the two numbers and hands everything to AlriTra.payDiamond, whose outcome goes
 * to SDKActionWrapper's payDiamondListener.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.game.SNS.SDKActionWrapper;
import com.alritra.libs.log.Log;

import java.math.BigDecimal;
import java.util.Map;

class RunPayDiamond implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String diamondId = map.get("diamondId").toString();
			// Gson reads numbers as doubles: amounts go on as plain numbers ("6", not "6.0")
			String diamondCount = new BigDecimal(map.get("diamondCount").toString()).stripTrailingZeros().toPlainString();
			String diamondName = map.get("diamondName").toString();
			// Price likewise: "12.50" gives "12.5", and "600.0" gives "600", since toPlainString
			// undoes the 6E+2 form that stripTrailingZeros leaves.
			String diamondPrice = new BigDecimal(map.get("diamondPrice").toString()).stripTrailingZeros().toPlainString();
			// appInfo is optional and goes as "" when absent.
			String appInfo = map.containsKey("appInfo") ? map.get("appInfo").toString() : "";
			AlriTra.payDiamond(diamondId, diamondCount, diamondName, diamondPrice, appInfo,
					SDKActionWrapper.getInstance().payDiamondListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
