/*
 * Asks the pay server for the diamond list and delivers the answer to SDKActionWrapper's
 * diamondListListener, not the productListListener the product-list command uses.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.game.SNS.SDKActionWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunRequestDiamondList implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			AlriTra.requestDiamondList(SDKActionWrapper.getInstance().diamondListListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
