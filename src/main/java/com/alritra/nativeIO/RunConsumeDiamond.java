/*
 * Spends diamonds on a product through the SDK. diamondPid, diamondName and payPrice are required,
 * and cpOrderId and appInfo default to empty. consumeDiamondListener answers the game, reporting a
 * cancel as a failure.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.game.SNS.SDKActionWrapper;
import com.alritra.libs.log.Log;

import java.math.BigDecimal;
import java.util.Map;

class RunConsumeDiamond implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String diamondPid = map.get("diamondPid").toString();
			String diamondName = map.get("diamondName").toString();
			// Gson reads numbers as doubles: amounts go on as plain numbers ("6", not "6.0")
			String payPrice = new BigDecimal(map.get("payPrice").toString()).stripTrailingZeros().toPlainString();
			String cpOrderId = map.containsKey("cpOrderId") ? map.get("cpOrderId").toString() : "";
			String appInfo = map.containsKey("appInfo") ? map.get("appInfo").toString() : "";
			// A payPrice of 30.00 reaches the SDK as "30"; an unparsable price or a missing
			// required field throws before this call, and nothing is sent back.
			AlriTra.consumeDiamond(diamondPid, diamondName, payPrice, cpOrderId, appInfo,
					SDKActionWrapper.getInstance().consumeDiamondListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
