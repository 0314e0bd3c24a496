package com.alritra.nativeIO;

import com.alritra.gamesdk.util.IDeviceInfo;
import com.alritra.libs.log.Log;
import com.alritra.main.AppContext;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

import java.util.Map;

class RunGetWaterUDID implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// No reply carries it: the game reads the device id from its local storage.
			String udid = IDeviceInfo.getUniqueDeviceID(AppContext.getIns());
			// Stored under "waterUDID", the key the game must read; each run overwrites it.
			Cocos2dxLocalStorage.setItem("waterUDID", udid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
