/*
 * Starts a single-player product purchase with the price normalized, so 12.50 is sent as "12.5".
 * danjiListener reports success, failure or cancel, each carrying the product id.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.game.SNS.SDKActionWrapper;
import com.alritra.libs.log.Log;

import java.math.BigDecimal;
import java.util.Map;

class RunBuyDanjiProduct implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String productId = map.get("productId").toString();
			String productName = map.get("productName").toString();
			// Gson reads numbers as doubles: amounts go on as plain numbers ("6", not "6.0")
			String price = new BigDecimal(map.get("price").toString()).stripTrailingZeros().toPlainString();
			// A missing field throws before this call and is only printed, so no reply reaches the
			// game.
			AlriTra.buyDanJiProds(productId, productName, price, SDKActionWrapper.getInstance().danjiListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
