/*
 * Starts an SDK payment for the product the game names, with an optional CP order id that is empty
 * when absent. buyListener sends the outcome back, and a missing productId or productName throws
 * and is only printed.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.game.SNS.SDKActionWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunBuy implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String productId = map.get("productId").toString();
			String productName = map.get("productName").toString();
			String cpOrder = map.containsKey("cpOrder") ? map.get("cpOrder").toString() : "";
			AlriTra.pay(productId, productName, cpOrder, SDKActionWrapper.getInstance().buyListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
