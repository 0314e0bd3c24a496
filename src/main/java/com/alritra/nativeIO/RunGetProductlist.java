package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.game.SNS.SDKActionWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

/**
 * Same request as RunRequestDiamondList, but the answer goes to productListListener instead of
 * diamondListListener.
 */
class RunGetProductlist implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// The products the game can buy are the pay server's diamond list.
			AlriTra.requestDiamondList(SDKActionWrapper.getInstance().productListListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
